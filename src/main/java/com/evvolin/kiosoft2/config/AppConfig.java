/*
 * Holds the app's settings as mutable static fields that any class reads and writes directly, with
 * no instance. Strings start empty, ints start at zero and booleans false. CURRENT_LANGUAGE is the
 * exception and starts as "en".
 */
package com.evvolin.kiosoft2.config;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings in memory. ConfigManager.initData loads them from storage and each save
 * method writes one back.
 */
public class AppConfig {
    public static String ACNT_BALANCE = "";
    public static String ACNT_NO = "";
    public static String AMOUNT_REFERRED = "";
    public static String API_STATUS = "";
    public static String APP_Location_ID = "";
    public static int APP_MultiPay = 0;
    public static String APP_SETTING_LANGUAGE = "";
    /**
     * Starts as an empty mutable set rather than null, so callers can iterate over it or add to it
     * without a null check.
     */
    public static Set<String> APP_SUPPORT_LANGUAGE = new HashSet<>();
    public static String AUTO_REFILL = "";
    public static String BONUS_Ability = "";
    public static String BONUS_BALANCE = "";
    public static String BT_CAPABILITY = "";
    public static String CARD_BALANCE = "";
    public static String CARD_NO = "";
    public static String CREDIT_BALANCE = "";
    /**
     * BaseActivity builds each screen's Locale from this value, so a change applies to screens
     * attached after it.
     */
    public static String CURRENT_LANGUAGE = "en";
    public static String DEVICE_TYPE = "";
    public static String DEVICE_UUID = "";
    public static String FACEBOOK_ABILITY = "";
    public static String GOOGLE_ABILITY = "";
    public static String HIDE_REFUND = "";
    public static String IS_GET_BONUS = "";
    public static String LAUNDRY_PORTAL_VERSION = "";
    public static String LOCATION_CODE = "";
    public static String LOCATION_ENCRYPTION = "";
    /**
     * Sent, together with USER_ROOM, as the location and room queries of the room status call.
     */
    public static String LOCATION_ID = "";
    public static String LOCATION_NAME = "";
    public static String MACHINE_METHOD = "";
    public static String MOBIL_CAPABILITY = "";
    public static boolean NEED_SHOW_DIALOG_WHEN_CLICK_REMIND = false;
    public static String NEW_MESSAGE_UPDATE_DATE = "";
    public static String NO_ROOMS = "";
    public static String OFFLINE = "";
    public static String PWD = "";
    public static String REFERAL_Ability = "";
    public static String REFERRED = "";
    public static String REFERRING = "";
    public static int ROOM_NUM = 0;
    public static String SERVICE_ONLY = "";
    public static String SHELL_KEY = "";
    public static String SHELL_KEY_ENCRYPT = "";
    public static String SHOW_PIRVACY = "";
    public static String SITE_CODE = "";
    public static String SMS_Ability = "";
    public static String SRC = "";
    public static int START_SUCC_TIMES = 0;
    public static int START_SUCC_TIMES_NORMAL = 0;
    public static String THIRD_BOARD = "";
    public static String TOKEN_LIST = "";
    public static String USER_ID = "";
    public static String USER_LEVEL = "";
    public static String USER_NAME = "";
    public static String USER_PHONE = "";
    public static String USER_PUBLIC_KEY = "";
    public static String USER_ROOM = "";
    /**
     * Sent as the user_token query of the refund history call.
     */
    public static String USER_TOKEN = "";
    public static String VALUE_TOKEN = "";
    public static String VALUE_TOKEN_NEW = "";
    public static String VALUE_TOKEN_OLD = "";
    public static String VALUE_URL = "";
    public static String VENDOR_ID = "";
    public static String WASHBOARD_KEY = "";
    /**
     * WbApiModule appends "/" to this and uses the result as the Retrofit base URL for every call.
     */
    public static String WASHBOARD_URL = "";
    public static String ZIPCODE = "";
}
