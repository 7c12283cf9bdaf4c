/*
 * Attaches text watchers to EditText fields. One watcher calls back after every change. The other
 * also regroups the text into 3-4-4 blocks split by spaces. Both run Callback in afterTextChanged
 * and skip it when it is null.
 */
package com.gamesdk.baselibs.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextUtils {

    /**
     * Takes no arguments; the callee reads the field itself.
     */
    public interface Callback {
        void callback();
    }

    /** Calls back after each change of the field's text. */
    public static void addInputTextWatcher(EditText editText, final Callback callback) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }

    /**
     * Groups a phone number as it is typed, 3-4-4 ("138 0000 0000"), then calls back (callback
     * may be null).
     */
    public static void addPhoneNumberTextWatcher(final EditText editText, final Callback callback) {
        editText.addTextChangedListener(new TextWatcher() {
            private boolean formatting = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below fires afterTextChanged again on this same watcher. The flag
                // makes that inner call return at once, so there is no reformat loop and the
                // callback runs once per user edit.
                if (formatting) {
                    return;
                }
                // Only spaces are stripped; any other character is grouped too. "13800000000"
                // becomes "138 0000 0000", and characters past the eleventh follow the second
                // space.
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                String formatted = sb.toString();
                // Text that is already grouped is left alone, so the cursor is not moved.
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                    // After any rewrite the cursor goes to the end, even when the user edited in
                    // the middle.
                    editText.setSelection(s.length());
                }
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }
}
