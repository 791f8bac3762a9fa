package com.evvolin.kiosoft2.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The phone field of the registration form.
 */
public class PhoneEditextView extends EditText {
    public PhoneEditextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
