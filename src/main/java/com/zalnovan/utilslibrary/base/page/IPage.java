package com.zalnovan.utilslibrary.base.page;

/**
 * 分页规则：页面大小、起始页、下一页的页码，以及加载一页数据的方法。
 * PageWrapper drives it; subclasses such as Page1 decide how page numbers advance.
 */
public abstract class IPage {

    /**
     * 每页条数
     */
    public abstract int getPageSize();

    /**
     * 起始页码
     */
    public abstract int getStartPageIndex();

    /**
     * 加载一页数据
     */
    public abstract void load(int pageIndex, int pageSize);

    /**
     * The page size to request for the given page.
     */
    protected abstract int handlePage(int page, int pageSize);

    /**
     * The page that follows the given one.
     */
    public abstract int handlePageIndex(int page, int pageSize);
}
