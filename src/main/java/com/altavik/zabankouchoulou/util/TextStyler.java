package com.altavik.zabankouchoulou.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;

import com.altavik.game.enumeration.Font;

/**
 * Puts one of the game's fonts on a text.
 */
public class TextStyler {

    static final String ADDRESS_OF_FONTS = "fonts/";

    /** The text with the font spanned over all of it; without the font file, the plain text. */
    public static SpannableString styleWithTypeface(Context context, String text, Font font) {
        SpannableString styled = new SpannableString(text == null ? "" : text);
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    ADDRESS_OF_FONTS + font.name().toLowerCase() + ".ttf");
            styled.setSpan(new TypefaceSpan(typeface), 0, styled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (RuntimeException e) {
            // Typeface.createFromAsset throws when the font is not in the assets.
        }
        return styled;
    }
}
