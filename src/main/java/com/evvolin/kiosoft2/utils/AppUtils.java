/*
 * Returns the display width in pixels from the system resources.
 */
package com.evvolin.kiosoft2.utils;

import android.content.res.Resources;

public class AppUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
