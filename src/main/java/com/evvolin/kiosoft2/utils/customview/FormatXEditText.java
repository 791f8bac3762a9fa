package com.evvolin.kiosoft2.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A phone field whose content is the digits entered, whatever separators are typed with them.
 */
public class FormatXEditText extends EditText {
    public FormatXEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getInputContent() {
        // "(555) 123-4567" gives "5551234567"; empty text gives "".
        return getText().toString().replaceAll("\\D", "");
    }

    public void updateContent(String content) {
        setText(content);
        // Puts the cursor after the new content.
        setSelection(length());
    }
}
