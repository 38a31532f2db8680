/*
 * Paging rule: handlePage returns pageSize unchanged and handlePageIndex returns page + 1, so page
 * 0 maps to 1.
 */
package com.zalnovan.utilslibrary.base.page;

public abstract class Page1 extends IPage {

    @Override
    protected int handlePage(int page, int pageSize) {
        return pageSize;
    }

    @Override
    public int handlePageIndex(int page, int pageSize) {

        return page + 1;
    }
}
