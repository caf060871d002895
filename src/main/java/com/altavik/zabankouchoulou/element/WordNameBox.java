/*
 * A translucent rounded box that shows a word as a row of letter images and can drop the letters
 * in one after another. The constructor works out sizes from the navigation height and sets the
 * background. buildWord replaces any earlier letters, sizes the box to fit the new word and leaves
 * the letters hidden. startLettersAnimation then shows them and slides each one down from above in
 * turn. startLettersAnimation needs an earlier buildWord with at least one letter.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.model.Word;

import java.util.ArrayList;

public class WordNameBox extends FrameLayout {


    private static final int BUTTON_MARGIN_FACTOR = 10;
    /**
     * Near-white at about 69% opacity (alpha 175 of 255).
     */
    private static final int WORD_NAME_BACKGROUND_VIEW_COLOR = Color.argb(175, 250, 250, 250);
    private static final float BOX_BORDER_RADIUS = 10F;
    /**
     * The width of this many navigation-height slots is taken off the screen width before the
     * letters are fitted.
     */
    private static final int NUMBER_OF_BUTTONS = 6;

    int screenWidth;
    int screenHeight;


    int buttonMargin;
    int buttonWidth;
    int navigationHeight;


    ArrayList<SimpleLetter> lettersList;


    public WordNameBox(Context context, int navHeight) {
        super(context);
        calculateDimensions(navHeight);
        navigationHeight = navHeight;

        setBoxBackground();
    }


    private void setBoxBackground() {

        int cornerRadius = (int) UnitConverter.convertDpToPixel(getContext(), BOX_BORDER_RADIUS);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(WORD_NAME_BACKGROUND_VIEW_COLOR);
        shape.setCornerRadius(cornerRadius);
        shape.setStroke((int) UnitConverter.convertDpToPixel(getContext(), 2), Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(shape);
        } else {
            setBackgroundDrawable(shape);
        }

    }

    private void calculateDimensions(int navHeight) {

        screenHeight = DisplayScreenUtils.getScreenSize(getContext()).y;
        screenWidth = DisplayScreenUtils.getScreenSize(getContext()).x;

        // navHeight 120 gives a margin of 12 and a button width of 120 - 24 = 96.
        buttonMargin = navHeight / BUTTON_MARGIN_FACTOR;
        buttonWidth = navHeight - 2 * buttonMargin;
    }

    public void buildWord(Word word) {
        // screenWidth 1920 and navigationHeight 120 leave 1920 - 720 = 1200 px. A 5-letter word
        // gives 240 per letter, capped at 120, while a 12-letter word gives 100, which is used. An
        // empty word name makes the division below throw ArithmeticException.
        int lettersBoxWidth = screenWidth - (navigationHeight * NUMBER_OF_BUTTONS);
        int numberOfLetters = word.getWordName().length();
        int letterSizeXY = navigationHeight;
        int letterPadding = letterSizeXY / 30;
        int letterSizeX = lettersBoxWidth / numberOfLetters;
        if (letterSizeX <= letterSizeXY)
            letterSizeXY = letterSizeX;

        char[] lettersArray = word.getWordName().toCharArray();

        // Letters from an earlier buildWord are removed from the box before the list is refilled,
        // so calling it again swaps the word.
        if (lettersList == null) {
            lettersList = new ArrayList<>();
        } else {
            for (SimpleLetter simpleLetter : lettersList) {
                removeView(simpleLetter);
            }
            lettersList.clear();
        }


        // The box width is one slot per letter plus letterPadding on both sides, so 5 letters in
        // 120 px slots with padding 4 give 608 x 120.
        FrameLayout.LayoutParams paramsSelfBox = new LayoutParams((numberOfLetters * letterSizeXY) + 2 * letterPadding, letterSizeXY);
        paramsSelfBox.gravity = Gravity.CENTER;

        this.setLayoutParams(paramsSelfBox);

        // All letters share one params object, and each letter is letterPadding smaller than its
        // slot: 116 x 116 in a 120 slot.
        FrameLayout.LayoutParams paramsLetter = new LayoutParams(letterSizeXY - letterPadding, letterSizeXY - letterPadding);
        paramsLetter.gravity = Gravity.CENTER_VERTICAL;

        for (int i = 0; i < lettersArray.length; i++) {
            SimpleLetter simpleLetter = new SimpleLetter(getContext(), String.valueOf(lettersArray[i]));
            simpleLetter.setLayoutParams(paramsLetter);
            // Letters sit left to right in character order, at x = 4, 124, 244 and so on for slot
            // 120 and padding 4.
            simpleLetter.setX((i * letterSizeXY) + letterPadding);
            this.addView(simpleLetter);
            lettersList.add(simpleLetter);
        }

        // The letters start hidden, so they appear only when startLettersAnimation runs.
        changeLettersVisibility(INVISIBLE);

    }

    private void moveUpLetters() {
        for (SimpleLetter simpleLetter : lettersList) {
            simpleLetter.setY(-navigationHeight);
        }
    }

    private void changeLettersVisibility(int visibility) {
        for (SimpleLetter simpleLetter : lettersList) {
            simpleLetter.setVisibility(visibility);
        }
    }

    public void startLettersAnimation(int speed, Animator.AnimatorListener animatorListener) {
        changeLettersVisibility(VISIBLE);
        // The first letter's y is read before moveUpLetters changes it, and every letter uses it
        // as its landing spot.
        float finalY = lettersList.get(0).getY();
        moveUpLetters();
        for (int i = 0; i < lettersList.size(); i++) {
            ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(lettersList.get(i), "y", -navigationHeight, finalY);
            moveAnimator.setDuration(speed);
            // Letter i waits i * speed ms, so with speed 300 the third letter starts at 600 ms and
            // the letters land one after another.
            moveAnimator.setStartDelay(i * speed);
            // The listener goes on the last animator only, so its end callback fires once every
            // letter has landed.
            if (i == lettersList.size() - 1 && animatorListener != null) {
                moveAnimator.addListener(animatorListener);
            }
            moveAnimator.start();
        }
    }


}
