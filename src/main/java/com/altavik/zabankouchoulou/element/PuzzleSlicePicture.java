package com.altavik.zabankouchoulou.element;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altavik.zabankouchoulou.enumeration.PuzzleType;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;

/**
 * One slice of the word's picture that the child drags onto its place on the puzzle picture.
 * Part numbers count from 1, row by row: four parts are two rows of two, six parts two rows of
 * three. The touches go to the listener (the puzzle screen), which decides about the moves.
 */
public class PuzzleSlicePicture extends ImageView {

    static final int MOVE_DURATION = 300;

    private final OnPuzzleSlicePictureTouchListener onPuzzleSlicePictureTouchListener;
    private final Rect moveBounds;
    private int puzzlePartNumber;
    private boolean isSolved = false;
    private boolean isLockMoving = false;

    /**
     * Touches of a slice, given to the puzzle screen.
     */
    public interface OnPuzzleSlicePictureTouchListener {
        void onTouchActionDown(PuzzleSlicePicture puzzleSlicePicture, MotionEvent event);

        void onTouchActionMove(PuzzleSlicePicture puzzleSlicePicture, MotionEvent event);

        void onTouchActionUp(PuzzleSlicePicture puzzleSlicePicture, MotionEvent event);
    }

    /**
     * moveBounds is the area, in the parent's coordinates, that the slice is dragged within.
     */
    public PuzzleSlicePicture(Context context, OnPuzzleSlicePictureTouchListener listener, Rect moveBounds) {
        super(context);
        this.onPuzzleSlicePictureTouchListener = listener;
        this.moveBounds = moveBounds;
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Cuts the part out of the word's picture and makes the slice movable again.
     */
    public void build(Word word, PuzzleType puzzleType, int puzzlePartNumber) {
        this.puzzlePartNumber = puzzlePartNumber;
        isSolved = false;
        isLockMoving = false;
        animate().cancel();
        int columns = puzzleType.getNumberOfPuzzleParts() / 2;
        Bitmap picture = GamePackageManager.getWordBitmap(getContext(), word);
        if (picture == null) {
            setImageDrawable(null);
            return;
        }
        int partWidth = picture.getWidth() / columns;
        int partHeight = picture.getHeight() / 2;
        int column = (puzzlePartNumber - 1) % columns;
        int row = (puzzlePartNumber - 1) / columns;
        setImageBitmap(Bitmap.createBitmap(picture, column * partWidth, row * partHeight, partWidth, partHeight));
    }

    public int getPuzzlePartNumber() {
        return puzzlePartNumber;
    }

    public boolean isSolved() {
        return isSolved;
    }

    public void setIsSolved(boolean isSolved) {
        this.isSolved = isSolved;
    }

    public boolean isLockMoving() {
        return isLockMoving;
    }

    public void setIsLockMoving(boolean isLockMoving) {
        this.isLockMoving = isLockMoving;
    }

    /**
     * Puts the slice at x, y, kept inside the move bounds.
     */
    public void move(float x, float y) {
        float maxX = moveBounds.right - getWidth();
        float maxY = moveBounds.bottom - getHeight();
        setX(Math.max(moveBounds.left, Math.min(x, maxX)));
        setY(Math.max(moveBounds.top, Math.min(y, maxY)));
    }

    /**
     * Slides the slice from one point to another.
     */
    public void translate(float fromX, float toX, float fromY, float toY, AnimatorListenerAdapter animatorListener) {
        translateAndScale(fromX, toX, fromY, toY, getWidth(), getWidth(), getHeight(), getHeight(), animatorListener);
    }

    /**
     * Slides the slice from one point to another while its size changes from one to another.
     */
    public void translateAndScale(final float fromX, final float toX, final float fromY, final float toY,
                                  final float fromWidth, final float toWidth, final float fromHeight, final float toHeight,
                                  AnimatorListenerAdapter animatorListener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(MOVE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                setX(fromX + (toX - fromX) * fraction);
                setY(fromY + (toY - fromY) * fraction);
                // A new params object: the slices are built sharing one.
                if (fromWidth != toWidth || fromHeight != toHeight) {
                    setLayoutParams(new FrameLayout.LayoutParams(
                            (int) (fromWidth + (toWidth - fromWidth) * fraction),
                            (int) (fromHeight + (toHeight - fromHeight) * fraction)));
                }
            }
        });
        if (animatorListener != null)
            animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * A solved slice stays where it is. Moves and releases of a slice that is locked (another
     * slice is dragged, or a drop is settling) are not passed on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSolved || onPuzzleSlicePictureTouchListener == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onPuzzleSlicePictureTouchListener.onTouchActionDown(this, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isLockMoving)
                    onPuzzleSlicePictureTouchListener.onTouchActionMove(this, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isLockMoving)
                    onPuzzleSlicePictureTouchListener.onTouchActionUp(this, event);
                break;
        }
        return true;
    }
}
