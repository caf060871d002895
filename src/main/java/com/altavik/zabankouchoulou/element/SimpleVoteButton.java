/*
 * A frame holding a pulsing heart image, where the whole frame grows while pressed. build creates
 * the heart and the touch listener, so startAnimation does nothing until build has run. The heart
 * animator is kept in a field so it can be cancelled when the view leaves the window and restarted
 * when it returns.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.UnitConverter;

public class SimpleVoteButton extends FrameLayout{
	
	final String ADDRESS_OF_RESOURCES = "game/global/vote/";
	final String NAME_OF_BACK_IMAGE = "heart.png";
	ImageView heartImageView;
	private ObjectAnimator heartAnimator;
	
	public SimpleVoteButton(Context context) {
		super(context);
	}
	
	/**
	 * The caller fixes both the start and end scale, so press and release always animate between
	 * the same two values, whatever the view's current scale is.
	 */
	private void changeSizeWithAnimation(float fromSize , float toSize){
        ObjectAnimator objectAnimator =  ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", fromSize , toSize)
                ,PropertyValuesHolder.ofFloat("scaleY", fromSize , toSize));
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }
	
	public void build(int sizeX , int sizeY){
		FrameLayout.LayoutParams params = new LayoutParams(sizeX, sizeY);
		
		params.gravity = Gravity.CENTER;
		
		
		// The heart is an ImageButton made non-clickable and non-focusable, so touches on it fall
		// through to this frame, whose listener does the press scaling.
		heartImageView = new ImageButton(this.getContext());
		heartImageView.setLayoutParams(params);
		heartImageView.setClickable(false);
		heartImageView.setFocusable(false);
		// 2 dp of top padding, converted to pixels for the screen density.
		heartImageView.setPadding(0, (int)UnitConverter.convertDpToPixel(this.getContext(), 2), 0, 0);
		BackgroundHelper.setBackgroundFromAssets(heartImageView , ADDRESS_OF_RESOURCES + NAME_OF_BACK_IMAGE);
		this.addView(heartImageView);
		
		// Returning false lets a click listener that callers set on the frame still receive the
		// event.
		this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	switch (event.getAction()){
            		case MotionEvent.ACTION_DOWN:
        				changeSizeWithAnimation(1.0f , 1.2f);
            			break;
            		case MotionEvent.ACTION_CANCEL:
            		case MotionEvent.ACTION_UP:
            			// Release animates 1.2 back to 1.0, so the view shrinks back from the
            			// 1.2 it reached on press.
            			changeSizeWithAnimation(1.2f , 1.0f);
            			break;
            	}
                return false;
            }
        });
	}
	
	public void startAnimation(){
		if (heartImageView != null){
			// The keyframes go 1 → 0.8 → 1 for scale and 1 → 0.2 → 1 for alpha, so each cycle ends
			// where it began and repeats without a jump.
			PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1f);
			PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1f);
			PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f , 0.2f , 1f);
			
			if (heartAnimator != null) {
				heartAnimator.cancel();
			}
			ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(heartImageView, scaleXHolder , scaleYHolder , alphaHolder);
			// This runs forever, with each 2000 ms cycle shrinking to 0.8 and fading to 0.2 alpha
			// and back. Each call cancels the previous animator before starting a new one.
			objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			objectAnimator.setDuration(2000);
			heartAnimator = objectAnimator;
			objectAnimator.start();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// cancel() on detach leaves isStarted() false, so the stored pulse restarts when the view
		// is attached again; the check keeps a running animator from being started twice.
		if (heartAnimator != null && !heartAnimator.isStarted()) {
			heartAnimator.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops the endless pulse from running while the view is off screen.
		if (heartAnimator != null) {
			heartAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}
	
}
