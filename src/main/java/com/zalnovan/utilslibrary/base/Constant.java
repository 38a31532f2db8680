/*
 * Holds route path strings for the login, main and real-name screens, plus a shared request code.
 */
package com.zalnovan.utilslibrary.base;

/**
 * 存放一些常量
 */
public class Constant {


    public static final String AROUTER_LOGIN = "/ndd/login";
    public static final String AROUTER_MAIN = "/ndd/main";
    public static final String AROUTER_REALNAME = "/ndd/real_person";

    public static final int CODE_REFRESH = 123;
}
