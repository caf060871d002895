package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.zabankouchoulou.model.Word;

/**
 * The shadow of a shape in the shape shadow game, the place its shape must be dropped on.
 */
public class ShapeShadowInShadowGame extends ImageView {

    static final String ADDRESS_OF_SHAPE_SHADOW_IMAGES = "game/finding_shapes/images/";
    static final String POSTFIX_OF_SHADOW_IMAGE = "_shadow.png";

    private String shapeName;

    public ShapeShadowInShadowGame(Context context) {
        super(context);
    }

    /**
     * Shows the word's shadow, e.g. "circle" gives game/finding_shapes/images/circle_shadow.png.
     */
    public void build(Word word) {
        shapeName = word.getWordName();
        setScaleType(ScaleType.FIT_CENTER);
        setImageDrawable(BackgroundHelper.getDrawableFromAssets(getContext(),
                ADDRESS_OF_SHAPE_SHADOW_IMAGES + shapeName + POSTFIX_OF_SHADOW_IMAGE));
    }

    public String getShapeName() {
        return shapeName;
    }
}
