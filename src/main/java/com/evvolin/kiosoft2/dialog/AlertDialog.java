/*
 * Builds a Dialog around an inflated layout. Builder collects the layout id, the cancel setting
 * and the width option. create inflates the layout and the private constructor installs it.
 * getView then finds child views inside that layout.
 */
package com.evvolin.kiosoft2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog showing a layout, built with its Builder.
 */
public class AlertDialog extends Dialog {
    private final View contentView;

    private AlertDialog(Context context, View contentView, boolean cancelable, boolean fullWidth) {
        super(context);
        this.contentView = contentView;
        setContentView(contentView);
        setCancelable(cancelable);
        if (fullWidth) {
            // Set after setContentView so that the window spans the screen width while its height
            // follows the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The return type is inferred from the caller, so no cast is needed; an id not in the layout
     * gives null.
     */
    public <T extends View> T getView(int viewId) {
        return contentView.findViewById(viewId);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private boolean fullWidth;
        private int layoutId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder fullWidth() {
            fullWidth = true;
            return this;
        }

        public AlertDialog create() {
            // Inflated with no parent, so the root's layout_ attributes are not applied.
            // setContentView must be called first, because a layout id left at 0 names no layout.
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            return new AlertDialog(context, view, cancelable, fullWidth);
        }
    }
}
