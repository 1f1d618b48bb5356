package com.velnorel.drone.play_activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats what is typed as an order number: digits only, grouped 3-7-7 with '-', for example
 * 123-4567890-1234567, which is 19 characters at most.
 */
public class OrderTextWatcher implements TextWatcher {
    private static final int[] GROUP_ENDS = {3, 10, 17};
    private final EditText editText;
    private boolean formatting;

    public OrderTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        String digits = s.toString().replaceAll("[^0-9]", "");
        StringBuilder orderNumber = new StringBuilder();
        for (int i = 0; i < digits.length() && i < GROUP_ENDS[2]; i++) {
            if (i == GROUP_ENDS[0] || i == GROUP_ENDS[1]) {
                orderNumber.append('-');
            }
            orderNumber.append(digits.charAt(i));
        }
        if (!orderNumber.toString().equals(s.toString())) {
            // Replacing the text calls this again: that call is skipped.
            formatting = true;
            s.replace(0, s.length(), orderNumber);
            formatting = false;
            editText.setSelection(s.length());
        }
    }
}
