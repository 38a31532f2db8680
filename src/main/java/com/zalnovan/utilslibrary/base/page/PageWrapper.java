package com.zalnovan.utilslibrary.base.page;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 分页加载：记录已加载到的页码和正在加载的页码。
 * loadPage(true) requests the start page again, loadPage(false) the page after the last one that
 * brought results; finishLoad tells whether the page being loaded brought any.
 */
public class PageWrapper<T> {

    private final BaseQuickAdapter<T, BaseViewHolder> adapter;
    private final IPage page;
    //最后一次加载成功的页码
    private int currentPageIndex;
    //正在加载的页码
    private int loadingPageIndex;

    public PageWrapper(BaseQuickAdapter<T, BaseViewHolder> adapter, IPage page) {
        this.adapter = adapter;
        this.page = page;
        currentPageIndex = page.getStartPageIndex();
        loadingPageIndex = currentPageIndex;
    }

    /**
     * @param isFirstPage true 刷新（加载第一页），false 加载下一页
     */
    public void loadPage(boolean isFirstPage) {
        int pageSize = page.getPageSize();
        if (isFirstPage) {
            loadingPageIndex = page.getStartPageIndex();
        } else if (adapter.getData().isEmpty()) {
            // Nothing is shown yet, so the next page is still the start page.
            loadingPageIndex = page.getStartPageIndex();
        } else {
            loadingPageIndex = page.handlePageIndex(currentPageIndex, pageSize);
        }
        page.load(loadingPageIndex, page.handlePage(loadingPageIndex, pageSize));
    }

    /**
     * Whether the page being loaded is the start page.
     */
    public boolean isFirstPage() {
        return loadingPageIndex == page.getStartPageIndex();
    }

    /**
     * A page without results is not counted, so the next load asks for it again.
     */
    public void finishLoad(boolean hasResult) {
        if (hasResult) {
            currentPageIndex = loadingPageIndex;
        }
    }
}
