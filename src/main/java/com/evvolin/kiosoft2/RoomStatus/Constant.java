package com.evvolin.kiosoft2.RoomStatus;

public class Constant {
    /** From this portal version on, the terms and privacy pages come from the server. */
    public static final String pp_tc_WBVersion = "2.4.10";
    /**
     * Relative paths; the language code is appended to the trailing parameter.
     */
    public static final String TC_URL = "/privacy_terms_web/terms_and_conditions?language=";
    public static final String PP_URL = "/privacy_terms_web/privacy_policy?language=";
}
