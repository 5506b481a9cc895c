/* Stand-in for the Places SDK's AutocompletePrediction (see api/Places.java): one suggestion for a typed query. */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getPlaceId() { return placeId; }

    public SpannableString getPrimaryText(CharacterStyle style) { return styled(primaryText, style); }

    public SpannableString getSecondaryText(CharacterStyle style) { return styled(secondaryText, style); }

    /**
     * Styles the whole text in this stub; the SDK styles only the parts of the text that match the
     * query.
     */
    private static SpannableString styled(String text, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        if (style != null) s.setSpan(style, 0, text.length(), 0);
        return s;
    }
}
