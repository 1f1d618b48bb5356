package com.velnorel.drone.play_activity;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The order number field of a row. A recycled row gets a new watcher for the position it now
 * shows, and the one set before is removed, so each edit writes to one position only.
 */
public class MyEditText extends AppCompatEditText {
    private TextWatcher myTextWatcher;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyTextWatch(TextWatcher textWatcher) {
        if (myTextWatcher != null) {
            removeTextChangedListener(myTextWatcher);
        }
        myTextWatcher = textWatcher;
        addTextChangedListener(textWatcher);
    }
}
