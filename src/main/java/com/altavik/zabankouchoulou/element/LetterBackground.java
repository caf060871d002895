package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;

/**
 * The grey background image of a letter in the game, which can be hidden
 * with an animation.
 * 
 */
public class LetterBackground extends ImageView {

	static final String ADDRESS_OF_LETTER_IMAGES = "game/global/letter/images/letters";
	static final int SCALE_CHANGE_DURATION = 250;

	private Context mContext;
	private String letter;
	private Drawable letterBackgroundImage;
	private boolean isSolved = false;

	public LetterBackground(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Set letter name and initialize its state
	 * 
	 * @param letter
	 */
	public void build(String letter) {
		this.letter = letter;
		initialize();
		// initialize() already loads this image, so it is loaded and set twice.
		// letterBackgroundImage keeps the second copy.
		setLetterBackgroundImage();
	}

	public String getLetter() {
		return letter;
	}

	public boolean isSolved() {
		return isSolved;
	}

	public void setIsSolved(boolean isSolved) {
		this.isSolved = isSolved;
	}

	/**
	 * Initialize the state of the letterBackground element
	 */
	private void initialize() {
		setLetterBackgroundImage();
	}

	/**
	 * Set the image of the background letter which is grey
	 */
	private void setLetterBackgroundImage() {
		StringBuilder temp = new StringBuilder();
		// The letter "-" maps to "dash". Other letters are lowercased, e.g. "A" gives
		// "letters/a_grey.png".
		if (letter.equals("-")) {
			temp.append(ADDRESS_OF_LETTER_IMAGES);
			temp.append("/");
			temp.append("dash");
			temp.append("_grey.png");
		} else {
			temp.append(ADDRESS_OF_LETTER_IMAGES);
			temp.append("/");
			temp.append(letter.toLowerCase());
			temp.append("_grey.png");
		}
		letterBackgroundImage = BackgroundHelper.setBackgroundFromAssets(this, temp.toString());
	}

	/**
	 * Fade the image out
	 */
	public void startHidingAnimation() {
		if (Build.VERSION.SDK_INT >= 14) {
			// From API 14 the fade waits 250 ms, matching the scale-back of the Letter that covers
			// it. The view is only made transparent and still takes up its space.
			animate().alpha(0).setStartDelay(SCALE_CHANGE_DURATION).start();
		} else {
			animate().alpha(0).start();
		}
	}

	/**
	 * Return the ratio between width and height of the background letter
	 * 
	 * @return
	 */
	public float getImageSideRatio() {
		if (letterBackgroundImage != null) {
			// The ratio is width over height, and it is 0 if no image was loaded.
			return (float) letterBackgroundImage.getIntrinsicWidth()
					/ letterBackgroundImage.getIntrinsicHeight();
		} else {
			return (float) 0;
		}
	}
}
