package com.altavik.zabankouchoulou.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.FontUtils;

/**
 * Puts one of the game's fonts on a text.
 */
public class TextStyler {

    /** The text with the font spanned over all of it. */
    public static SpannableString styleWithTypeface(Context context, String text, Font font) {
        SpannableString styled = new SpannableString(text == null ? "" : text);
        styled.setSpan(new TypefaceSpan(FontUtils.getTypeface(context, font)), 0, styled.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
