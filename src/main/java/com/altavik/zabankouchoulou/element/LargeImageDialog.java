/*
 * Builds a full-screen dimmed overlay that shows one picture in the centre, with three square
 * image buttons in the corners: close at top right, voice at bottom right and phonetic at top
 * left. The constructor creates and places every child and gives all three buttons one shared
 * touch listener that shrinks a button while it is pressed. Callers then supply the picture
 * through setWordImage, wire click behaviour through the listener setters and decide whether the
 * voice button shows. show and hide animate the whole overlay's scale and rotation, and change its
 * visibility at the start or end of the animation.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;

/**
 * Game dialog to show the real picture and play name/phonic of a word
 * 
 */
public class LargeImageDialog extends FrameLayout {
	
	static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
	static final String NAME_OF_CLOSE_BUTTON_IMAGE = "large_image_dialog/close.png";
	static final String NAME_OF_PLAY_PHONETIC_BUTTON_IMAGE = "large_image_dialog/phonetic.png";
	static final String NAME_OF_PLAY_VOICE_BUTTON_IMAGE = "large_image_dialog/voice.png";
	
	ImageView realPictureImageView;
	ImageButton closeRealPictureImageButton, playPhoneticImageButton,
			playVoiceImageButton;

	public LargeImageDialog(Context context) {
		super(context);
		
		int screenHeight = DisplayScreenUtils.getScreenSize(getContext()).y;
		int screenWidth = DisplayScreenUtils.getScreenSize(getContext()).x;

		// Integer division happens before multiplying, so on a 1080x1920 screen buttons are 108
		// px, the picture is 108*9=972 by 192*9=1728, and the padding is 972/5=194 by 1728/5=345.
		int buttonDimension = screenWidth / 10;
		int pictureDimensionX = screenWidth / 10 * 9;
		int pictureDimensionY = screenHeight / 10 * 9;
		int pictureMarginSideX = pictureDimensionX / 5;
		int pictureMarginSideY = pictureDimensionY / 5;

		LayoutParams layoutParams;
		layoutParams = new LayoutParams(screenWidth, screenHeight);
		layoutParams.gravity = Gravity.CENTER;
		this.setLayoutParams(layoutParams);
		// Alpha 180 of 255 keeps what lies behind the overlay partly visible but darkened.
		this.setBackgroundColor(Color.argb(180, 0, 0, 0));

		realPictureImageView = new ImageView(getContext());
		realPictureImageView.setBackgroundColor(Color.WHITE);
		realPictureImageView.setPadding(pictureMarginSideX,
				pictureMarginSideY, pictureMarginSideX, pictureMarginSideY);
		layoutParams = new LayoutParams(pictureDimensionX, pictureDimensionY);
		layoutParams.gravity = Gravity.CENTER;
		realPictureImageView.setLayoutParams(layoutParams);
		// FrameLayout draws children in the order they are added, so adding the picture first
		// keeps the corner buttons drawn on top of it.
		addView(realPictureImageView);

		closeRealPictureImageButton = new ImageButton(getContext());
		layoutParams = new LayoutParams(buttonDimension, buttonDimension);
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		closeRealPictureImageButton.setLayoutParams(layoutParams);
		addView(closeRealPictureImageButton);
		// get and set background
		BackgroundHelper.setBackgroundFromAssets(closeRealPictureImageButton,
				ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_CLOSE_BUTTON_IMAGE);

		playVoiceImageButton = new ImageButton(getContext());
		layoutParams = new LayoutParams(buttonDimension, buttonDimension);
		layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		playVoiceImageButton.setLayoutParams(layoutParams);
		addView(playVoiceImageButton);
		// get and set background
		BackgroundHelper.setBackgroundFromAssets(playVoiceImageButton,
				ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_PLAY_VOICE_BUTTON_IMAGE);

		playPhoneticImageButton = new ImageButton(getContext());
		layoutParams = new LayoutParams(buttonDimension, buttonDimension);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		playPhoneticImageButton.setLayoutParams(layoutParams);
		addView(playPhoneticImageButton);
		// get and set background
		BackgroundHelper.setBackgroundFromAssets(playPhoneticImageButton,
				ADDRESS_OF_GLOBAL_IMAGES
						+ NAME_OF_PLAY_PHONETIC_BUTTON_IMAGE);

		// set touch listener of buttons to give visual feedback
		OnTouchListener buttonsTouchListener = new OnTouchListener() {

			// Only down and up are handled. Each press animates the scale from the current scale to
			// 0.85, and each release from there back to 1.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeButtonSizeWithAnimation(v, 0.85f);
					break;
				// A cancelled gesture restores full size just as a release does, so a press
				// interrupted by a scroll or parent intercept does not leave the button shrunk.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					changeButtonSizeWithAnimation(v, 1f);
					break;
				}
				// Returning false leaves the event unconsumed, so the view still handles it and
				// the click listeners set below still fire.
				return false;
			}
		};
		closeRealPictureImageButton.setOnTouchListener(buttonsTouchListener);
		playPhoneticImageButton.setOnTouchListener(buttonsTouchListener);
		playVoiceImageButton.setOnTouchListener(buttonsTouchListener);
	}

	/**
	 * Set Voice button visible or invisible
	 * @param hasVoice
	 */
	public void setHasVoice(boolean hasVoice) {
		if (playVoiceImageButton != null) {
			if (hasVoice == true) {
				playVoiceImageButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE hides the button and stops it taking touches, but the picture still
				// calls the voice listener when tapped.
				playVoiceImageButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * for change size of any view with animation by some values
	 * 
	 * @param view
	 * @param to
	 */
	private void changeButtonSizeWithAnimation(View view, float to) {
		// The animation starts from the view's current scale, so a release during the press
		// animation continues from the partial size instead of jumping.
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), to),
				PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), to));
		animator.setDuration(100);
		animator.start();
	}

	/**
	 * For show real picture in dialog by animation
	 */
	public void show() {
		// The rotation keyframes are spread evenly over the second, swinging to 12 degrees, back
		// to -6 and settling at 0. Start values are given explicitly, so any scale or rotation
		// left over from hide is overwritten.
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
				PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
				PropertyValuesHolder.ofFloat("rotation", 0f, 12f, -6f, 0f));
		animator.setDuration(1000);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Raising the overlay above its siblings and making it visible only when the
				// animation begins means it first appears at scale zero rather than flashing at
				// full size.
				bringToFront();
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
	}

	/**
	 * For hide real picture with animation(if withAnimation == true)
	 * @param withAnimation
	 */
	public void hide(boolean withAnimation) {
		if (withAnimation) {
			// This rotation ends at 4 degrees rather than 0. The overlay is gone by then, and the
			// next show resets rotation from 0.
			ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
					this, PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
					PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
					PropertyValuesHolder
							.ofFloat("rotation", 0f, -4f, 8f, 4f));
			animator.setDuration(1000);
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The overlay stays visible, though shrinking, until the animation finishes,
					// and only then stops taking touches.
					setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animator.start();
		} else {
			// Without animation, only visibility changes, and scale and rotation keep whatever
			// values they had.
			setVisibility(View.GONE);
		}
	}

	/**
	 * Set real picture
	 * @param drawable
	 */
	public void setWordImage(Drawable drawable) {
		if (realPictureImageView != null) {
			// The drawable becomes the view's background rather than its image content.
			BackgroundHelper.setViewBackground(realPictureImageView, drawable);
		}
	}

	/**
	 * Set voice button listener
	 * @param listener
	 */
	public void setPlayVoicebuttonClickListener(OnClickListener listener) {
		if (playVoiceImageButton != null) {
			playVoiceImageButton.setOnClickListener(listener);
		}
		if (realPictureImageView != null) {
			// The picture gets the same listener as the voice button, so tapping the picture plays
			// the voice as well.
			realPictureImageView.setOnClickListener(listener);
		}
	}

	/**
	 * Set phonic button listener
	 * @param listener
	 */
	public void setPlayPhoneticButtonClickListener(OnClickListener listener) {
		if (playPhoneticImageButton != null) {
			playPhoneticImageButton.setOnClickListener(listener);
		}
	}

	/**
	 * Set close real picture button listener
	 * @param listener
	 */
	public void setCloseButtonClickListener(OnClickListener listener) {
		if (closeRealPictureImageButton != null) {
			closeRealPictureImageButton.setOnClickListener(listener);
		}
	}
}
