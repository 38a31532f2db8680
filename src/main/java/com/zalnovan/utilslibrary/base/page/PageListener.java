/*
 * Callback that reports a current page number together with the total page count.
 */
package com.zalnovan.utilslibrary.base.page;

public interface PageListener {

    void onPage(int currentPage, int totalPage);
}
