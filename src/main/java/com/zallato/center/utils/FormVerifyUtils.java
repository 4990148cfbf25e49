/*
 * Static checks on form input, each returning true only when the value is acceptable. Null or
 * empty input is always false. Username, password and SMS code are checked only by length; the
 * mobile number is also matched against a pattern.
 */
package com.zallato.center.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FormVerifyUtils {
    /**
     * 校验：用户名必须为6～15位任意字符
     */
    public static boolean checkUserName(String checkUsername) {

        // Length counts UTF-16 chars, so "abcdef" passes at 6 while a 16-char name fails.
        if (!StringUtils.isEmpty(checkUsername) && checkUsername.length() >= 6 && checkUsername.length() <= 15) {
            return true;
        }
        return false;

    }

    /**
     * 校验：用户密码必须为6～30位任意字符
     */
    public static boolean checkPassword(String password) {

        if (!StringUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 30) {
            return true;
        }
        return false;

    }

    /**
     * 校验：短信验证码为3~6位字符
     */
    public static boolean checkSmsCode(String checkSmsCode) {
        // "< 7" makes the accepted range 3 to 6 chars inclusive.
        if (!StringUtils.isEmpty(checkSmsCode) && checkSmsCode.length() >= 3 && checkSmsCode.length() < 7) {
            return true;
        }
        return false;
    }

    /**
     * 验证手机号码，符合规则即返回true
     *
     * @param phoneNumber 带校验的手机号码
     * @return true 或 false
     */
    public static boolean checkMobile(String phoneNumber) {
        // 判断手机格式是否正确
        boolean isValid = false;
        try {
            String expression = null;
            // The length test comes first, so null and any length other than 11 return false
            // without using the pattern.
            if (phoneNumber != null && phoneNumber.length() == 11) {
                // Requires a leading 1, then any digit, then exactly nine more digits, 11 in all.
                // For example, "10000000000" matches, but "20000000000" and any string containing
                // a letter do not.
                expression = "^[1][0123456789]\\d{9}$";
                Pattern pattern = Pattern.compile(expression);
                Matcher matcher = pattern.matcher(phoneNumber);
                if (matcher.matches()) {
                    isValid = true;
                }
            }
        } catch (PatternSyntaxException e) {
            isValid = false;
        }
        return isValid;
    }
}
