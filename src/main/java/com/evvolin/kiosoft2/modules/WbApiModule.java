/*
 * Wraps the washboard HTTP API. WbApi declares the endpoints, and api() builds a Retrofit client
 * for them from the current AppConfig.WASHBOARD_URL. Each public method starts one asynchronous
 * call whose result reaches the caller's Callback. Replies are parsed from JSON with Gson.
 */
package com.evvolin.kiosoft2.modules;

import android.os.Handler;
import android.os.Looper;

import com.evvolin.kiosoft2.RoomStatus.RoomStatesBean;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.RefundHistory;
import com.evvolin.kiosoft2.models.ValidateUserResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's calls to the washboard server at AppConfig.WASHBOARD_URL. Callbacks run on the main
 * thread.
 */
public class WbApiModule {

    interface WbApi {
        @GET("api/room_status")
        retrofit2.Call<RoomStatesBean> getRoomStatus(@Query("location_id") String locationId, @Query("room_id") String roomId);

        @FormUrlEncoded
        @POST("api/validate_user")
        retrofit2.Call<ValidateUserResponse> validateUser(@FieldMap Map<String, String> data);

        @GET("api/refund_history")
        retrofit2.Call<List<RefundHistory>> getRefundHistory(@Query("user_token") String userToken);
    }

    /**
     * A new client is built on every call, so a changed WASHBOARD_URL takes effect on the next
     * request. Posting results to a main-looper Handler is what moves the callbacks onto the main
     * thread.
     */
    private static WbApi api() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit requires the base URL to end with a slash, hence the appended one; relative
        // paths such as api/room_status resolve beneath it.
        return new Retrofit.Builder()
                .baseUrl(AppConfig.WASHBOARD_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(WbApi.class);
    }

    public static void getRoomStatus(Callback<RoomStatesBean> callback, String locationId, String roomId) {
        api().getRoomStatus(locationId, roomId).enqueue(callback);
    }

    /**
     * Sends the registration form's fields; fields without a value are left out.
     */
    public static void validateUser(Callback<ValidateUserResponse> callback, HashMap<String, String> data) {
        // The map is copied so the caller's map stays unchanged, and data must not be null.
        // Removing through values() drops whole entries, because Retrofit's FieldMap rejects null
        // values. Example: {name=A, email=null} sends only name.
        Map<String, String> fields = new HashMap<>(data);
        fields.values().removeIf(Objects::isNull);
        api().validateUser(fields).enqueue(callback);
    }

    public static void getRefundHistory(Callback<List<RefundHistory>> callback, String userToken) {
        api().getRefundHistory(userToken).enqueue(callback);
    }
}
