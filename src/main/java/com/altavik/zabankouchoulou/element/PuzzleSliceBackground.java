package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.zabankouchoulou.enumeration.PuzzleType;

/**
 * The place of a slice in the column beside the puzzle picture. It fades away when its slice is
 * put on the picture.
 */
public class PuzzleSliceBackground extends ImageView {

    static final String ADDRESS_OF_PUZZLE_GAME_ASSETS = "game/puzzle_game/";
    // slice_background_4.png and slice_background_6.png, by the number of slices
    static final String PREFIX_OF_BACKGROUND_IMAGE = "slice_background_";
    static final int DISAPPEARING_DURATION = 250;

    private Drawable backgroundImage;
    private int puzzlePartNumber;

    public PuzzleSliceBackground(Context context) {
        super(context);
    }

    /**
     * Sets the image of the puzzle type and shows the view again after a fade.
     */
    public void build(PuzzleType puzzleType) {
        animate().cancel();
        setAlpha(1f);
        backgroundImage = BackgroundHelper.setBackgroundFromAssets(this,
                ADDRESS_OF_PUZZLE_GAME_ASSETS + PREFIX_OF_BACKGROUND_IMAGE + puzzleType.getNumberOfPuzzleParts() + ".png");
    }

    /**
     * The part number of the slice that starts beside this place.
     */
    public void setPuzzlePartNumber(int puzzlePartNumber) {
        this.puzzlePartNumber = puzzlePartNumber;
    }

    /**
     * Fades the place out; it keeps its space.
     */
    public void starDisapearingAnimation() {
        animate().alpha(0).setDuration(DISAPPEARING_DURATION).start();
    }

    /**
     * Width over height of the image; 0 before build.
     */
    public float getImageSideRatio() {
        if (backgroundImage != null) {
            return (float) backgroundImage.getIntrinsicWidth() / backgroundImage.getIntrinsicHeight();
        } else {
            return (float) 0;
        }
    }
}
