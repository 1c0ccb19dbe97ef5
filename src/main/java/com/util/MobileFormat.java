/*
 * Classifies a number string as a mobile number or a landline and keeps the result in fields read
 * through the getters. isZuoji is a separate, stricter landline check.
 */
package com.util;

/**
 * 检测手机号 固话
 */
public class MobileFormat {
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_TELEPHONE = 3;
    private static String regMobile = "^1[0-9]{10}$";
    /**
     * A mobile number is 1 followed by exactly 10 digits. A landline is 0 followed by at least
     * four digits or # signs, so "01012345678" matches only the landline pattern.
     */
    private static String regTelephone = "^0[0-9#]{4,}$";

    private String mobile = "";
    private int facilitatorType = -1;
    private boolean isLawful = false;

    public MobileFormat(String mobile) {
        setMobile(mobile);
    }

    /**
     * Null input, or input matching neither pattern, keeps the earlier values, so a new object
     * stays at empty text, type -1 and not lawful.
     */
    public void setMobile(String mobile) {
        if (mobile != null) {
            if (mobile.matches(regMobile)) {
                this.mobile = mobile;
                setFacilitatorType(TYPE_MOBILE);
                setLawful(true);
            }
            if (mobile.matches(regTelephone)) {
                this.mobile = mobile;
                setFacilitatorType(TYPE_TELEPHONE);
                setLawful(true);
            }
        }
    }

    // 座机
    public static boolean isZuoji(String str) {
        String reg = "";
        // Without a #, an optional area code of 010, 020-023 or 0 plus three digits starting 3-9
        // comes before a 7-8 digit number that does not start with 0. For example, 01012345678
        // matches. str must not be null.
        if (str.indexOf("#") != -1)
            reg = "^(0[0-9]{2,3})?([1-9][0-9]{6,7})+(#*[0-9]{1,4})?$";
        else
            reg = "^(0(10|2[0-3]|[3-9]\\d{2}))?[1-9]\\d{6,7}$";
        return str.matches(reg);
    }

    public String getMobile() {
        return mobile;
    }

    public int getFacilitatorType() {
        return facilitatorType;
    }

    public boolean isMobile() {
        return facilitatorType == TYPE_MOBILE;
    }

    public boolean isTelephone() {
        return facilitatorType == TYPE_TELEPHONE;
    }

    public boolean isLawful() {
        return isLawful;
    }

    private void setFacilitatorType(int facilitatorType) {
        this.facilitatorType = facilitatorType;
    }

    private void setLawful(boolean isLawful) {
        this.isLawful = isLawful;
    }

}
