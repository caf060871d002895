/*
 * A horizontal vote button with a rounded pink background and a white border, a heart image on the
 * left and a text label on the right. build sizes and adds both children from the given width and
 * height, and installs a touch listener that scales the whole bar while it is pressed.
 * startAnimation gives the heart an endless pulse, and the attach and detach hooks stop that pulse
 * off screen and restart it on return. startAnimation does nothing before build, since it needs
 * the heart view.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;

public class VoteButton extends LinearLayout{
    final String ADDRESS_OF_RESOURCES = "game/global/vote/";
    final String NAME_OF_BACK_IMAGE = "heart.png";
    ImageView heartImageView;
    TextView textView;
    private ObjectAnimator heartAnimator;

    public VoteButton(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
    }

    /**
     * Scales the whole bar from fromSize to toSize over 100 ms.
     */
    private void changeSizeWithAnimation(float fromSize , float toSize) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", fromSize, toSize)
                , PropertyValuesHolder.ofFloat("scaleY", fromSize, toSize));
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    public void build(int sizeX, int sizeY, String text) {

        // With sizeX 300 and sizeY 120, the heart is 150 x 60 and padding is 50 px. That padding
        // is the margin on every side of both children and the text's right padding.
        int heartSizeX = sizeX / 2;
        int heartSizeY = sizeY / 2;
        int padding = sizeX / 6;

        // The 10 dp corner radius and 2 dp stroke are converted to pixels, so they look the same
        // at any screen density.
        int cornerRadius = (int) UnitConverter.convertDpToPixel(this.getContext(), 10);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.rgb(255, 0, 127));
        shape.setStroke((int) UnitConverter.convertDpToPixel(this.getContext(), 2), Color.WHITE);
        shape.setCornerRadius(cornerRadius);

        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(shape);
        } else {
            this.setBackgroundDrawable(shape);
        }

        LinearLayout.LayoutParams buttonParams = new LayoutParams(heartSizeX, heartSizeY);
        buttonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        buttonParams.setMargins(padding , padding, padding, padding);


        // Made non-clickable and non-focusable so touches on the heart reach this layout and its
        // touch listener.
        heartImageView = new ImageButton(this.getContext());
        heartImageView.setLayoutParams(buttonParams);
        heartImageView.setClickable(false);
        heartImageView.setFocusable(false);
        heartImageView.setPadding(0, (int) UnitConverter.convertDpToPixel(this.getContext(), 2), 0, 0);
        BackgroundHelper.setBackgroundFromAssets(heartImageView, ADDRESS_OF_RESOURCES + NAME_OF_BACK_IMAGE);
        this.addView(heartImageView);

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The whole bar grows to 1.1 on press. Release or cancel animates 1.1 back
                        // to 1.0, so the bar shrinks back.
                        changeSizeWithAnimation(1.0f, 1.1f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        changeSizeWithAnimation(1.1f, 1.0f);
                        break;
                }
                // Returning false leaves the event unconsumed, so a click listener set by callers
                // still works.
                return false;
            }
        });

        LinearLayout.LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity =  Gravity.CENTER_VERTICAL;
        textParams.setMargins(padding , padding, padding, padding);
        textView = new TextView(this.getContext());
        textView.setPadding(0, 0, padding, 0);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setClickable(false);
        textView.setFocusable(false);
        // The heart height is passed as the size argument, together with the KOODAK font.
        FontUtils.setViewFont(this.getContext(), textView, Font.KOODAK, heartSizeY);
        this.addView(textView);
    }

    public void startAnimation() {
        if (heartImageView != null) {
            // Same pulse as SimpleVoteButton: scale 1 → 0.8 → 1 and alpha 1 → 0.2 → 1 over 2000
            // ms, repeated forever.
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0.2f, 1f);

            // The old animator is cancelled before it is replaced, so repeated calls don't leave
            // two pulses running on the heart.
            if (heartAnimator != null) {
                heartAnimator.cancel();
            }
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(heartImageView, scaleXHolder, scaleYHolder, alphaHolder);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setDuration(2000);
            heartAnimator = objectAnimator;
            objectAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the pulse that onDetachedFromWindow cancelled, since isStarted() is false after
        // cancel.
        if (heartAnimator != null && !heartAnimator.isStarted()) {
            heartAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (heartAnimator != null) {
            heartAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
