/*
 * Shows the shared lock picture as this view's background and reports its width-to-height ratio,
 * which is 0 when no drawable was obtained.
 */
package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;

public class Lock extends ImageView {

    public Lock(Context context) {
        super(context);
    }

    static final String ADDRESS_OF_IMAGES = "game/global/lock/lock.png";

    Drawable imageDrawable;

    {

        // Instance initializers run right after super(context), so the context is already set when
        // the asset is loaded.
        imageDrawable= BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_IMAGES);

    }

    public float getImageSideRatio() {
        if (imageDrawable != null)
            return (float) imageDrawable.getIntrinsicWidth() / (float) imageDrawable.getIntrinsicHeight();
        else
            return 0.0f;
    }
}
