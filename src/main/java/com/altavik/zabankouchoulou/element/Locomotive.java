/*
 * Shows the locomotive picture from the game categories folder as this view's image and reports
 * its width-to-height ratio, 0 when no drawable was loaded.
 */
package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;

public class Locomotive extends ImageView {

    static final String NAME_OF_LOCOMOTIVE_IMAGE = "locomotive.png";
    static final String ADDRESS_OF_GAME_CATEGORIES_IMAGES = "game/game_categories/";

    Drawable imageDrawable;

    {

        // Runs right after super(context) returns, so getContext is already usable; the path is
        // the folder joined with the file name.
        imageDrawable= BackgroundHelper.getDrawableFromAssets(getContext(),ADDRESS_OF_GAME_CATEGORIES_IMAGES+NAME_OF_LOCOMOTIVE_IMAGE);
        setImageDrawable(imageDrawable);

    }

    public Locomotive(Context context) {

        super(context);

    }

    public float getImageSideRatio() {
        if (imageDrawable != null)
            return (float) imageDrawable.getIntrinsicWidth() / (float) imageDrawable.getIntrinsicHeight();
        else
            return 0.0f;
    }
}
