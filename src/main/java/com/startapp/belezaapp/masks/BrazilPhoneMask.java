/*
 * InputMask subclass taking an EditText and mask pattern; its onTextChanged override only
 * delegates to the superclass unchanged.
 */
package com.startapp.belezaapp.masks;

import android.widget.EditText;

public class BrazilPhoneMask extends InputMask {
    public BrazilPhoneMask(EditText editText, String mask){
        super(editText, mask);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }
}
