package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.audio.SoundManager;
import com.altavik.zabankouchoulou.enumeration.PuzzleType;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;

/**
 * The whole picture of the puzzle's word. While the puzzle is played a foreground marks the
 * places of the slices on it; the foreground is hidden when the puzzle is solved. It also plays
 * the puzzle's move and winning sounds.
 */
public class PuzzlePicture extends FrameLayout {

    static final String ADDRESS_OF_PUZZLE_GAME_ASSETS = "game/puzzle_game/";
    // foreground_4.png and foreground_6.png, by the number of slices
    static final String PREFIX_OF_FOREGROUND_IMAGE = "foreground_";
    static final String CORRECT_MOVE_SOUND = "correct_move.mp3";
    static final String WRONG_MOVE_SOUND = "wrong_move.mp3";
    static final String WINNING_SOUND = "winning.mp3";
    static final String CORRECT_MOVE_SOUND_KEY = "correct_move_key";
    static final String WRONG_MOVE_SOUND_KEY = "wrong_move_key";
    static final String WINNING_SOUND_KEY = "winning_key";
    static final int NUMBER_OF_SOUND_EFFECTS = 3;

    private Drawable wordDrawable;
    private SoundManager soundManager;

    public PuzzlePicture(Context context) {
        super(context);
    }

    /**
     * Shows the word's picture with the foreground of the puzzle type.
     */
    public void build(Word word, PuzzleType puzzleType) {
        wordDrawable = GamePackageManager.getWordDrawable(getContext(), word);
        BackgroundHelper.setViewBackground(this, wordDrawable);
        setForeground(BackgroundHelper.getDrawableFromAssets(getContext(),
                ADDRESS_OF_PUZZLE_GAME_ASSETS + PREFIX_OF_FOREGROUND_IMAGE + puzzleType.getNumberOfPuzzleParts() + ".png"));
        // The sounds are loaded once, with the first build.
        if (soundManager == null) {
            soundManager = new SoundManager(getContext(), NUMBER_OF_SOUND_EFFECTS);
            soundManager.addSound(CORRECT_MOVE_SOUND_KEY, ADDRESS_OF_PUZZLE_GAME_ASSETS + CORRECT_MOVE_SOUND);
            soundManager.addSound(WRONG_MOVE_SOUND_KEY, ADDRESS_OF_PUZZLE_GAME_ASSETS + WRONG_MOVE_SOUND);
            soundManager.addSound(WINNING_SOUND_KEY, ADDRESS_OF_PUZZLE_GAME_ASSETS + WINNING_SOUND);
        }
    }

    /**
     * Leaves only the word's picture; the next build shows the foreground again.
     */
    public void hideForeground() {
        setForeground(null);
    }

    /**
     * Width over height of the word's picture; 0 before build.
     */
    public float getImageSideRatio() {
        if (wordDrawable != null) {
            return (float) wordDrawable.getIntrinsicWidth() / wordDrawable.getIntrinsicHeight();
        } else {
            return (float) 0;
        }
    }

    public void playCorrectMoveSound() {
        soundManager.playSound(CORRECT_MOVE_SOUND_KEY);
    }

    public void playWrongMoveSound() {
        soundManager.playSound(WRONG_MOVE_SOUND_KEY);
    }

    public void playWinningSound() {
        soundManager.playSound(WINNING_SOUND_KEY);
    }
}
