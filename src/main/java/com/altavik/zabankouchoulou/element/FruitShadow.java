package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;

/**
 * The shadow of a fruit in the fruit game: the word's picture painted in one dark colour.
 */
public class FruitShadow extends ImageView {

    static final int SHADOW_COLOR = Color.argb(200, 40, 40, 40);

    private Context mContext;
    private String fruitName;

    public FruitShadow(Context context) {
        super(context);
        this.mContext = context;
    }

    public void build(Word word) {
        fruitName = word.getWordName();
        Drawable drawable = GamePackageManager.getWordDrawable(mContext, word);
        // Only the picture's shape is kept: every drawn pixel takes the shadow colour.
        drawable.mutate().setColorFilter(SHADOW_COLOR, PorterDuff.Mode.SRC_IN);
        setImageDrawable(drawable);
    }

    public String getFruitName() {
        return fruitName;
    }
}
