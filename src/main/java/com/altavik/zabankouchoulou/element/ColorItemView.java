package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.enumeration.ColorItems;

/**
 * A rising item of the colour and number games: the picture of a colour item (balloon, bird, ball
 * or butterfly) painted in a colour, with a letter or digit written on it. A tap sends a correct
 * item flying to a destination and bursts a wrong one; the item takes no further tap until it is
 * built again.
 */
public class ColorItemView extends FrameLayout {

    static final String ADDRESS_OF_ITEM_IMAGES = "game/color_game/items/";
    static final String EXTENSION_OF_ITEM_IMAGES = ".png";

    private String letter = "";
    private boolean isCorrect;
    private boolean isClicked;
    private int viewHeight;
    private ImageView itemImageView;
    private TextView letterTextView;

    public ColorItemView(Context context) {
        super(context);
    }

    /**
     * (Re)builds the item; a recycled item comes back whole and tappable. The height follows the
     * item picture's aspect ratio.
     */
    public void build(String letter, int backgroundColor, int textColor, int width, boolean correct, ColorItems colorItem) {
        this.letter = letter;
        this.isCorrect = correct;
        isClicked = false;
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        setVisibility(VISIBLE);

        Drawable drawable = BackgroundHelper.getDrawableFromAssets(getContext(),
                ADDRESS_OF_ITEM_IMAGES + colorItem.toString().toLowerCase() + EXTENSION_OF_ITEM_IMAGES);
        viewHeight = drawable != null ? (int) DisplayScreenUtils.getHeight(drawable, width) : width;
        setLayoutParams(new FrameLayout.LayoutParams(width, viewHeight));

        if (itemImageView == null) {
            itemImageView = new ImageView(getContext());
            itemImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(itemImageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            letterTextView = new TextView(getContext());
            letterTextView.setGravity(Gravity.CENTER);
            addView(letterTextView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The item picture is light, so multiplying paints it in the colour.
        itemImageView.setImageDrawable(drawable);
        if (drawable != null) {
            drawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        }
        letterTextView.setText(letter);
        letterTextView.setTextColor(textColor);
        letterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 2f);
    }

    /**
     * Starts the tap animation over the duration: a correct item flies to (xDest, yDest), its
     * centre landing there, and shrinks away; a wrong balloon or ball bursts, a wrong bird or
     * butterfly fades away. Returns false when the item was already tapped since its last build.
     */
    public boolean startClickAnimation(ColorItems colorItem, float xDest, float yDest, int duration) {
        if (isClicked) {
            return false;
        }
        isClicked = true;
        ObjectAnimator animator;
        if (isCorrect) {
            // Started after the rise, so in each frame it sets X and Y after the rise does.
            animator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("X", getX(), xDest - getWidth() / 2f),
                    PropertyValuesHolder.ofFloat("Y", getY(), yDest),
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0.3f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f));
        } else {
            float endScale = (colorItem == ColorItems.BALLOON || colorItem == ColorItems.BALL) ? 1.5f : 1f;
            animator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, endScale),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, endScale),
                    PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        }
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Stays out of sight until the item is built again.
                setVisibility(INVISIBLE);
            }
        });
        animator.start();
        return true;
    }

    public String getLetter() {
        return letter;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    /**
     * The height given by the last build.
     */
    public int getViewHeight() {
        return viewHeight;
    }
}
