package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;

/**
 * The fruit the player drags onto its shadow in the fruit game. Its touches go to the
 * OnFruitTouchListener until it is solved; its sounds are played by the host activity.
 */
public class Fruit extends ImageView {

    static final String ADDRESS_OF_FRUIT_GAME_SOUNDS = "game/fruit_game/";
    static final String NAME_OF_CORRECT_MOVE_SOUND = "correct_move.mp3";
    static final String NAME_OF_WRONG_MOVE_SOUND = "wrong_move.mp3";
    static final String NAME_OF_WINNING_SOUND = "winning.mp3";
    static final String SOUND_TAG = "fruit";
    static final int MOVE_DURATION = 350;

    private Context mContext;
    private OnFruitTouchListener onFruitTouchListener;
    private Rect movableAreaRect;
    private MediaPlayerHelper.MediaPlayerActions mMediaPlayerActions;
    private String fruitName;
    private boolean isSolved = false;

    /**
     * The context is the game activity, which plays the sounds (MediaPlayerActions).
     */
    public Fruit(Context context, OnFruitTouchListener onFruitTouchListener, Rect movableAreaRect) {
        super(context);
        this.mContext = context;
        this.onFruitTouchListener = onFruitTouchListener;
        this.movableAreaRect = movableAreaRect;
        this.mMediaPlayerActions = (MediaPlayerHelper.MediaPlayerActions) context;
    }

    /**
     * Shows the word's picture and starts a new round: the fruit can be dragged again.
     */
    public void build(Word word) {
        fruitName = word.getWordName();
        isSolved = false;
        setImageDrawable(GamePackageManager.getWordDrawable(mContext, word));
    }

    public String getFruitName() {
        return fruitName;
    }

    public void setIsSolved(boolean isSolved) {
        this.isSolved = isSolved;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A solved fruit is not dragged any more; its taps go to the click listener.
        if (isSolved || onFruitTouchListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onFruitTouchListener.onTouchActionDown(this, event);
                break;
            case MotionEvent.ACTION_MOVE:
                onFruitTouchListener.onTouchActionMove(this, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onFruitTouchListener.onTouchActionUp(this, event);
                break;
        }
        return true;
    }

    /**
     * Puts the fruit at (x, y), kept whole inside the movable area.
     */
    public void move(float x, float y) {
        if (movableAreaRect != null) {
            x = Math.max(movableAreaRect.left, Math.min(x, movableAreaRect.right - getWidth()));
            y = Math.max(movableAreaRect.top, Math.min(y, movableAreaRect.bottom - getHeight()));
        }
        setX(x);
        setY(y);
    }

    /**
     * Slides the fruit from one place to another; the listener (may be null) hears the end.
     */
    public void translate(float fromX, float toX, float fromY, float toY, Animator.AnimatorListener animatorListener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(this, "x", fromX, toX),
                ObjectAnimator.ofFloat(this, "y", fromY, toY));
        animatorSet.setDuration(MOVE_DURATION);
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        animatorSet.start();
    }

    /**
     * Slides the fruit and scales it to the given factors in the given time (ms).
     */
    public void translateAndScale(float fromX, float toX, float fromY, float toY, float scaleX, float scaleY,
                                  int duration, Animator.AnimatorListener animatorListener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(this, "x", fromX, toX),
                ObjectAnimator.ofFloat(this, "y", fromY, toY),
                ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), scaleX),
                ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), scaleY));
        animatorSet.setDuration(duration);
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        animatorSet.start();
    }

    public void playCorrectMoveSound() {
        playSound(NAME_OF_CORRECT_MOVE_SOUND);
    }

    public void playWrongMoveSound() {
        playSound(NAME_OF_WRONG_MOVE_SOUND);
    }

    public void playWinningSound() {
        playSound(NAME_OF_WINNING_SOUND);
    }

    private void playSound(String name) {
        mMediaPlayerActions.playSound(MediaSource.ASSETS, ADDRESS_OF_FRUIT_GAME_SOUNDS + name, null, SOUND_TAG);
    }

    /**
     * Told the drag of a fruit: finger down, moving, and up.
     */
    public interface OnFruitTouchListener {
        void onTouchActionDown(Fruit fruit, MotionEvent event);

        void onTouchActionMove(Fruit fruit, MotionEvent event);

        void onTouchActionUp(Fruit fruit, MotionEvent event);
    }
}
