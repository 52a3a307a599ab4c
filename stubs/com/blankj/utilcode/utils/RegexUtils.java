// Stand-in for the unserved utilcode library: RegexUtils (mainland mobile number check)
package com.blankj.utilcode.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    // 11 位，1 开头，第二位 3-9
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

    public static boolean isMobileExact(CharSequence input) {
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }
}
