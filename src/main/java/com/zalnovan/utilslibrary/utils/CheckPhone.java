package com.zalnovan.utilslibrary.utils;

import java.util.regex.Pattern;

/**
 * Phone number checks.
 */
public class CheckPhone {

    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * true for an 11-digit mainland mobile number (1, then 3-9, then nine digits).
     */
    public static boolean checkCellphone(String phone) {
        return phone != null && CELLPHONE.matcher(phone.trim()).matches();
    }
}
