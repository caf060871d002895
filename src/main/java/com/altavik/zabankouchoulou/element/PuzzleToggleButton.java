package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.zabankouchoulou.enumeration.PuzzleType;

/**
 * The button that switches the puzzle between four and six slices; its picture shows the
 * current type.
 */
public class PuzzleToggleButton extends ImageButton {

    static final String ADDRESS_OF_PUZZLE_GAME_ASSETS = "game/puzzle_game/";
    // toggle_4.png and toggle_6.png, by the number of slices
    static final String PREFIX_OF_TOGGLE_IMAGE = "toggle_";

    public PuzzleToggleButton(Context context, PuzzleType puzzleType) {
        super(context);
        setPuzzleType(puzzleType);
    }

    public void build(int height, int width) {
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    public void setPuzzleType(PuzzleType puzzleType) {
        BackgroundHelper.setBackgroundFromAssets(this,
                ADDRESS_OF_PUZZLE_GAME_ASSETS + PREFIX_OF_TOGGLE_IMAGE + puzzleType.getNumberOfPuzzleParts() + ".png");
    }
}
