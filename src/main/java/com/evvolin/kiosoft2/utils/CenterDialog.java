/*
 * Plain Dialog subclass whose constructor only passes the context on to Dialog.
 */
package com.evvolin.kiosoft2.utils;

import android.app.Dialog;
import android.content.Context;

public class CenterDialog extends Dialog {
    public CenterDialog(Context context) {
        super(context);
    }
}
