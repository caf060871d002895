package com.altavik.game.util;

import java.util.regex.Pattern;

public class Validator {

    /**
     * An Iranian mobile number as typed in the activation dialog: 09 and nine more digits, e.g.
     * 09121234567.
     */
    static final Pattern MOBILE_PHONE_NUMBER = Pattern.compile("^09\\d{9}$");

    public static boolean isValidMobilePhoneNumber(String mobileNumber) {
        return mobileNumber != null && MOBILE_PHONE_NUMBER.matcher(mobileNumber.trim()).matches();
    }
}
