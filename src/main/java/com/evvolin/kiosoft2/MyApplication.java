/*
 * Process-wide start-up: keeps a static reference to the Application, starts MMKV, then gives
 * ConfigManager its private SharedPreferences before it loads the stored settings.
 */
package com.evvolin.kiosoft2;

import android.app.Application;

import com.evvolin.kiosoft2.config.ConfigManager;
import com.tencent.mmkv.MMKV;

public class MyApplication extends Application {
    public static final String PREFS_NAME = "kiosoft2_config";
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance, which ToastUtils uses, works for anything started
        // afterwards.
        instance = this;
        MMKV.initialize(this);
        ConfigManager.initConfigManager(getSharedPreferences(PREFS_NAME, MODE_PRIVATE));
        ConfigManager.initData();
    }
}
