package com.startapp.belezaapp.masks;

import android.widget.EditText;

import com.startapp.belezaapp.MaskEditTextChangedListener;

/**
 * The mask watcher of MaskEditTextChangedListener with the field given first: "#" stands for a
 * digit (see Masks).
 */
public class InputMask extends MaskEditTextChangedListener {

    public InputMask(EditText editText, String mask) {
        super(mask, editText);
    }
}
