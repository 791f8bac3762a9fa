package com.evvolin.kiosoft2;

import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;

import com.evvolin.kiosoft2.config.AppConfig;

import java.util.Locale;

/**
 * Base of the app's screens: they take their resources in the app's current language.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    protected void attachBaseContext(Context base) {
        // The copy keeps the device's other settings, such as density and orientation, and changes
        // only the locale.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(AppConfig.CURRENT_LANGUAGE));
        super.attachBaseContext(base.createConfigurationContext(config));
    }
}
