/*
 * Shows a framework AlertDialog with a title, a message and one OK button.
 */
package com.evvolin.kiosoft2.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.evvolin.kiosoft2.R;

public class CommonDialog {
    /**
     * A message dialog with one OK button.
     */
    public static void openSingleDialog(Context context, String title, String message) {
        // With a null click listener, tapping OK only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
