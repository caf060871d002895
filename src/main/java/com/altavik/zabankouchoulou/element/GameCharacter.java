package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;

import java.util.Random;

/**
 * A character on the home screen that falls from the top of the screen to the bottom, again and
 * again. A tap lets the home screen explode it; startThrowingDownAnimation then throws it down
 * again as another character.
 */
public class GameCharacter extends ImageView {

    // The same pictures as the characters of CategoryBackgroundAdapter
    static final String ADDRESS_OF_CHARACTERS = "game/game_categories/character_";
    static final String NAME_OF_EXPLODE_SOUND = "game/game_categories/explode.mp3";
    static final String SOUND_TAG = "game_character";

    private int characterIndex;
    private boolean exploded = false;
    private int characterHeight;
    private int characterWidth;
    private int duration;
    private ObjectAnimator throwingDownAnimator;
    private final Random random = new Random();

    public GameCharacter(Context context) {
        super(context);
    }

    /**
     * Sets the picture of character number nameOfCharacter (1..7), its size and the time of one
     * fall in milliseconds.
     */
    public void build(int nameOfCharacter, int height, int width, int duration) {
        this.characterHeight = height;
        this.characterWidth = width;
        this.duration = duration;
        setCharacterImage(nameOfCharacter);
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    private void setCharacterImage(int nameOfCharacter) {
        setImageDrawable(BackgroundHelper.getDrawableFromAssets(getContext(),
                ADDRESS_OF_CHARACTERS + nameOfCharacter + ".png"));
    }

    /**
     * Puts the character at a random x above the screen and starts its endless fall.
     */
    public void setPlaceOfCharacter() {
        int screenWidth = DisplayScreenUtils.getScreenSize(getContext()).x;
        int screenHeight = DisplayScreenUtils.getScreenSize(getContext()).y;
        // The home screen is always laid out in landscape
        if (screenHeight > screenWidth) {
            int height = screenHeight;
            screenHeight = screenWidth;
            screenWidth = height;
        }
        final int maxX = Math.max(1, screenWidth - characterWidth);
        setX(random.nextInt(maxX));
        if (throwingDownAnimator != null) {
            throwingDownAnimator.cancel();
        }
        throwingDownAnimator = ObjectAnimator.ofFloat(this, "y", -characterHeight, screenHeight);
        throwingDownAnimator.setDuration(duration);
        throwingDownAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        throwingDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each new fall starts at another place
                setX(random.nextInt(maxX));
            }
        });
        throwingDownAnimator.start();
    }

    /**
     * Throws the character down again from the top, now showing character nameOfCharacter.
     */
    public void startThrowingDownAnimation(int nameOfCharacter) {
        setCharacterImage(nameOfCharacter);
        setLayoutParams(new FrameLayout.LayoutParams(characterWidth, characterHeight));
        setExploded(false);
        setPlaceOfCharacter();
    }

    public void playExplodeSound() {
        if (getContext() instanceof MediaPlayerHelper.MediaPlayerActions
                && !MediaPlayerHelper.isSilent(getContext())) {
            ((MediaPlayerHelper.MediaPlayerActions) getContext()).playSound(MediaSource.ASSETS,
                    NAME_OF_EXPLODE_SOUND, null, SOUND_TAG);
        }
    }

    public int getCharacterIndex() {
        return characterIndex;
    }

    public void setCharacterIndex(int characterIndex) {
        this.characterIndex = characterIndex;
    }

    public boolean isExploded() {
        return exploded;
    }

    public void setExploded(boolean exploded) {
        this.exploded = exploded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (throwingDownAnimator != null && !throwingDownAnimator.isStarted()) {
            throwingDownAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (throwingDownAnimator != null) {
            throwingDownAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
