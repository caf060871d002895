package com.altavik.game.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Screen size and image proportions that the screens lay their views out by.
 */
public class DisplayScreenUtils {

    /**
     * Size of the screen in pixels: x is the width, y the height.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Width divided by height of the drawable's own size.
     */
    public static double getImageSideRatio(Drawable drawable) {
        return (double) drawable.getIntrinsicWidth() / (double) drawable.getIntrinsicHeight();
    }

    /**
     * Width that keeps the drawable's proportions at the given height.
     */
    public static float getWidth(Drawable drawable, int height) {
        return (float) (height * getImageSideRatio(drawable));
    }

    /**
     * Height that keeps the drawable's proportions at the given width.
     */
    public static float getHeight(Drawable drawable, int width) {
        return (float) (width / getImageSideRatio(drawable));
    }
}
