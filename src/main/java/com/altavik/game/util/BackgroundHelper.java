package com.altavik.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from the assets folder and sets them as view backgrounds.
 */
public class BackgroundHelper {

    static final String TAG = "BackgroundHelper";

    /**
     * Reads the image at the asset path; null when it cannot be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(filePath);
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.e(TAG, "cannot read asset " + filePath, e);
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decodes a drawable or mipmap resource into a bitmap.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * The image at the asset path as a drawable for the context's resources; null when it cannot
     * be read.
     */
    public static Drawable getDrawableFromAssets(Context context, String filePath) {
        Bitmap bitmap = getBitmapFromAsset(context, filePath);
        if (bitmap == null)
            return null;
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Sets the image at the asset path as the view's background and returns it.
     */
    public static Drawable setBackgroundFromAssets(View view, String filePath) {
        Drawable drawable = getDrawableFromAssets(view.getContext(), filePath);
        setViewBackground(view, drawable);
        return drawable;
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
