/*
 * Keeps the app's stored settings and session data in step with the static fields of AppConfig.
 * Each save method writes a value into an AppConfig field and into the SharedPreferences held in
 * vPref, and each get method reads it back, sometimes refreshing the field as well.
 * initConfigManager must run before the other SharedPreferences-backed methods. initData then
 * loads every stored key into AppConfig with a default for each key, and sets constants that
 * depend on the build flags in AppDict. Some keys carry the current AppConfig.USER_ID as a suffix,
 * and removeUserInfo clears the session on logout.
 */
package com.evvolin.kiosoft2.config;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.responseModels.LocationResponse;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigManager {
    /**
     * Set once by initConfigManager, and every read or write through it must come after that call;
     * only getUpdateTime checks it for null.
     */
    private static SharedPreferences vPref;
    public static void initConfigManager(SharedPreferences sp){
        vPref = sp;
    }
    public static void saveSrc(String src){
        AppConfig.SRC = src;
        Utils.addDataToSharedPref(vPref, "src",AppConfig.SRC);
    }
    /**
     * Resets both copies; the empty string matches the default initData loads when "src" is
     * absent, so memory and a fresh load agree.
     */
    public static void removeSrc(){
        AppConfig.SRC = "";
        Utils.removeDataFromSharedPref(vPref,"src");
    }
    public static void saveVendorId(String vendor_id){
        AppConfig.VENDOR_ID= vendor_id;
        Utils.addDataToSharedPref(vPref,"vendor_id",AppConfig.VENDOR_ID);
    }
    public static void saveNoRooms(String noRooms){
        AppConfig.NO_ROOMS= noRooms;
        Utils.addDataToSharedPref(vPref,"no_rooms",AppConfig.NO_ROOMS);
    }
    public static void saveUuid(String uuid){
        AppConfig.DEVICE_UUID = uuid;
        Utils.addDataToSharedPref(vPref,"device_uuid",AppConfig.DEVICE_UUID);
    }
    /**
     * Stores the three AppConfig fields as they stand, so callers assign them first; initData
     * reads each back with an empty-string default.
     */
    public static void saveWashboardConfig(){
        Utils.addDataToSharedPref(vPref,"washboard_url",AppConfig.WASHBOARD_URL);
        Utils.addDataToSharedPref(vPref,"washboard_key",AppConfig.WASHBOARD_KEY);
        Utils.addDataToSharedPref(vPref,"value_url",AppConfig.VALUE_URL);
    }
    /**
     * VALUE_TOKEN always takes the new token, and isSetOld picks the old or new slot that also
     * receives it. Online, only that slot is written and the other keeps its previous value.
     * Offline, the other slot is emptied in memory and removed from storage. For example, with
     * isSetOld false and no network, VALUE_TOKEN and VALUE_TOKEN_NEW both become the token and
     * VALUE_TOKEN_OLD becomes "".
     */
    public static void saveValueToken(String valueToken, boolean isSetOld){
        AppConfig.VALUE_TOKEN = valueToken;
        Utils.addDataToSharedPref(vPref,"value_token",AppConfig.VALUE_TOKEN);
        if(Utils.isNetworkAvailable(MyApplication.getInstance())){
            if(isSetOld) {
                AppConfig.VALUE_TOKEN_OLD = valueToken;
                Utils.addDataToSharedPref(vPref, "value_token_old", AppConfig.VALUE_TOKEN_OLD);
            }else{
                AppConfig.VALUE_TOKEN_NEW = valueToken;
                Utils.addDataToSharedPref(vPref, "value_token_new", AppConfig.VALUE_TOKEN_NEW);
            }
        }else{
            // Offline: keep only the given slot and clear the other one
            if( isSetOld ){
                AppConfig.VALUE_TOKEN_OLD = valueToken;
                AppConfig.VALUE_TOKEN_NEW = "";
                Utils.addDataToSharedPref(vPref, "value_token_old", AppConfig.VALUE_TOKEN_OLD);
                Utils.removeDataFromSharedPref(vPref,"value_token_new");

            }else{
                AppConfig.VALUE_TOKEN_NEW = valueToken;
                AppConfig.VALUE_TOKEN_OLD = "";
                Utils.addDataToSharedPref(vPref, "value_token_new", AppConfig.VALUE_TOKEN_NEW);
                Utils.removeDataFromSharedPref(vPref,"value_token_old");
            }
        }
    }
    public static void saveTokenList(String tokenlist){
        Log.e("devlog", "saveTokenList" );
        AppConfig.TOKEN_LIST = tokenlist;
        Utils.addDataToSharedPref(vPref,"token_list",AppConfig.TOKEN_LIST);
    }
    public static void saveCreditBalance(String creditbalance){
        AppConfig.CREDIT_BALANCE  = creditbalance;
        Utils.addDataToSharedPref(vPref, "credit_balance",AppConfig.CREDIT_BALANCE);
    }
    public static void saveBonusBalance(String bonusbalance){
        AppConfig.BONUS_BALANCE  =bonusbalance;
        Utils.addDataToSharedPref(vPref, "bonus_balance",AppConfig.BONUS_BALANCE);
    }
    /**
     * Balance and number are stored together so the two keys always come from the same call;
     * saveUserInfo also writes both keys from AppConfig.
     */
    public static void saveCardInfo(String cardBalance, String cardNo){
        AppConfig.CARD_BALANCE = cardBalance;
        AppConfig.CARD_NO = cardNo;
        Utils.addDataToSharedPref(vPref,"card_balance",AppConfig.CARD_BALANCE);
        Utils.addDataToSharedPref(vPref,"card_no",AppConfig.CARD_NO);
    }
    public static void saveReferred(String referred, String amount) {
        AppConfig.REFERRED = referred;
        AppConfig.AMOUNT_REFERRED = amount;
        Utils.addDataToSharedPref(vPref,"referred",AppConfig.REFERRED);
        Utils.addDataToSharedPref(vPref,"account_referred",AppConfig.AMOUNT_REFERRED);
    }
    public static void saveIsGetBonus(String isGetBonus){
        AppConfig.IS_GET_BONUS = isGetBonus;
        Utils.addDataToSharedPref(vPref,"IS_GET_BONUS",AppConfig.IS_GET_BONUS);
    }
    public static void saveUserLevel(String level){
        AppConfig.USER_LEVEL = level;
        Utils.addDataToSharedPref(vPref,"user_level",AppConfig.USER_LEVEL);
    }
    /**
     * roomnum must be a decimal integer string, since Integer.parseInt throws
     * NumberFormatException on null, empty or non-numeric text. USER_ROOM is assigned before the
     * parse, so on that exception it has already changed in memory while nothing has been written.
     * The room number is stored as an int, matching the getInt read in initData.
     */
    public static void saveRoom(String roomnum,String room){
        AppConfig.USER_ROOM = room;
        AppConfig.ROOM_NUM = Integer.parseInt(roomnum);
        Utils.addDataToSharedPref(vPref,"user_room",AppConfig.USER_ROOM);
        Utils.addDataToSharedPref(vPref,"room_num",AppConfig.ROOM_NUM);
    }
    /**
     * The whole map is stored as one object; removeUserInfo adds the current room to it under the
     * location id before logging out.
     */
    public static void saveLocationRoom(Map<String,String> map){
        Utils.saveObjectToSharedPref(vPref,"location_id_list",map);
    }
    /**
     * Because generic types are erased, the cast checks only that the stored object is a Map, not
     * its entry types. A stored non-Map raises ClassCastException, which is caught and turned into
     * null, and a null from storage passes through the cast as null.
     */
    public static Map<String,String> getLocationRoom(){
        Object o = Utils.getObjectFromSharedPref(vPref, "location_id_list");
        try {
            Map<String,String> map = (Map<String, String>)o;
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Writes to storage only and leaves AppConfig alone; initData copies both keys into SHELL_KEY
     * and SHELL_KEY_ENCRYPT on the next load.
     */
    public static void saveShellKey(String shell_key, String shell_key_encrypt) {
        Utils.addDataToSharedPref(vPref,"shell_key",shell_key);
        Utils.addDataToSharedPref(vPref,"shell_key_encrypt",shell_key_encrypt);
    }

    public static void saveAcntBalance(String acntBalance){
        Log.e("devlog", "saveAcntBalance: "+acntBalance );
        AppConfig.ACNT_BALANCE  = acntBalance;
        Utils.addDataToSharedPref(vPref,"acnt_balance",AppConfig.ACNT_BALANCE);
    }
    /**
     * Stores the login-related AppConfig fields as they stand, so the caller fills them first. It
     * also writes the card, referral, IS_GET_BONUS and third_board keys that saveCardInfo,
     * saveReferred, saveIsGetBonus and saveThirdBoard write, so whichever call runs last decides
     * the stored value.
     */
    public static void saveUserInfo(){
        Utils.addDataToSharedPref(vPref,"user_name",AppConfig.USER_NAME);
        Utils.addDataToSharedPref(vPref,"pwd",AppConfig.PWD);
        Utils.addDataToSharedPref(vPref,"user_id",AppConfig.USER_ID);
        Utils.addDataToSharedPref(vPref,"acnt_no",AppConfig.ACNT_NO);
        Utils.addDataToSharedPref(vPref,"acnt_balance",AppConfig.ACNT_BALANCE);
        Utils.addDataToSharedPref(vPref,"user_token",AppConfig.USER_TOKEN);

        Utils.addDataToSharedPref(vPref,"card_no",AppConfig.CARD_NO);
        Utils.addDataToSharedPref(vPref,"card_balance",AppConfig.CARD_BALANCE);

        Utils.addDataToSharedPref(vPref,"referring",AppConfig.REFERRING);
        Utils.addDataToSharedPref(vPref,"IS_GET_BONUS",AppConfig.IS_GET_BONUS);
        Utils.addDataToSharedPref(vPref,"referred",AppConfig.REFERRED);
        Utils.addDataToSharedPref(vPref,"account_referred",AppConfig.AMOUNT_REFERRED);

        Utils.addDataToSharedPref(vPref,"user_phone",AppConfig.USER_PHONE);

        Utils.addDataToSharedPref(vPref,"auto_refill",AppConfig.AUTO_REFILL);
        Utils.addDataToSharedPref(vPref,"third_board",AppConfig.THIRD_BOARD);


    }

    public static void savePublicKey(String key){
        AppConfig.USER_PUBLIC_KEY  = key;
        Utils.addDataToSharedPref(vPref,"client_public_key",key);
    }

    /**
     * Reads straight from storage without updating AppConfig.USER_PUBLIC_KEY, and returns "" when
     * nothing is stored, as after removeUserInfo.
     */
    public static String getLocalPublicKey(){
        return vPref.getString("client_public_key","");
    }

    public static void saveMyRequestService(String config){
        Utils.addDataToSharedPref(vPref,"my_service_request",config);
    }

    /**
     * Returns the raw string given to saveMyRequestService, or "" if none was saved.
     */
    public static String getMyRequestService(){
        return vPref.getString("my_service_request","");
    }
    /**
     * The key carries USER_ID, so each user keeps a separate counter: with USER_ID "42" the key is
     * "start_succ_times-42". With USER_ID empty it is just "start_succ_times-".
     */
    public static void saveSuccTimes(int times){
        AppConfig.START_SUCC_TIMES = times;
        Utils.addDataToSharedPref(vPref,"start_succ_times-"+  AppConfig.USER_ID ,AppConfig.START_SUCC_TIMES);
    }
    /**
     * Reloads the current user's counter into AppConfig before returning it, giving 0 when that
     * user has none stored.
     */
    public static int getSuccTimes(){
        AppConfig.START_SUCC_TIMES = vPref.getInt( ("start_succ_times-"+  AppConfig.USER_ID),0 );
        return AppConfig.START_SUCC_TIMES;
    }
    /**
     * Same per-user keying as saveSuccTimes, but under the "start_succ_times_normal-" prefix, so
     * the two counters never share a key.
     */
    public static void saveSuccTimes4Normal(int times){
        AppConfig.START_SUCC_TIMES_NORMAL = times;
        Utils.addDataToSharedPref(vPref,"start_succ_times_normal-"+  AppConfig.USER_ID ,AppConfig.START_SUCC_TIMES_NORMAL);
    }
    public static int getSuccTimes4Normal(){
        AppConfig.START_SUCC_TIMES_NORMAL = vPref.getInt( ("start_succ_times_normal-"+  AppConfig.USER_ID),0 );
        return AppConfig.START_SUCC_TIMES_NORMAL;
    }
    /**
     * Reads storage only; AppConfig.USER_LEVEL is not refreshed here, and initData does not load
     * it.
     */
    public static String getUserLevel(){
        return vPref.getString("user_level","");
    }
    /**
     * Stored per user, the same way as the success counters, so getUpdateTime must run with the
     * same USER_ID to find it.
     */
    public static void saveUpdateDate(String date){
        AppConfig.NEW_MESSAGE_UPDATE_DATE = date;
            Utils.addDataToSharedPref(vPref,"message_update_date-"+ AppConfig.USER_ID,AppConfig.NEW_MESSAGE_UPDATE_DATE);
    }

    public static void saveThirdBoard(String thirdBoard){
        AppConfig.THIRD_BOARD = thirdBoard;
        Utils.addDataToSharedPref(vPref,"third_board",AppConfig.THIRD_BOARD);
    }
    /**
     * Returns "" when the key is missing, while removeUserInfo treats a missing key as "0".
     */
    public static String getThirdBoard(){
        return vPref.getString("third_board","");
    }

    /**
     * If vPref is null, it returns whatever NEW_MESSAGE_UPDATE_DATE already holds. Otherwise it
     * reloads the value saved for the current USER_ID, and gives "-1" when none was saved.
     */
    public static String getUpdateTime(){
        if(vPref!=null)
        AppConfig.NEW_MESSAGE_UPDATE_DATE = vPref.getString("message_update_date-"+ AppConfig.USER_ID,"-1");
        return AppConfig.NEW_MESSAGE_UPDATE_DATE ;
    }

    public static void saveCurrentVersion(String version) {
            Utils.addDataToSharedPref(vPref,"currentVersion",version);
    }
    /**
     * Returns "0" until saveCurrentVersion has stored a value.
     */
    public static String getCurrentVersion(){
        return vPref.getString("currentVersion","0");
    }

    public static void saveNeedShowDialog( boolean isShow){
        AppConfig.NEED_SHOW_DIALOG_WHEN_CLICK_REMIND = isShow;
        Utils.addDataToSharedPref(vPref,"need_show_dialog-"+  AppConfig.USER_ID,AppConfig.NEED_SHOW_DIALOG_WHEN_CLICK_REMIND);
    }
    /**
     * Per-user flag that is false until saveNeedShowDialog stores true for this USER_ID; the field
     * is refreshed on each call.
     */
    public static boolean getNeedShowDialog( ){
        AppConfig.NEED_SHOW_DIALOG_WHEN_CLICK_REMIND = vPref.getBoolean("need_show_dialog-"+  AppConfig.USER_ID,false);
        return AppConfig.NEED_SHOW_DIALOG_WHEN_CLICK_REMIND;
    }

    public static void saveIsNewApi(String isNewApi){
        AppConfig.API_STATUS = isNewApi;
        Utils.addDataToSharedPref(vPref,"api_status",AppConfig.API_STATUS);
    }
    /**
     * The cycle values go to the default MMKV instance instead of vPref, so removeUserInfo leaves
     * them in place. MMKV must be initialized before defaultMMKV is used.
     */
    public static void saveCycleList(String cycleList){
        MMKV.defaultMMKV().encode("cycleList", cycleList);
    }
    /**
     * decodeString returns null when the key was never written; the cycle getters do not depend on
     * vPref.
     */
    public static String getCycleList(){
        return MMKV.defaultMMKV().decodeString("cycleList");
    }
    public static void saveCycleStatus(String cycleStatus){
        MMKV.defaultMMKV().encode("cycleStatus", cycleStatus);
    }
    public static String getCycleStatus(){
        return MMKV.defaultMMKV().decodeString("cycleStatus");
    }
    public static void saveRoomList(List<LocationResponse.Room> roomList) {
        Utils.saveObjectToSharedPref(vPref,"roomList",roomList);
    }
    /**
     * Works like getLocationRoom: the erased cast only checks for a List, a wrong type is logged
     * and turned into null, and a missing entry comes back as null.
     */
    public static List<LocationResponse.Room> getRoomList() {
        Object o = Utils.getObjectFromSharedPref(vPref, "roomList");
        try {
            List<LocationResponse.Room> list = (List<LocationResponse.Room>)o;
            return list;
        } catch (Exception e) {
            Log.i("devlog", "getRoomList: catch"+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static void saveIfHaveLC(Boolean ifhavelc) {
        Utils.addDataToSharedPref(vPref,"ifhavelc",ifhavelc);
    }

    /**
     * false when the flag was never saved.
     */
    public static Boolean getIfHaveLC() {
        return vPref.getBoolean("ifhavelc",false);
    }
    /**
     * Order matters here: the current room is recorded in the per-location map while LOCATION_ID
     * and USER_ROOM still hold values, because USER_ROOM is cleared further down. The map is
     * updated only when both are non-empty and a map is already stored, so with no stored map the
     * room is not remembered and the else branch only logs which check failed.
     */
    public static void removeUserInfo(){
        Map<String, String> hashMap ;
        if( !TextUtils.isEmpty(AppConfig.LOCATION_ID) && getLocationRoom()!=null && !TextUtils.isEmpty(AppConfig.USER_ROOM) ) {
            hashMap = getLocationRoom();
            Log.e("0088", "removeUserInfo:"+AppConfig.LOCATION_ID );
            // put replaces any earlier room for the same location, so the map holds at most one
            // room per location id; a location "7" with room "B2" ends up as the entry 7 to B2.
            hashMap.put(AppConfig.LOCATION_ID,AppConfig.USER_ROOM);
            saveLocationRoom(hashMap);
        }else{
            Log.e("0088", "removeUserInfo1: "+!TextUtils.isEmpty(AppConfig.LOCATION_ID) );
            Log.e("0088", "removeUserInfo1: "+(getLocationRoom()!=null) );
            Log.e("0088", "removeUserInfo1: "+!TextUtils.isEmpty(AppConfig.USER_ROOM) );
            Log.e("0088", "removeUserInfo:bufuhe " );
        }
        // User name and third_board are cleared only when third_board is stored with a value other
        // than "0"; a missing key counts as "0", and in that case the user name stays both in
        // memory and in storage.
        if( !vPref.getString("third_board","0").equals("0") ){
            AppConfig.USER_NAME = "";
            AppConfig.THIRD_BOARD = "0";
            Utils.removeDataFromSharedPref(vPref, "third_board");
            Utils.removeDataFromSharedPref(vPref, "user_name");
        }
        // Location settings, the token list, language choices and the per-user counters are not
        // touched, so they survive logout.
        AppConfig.PWD = "";
        AppConfig.USER_ID = "";
        AppConfig.ACNT_NO = "";
        AppConfig.ACNT_BALANCE = "";
        AppConfig.CREDIT_BALANCE  = "";
        AppConfig.BONUS_BALANCE  = "";
        AppConfig.USER_TOKEN = "";

        AppConfig.USER_PUBLIC_KEY = "";
        AppConfig.CARD_NO = "";
        AppConfig.CARD_BALANCE = "";

        AppConfig.IS_GET_BONUS = "";
        AppConfig.REFERRING = "";
        AppConfig.REFERRED = "";
        AppConfig.AMOUNT_REFERRED = "";

        AppConfig.USER_PHONE = "";
        AppConfig.VALUE_TOKEN = "";
        AppConfig.VALUE_TOKEN_OLD = "";
        AppConfig.VALUE_TOKEN_NEW = "";
        AppConfig.USER_ROOM = "";


        // Each removed key is read by initData, so the next load gives its default. IS_GET_BONUS,
        // for example, is "" in memory now but comes back as "0" after initData.
        Utils.removeDataFromSharedPref(vPref, "pwd");
        Utils.removeDataFromSharedPref(vPref, "user_id");
        Utils.removeDataFromSharedPref(vPref, "acnt_no");
        Utils.removeDataFromSharedPref(vPref, "acnt_balance");
        Utils.removeDataFromSharedPref(vPref, "credit_balance");
        Utils.removeDataFromSharedPref(vPref, "bonus_balance");
        Utils.removeDataFromSharedPref(vPref, "user_token");
        Utils.removeDataFromSharedPref(vPref, "card_no");
        Utils.removeDataFromSharedPref(vPref, "card_balance");
        Utils.removeDataFromSharedPref(vPref, "value_token");
        Utils.removeDataFromSharedPref(vPref, "value_token_old");
        Utils.removeDataFromSharedPref(vPref, "value_token_new");
        Utils.removeDataFromSharedPref(vPref, "referring");
        Utils.removeDataFromSharedPref(vPref, "referred");
        Utils.removeDataFromSharedPref(vPref, "account_referred");
        Utils.removeDataFromSharedPref(vPref,"user_phone");
        Utils.removeDataFromSharedPref(vPref, "client_public_key");
        Utils.removeDataFromSharedPref(vPref, "IS_GET_BONUS");
        Utils.removeDataFromSharedPref(vPref, "user_room");
    }
    /**
     * Kept separate from removeUserInfo, which leaves the token list in place.
     */
    public static void removeTokenList(){
        AppConfig.TOKEN_LIST = "";
        Utils.removeDataFromSharedPref(vPref, "token_list");
    }
    /**
     * Stores the location fields from AppConfig as they stand. When a key is missing, initData
     * falls back to "1" for offline and HIDE_REFUND, "0" for the ability flags, SERVICE_ONLY and
     * location_encryption, and "" for the rest.
     */
    public static void saveLocationInfo(){
        Utils.addDataToSharedPref(vPref,"location_name",AppConfig.LOCATION_NAME);
        Utils.addDataToSharedPref(vPref,"site_code",AppConfig.SITE_CODE);
        Utils.addDataToSharedPref(vPref,"device_type",AppConfig.DEVICE_TYPE);
        Utils.addDataToSharedPref(vPref,"zipcode",AppConfig.ZIPCODE);
        Utils.addDataToSharedPref(vPref,"location_code",AppConfig.LOCATION_CODE);
        Utils.addDataToSharedPref(vPref,"bt_capability",AppConfig.BT_CAPABILITY);
        Utils.addDataToSharedPref(vPref,"mobil_capability",AppConfig.MOBIL_CAPABILITY);
        Utils.addDataToSharedPref(vPref,"machine_method",AppConfig.MACHINE_METHOD);

        Utils.addDataToSharedPref(vPref,"SMS_Ability",AppConfig.SMS_Ability);
        Utils.addDataToSharedPref(vPref,"BONUS_Ability",AppConfig.BONUS_Ability);

        Utils.addDataToSharedPref(vPref,"REFERAL_Ability",AppConfig.REFERAL_Ability);
        Utils.addDataToSharedPref(vPref,"offline",AppConfig.OFFLINE);
        Utils.addDataToSharedPref(vPref,"LAUNDRY_PORTAL_VERSION",AppConfig.LAUNDRY_PORTAL_VERSION);
        Utils.addDataToSharedPref(vPref,"LOCATION_ID",AppConfig.LOCATION_ID);

        Utils.addDataToSharedPref(vPref,"GOOGLE_ABILITY",AppConfig.GOOGLE_ABILITY);
        Utils.addDataToSharedPref(vPref,"FACEBOOK_ABILITY",AppConfig.FACEBOOK_ABILITY);

        Utils.addDataToSharedPref(vPref,"HIDE_REFUND",AppConfig.HIDE_REFUND);
        Utils.addDataToSharedPref(vPref,"SERVICE_ONLY",AppConfig.SERVICE_ONLY);

        Utils.addDataToSharedPref(vPref,"location_encryption",AppConfig.LOCATION_ENCRYPTION);
    }
    /**
     * initData defaults show_privacy to "0" when it was never saved.
     */
    public static void savePrivacy(String showPrivacy){
        AppConfig.SHOW_PIRVACY  = showPrivacy;
        Utils.addDataToSharedPref(vPref,"show_privacy",AppConfig.SHOW_PIRVACY);
    }
    /**
     * Same erased-cast handling as getRoomList: a non-List stored object is logged and gives null,
     * and so does a missing entry.
     */
    public static List<String> getPrivacyList(){
        Object o = Utils.getObjectFromSharedPref(vPref, "privacylist");
        try {
            List<String> list = (List<String>)o;
            return list;
        } catch (Exception e) {
            Log.i("----","savePrivacy" +e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a new list when none is stored, appends location_id and writes the whole list back.
     * Duplicates are kept: adding "5" twice stores ["5", "5"].
     */
    public static void savePrivacyList(String location_id){
        List<String> privacy_list = new ArrayList<>();
        if(getPrivacyList()!=null)
            privacy_list = getPrivacyList();
        Utils.getObjectFromSharedPref(vPref, "privacylist");
        privacy_list.add(location_id);
        Utils.saveObjectToSharedPref(vPref, "privacylist",privacy_list);

    }

    /**
     * Stores the chosen language setting; initData defaults it to "auto".
     */
    public static void saveLanguage(String language){
        AppConfig.APP_SETTING_LANGUAGE = language;
        Utils.addDataToSharedPref(vPref, "settings_language", AppConfig.APP_SETTING_LANGUAGE);
    }

    /**
     * Stores the language in use, separate from the chosen setting; initData defaults it to "en".
     */
    public static void saveCurrentLanguage(String language){
        AppConfig.CURRENT_LANGUAGE = language;
        Utils.addDataToSharedPref(vPref, "settings_current_language", AppConfig.CURRENT_LANGUAGE);
    }
    /**
     * Stored as a string set; initData reads it back with getStringSet and an empty HashSet
     * default.
     */
    public static void saveSupportLanguage(Set<String> supportlang){
        AppConfig.APP_SUPPORT_LANGUAGE = supportlang;
        Utils.addDataToSharedPref(vPref,"supportlang",AppConfig.APP_SUPPORT_LANGUAGE);
    }
    /**
     * Needs initConfigManager first. Each default here is what the field holds on first launch or
     * after its key was removed; for example, NO_ROOMS becomes "empty" and OFFLINE becomes "1".
     */
    public static void initData(){

        AppConfig.SRC = vPref.getString("src","");
        AppConfig.VENDOR_ID = vPref.getString("vendor_id","");
        AppConfig.DEVICE_UUID = vPref.getString("device_uuid","");
        AppConfig.WASHBOARD_URL = vPref.getString("washboard_url","");
        AppConfig.WASHBOARD_KEY = vPref.getString("washboard_key","");
        AppConfig.VALUE_URL = vPref.getString("value_url","");
        AppConfig.USER_NAME = vPref.getString("user_name","");
        AppConfig.PWD = vPref.getString("pwd","");
        AppConfig.USER_ID = vPref.getString("user_id","");
        AppConfig.ACNT_NO = vPref.getString("acnt_no","");
        AppConfig.ACNT_BALANCE = vPref.getString("acnt_balance","");
        AppConfig.CREDIT_BALANCE = vPref.getString("credit_balance","");
        AppConfig.BONUS_BALANCE = vPref.getString("bonus_balance","");
        AppConfig.USER_TOKEN = vPref.getString("user_token","");

        AppConfig.USER_PUBLIC_KEY = vPref.getString("client_public_key","");

        AppConfig.CARD_NO = vPref.getString("card_no","");
        AppConfig.CARD_BALANCE = vPref.getString("card_balance","");

        AppConfig.IS_GET_BONUS = vPref.getString("IS_GET_BONUS","0");
        AppConfig.REFERRING = vPref.getString("referring","");
        AppConfig.REFERRED = vPref.getString("referred","");
        AppConfig.AMOUNT_REFERRED = vPref.getString("account_referred","");
        AppConfig.USER_PHONE = vPref.getString("user_phone","");
        AppConfig.LOCATION_ENCRYPTION = vPref.getString("location_encryption","0");
        AppConfig.LOCATION_NAME = vPref.getString("location_name","");
        AppConfig.SITE_CODE = vPref.getString("site_code","");
        AppConfig.DEVICE_TYPE = vPref.getString("device_type","");
        AppConfig.ZIPCODE = vPref.getString("zipcode","");
        AppConfig.LOCATION_CODE = vPref.getString("location_code","");
        AppConfig.BT_CAPABILITY = vPref.getString("bt_capability","");
        AppConfig.MOBIL_CAPABILITY = vPref.getString("mobil_capability","");
        AppConfig.MACHINE_METHOD = vPref.getString("machine_method","");

        // The token slots default to "", which matches what removeUserInfo and removeTokenList
        // leave in memory, so logout and a fresh load agree.
        AppConfig.TOKEN_LIST = vPref.getString("token_list","");
        AppConfig.VALUE_TOKEN = vPref.getString("value_token","");
        AppConfig.VALUE_TOKEN_OLD = vPref.getString("value_token_old","");
        AppConfig.VALUE_TOKEN_NEW = vPref.getString("value_token_new","");
        AppConfig.NO_ROOMS = vPref.getString("no_rooms","empty");
        AppConfig.API_STATUS = vPref.getString("api_status","");
        AppConfig.SHOW_PIRVACY = vPref.getString("show_privacy","0");

        AppConfig.SMS_Ability = vPref.getString("SMS_Ability","0");
        AppConfig.BONUS_Ability = vPref.getString("BONUS_Ability","0");
        AppConfig.REFERAL_Ability = vPref.getString("REFERAL_Ability","0");
        AppConfig.OFFLINE = vPref.getString("offline","1");
        AppConfig.LAUNDRY_PORTAL_VERSION = vPref.getString("LAUNDRY_PORTAL_VERSION","");
        AppConfig.LOCATION_ID = vPref.getString("LOCATION_ID","");
        AppConfig.HIDE_REFUND = vPref.getString("HIDE_REFUND","1");

        AppConfig.GOOGLE_ABILITY = vPref.getString("GOOGLE_ABILITY","0");
        AppConfig.FACEBOOK_ABILITY = vPref.getString("FACEBOOK_ABILITY","0");
        AppConfig.AUTO_REFILL = vPref.getString("auto_refill","1");
        AppConfig.SERVICE_ONLY = vPref.getString("SERVICE_ONLY","0");
        AppConfig.SHELL_KEY = vPref.getString("shell_key","");
        AppConfig.SHELL_KEY_ENCRYPT = vPref.getString("shell_key_encrypt","");
        Log.e("devlog", "initData: Constants.SHELL_KEY:shell_key");
        Log.e("devlog", "initData: Constants.SHELL_KEY_ENCRYPT:shell_key_encrypt");
        AppConfig.APP_SETTING_LANGUAGE = vPref.getString("settings_language","auto");
        AppConfig.CURRENT_LANGUAGE = vPref.getString("settings_current_language","en");

        AppConfig.USER_ROOM = vPref.getString("user_room","");
        // "room_num" is read as an int, the room number that saveRoom stores.
        AppConfig.ROOM_NUM = vPref.getInt("room_num",0);


        // When supportlang is missing, APP_SUPPORT_LANGUAGE gets a new empty HashSet instead of
        // null.
        AppConfig.APP_SUPPORT_LANGUAGE = vPref.getStringSet("supportlang",new HashSet<String>());

        // APP_MultiPay is never stored; initData recomputes it from the AppDict checks each time.
        // The first branch that matches wins, so if the first check is true the value is 100
        // whatever the later checks return, and it is 1 when none matches.
        if( AppDict.isMultihousing() || AppDict.isLavax() ){
            AppConfig.APP_MultiPay = 100;
        }else if(AppDict.isProntopayChile()){
            AppConfig.APP_MultiPay = 1000;
        }else if( AppDict.isLavanti() || AppDict.isProntopayColombia() ){
            AppConfig.APP_MultiPay = 10000;
        }else if( AppDict.isProntopayPeru() ){
            AppConfig.APP_MultiPay = 10;
        }else{
            AppConfig.APP_MultiPay = 1;
        }

        // APP_Location_ID is set only for the three cases checked here; when none matches,
        // initData leaves the field at whatever value it already had.
        if( AppDict.isProntopayChile() ){
            AppConfig.APP_Location_ID = "81008";
        }else if( AppDict.isProntopayPeru() ){
            AppConfig.APP_Location_ID = "81009";
        }else if( AppDict.isProntopayColombia() ){
            AppConfig.APP_Location_ID = "80100";
        }

    }
}
