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

    /**
     * The form's formatter rewrites the number with setText while it is typed; the cursor stays
     * at the end so the next digit typed goes after it (setText alone moves it to the start).
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (getText() != null) {
            // Selecting at the full length puts the cursor after the last character, or at 0 when
            // the text is empty.
            setSelection(getText().length());
        }
    }
}
