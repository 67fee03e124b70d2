/*
 * Reformats an EditText's content with a mask as the user types. Each edit strips the mask, and if
 * the raw text grew, Utils.mask formats it again. The listener then writes the result back. The
 * change caused by that write is caught by isUpdating, which only records the new raw text.
 */
package com.startapp.belezaapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaskEditTextChangedListener implements TextWatcher {

    private static MaskEditTextChangedListener instance;

    private boolean isUpdating;
    private String old = "";
    private String mMask;
    private EditText mEditText;

    public MaskEditTextChangedListener(String mask, EditText editText) {
        mMask = mask;
        mEditText = editText;
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        String str = Utils.unmask(s.toString());
        String mask = "";
        if (isUpdating) {
            old = str;
            isUpdating = false;
            return;
        }

        // Comparing against old tells typing apart from deleting. On deletion the text is kept as
        // it is, so the user can erase mask characters.
        if (str.length() > old.length()) {
            mask = Utils.mask(mMask, str);
        } else {
            mask = s.toString();
        }

        isUpdating = true;

        mEditText.setText(mask);
        mEditText.setSelection(mask.length());
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void afterTextChanged(Editable s) {}
}
