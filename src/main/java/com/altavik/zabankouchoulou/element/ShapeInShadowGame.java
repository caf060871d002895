package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.zabankouchoulou.model.Word;

/**
 * A shape of the shape shadow game that the player drags onto its shadow. Its touches go to the
 * OnShapeTouchListener (the game), which moves it, checks the drop and locks the other shapes;
 * the sounds it asks for go to its OnShapeInShadowListener as asset paths.
 */
public class ShapeInShadowGame extends ImageView {

    static final String ADDRESS_OF_SHAPE_SHADOW_GAME_RESOURCES = "game/finding_shapes/";
    static final String ADDRESS_OF_MATCHING_SOUND = "game/matching_game/";
    static final String NAME_OF_WRONG_MATCHING_SOUND = "wrong_move.mp3";
    static final String NAME_OF_CORRECT_MATCHING_SOUND = "correct_move.mp3";
    static final int TRANSLATE_DURATION = 500;

    private final OnShapeTouchListener onShapeTouchListener;
    private final Rect movableArea;
    private OnShapeInShadowListener onShapeInShadowListener;
    private String shapeName;
    // The game's index of the shape; kept apart from the view tag, because the game looks its
    // shadow cells up by the same index tags.
    private Object indexTag;
    private boolean isLock;
    private boolean isSolved;

    public ShapeInShadowGame(Context context, OnShapeTouchListener onShapeTouchListener, Rect movableArea) {
        super(context);
        this.onShapeTouchListener = onShapeTouchListener;
        this.movableArea = movableArea;
    }

    /**
     * Shows the word's shape, e.g. "circle" gives game/finding_shapes/images/circle.png.
     */
    public void build(Word word) {
        shapeName = word.getWordName();
        isSolved = false;
        setScaleType(ScaleType.FIT_CENTER);
        setImageDrawable(BackgroundHelper.getDrawableFromAssets(getContext(),
                ADDRESS_OF_SHAPE_SHADOW_GAME_RESOURCES + "images/" + shapeName + ".png"));
    }

    public String getShapeName() {
        return shapeName;
    }

    @Override
    public void setTag(Object tag) {
        indexTag = tag;
    }

    @Override
    public Object getTag() {
        return indexTag;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    /**
     * A solved shape sits on its shadow and is no longer dragged; it still takes clicks.
     */
    public void setIsSolved(boolean solved) {
        isSolved = solved;
    }

    public void setOnShapeInShadowListener(OnShapeInShadowListener onShapeInShadowListener) {
        this.onShapeInShadowListener = onShapeInShadowListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSolved && onShapeTouchListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onShapeTouchListener.onTouchActionDown(this, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onShapeTouchListener.onTouchActionMove(this, event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    onShapeTouchListener.onTouchActionUp(this, event);
                    break;
            }
        }
        // The view's own handling still turns a tap into a click.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Puts the shape at the position, kept inside the movable area.
     */
    public void move(float x, float y) {
        setX(Math.max(movableArea.left, Math.min(x, movableArea.right - getWidth())));
        setY(Math.max(movableArea.top, Math.min(y, movableArea.bottom - getHeight())));
    }

    /**
     * Slides the shape from one position to another.
     */
    public void translate(float fromX, float toX, float fromY, float toY, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("x", fromX, toX),
                PropertyValuesHolder.ofFloat("y", fromY, toY));
        animator.setDuration(TRANSLATE_DURATION);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Slides the shape to a position while scaling it to the given factors.
     */
    public void translateAndScale(float fromX, float toX, float fromY, float toY, float scaleX, float scaleY,
                                  int duration, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("x", fromX, toX),
                PropertyValuesHolder.ofFloat("y", fromY, toY),
                PropertyValuesHolder.ofFloat("scaleX", getScaleX(), scaleX),
                PropertyValuesHolder.ofFloat("scaleY", getScaleY(), scaleY));
        animator.setDuration(duration);
        animator.addListener(listener);
        animator.start();
    }

    public void playShapeClickForSpellSound() {
        if (onShapeInShadowListener != null) {
            onShapeInShadowListener.onClickForSpellShapesName(
                    ADDRESS_OF_SHAPE_SHADOW_GAME_RESOURCES + "sounds/" + shapeName + ".mp3");
        }
    }

    public void playShapeCorrectMatchingSound() {
        if (onShapeInShadowListener != null) {
            onShapeInShadowListener.onCorrectMove(ADDRESS_OF_MATCHING_SOUND + NAME_OF_CORRECT_MATCHING_SOUND);
        }
    }

    public void playShapeWrongMatchingSound() {
        if (onShapeInShadowListener != null) {
            onShapeInShadowListener.onWrongMove(ADDRESS_OF_MATCHING_SOUND + NAME_OF_WRONG_MATCHING_SOUND);
        }
    }

    /**
     * The game that moves the shape with the finger and judges the drop.
     */
    public interface OnShapeTouchListener {
        void onTouchActionDown(ShapeInShadowGame shape, MotionEvent event);

        void onTouchActionMove(ShapeInShadowGame shape, MotionEvent event);

        void onTouchActionUp(ShapeInShadowGame shape, MotionEvent event);
    }

    /**
     * Plays the sounds the shape asks for: its name, a correct drop and a wrong drop.
     */
    public interface OnShapeInShadowListener {
        void onClickForSpellShapesName(String shapeClickSpellSound);

        void onCorrectMove(String correctVoice);

        void onWrongMove(String wrongVoice);
    }
}
