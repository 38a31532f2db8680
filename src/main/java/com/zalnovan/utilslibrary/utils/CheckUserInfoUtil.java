package com.zalnovan.utilslibrary.utils;

import java.util.regex.Pattern;

/**
 * Checks for real-name verification input.
 */
public class CheckUserInfoUtil {

    /** 2 to 15 Chinese characters, parts may be joined by a middle dot (e.g. minority names). */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");

    private static final Pattern ID_18 = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isLegalName(String name) {
        if (name == null) {
            return false;
        }
        String n = name.trim();
        int length = n.replaceAll("[·•]", "").length();
        return length >= 2 && length <= 15 && NAME.matcher(n).matches();
    }

    /**
     * true for an 18-character resident ID number whose date part is plausible and whose last
     * character matches the ISO 7064 check code.
     */
    public static boolean isIDNumber(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        String id = idNumber.trim();
        if (!ID_18.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
