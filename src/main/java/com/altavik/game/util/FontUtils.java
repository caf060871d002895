package com.altavik.game.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the game's fonts, read from assets/fonts, on text views.
 */
public class FontUtils {

    static final String ADDRESS_OF_FONTS = "fonts/";

    // Each font file is read once.
    private static final Map<Font, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, Font font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            // e.g. Font.KOODAK is assets/fonts/koodak.ttf
            typeface = Typeface.createFromAsset(context.getAssets(), ADDRESS_OF_FONTS + font.name().toLowerCase() + ".ttf");
            typefaces.put(font, typeface);
        }
        return typeface;
    }

    /**
     * Sets the font on the view; a text size above 0 (pixels) is set too, 0 keeps the view's
     * size.
     */
    public static void setViewFont(Context context, TextView view, Font font, int textSize) {
        view.setTypeface(getTypeface(context, font));
        if (textSize > 0)
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Sets the font and text size on every text view inside the group, at any depth.
     */
    public static void setViewGroupFont(Context context, Font font, int textSize, ViewGroup viewGroup) {
        // A text toast has no view of its own on newer Android versions: nothing to set then.
        if (viewGroup == null)
            return;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup)
                setViewGroupFont(context, font, textSize, (ViewGroup) child);
            else if (child instanceof TextView)
                setViewFont(context, (TextView) child, font, textSize);
        }
    }
}
