/*
 * Holds shared paging constants, with page numbering starting at 1 and ten items per page, plus
 * app id and secret strings.
 */
package com.zalnovan.utilslibrary.base.page;

public class Constants {

    /**
     * 页面大小
     */
    public static final int PAGE_SIZE = 10;
    public static final int DEFAULT_START_PAGE_INDEX = 1;
    public static final int DEFAULT_PAGE_SIZE = 10;

    public static final String appID = "YOUR_APP_ID";
    public static final String appsecret = "YOUR_APP_SECRET";

}
