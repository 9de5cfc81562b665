/*
 * Checks a phone number against one anchored pattern and rejects null before matching.
 */
package com.selbelor.common.utils;

import java.util.regex.Pattern;

public class ValidatePhoneUtil {

    /**
     * 中国大陆手机号：11 位，1 开头，第二位 3-9
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean validateMobileNumber(String phone) {
        // For example, "13800000000" passes, while "12800000000" fails on its second digit.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
