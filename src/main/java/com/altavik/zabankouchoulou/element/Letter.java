package com.altavik.zabankouchoulou.element;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.audio.SoundManager;
import com.altavik.zabankouchoulou.util.DataBaseTools;

import java.util.Random;

/**
 * This class represents a letter in Zaban Kouchoulou game.
 * 
 */
public class Letter extends ImageView {

	static final String ADDRESS_OF_LETTER_ANIMATIONS = "game/global/letter/images/letter_animations";
	static final String ADDRESS_OF_LETTER_IMAGES = "game/global/letter/images/letters";
	static final String ADDRESS_OF_LETTER_NAME_SOUND = "game/global/letter/sounds/letter-name_audio/";
	static final String ADDRESS_OF_LETTER_PHONIC_SOUND = "game/global/letter/sounds/letter_phonics/";
	static final String ADDRESS_OF_WRONG_MOVE_SOUND = "game/global/letter/sounds/letter_wrong_move/";
	static final String NAME_OF_WRONG_MOVE_SOUND_1 = "fail_nuhuh.mp3";
	static final String NAME_OF_WRONG_MOVE_SOUND_2 = "fail_whawah.mp3";
	static final int NUMBER_OF_FRAMES = 7; // Number of images in each animation
											// series
	static final int NUMBER_OF_SOUND_EFFECTS = 100;
	static final int NUMBER_OF_WRONG_MOVE_SOUND_EFFECTS = 2;
	static final int SCALE_CHANGE_DURATION = 250;
	static final int MOVE_DURATION = 350;
	static final int FRAME_DURATION = 100; // Duration of each frame in the
											// animation series.
	static final float LETTER_ZOOM_SCALE_FACTOR = 1.5f;
	static final String LETTER_SOUND_NAME_KEY = "sound_name_key";
	static final String LETTER_SOUND_PHONIC_KEY = "sound_phonic_key";
	static final String WRONG_MOVE_SOUND_1_KEY = "wrong_move_1_key";
	static final String WRONG_MOVE_SOUND_2_KEY = "wrong_move_2_key";
	
	/**
	 * Both managers are static, so every Letter shares them. They are created with the first
	 * Letter's context and stay until releaseSounds().
	 */
	private static SoundManager mSoundManager = null;
	private static SoundManager mWrongMoveSoundManager = null;

	private String letter;
	private boolean isSolved = false;
	private boolean isVisitedLetterBackground = false;
	private Context mContext;
	private AnimationDrawable letterAnimation;
	private Drawable letterImage;

