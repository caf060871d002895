/*
 * Square frame with the grey flower asset as its background. The constructor runs build, which
 * sizes the frame from the screen's shorter side and applies the background, a downward offset and
 * the layout params.
 */
package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.widget.FrameLayout;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;

public class GreyFlowerBackground extends FrameLayout {

    static final String NAME_OF_FLOWER_BACKGROUND_ICON = "bg_flower.png";
    static final String ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES = "game/game_categories/";

    Context mContext;
    int screenWidth, screenHeight;
    int buttonFlowerHeight;
    int buttonMargin;

    public GreyFlowerBackground(Context context) {
        super(context);
        this.mContext = context;
        build();
    }

    private void calculateDimensions() {
        // getting size
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        // Swaps the values so screenWidth is the longer side and screenHeight the shorter, giving
        // the same size in either orientation.
        if(screenHeight > screenWidth) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        // With a shorter side of 1080 px, for example, the square is 138 px and the downward
        // offset is 27 px.
        buttonFlowerHeight = (int) (screenHeight / 7.82);
        buttonMargin = buttonFlowerHeight / 5;
    }

    public void build() {
        calculateDimensions();
        // creating layoutParams
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(buttonFlowerHeight, buttonFlowerHeight);
        BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_FLOWER_BACKGROUND_ICON);
        setY(buttonMargin);
        setPadding(0, 2, 0, 0);
        setLayoutParams(layoutParams);
    }
}
