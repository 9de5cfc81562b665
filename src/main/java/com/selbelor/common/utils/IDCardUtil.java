/*
 * Checks the form of a resident ID number. The number must match the 18- or 15-digit pattern, its
 * two-digit region prefix must be in a fixed list, and its embedded birth date must be valid. An
 * 18-digit number must also end in the right weighted check character.
 */
package com.selbelor.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 居民身份证号校验
 */
public class IDCardUtil {

    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    /**
     * 前 17 位的加权因子，和按 (加权和 % 11) 取的校验码
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * 省级行政区代码（号码前两位）
     */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";

    /**
     * 18 位：省份代码、出生日期（不晚于今天）和末位校验码都要正确，末位 x 与 X 相同；
     * 15 位（旧证，19xx 年出生）：省份代码和出生日期要正确。
     */
    public static boolean isIDCardLegal(String id) {
        if (id == null) {
            return false;
        }
        if (ID_18.matcher(id).matches()) {
            if (!isProvince(id) || !isBirthday(id.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            // The pattern has already ensured the first 17 characters are digits, so charAt minus
            // '0' gives each digit's value, which is then multiplied by its weight.
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // The sum mod 11 indexes the code table; a sum of 189 gives 189 % 11 = 2, so the last
            // character must be X or x.
            return CHECK_CODES[sum % 11] == Character.toUpperCase(id.charAt(17));
        }
        if (ID_15.matcher(id).matches()) {
            return isProvince(id) && isBirthday("19" + id.substring(6, 12));
        }
        return false;
    }

    private static boolean isProvince(String id) {
        return PROVINCES.contains("," + id.substring(0, 2) + ",");
    }

    /**
     * yyyyMMdd，必须是真实存在的日期，且在 1900 年之后、不晚于今天
     */
    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
