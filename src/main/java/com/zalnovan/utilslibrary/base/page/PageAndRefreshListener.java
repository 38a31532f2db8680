package com.zalnovan.utilslibrary.base.page;

/**
 * 分页和下拉刷新
 */
public abstract class PageAndRefreshListener implements PageListener {

    /**
     * 下拉刷新
     */
    public abstract void onRefresh();

}
