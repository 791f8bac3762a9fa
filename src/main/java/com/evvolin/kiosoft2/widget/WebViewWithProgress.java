package com.evvolin.kiosoft2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the terms and privacy dialogs.
 */
public class WebViewWithProgress extends WebView {
    /**
     * Only the layout-inflation constructor exists.
     */
    public WebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
