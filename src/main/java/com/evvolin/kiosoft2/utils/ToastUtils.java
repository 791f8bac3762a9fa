/*
 * Shows a short toast through the Application instance, which MyApplication.onCreate must have set
 * first.
 */
package com.evvolin.kiosoft2.utils;

import android.widget.Toast;

import com.evvolin.kiosoft2.MyApplication;

public class ToastUtils {
    public static void showShort(int resId) {
        Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