	public Letter(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * Release all preloaded sounds
	 */
	public static void releaseSounds() {
		// Each manager is set to null after release, so the next build or attach makes a new one.
		// If a release throws, that field keeps its old manager, any later release is skipped, and
		// the exception is dropped.
		try {
			if (mWrongMoveSoundManager != null) {
				mWrongMoveSoundManager.release();
				mWrongMoveSoundManager = null;
			}
			if (mSoundManager != null) {
				mSoundManager.release();
				mSoundManager = null;
			}
		} catch (Exception e) {
		}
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

	public boolean isVisitedLetterBackground() {
		return isVisitedLetterBackground;
	}

	public void setIsVisitedLetterBackground(
			boolean isVisitedLetterBackground) {
		this.isVisitedLetterBackground = isVisitedLetterBackground;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sound keys and paths are built from the letter, so build() must run before the view is
		// attached to a window.
		setLetterSounds();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Set letter name and initialize its state
	 */
	public void build(String letter) {
		this.letter = letter;
		// setLetterBackground must run first. It sets letterImage, which stopLetterAnimation and
		// getImageSideRatio read.
		initialize();
	}

	/**
	 * Initialization of letter state
	 */
	private void initialize() {
		// make and set the image of letter (dull state)
		setLetterBackground();
		// make and set the animation of letter (active state)
		setLetterAnimation();
		// Load the sounds which are used in case of wrong dragging of letters
		setLetterWrongMoveSounds();
	}

	/**
	 * Load wrong move sounds. There are several sounds which are played in case
	 * of wrong dragging of letters. They are loaded once in the beginning
	 */
	private void setLetterWrongMoveSounds() {
		if (mWrongMoveSoundManager == null) {
			mWrongMoveSoundManager = new SoundManager(mContext,
					NUMBER_OF_WRONG_MOVE_SOUND_EFFECTS);
			mWrongMoveSoundManager.addSound(WRONG_MOVE_SOUND_1_KEY,
					ADDRESS_OF_WRONG_MOVE_SOUND + NAME_OF_WRONG_MOVE_SOUND_1);
			mWrongMoveSoundManager.addSound(WRONG_MOVE_SOUND_2_KEY,
					ADDRESS_OF_WRONG_MOVE_SOUND + NAME_OF_WRONG_MOVE_SOUND_2);
		}
	}

	/**
	 * Make a random wrong move sound to be played
	 */
	public void playLetterWrongMoveSound() {
		Random rand = new Random();
		// nextInt(10) gives 0 to 9, five even and five odd, so each sound is played half of the
		// time. The manager exists only after a build() since the last releaseSounds().
		int randNumber = rand.nextInt(10);
		if (randNumber % 2 == 0) {
			mWrongMoveSoundManager.playSound(WRONG_MOVE_SOUND_1_KEY);
		} else {
			mWrongMoveSoundManager.playSound(WRONG_MOVE_SOUND_2_KEY);
		}
	}

	/**
	 * load name/phonic sound of the letter
	 */
	private void setLetterSounds() {
		if (mSoundManager == null) {
			mSoundManager = new SoundManager(mContext, NUMBER_OF_SOUND_EFFECTS);
		}
		// Only the name key is checked, because the name and phonic sounds are always loaded
		// together. Keys join the prefix and the letter, e.g. "sound_name_keya".
		if (mSoundManager.isSoundLoaded(LETTER_SOUND_NAME_KEY + letter) == false) {
			// load the sound of letter name
			mSoundManager.addSound(LETTER_SOUND_NAME_KEY + letter,
					ADDRESS_OF_LETTER_NAME_SOUND + letter + ".mp3");
			// load the sound of letter Phonic
			mSoundManager.addSound(LETTER_SOUND_PHONIC_KEY + letter,
					ADDRESS_OF_LETTER_PHONIC_SOUND + letter + ".mp3");
		}
	}

	/**
	 * Play the name of the letter
	 */
	public void playLetterNameSound() {
		mSoundManager.playSound(LETTER_SOUND_NAME_KEY + letter);
	}

	/**
	 * Play the phonic of the letter
	 */
	public void playLetterPhonicSound() {
		mSoundManager.playSound(LETTER_SOUND_PHONIC_KEY + letter);
	}

	/**
	 * Stop playing the phonic of the letter
	 */
	public void stopLetterPhonicSound() {
		mSoundManager.stopSound(LETTER_SOUND_PHONIC_KEY + letter);
	}

	/**
	 * Make animation drawable of letter which is active
	 */
	private void setLetterAnimation() {
		StringBuilder temp = new StringBuilder();
		// The letter "-" uses the file name "dash". Other letters are lowercased to match the
		// asset names.
		if (letter.equals("-")) {
			temp.append(ADDRESS_OF_LETTER_ANIMATIONS);
			temp.append("/");
			temp.append("dash");
			temp.append("_0");
		} else {
			temp.append(ADDRESS_OF_LETTER_ANIMATIONS);
			temp.append("/");
			temp.append(letter.toLowerCase());
			temp.append("_0");
		}
		// This length marks where the prefix ends, e.g. "…/letter_animations/a_0". The loop
		// appends "1.png" to "7.png" and then trims back to it. Frame numbers are appended after a
		// fixed "_0", so only up to 9 frames fit this naming.
		int subStringLength = temp.length();
		letterAnimation = new AnimationDrawable();
		// The loop repeats: 7 frames at 100 ms each make a 700 ms cycle, played until
		// stopLetterAnimation().
		letterAnimation.setOneShot(false);
		for (int i = 0; i < NUMBER_OF_FRAMES; i++) {
			Drawable frame = BackgroundHelper.getDrawableFromAssets(mContext,
					temp.append(String.valueOf(i + 1)).append(".png")
							.toString());
			temp.delete(subStringLength, temp.length());
			letterAnimation.addFrame(frame, FRAME_DURATION);
		}
	}

	/**
	 * Make the dull image of the letter which is set as background of the View
	 * element
	 */
	private void setLetterBackground() {
		StringBuilder temp = new StringBuilder();
		if (letter.equals("-")) {
			temp.append(ADDRESS_OF_LETTER_IMAGES);
			temp.append("/");
			temp.append("dash");
			temp.append(".png");
		} else {
			temp.append(ADDRESS_OF_LETTER_IMAGES);
			temp.append("/");
			temp.append(letter.toLowerCase());
			temp.append(".png");
		}
		letterImage = BackgroundHelper.setBackgroundFromAssets(this, temp.toString());
	}

	/**
	 * Start active animation of the letter
	 */
	public void starLetterAnimation() {
		starLetterAnimation(LETTER_ZOOM_SCALE_FACTOR);
	}

	/**
	 * Start active animation of the letter by scale factor
	 * 
	 * @param viewScaleFactor
	 */
	public void starLetterAnimation(float viewScaleFactor) {
		// setBackground exists only from API 16. Older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(letterAnimation);
		} else {
			setBackgroundDrawable(letterAnimation);
		}
		letterAnimation.start();
		try {
			// With the default factor the letter grows to 1.5 times its size in 250 ms.
			animate().scaleX(viewScaleFactor).scaleY(viewScaleFactor)
					.setStartDelay(0).setDuration(SCALE_CHANGE_DURATION)
					.start();
		} catch (Exception e) {
			DataBaseTools.ErrorLogTools.saveException(getContext(), Thread.currentThread(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Stop the active animation of the letter
	 */
	public void stopLetterAnimation() {
		animate().scaleX(1).scaleY(1).setDuration(SCALE_CHANGE_DURATION)
				.start();
		letterAnimation.stop();
		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(letterImage);
		} else {
			setBackgroundDrawable(letterImage);
		}
	}

	/**
	 * Fly the letter to the given position.
	 * 
	 * @param toPoint
	 */
	public void startCorrectReleaseAnimation(PointF toPoint) {
		stopLetterAnimation();
		// From API 14 the move waits SCALE_CHANGE_DURATION, so the scale-back started by
		// stopLetterAnimation finishes first. Below that, both run at the same time.
		if (Build.VERSION.SDK_INT >= 14) {
			animate().x(toPoint.x).y(toPoint.y).setDuration(MOVE_DURATION)
					.setStartDelay(SCALE_CHANGE_DURATION)
					.rotation(0).start();
		} else {
			animate().x(toPoint.x).y(toPoint.y).setDuration(MOVE_DURATION)
					.rotation(0).start();
		}
	}

	/**
	 * Move the letter down and to the side from its current position
	 */
	public void startWrongReleaseAnimation() {
		stopLetterAnimation();
		if (Build.VERSION.SDK_INT >= 14) {
			// Integer offsets: a 100x150 letter moves 25 px right and 75 px down. Below API 14 the
			// default duration is used, with no delay.
			animate().xBy(getWidth() / 4).yBy(getHeight() / 2)
					.setStartDelay(SCALE_CHANGE_DURATION)
					.setDuration(MOVE_DURATION).start();
		} else {
			animate().xBy(getWidth() / 4).yBy(getHeight() / 2).start();
		}
	}

	/**
	 * Return the ratio between width and height of the letter
	 * 
	 * @return
	 */
	public float getImageSideRatio() {
		if (letterImage != null) {
			// The ratio is width over height, e.g. a 120x80 image gives 1.5. It is 0 before
			// build() has set an image.
			return (float) letterImage.getIntrinsicWidth()
					/ letterImage.getIntrinsicHeight();
		} else {
			return (float) 0;
		}
	}
}
