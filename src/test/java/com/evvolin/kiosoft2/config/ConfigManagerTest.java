/*
 * Exercises ConfigManager under Robolectric against the preferences file the app itself uses.
 * Settings go in through ConfigManager calls or by assigning AppConfig's static fields, and are
 * read back from AppConfig, ConfigManager getters or the raw SharedPreferences. restart() lets a
 * test check what survives a cold start. setOnline can only take the network away.
 */
package com.evvolin.kiosoft2.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.evvolin.kiosoft2.MyApplication;
import com.evvolin.kiosoft2.responseModels.LocationResponse;
import com.evvolin.kiosoft2.utils.AppDict;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @After
    public void resetBrand() {
        // brandDecidesMultiPayAndLocationId leaves BRAND at prontopay_peru. Without this reset,
        // later tests would see that brand's initData results.
        AppDict.BRAND = "cpmobile";
    }

    /** Starts the app again, as after a restart: MyApplication.onCreate runs initData. */
    private static void restart() {
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    /**
     * Uses the same name and mode as the app, so tests can check raw keys such as value_token_old
     * directly.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing true changes nothing; the test keeps the network state Robolectric set up for
        // it.
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void savedSettingsSurviveARestart() {
        ConfigManager.saveSrc("qr");
        ConfigManager.saveRoom("3", "Room A");
        // saveLocationInfo and saveWashboardConfig take no arguments, so the AppConfig fields they
        // store are assigned first.
        AppConfig.LOCATION_ID = "100";
        AppConfig.LAUNDRY_PORTAL_VERSION = "2.3.80";
        ConfigManager.saveLocationInfo();
        AppConfig.WASHBOARD_URL = "http://127.0.0.1:8089";
        ConfigManager.saveWashboardConfig();
        ConfigManager.saveCurrentLanguage("fr");
        ConfigManager.saveSupportLanguage(new HashSet<>(Arrays.asList("en", "fr")));
        ConfigManager.saveRoomList(Arrays.asList(new LocationResponse.Room("1", "Room A")));
        ConfigManager.saveCycleList("[{\"labelId\":\"12\"}]");
        ConfigManager.saveCycleStatus("[]");
        // These two are blanked in memory so that the asserts after restart() can only pass if
        // both are reloaded from storage.
        AppConfig.WASHBOARD_URL = "";
        AppConfig.USER_ROOM = "";

        restart();

        assertEquals("qr", AppConfig.SRC);
        assertEquals("Room A", AppConfig.USER_ROOM);
        // saveRoom was given the number as the string "3"; it comes back as the int ROOM_NUM.
        assertEquals(3, AppConfig.ROOM_NUM);
        assertEquals("100", AppConfig.LOCATION_ID);
        assertEquals("2.3.80", AppConfig.LAUNDRY_PORTAL_VERSION);
        assertEquals("http://127.0.0.1:8089", AppConfig.WASHBOARD_URL);
        assertEquals("fr", AppConfig.CURRENT_LANGUAGE);
        assertEquals(new HashSet<>(Arrays.asList("en", "fr")), AppConfig.APP_SUPPORT_LANGUAGE);
        List<LocationResponse.Room> rooms = ConfigManager.getRoomList();
        assertEquals("Room A", rooms.get(0).getRoom_name());
        assertEquals("[{\"labelId\":\"12\"}]", ConfigManager.getCycleList());
        assertEquals("[]", ConfigManager.getCycleStatus());
    }

    @Test
    public void freshInstallGetsInitDataDefaults() {
        // There is no setup: each Robolectric test starts with empty preferences. These are
        // therefore the values initData falls back to when nothing was saved.
        assertEquals("empty", AppConfig.NO_ROOMS);
        assertEquals("1", AppConfig.OFFLINE);
        assertEquals("1", AppConfig.HIDE_REFUND);
        assertEquals("1", AppConfig.AUTO_REFILL);
        assertEquals("en", AppConfig.CURRENT_LANGUAGE);
        assertEquals("auto", AppConfig.APP_SETTING_LANGUAGE);
        assertTrue(AppConfig.APP_SUPPORT_LANGUAGE.isEmpty());
        assertEquals(1, AppConfig.APP_MultiPay);
        assertNull(ConfigManager.getCycleList());
        assertNull(ConfigManager.getPrivacyList());
        assertNull(ConfigManager.getLocationRoom());
    }

    @Test
    public void valueTokenSlotsOnlineAndOffline() {
        // Online, each slot has its own key, and the plain value_token key follows the latest
        // call: after "old" then "new" it holds "new".
        ConfigManager.saveValueToken("old", true);
        ConfigManager.saveValueToken("new", false);
        assertEquals("old", prefs().getString("value_token_old", ""));
        assertEquals("new", prefs().getString("value_token_new", ""));
        assertEquals("new", prefs().getString("value_token", ""));

        // Offline, saving one slot clears the other, both in AppConfig and in preferences.
        // "offline" to the old slot removes value_token_new; then "offline2" to the new slot
        // removes value_token_old.
        setOnline(false);
        ConfigManager.saveValueToken("offline", true);
        assertEquals("offline", AppConfig.VALUE_TOKEN_OLD);
        assertEquals("", AppConfig.VALUE_TOKEN_NEW);
        assertFalse(prefs().contains("value_token_new"));
        ConfigManager.saveValueToken("offline2", false);
        assertEquals("", AppConfig.VALUE_TOKEN_OLD);
        assertFalse(prefs().contains("value_token_old"));
        assertEquals("offline2", prefs().getString("value_token_new", ""));
    }

    @Test
    public void removeUserInfoKeepsTheRoomOnlyWhenALocationMapExists() {
        AppConfig.USER_ID = "u1";
        AppConfig.USER_TOKEN = "tok";
        AppConfig.USER_NAME = "Ann";
        ConfigManager.saveUserInfo();
        ConfigManager.saveIsGetBonus("1");
        ConfigManager.saveRoom("1", "Room A");
        // "100" is the key that the room is later kept under in the location map.
        AppConfig.LOCATION_ID = "100";

        // No location map has been saved yet, so removeUserInfo leaves getLocationRoom null and
        // also drops room, token and id.
        ConfigManager.removeUserInfo();
        assertNull(ConfigManager.getLocationRoom());
        assertEquals("", AppConfig.USER_ROOM);
        assertEquals("", AppConfig.USER_TOKEN);
        assertFalse(prefs().contains("user_token"));
        assertFalse(prefs().contains("user_id"));
        // third_board was stored as "" (not "0"), so the name is dropped too
        assertEquals("", AppConfig.USER_NAME);
        assertFalse(prefs().contains("user_name"));

        // Once an empty map exists, removeUserInfo records the current room under LOCATION_ID
        // before clearing USER_ROOM. That is why map.get("100") is "Room B".
        ConfigManager.saveLocationRoom(new HashMap<>());
        ConfigManager.saveRoom("1", "Room B");
        ConfigManager.removeUserInfo();
        Map<String, String> map = ConfigManager.getLocationRoom();
        assertEquals("Room B", map.get("100"));
        assertEquals("", AppConfig.USER_ROOM);

        restart(); // the logged-out user's room and bonus flag stay gone
        assertEquals("", AppConfig.USER_ROOM);
        assertEquals("0", AppConfig.IS_GET_BONUS);
    }

    @Test
    public void privacyListAppendsEvenRepeatedIds() {
        // There is no deduplication: an id saved twice is listed twice, in save order.
        ConfigManager.savePrivacyList("100");
        ConfigManager.savePrivacyList("100");
        assertEquals(Arrays.asList("100", "100"), ConfigManager.getPrivacyList());
    }

    @Test
    public void brandDecidesMultiPayAndLocationId() {
        // Each case pairs a brand with its expected APP_MultiPay, written as a string and parsed.
        // The brand is also the assertion message, so a failure names it.
        String[][] cases = {{"lavax", "100"}, {"multihousing", "100"}, {"prontopay_chile", "1000"},
                {"lavanti", "10000"}, {"prontopay_colombia", "10000"}, {"prontopay_peru", "10"}, {"hercules", "1"}};
        for (String[] c : cases) {
            AppDict.BRAND = c[0];
            // initData is rerun for every brand because it derives APP_MultiPay from
            // AppDict.BRAND.
            ConfigManager.initData();
            assertEquals(c[0], Integer.parseInt(c[1]), AppConfig.APP_MultiPay);
        }
        AppDict.BRAND = "prontopay_peru";
        ConfigManager.initData();
        // Only prontopay_peru is checked for APP_Location_ID.
        assertEquals("81009", AppConfig.APP_Location_ID);
    }
}
