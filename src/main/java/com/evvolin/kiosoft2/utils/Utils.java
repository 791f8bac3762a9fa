/*
 * Static helpers for the app's screens, with no state of their own. Every SharedPreferences write
 * goes through its own edit() and apply(). saveObjectToSharedPref and getObjectFromSharedPref are
 * a pair: Java serialization and Base64 turn an object into a string preference and back. Version
 * strings are reduced to their digits so they can be compared as ints. Assets are read through
 * MyApplication.getInstance(), and Retrofit error bodies are parsed with Gson for a "message"
 * field.
 */
package com.evvolin.kiosoft2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.evvolin.kiosoft2.MyApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import retrofit2.Response;

public class Utils {

    public static void addDataToSharedPref(SharedPreferences sp, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so reads through the same SharedPreferences see the value right away.
        sp.edit().putString(key, value).apply();
    }

    public static void addDataToSharedPref(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void addDataToSharedPref(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void addDataToSharedPref(SharedPreferences sp, String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
    }

    public static void removeDataFromSharedPref(SharedPreferences sp, String key) {
        // Removing a key that is not there changes nothing.
        sp.edit().remove(key).apply();
    }

    /**
     * Keeps a Serializable object as a Base64 string of its serialized form.
     */
    public static void saveObjectToSharedPref(SharedPreferences sp, String key, Object object) {
        // Any failure, such as an object that is not Serializable, is only printed, and the key
        // keeps whatever value it had before.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the block data that ObjectOutputStream buffers; calling toByteArray
            // before that could return incomplete bytes.
            oos.close();
            // The NO_WRAP flag here must match the one passed to decode in
            // getObjectFromSharedPref.
            addDataToSharedPref(sp, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives back the object saved by saveObjectToSharedPref, or null when there is none.
     */
    public static Object getObjectFromSharedPref(SharedPreferences sp, String key) {
        // The "" default makes a missing key and a stored empty string take the same null path.
        String value = sp.getString(key, "");
        if (value.isEmpty()) {
            return null;
        }
        try {
            // Bad Base64, a damaged stream or an unknown class all land in the catch below, and
            // the method returns null.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo gives null when there is no default network, so both "no network"
        // and "not connected" give false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The digits of a version string as one number: "2.3.80" gives 2380, "" gives 0.
     */
    public static int getNumberFromString(String text) {
        String digits = text == null ? "" : text.replaceAll("\\D", "");
        // The empty check avoids a NumberFormatException for text with no digits. For example,
        // "v1.2-b3" becomes "123", which gives 123. Integer.parseInt still throws when the digits
        // exceed the int range.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Whether the current portal version is at least the required one.
     */
    public static boolean getSuitableversion(String required, String current) {
        // Both sides are compared as plain ints. Required "2.3.8" against current "2.3.80" is 238
        // against 2380, which gives true. A null current gives 0, which passes only when required
        // also reduces to 0.
        return getNumberFromString(current) >= getNumberFromString(required);
    }

    /**
     * The text of an asset file, "" when it cannot be read.
     */
    public static String getJson(String assetName) {
        // try-with-resources closes the asset stream on both paths. This needs the MyApplication
        // instance to exist.
        try (InputStream is = MyApplication.getInstance().getAssets().open(assetName)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read gives -1 at the end of the stream. Only n bytes are copied, because the last
            // chunk usually fills only part of the buffer.
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The "message" of a response's error body, "" when there is none.
     */
    public static String getErrorFromResponse(Response<?> response) {
        try {
            // Retrofit sets errorBody only on unsuccessful responses. string() consumes the body,
            // so it can be read only once per response.
            if (response.errorBody() != null) {
                // A body that is not JSON, or not a JSON object, throws here, is caught, and gives
                // "".
                JsonObject body = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
                if (body.has("message")) {
                    return body.get("message").getAsString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. For example, 10
        // dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
