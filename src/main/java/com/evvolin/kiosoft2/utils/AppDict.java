/*
 * Each brand check compares BRAND to one fixed string, so exactly one check is true for the
 * default "cpmobile" and none are true for any unlisted value. Calling equals on the literal keeps
 * a null BRAND from throwing.
 */
package com.evvolin.kiosoft2.utils;

/**
 * One build is one brand. BRAND is that build setting; the checks below read it.
 */
public class AppDict {
    /**
     * This field is public and mutable, so changing it alters the result of every later check.
     */
    public static String BRAND = "cpmobile";

    public static boolean isCpmobile() {
        return "cpmobile".equals(BRAND);
    }

    public static boolean isMultihousing() {
        return "multihousing".equals(BRAND);
    }

    public static boolean isLavax() {
        return "lavax".equals(BRAND);
    }

    public static boolean isProntopayChile() {
        return "prontopay_chile".equals(BRAND);
    }

    public static boolean isProntopayPeru() {
        return "prontopay_peru".equals(BRAND);
    }

    public static boolean isProntopayColombia() {
        return "prontopay_colombia".equals(BRAND);
    }

    public static boolean isLavanti() {
        return "lavanti".equals(BRAND);
    }

    public static boolean isHercules() {
        return "hercules".equals(BRAND);
    }

    public static boolean isPILIP() {
        return "pilip".equals(BRAND);
    }

    public static boolean isCoinamatic() {
        return "coinamatic".equals(BRAND);
    }
}
