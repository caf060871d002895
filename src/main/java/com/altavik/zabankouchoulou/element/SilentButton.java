/*
 * An image button that toggles a muted flag and shows one of two asset images to match it. The
 * constructor sets the starting image from the given flag. A touch listener scales the button up
 * while it is pressed. A click listener flips the flag, swaps the image and then reports the new
 * value to the optional OnSilentStateChanged callback. setIsSilent changes the flag and image
 * without calling that callback, and build sizes and places the button inside a FrameLayout
 * parent.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.audio.MediaPlayerHelper;

/**
 * This class can used for mute or un mute sound on game
 */
public class SilentButton extends ImageButton {
    /**
     * Each image name is appended to ADDRESS_OF_RESOURCES, so sound on loads
     * "game/global/navigation/sound_on.png".
     */
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "sound_on.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "sound_off.png";
    final String ADDRESS_OF_RESOURCES = "game/global/navigation/";
    /**
     * True shows the sound-off image; the constructor, the click listener and setIsSilent all keep
     * it in step with the background.
     */
    private boolean isSilent;
    private MediaPlayerHelper.OnSilentStateChanged onSilentStateChanged;


    public SilentButton(Context context, boolean isSilent) {
        super(context);
        this.isSilent = isSilent;
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(SilentButton.this, ADDRESS_OF_RESOURCES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(SilentButton.this, ADDRESS_OF_RESOURCES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // and the click listener below fires on release.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeSizeWithAnimation(1.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        changeSizeWithAnimation(1.0f);
                        break;
                }
                return false;
            }
        });

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the image is swapped and the callback runs, so the
                // listener gets the new state: false becomes true and true is passed.
                SilentButton.this.isSilent = !SilentButton.this.isSilent;
                if (SilentButton.this.isSilent) {
                    BackgroundHelper.setBackgroundFromAssets(SilentButton.this, ADDRESS_OF_RESOURCES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
                } else {
                    BackgroundHelper.setBackgroundFromAssets(SilentButton.this, ADDRESS_OF_RESOURCES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
                }
                // The callback is optional; with none set, the button still toggles its own image.
                if (onSilentStateChanged != null)
                    onSilentStateChanged.onSilentStateChange(SilentButton.this.isSilent);

            }
        });
    }

    public MediaPlayerHelper.OnSilentStateChanged getOnSilentStateChanged() {
        return onSilentStateChanged;
    }

    public void setOnSilentStateChanged(MediaPlayerHelper.OnSilentStateChanged onSilentStateChanged) {
        this.onSilentStateChanged = onSilentStateChanged;
    }

    public boolean isSilent() {
        return isSilent;
    }

    /**
     * Unlike a click, this never calls onSilentStateChanged, so setting the state from code sends
     * nothing back to the listener.
     */
    public void setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_RESOURCES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(this, ADDRESS_OF_RESOURCES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }
    }

    /**
     * Called with 1.2 on press and with 1.0 on release or cancel; each run lasts 100 ms.
     */
    private void changeSizeWithAnimation(float toSize) {
        // The start value is the current scale, so release shrinks the view back from 1.2 to 1.0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", getScaleX(), toSize),
                PropertyValuesHolder.ofFloat("scaleY", getScaleY(), toSize));
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * Sizes the button for a FrameLayout parent with the given gravity. Every margin is a fifth of
     * the width, so sizeX 100 gives 20 px on each side; sizeY does not affect the margins.
     */
    public void build(int sizeX, int sizeY, int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizeX, sizeY);
        params.gravity = gravity;
        params.setMargins(sizeX / 5, sizeX / 5, sizeX / 5, sizeX / 5);
        SilentButton.this.setLayoutParams(params);
    }
}
