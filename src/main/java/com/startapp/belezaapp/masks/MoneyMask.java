package com.startapp.belezaapp.masks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats the digits typed into the field as a decimal value with two places.
 *
 */
public final class MoneyMask implements TextWatcher {

    private final EditText mText;
    private final NumberFormat mFormatter;
    private boolean mIsUpdating;

    public MoneyMask(EditText text, Locale locale) {
        this.mText = text;
        this.mFormatter = NumberFormat.getCurrencyInstance(locale);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { mText.setSelection(mText.getText().length()); }

    @Override
    public void onTextChanged(CharSequence charsequence, int start, int before, int count) {
        if (mIsUpdating) { mIsUpdating = false; return; }
        mIsUpdating = true;

        String s = charsequence.toString();

        // Transform a string with only digits
        String cleanString = s.replaceAll("[^\\d]", "");

        try {
            // Transform the string with the parse Double value (divided by 100) to decimal place
            String formatted = String.format("%.2f", Double.parseDouble(cleanString) / 100);

            // If the two strings are different, so add the format to positions digited,
            // otherwise put the current format
            if (!mText.getText().toString().equals(formatted))
            mText.setText(formatted.replace(" ",""));
        } catch (NumberFormatException ns){

        }

        // Adds the cursor always at the end of the string typed
        mText.setSelection(mText.getText().length());
        mIsUpdating = false;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
