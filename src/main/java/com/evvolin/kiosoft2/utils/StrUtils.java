package com.evvolin.kiosoft2.utils;

public class StrUtils {
    /**
     * A Philippine number in its 10-digit national form: "+63 917 123 4567" and "09171234567"
     * both give "9171234567".
     */
    public static String getPhoneNumPH(String phone) {
        // A null phone throws; numbers of any other length come back as bare digits.
        String digits = phone.replaceAll("\\D", "");
        if (digits.length() == 12 && digits.startsWith("63")) {
            return digits.substring(2);
        }
        if (digits.length() == 11 && digits.startsWith("0")) {
            return digits.substring(1);
        }
        return digits;
    }
}
