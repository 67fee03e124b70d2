// Stand-in for the legacy Places API's AutocompletePrediction: one place the stub backend found; the texts carry no match styling.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {

    private final String placeId;
    private final CharSequence primaryText;
    private final CharSequence fullText;

    AutocompletePrediction(String placeId, CharSequence primaryText, CharSequence fullText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * The place's name. The backend reports no matched ranges, so matchStyle is not applied.
     */
    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return primaryText;
    }

    /**
     * The place's address. The backend reports no matched ranges, so matchStyle is not applied.
     */
    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return fullText;
    }

    /**
     * The place's address. The backend reports no matched ranges, so matchStyle is not applied.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }
}
