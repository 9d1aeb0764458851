/*
 * Checks that a string is exactly an 11-digit mainland mobile number.
 */
package com.example.zrzr.traffichiddenhandpat.utils;

import java.util.regex.Pattern;

/**
 * 手机号检查
 */
public class CheckPhoneUtis {

    //大陆手机号: 1 开头, 第二位 3-9, 共 11 位数字
    private static final Pattern CEL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isCelPhoneNumber(String phone) {
        // Null returns false; spaces, dashes or a +86 prefix make the match fail.
        return phone != null && CEL_PHONE.matcher(phone).matches();
    }
}
