/*
 * Runs a spelling puzzle for one word: each character becomes a draggable letter scattered at a
 * random free spot above or below a centered row of matching slots, and the player drags the
 * letters into place. onCreateView builds the frame, sizes the buttons from the screen height and
 * adds the controls, then calls buildGame, which needs those controls and sizes to exist already.
 * Touch handling moves a letter under the finger, and on release checkLetterMove tests it against
 * the slots with shrunken rectangles; releasing the last unsolved letter correctly starts the
 * winning sequence on winningHandler. That sequence adds score, plays applause, swaps the playing
 * controls for next, previous and replay, drops the word image in and, after the word is spoken,
 * calls checkScoreForShowingGiftDialog. The letters and letterBackgrounds lists, lettersMatrix and
 * the computed sizes are shared state that each buildGame rebuilds and that clearGame or
 * destroyViews drops.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.fragment.GameFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.Letter;
import com.altavik.zabankouchoulou.element.LetterBackground;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fragment for game with random text which must be dragged to their places
 */
public class WordFragment extends GameFragment
{
	/**
	 * Passed with every listener callback and sound call so the receivers can tell this fragment
	 * apart.
	 */
	public static final String TAG = "word_fragment";
	/**
	 * Navigation image names, each appended to ADDRESS_OF_GLOBAL_IMAGES when loaded from assets;
	 * the sound on/off pair is swapped on the silent button whenever isSilent changes.
	 */
	static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
	static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
	static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
	static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
	static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
	static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";

	/**
	 * Asset folder prefixes; the word-game sound folder holds the start voices, the applause and
	 * the looping background music named below.
	 */
	final static String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
	final static String ADDRESS_OF_WORD_GLOBAL_IMAGES = "game/word_game/images/";
	final static String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
	final static String NAME_OF_SIMPLE_START_VOICE = "start_voice_simple.mp3";
	final static String NAME_OF_APPLAUES_SOUND = "applause.mp3";
	static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";

	/**
	 * Margin in pixels for the gift and the score coin; the other buttons pass a literal 8 to
	 * their own setMargins calls.
	 */
	static final int BUTTON_MARGINS = 8;
	/**
	 * buttonWidth is divided by these: with a screen height of 1080, buttonWidth is 270, so the
	 * main buttons are 216 px and the gift and coin 154 px.
	 */
	private static final float BUTTONS_SCALE_FACTOR = 1.25f;
	private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
	/**
	 * Points for solving a word: the first solve earns FIRST_PLAY_SCORE and every later solve
	 * earns REPLAY_SCORE.
	 */
	private static final int FIRST_PLAY_SCORE = 5;
	private static final int REPLAY_SCORE = 2;

	/**
	 * A letter's height is its width times this ratio, and the width is recovered by dividing when
	 * the height is capped.
	 */
	static final float AVERAGE_LETTER_HEIGHT_DIVIDE_WIDTH = 1.2f;

	/**
	 * A letter's right gap is a quarter of its height.
	 */
	static final int HEIGHT_DIVIDE_RIGHT_MARGIN_FACTOR = 4;
	/**
	 * RECT_INSET_FACTOR shrinks a rectangle by a third on each side, so a 90 px wide rect keeps
	 * only its middle 30 px when overlap is tested.
	 */
	static final int RECT_INSET_FACTOR = 3;
	/**
	 * Divides the screen height to give both the button size and the largest allowed letter
	 * height.
	 */
	static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
	/**
	 * Letters start tilted by a random angle from -34 to 34 degrees, because nextInt excludes this
	 * bound.
	 */
	static final int RANDOM_LETTER_ROTATION = 35;
	/**
	 * A dash is drawn at a fifth of the letter height.
	 */
	static final int DASH_HEIGHT_DIVIDE_HEIGHT = 5;
	/**
	 * Two extra letter widths are reserved beyond the word length when sizing letters, so a
	 * 5-letter word divides the screen width by 7.
	 */
	static final int EXTRA_HORIZONTAL_LETTER_SPACE = 2;
	/**
	 * Durations in milliseconds: the word image drops in over 500, resize steps take 100 (50 for
	 * the final shrink), and solved letters bounce down over 800.
	 */
	static final int WORD_IMAGE_APEAR_TIME = 500;
	static final int WORD_IMAGE_RESIZE_TIME = 100;
	/**
	 * Gap in pixels kept between a dragged letter and the screen edges; it also bounds the spawn
	 * range and sets the resting y of the word image.
	 */
	static final int WORD_PADDING = 32;
	private static final int MOVE_LETTERS_DOWN_TIME = 800;

	/**
	 * Gift and score coin sit under the top-left and top-right buttons, and both forward clicks to
	 * onGiftButtonClick.
	 */
	Gift gift;
	Coin scoreCoin;
	ImageButton silentModeButton;
	ImageButton homeButton;
	ImageButton previousButton;
	ImageButton nextButton;
	ImageButton replayButton;
	/**
	 * Root frame returned by onCreateView; every button, letter and the slot row are its children,
	 * so letter x and y are measured in its coordinates.
	 */
	FrameLayout mainLayout;
	/**
	 * Horizontal row of slots centered in mainLayout; it is created once and reused by later
	 * buildGame calls.
	 */
	LinearLayout letterBackgroundsLayout;
	/**
	 * Draggable letters in word order; null after clearGame or destroyViews, which the word
	 * image's drop listener checks before it touches them.
	 */
	ArrayList<Letter> letters;
	/**
	 * Runs the delayed winning steps; destroyViews removes its queued callbacks so they cannot
	 * touch views after the view is gone.
	 */
	private final Handler winningHandler = new Handler();
	/**
	 * Slots in word order, parallel to letters; each slot is hidden and marked solved once a
	 * matching letter lands on it.
	 */
	ArrayList<LetterBackground> letterBackgrounds;
	/**
	 * Sizes in pixels from calculateButtonsHeight and calculateLetterHeight; letterWidth also sets
	 * the width of a placement cell in lettersMatrix.
	 */
	private int buttonHeight;
	private int buttonWidth;
	private int letterHeight;
	private int letterWidth;
	// offset of the finger from the dragged letter's position
	float dx = 0f, dy = 0f;
	// each playable area cell filled or not
	boolean[][] lettersMatrix;
	// rows and columns in lettersMatrixes
	int numberOfRows, numberOfColumns;
	// is game completed
	boolean isGameCompleted;
	/**
	 * Created and prepared on the first win, reused for later wins and released in destroyViews.
	 */
	MediaPlayer mediaPlayerForApplauseSound;
	/**
	 * Word picture, created once in buildWordImage at twice the button size and kept across words.
	 */
	ImageView wordImageView;
	boolean bannerIsComplete = false;
	/**
	 * Kept so updateStateToBeforeWinning can end the endless next/previous breathing that starts
	 * after a win.
	 */
	AnimatorSet navigationAnimatorSet;
	/**
	 * True from startWiningAction until the replay button's pop finishes; while it is set, home,
	 * replay, next, previous, gift and coin clicks are ignored.
	 */
	boolean isPlayingAnimation = false;
	/**
	 * Set from getActivity in onCreate and used for every view, asset and database call.
	 */
	private Context mContext;

	public WordFragment()
	{
		// The fragment starts with sound on and no winning animation, so the silent button first
		// shows the sound-on image.
		isSilent = false;
		isPlayingAnimation = false;
	}

	/**
	 * Factory method that can be called from the outside.
	 *
	 * @return new instance of fragment
	 */
	public static WordFragment newInstance(Object... params)
	{
		// The first argument must be a Word; a missing or differently typed argument throws, and
		// any further arguments are ignored.
		Word word = (Word) params[0];

		WordFragment gameFragment = new WordFragment();

		Bundle args = new Bundle();
		args.putParcelable("word_parameter", word);

		gameFragment.setArguments(args);

		return gameFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Every builder uses mContext, so it must be set here before onCreateView runs, which the
		// fragment lifecycle ensures.
		mContext = getActivity();
		isGameCompleted = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// Order matters: the frame must exist before anything is added to it, the button size must
		// be known before the buttons and word image are sized, and buildGame reads scoreCoin, the
		// navigation buttons and helpButton, which buildButtons creates.
		buildParentLayout();
		calculateButtonsHeight();
		buildButtons();
		buildGame(mWord);

		return mainLayout;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Teardown runs after the framework's own handling and covers pending winning steps, child
		// views, both lists and the applause player.
		destroyViews();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The start voice plays only while the current word is unsolved; when it ends, background
		// music starts unless the player has muted in the meantime.
		if (!isGameCompleted)
		{
			playHelpVoice(ADDRESS_OF_WORD_GLOBAL_SOUNDS + "start_voice.mp3", new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mediaPlayer)
				{
					if (!isSilent)
					{
						playBackgroundSound();
					}
				}
			});
		}
	}

	/**
	 * Removes the letters and slots from the screen, drops both lists and stops the music, leaving
	 * the word image, the buttons and lettersMatrix for the next buildGame to reset.
	 */
	public void clearGame()
	{
		if (letterBackgroundsLayout != null)
		{
			letterBackgroundsLayout.removeAllViews();
		}

		if (mainLayout != null && letters != null)
		{
			// Letters are children of mainLayout, not of the slot row, so each one is removed
			// individually.
			for (int i = 0; i < letters.size(); i++)
			{
				mainLayout.removeView(letters.get(i));
			}
		}

		if (letters != null)
		{
			letters.clear();
			letters = null;
		}

		if (letterBackgrounds != null)
		{
			letterBackgrounds.clear();
			letterBackgrounds = null;
		}

		// stop sound
		stopBackgroundSound();

		isGameCompleted = false;
	}

	/**
	 * Releases what buildGame and buildButtons attached; fields are nulled so callbacks that check
	 * letters treat the game as gone.
	 */
	private void destroyViews()
	{
		winningHandler.removeCallbacksAndMessages(null);
		destroyAllViews(mainLayout);

		if (letters != null)
		{
			letters.clear();
			letters = null;
		}
		if (letterBackgrounds != null)
		{
			letterBackgrounds.clear();
			letterBackgrounds = null;
		}

		wordImageView = null;
		letterBackgroundsLayout = null;

		if (mediaPlayerForApplauseSound != null)
		{
			mediaPlayerForApplauseSound.release();
			mediaPlayerForApplauseSound = null;
		}

		isGameCompleted = false;
		// Requests a garbage collection after the views and lists are dropped; the VM is free to
		// ignore the request.
		System.gc();
	}

	/**
	 * Empties the view tree depth-first, leaving the given root view itself in place.
	 */
	private void destroyAllViews(View view)
	{
		if (view != null)
		{
			if (view instanceof ViewGroup)
			{
				// Children are walked from last to first, so removing one does not shift the index
				// of those still to be visited.
				for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--)
				{
					View viewChild = ((ViewGroup) view).getChildAt(i);

					((ViewGroup) view).removeView(viewChild);

					// Recursing after removal still works because the detached child keeps its own
					// children until its turn comes.
					destroyAllViews(viewChild);
				}
			}
		}
	}

	/**
	 * Clear old game and build another with new word
	 *
	 * @param word - word object which its data build on the stage
	 */
	public void buildGame(Word word)
	{
		// Returns without building if the fragment is not attached, because the views and sizes
		// need an attached activity.
		if (!isAdded())
		{
			return;
		}

		mWord = word;

		isGameCompleted = false;

		setImageBackground();

		// Resets the controls to the playing layout, which also parks next and previous below the
		// screen.
		updateStateToBeforeWinning();

		buildWordImage();

		// The image waits above the top edge until showWordImage drops it in after a win.
		hideWordImage();

		// The coin shows the total from GameScoreManager without animation; increaseScore animates
		// it after a win.
		scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());

		// Letter size must be computed before the matrix, whose column count divides the screen
		// width by letterWidth.
		calculateLetterHeight();

		buildLettersMatrix();

		// build the layout holding the letter backgrounds
		buildWordBackgroundLayout();

		// initialize letters' list
		letters = new ArrayList<>();
		letterBackgrounds = new ArrayList<>();

		// Every character, dashes included, gets one letter and one slot in the same order; any
		// unsolved slot with the same character accepts a letter.
		char[] charArray = mWord.getWordName().toCharArray();

		// generate letters and letter backgrounds
		for (int i = 0; i < charArray.length; i++)
		{
			// Only the last character skips the right gap, so the slot row has no trailing space
			// and stays centered.
			if (i == (charArray.length - 1))
			{
				addLetter(charArray[i], false);
				addBackgroundLetters(charArray[i], false);
			}
			else
			{
				addLetter(charArray[i], true);
				addBackgroundLetters(charArray[i], true);
			}
		}

		// The slots scale in as one row while the letters fade in one after another.
		showBackgroundLetters();
		showLetters();
	}

	private void buildParentLayout()
	{
		// Full-screen frame, centered, with no padding or margins, so child x and y are measured
		// from its top-left corner.
		mainLayout = new FrameLayout(getActivity());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		params.setMargins(0, 0, 0, 0);

		mainLayout.setPadding(0, 0, 0, 0);

		mainLayout.setLayoutParams(params);

		setImageBackground();
	}

	private void setImageBackground()
	{
		if (mainLayout != null)
		{
			BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_WORD_GLOBAL_IMAGES + "bg.jpg");
		}
	}

	private void buildButtons()
	{
		// Half the difference between the full button size and the bottom size: with buttonWidth
		// 270 this is (270 - 216) / 2 = 27 px, added to the gift and coin margins.
		int extraMargin = (int) ((buttonWidth - (buttonWidth / BUTTONS_SCALE_FACTOR)) / 2);
		int bottomButtonSize = (int) (buttonWidth / BUTTONS_SCALE_FACTOR);
		int optionButtonSize = (int) (buttonWidth / SMALL_BUTTONS_SCALE_FACTOR);

		// helpButton, created by buildHelpButton, sits bottom-left and replays the short start
		// voice with no completion action.
		buildHelpButton(mainLayout, bottomButtonSize, bottomButtonSize, Gravity.BOTTOM | Gravity.LEFT, new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				playHelpVoice(ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_SIMPLE_START_VOICE, null);
			}
		});

		// initialize buttons layout
		homeButton = new ImageButton(mContext);
		replayButton = new ImageButton(mContext);
		nextButton = new ImageButton(mContext);
		previousButton = new ImageButton(mContext);
		silentModeButton = new ImageButton(mContext);
		gift = new Gift(mContext);
		scoreCoin = new Coin(mContext);

		// set background images
		BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_HOME_BUTTON_IMAGE);
		BackgroundHelper.setBackgroundFromAssets(replayButton,
				ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_RESTART_BUTTON_IMAGE);
		BackgroundHelper.setBackgroundFromAssets(nextButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_NEXT_BUTTON_IMAGE);
		BackgroundHelper.setBackgroundFromAssets(previousButton,
				ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_PREVIOUS_BUTTON_IMAGE);

		// silent mode button image
		if (isSilent)
		{
			BackgroundHelper.setBackgroundFromAssets(silentModeButton,
					ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
		}
		else
		{
			BackgroundHelper.setBackgroundFromAssets(silentModeButton,
					ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
		}

		// create buttons parameters and add to main layout
		LayoutParams params = new LayoutParams(bottomButtonSize, bottomButtonSize);
		// Home sits top-right; replay and the silent button share the top-left spot, and the state
		// methods keep only one of the two visible at a time.
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.setMargins(8, 8, 8, 8);
		homeButton.setLayoutParams(params);
		mainLayout.addView(homeButton);

		params = new LayoutParams(bottomButtonSize, bottomButtonSize);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.setMargins(8, 8, 8, 8);
		replayButton.setLayoutParams(params);
		// Replay stays hidden until the win animation makes it visible.
		replayButton.setVisibility(View.GONE);
		mainLayout.addView(replayButton);

		params = new LayoutParams(bottomButtonSize, bottomButtonSize);
		// Next and previous get only horizontal gravity; their y is set directly, first below the
		// screen and after a win to the vertical middle.
		params.gravity = Gravity.RIGHT;
		params.setMargins(8, 8, 8, 8);
		nextButton.setLayoutParams(params);
		mainLayout.addView(nextButton);

		params = new LayoutParams(bottomButtonSize, bottomButtonSize);
		params.gravity = Gravity.LEFT;
		params.setMargins(8, 8, 8, 8);
		previousButton.setLayoutParams(params);
		mainLayout.addView(previousButton);

		// create silent mode button
		params = new LayoutParams(bottomButtonSize, bottomButtonSize);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.setMargins(8, 8, 8, 8);
		silentModeButton.setLayoutParams(params);
		mainLayout.addView(silentModeButton);

		// create gift button
		params = new LayoutParams(optionButtonSize, optionButtonSize);
		// The gift sits one bottom-button height plus a margin below the top, under the top-left
		// button; it has no gravity, so it stays on the left.
		gift.setY((buttonHeight / BUTTONS_SCALE_FACTOR) + BUTTON_MARGINS);
		params.setMargins(extraMargin + BUTTON_MARGINS, BUTTON_MARGINS, extraMargin + BUTTON_MARGINS, BUTTON_MARGINS);
		gift.setLayoutParams(params);
		mainLayout.addView(gift);
		gift.startGiftAnimation();

		// create score coin
		params = new LayoutParams(optionButtonSize, optionButtonSize);
		params.setMargins(extraMargin + BUTTON_MARGINS, BUTTON_MARGINS, extraMargin + BUTTON_MARGINS, BUTTON_MARGINS);
		// The coin mirrors the gift on the right, under the home button, and is built at the small
		// size before being added.
		params.gravity = Gravity.RIGHT;
		scoreCoin.build(optionButtonSize, optionButtonSize);
		scoreCoin.setY(bottomButtonSize + BUTTON_MARGINS);
		scoreCoin.setLayoutParams(params);
		mainLayout.addView(scoreCoin);

		// set click listeners for buttons
		homeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// save index
				SharedPreferencesTools
						.saveNextAlphabetWordIndex(getActivity(), WordFragment.this.getNextWordIndex());

				// The index is saved before this check, so it is stored even when the click is
				// ignored during an animation; leaving home turns off and stops the music and
				// releases the sounds held by Letter.
				if (!isPlayingAnimation && gameEventListener != null)
				{
					setShouldPlayBackgroundSound(false);
					stopBackgroundSound();

					// release sounds
					Letter.releaseSounds();

					gameEventListener.onHomeClick(TAG);
				}
			}
		});

		replayButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The completion flag is cleared before the animation check, so it resets even
				// when the click itself is ignored.
				isGameCompleted = false;

				if (!isPlayingAnimation && gameEventListener != null)
				{
					// The listener is asked to replay the word; music is re-enabled afterwards
					// because the win sequence switched it off.
					gameEventListener.onRepeatClick(TAG);

					// play background sound again
					if (!isSilent)
					{
						setShouldPlayBackgroundSound(true);
						playBackgroundSound();
					}
				}
			}
		});

		nextButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				isGameCompleted = false;

				if (!isPlayingAnimation && gameEventListener != null)
				{

					// save index
					SharedPreferencesTools.saveNextAlphabetWordIndex(getActivity(), WordFragment.this
							.getNextWordIndex());

					// The listener moves on after the following index is saved, and the music flag
					// that the win turned off is then restored.
					gameEventListener.onNextClick(TAG);

					// play background sound again
					if (!isSilent)
					{

						setShouldPlayBackgroundSound(true);
						playBackgroundSound();
					}
				}
			}
		});

		previousButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Unlike next and replay, previous leaves isGameCompleted unchanged and saves the
				// index before the current word's first letter.
				if (!isPlayingAnimation && gameEventListener != null)
				{
					// save index
					SharedPreferencesTools
							.saveNextAlphabetWordIndex(getActivity(), WordFragment.this.getPreviousWordIndex());

					gameEventListener.onPreviousClick(TAG);

					// play background sound again
					if (!isSilent)
					{
						setShouldPlayBackgroundSound(true);
						playBackgroundSound();
					}
				}
			}
		});

		silentModeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Silence toggles at any time, even during the win animation; the new state is
				// reported to onSilentStateChanged before the image and music change.
				isSilent = !isSilent;
				if (onSilentStateChanged != null)
				{
					onSilentStateChanged.onSilentStateChange(isSilent);
				}

				if (isSilent)
				{
					BackgroundHelper.setBackgroundFromAssets(silentModeButton,
							ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
					// stop background sound
					stopBackgroundSound();
				}
				else
				{
					// Unmuting still goes through shouldPlayBackgroundSound, so after a win the
					// music stays off until replay, next or previous turns it back on.
					BackgroundHelper.setBackgroundFromAssets(silentModeButton,
							ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
					// play background sound
					playBackgroundSound();
				}
			}
		});

		gift.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!isPlayingAnimation && gameEventListener != null)
				{
					gameEventListener.onGiftButtonClick(TAG);
				}
			}
		});

		// The coin opens the same gift action as the gift does.
		scoreCoin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!isPlayingAnimation && gameEventListener != null)
				{
					gameEventListener.onGiftButtonClick(TAG);
				}
			}
		});

		// add touch listener to create button animation
		OnTouchListener touchListener = new OnTouchListener()
		{
			// Returning false leaves the event unconsumed, so each button's click listener still
			// fires; pressing grows the button to 1.1 and release or cancel returns it to 1.
			@Override
			public boolean onTouch(final View view, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						changeButtonSizeWithAnimation(view, 1.1f);
						break;

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						changeButtonSizeWithAnimation(view, 1f);
						break;
				}

				return false;
			}
		};

		// The coin and the help button do not get the press animation.
		gift.setOnTouchListener(touchListener);
		homeButton.setOnTouchListener(touchListener);
		replayButton.setOnTouchListener(touchListener);
		nextButton.setOnTouchListener(touchListener);
		previousButton.setOnTouchListener(touchListener);
		silentModeButton.setOnTouchListener(touchListener);
	}

	private void changeButtonSizeWithAnimation(View view, float scaleFactor)
	{
		// Both animations start at the current scale, so the press grows to 1.1 and the release
		// shrinks back to 1.
		PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), scaleFactor);
		PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), scaleFactor);

		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXValuesHolder, scaleYValuesHolder);

		animator.setDuration(WORD_IMAGE_RESIZE_TIME);
		animator.start();
	}

	/**
	 * Create image view and add to parent layout
	 */
	public void buildWordImage()
	{
		// create word image
		Drawable drawable = GamePackageManager.getWordDrawable(mContext, mWord);
		// The image view is created and wired once; later words only swap its drawable, and a null
		// drawable leaves the previous picture in place.
		if (wordImageView == null)
		{
			wordImageView = new ImageView(mContext);
			// Twice the button size, for example 540 by 540 px when buttons are 270.
			LayoutParams params = new LayoutParams(buttonWidth * 2, buttonHeight * 2);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			wordImageView.setLayoutParams(params);
			mainLayout.addView(wordImageView);

			wordImageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Tapping the picture says the word and plays one random animation.
					playWordSound(null);
					startWordClickAnimation();
				}
			});
		}

		if (drawable != null)
		{
			wordImageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Start a random animation on the word image view
	 */
	private void startWordClickAnimation()
	{
		Random random = new Random();
		// Case 0 wobbles the rotation over 500 ms, case 1 pulses the scale with the default
		// duration, and case 2 shakes the image sideways.
		int animationType = random.nextInt(3);

		switch (animationType)
		{
			case 0:
				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(wordImageView, "rotation", 0f, 20f, -20f, 20f,
						0f);
				objectAnimator.setDuration(500);
				objectAnimator.start();
				break;
			case 1:
				PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.25f, 0.8f, 1.25f,
						1f);
				PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.25f, 0.8f, 1.25f,
						1f);

				ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(wordImageView, scaleXValuesHolder,
						scaleYValuesHolder);
				animator.start();
				break;
			case 2:
				float x = wordImageView.getX();
				// The jump is a quarter of the width, computed in integers first: a 540 px image
				// moves 135 px each way around its current x.
				float xJump = wordImageView.getWidth() / 4;
				float rightX = x + xJump;
				float leftX = x - xJump;

				ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(wordImageView, "x", x, rightX, leftX, rightX,
						leftX, rightX, x);
				shakeAnimator.start();
				break;
		}
	}

	/**
	 * Hide word image view
	 */
	public void hideWordImage()
	{
		// Moving it up by twice the button height, which is the image's own height, places it
		// fully above the screen.
		wordImageView.setY(-buttonHeight * 2);
	}

	/**
	 * Apear word image in top of the finished puzzle
	 */
	public void showWordImage()
	{
		// Drops the image from above the screen to WORD_PADDING from the top over 500 ms, then
		// briefly squashes it to 1.1 by 0.9 and back to normal.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(wordImageView, "y", -buttonHeight * 2, WORD_PADDING);
		objectAnimator.setDuration(WORD_IMAGE_APEAR_TIME);
		objectAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

		// create objectAnimator for scaling up word image
		PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 0.9f);
		PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
		ObjectAnimator scaleUpObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(wordImageView, scaleXValuesHolder,
				scaleYValuesHolder);
		scaleUpObjectAnimator.setDuration(WORD_IMAGE_RESIZE_TIME);
		scaleUpObjectAnimator.setInterpolator(new AccelerateInterpolator());

		// create objectAnimator for scaling down word image
		scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f);
		scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f);
		ObjectAnimator scaleDownObjectAnimator = ObjectAnimator
				.ofPropertyValuesHolder(wordImageView, scaleXValuesHolder, scaleYValuesHolder);
		// The return to normal size takes half the squash time, 50 ms.
		scaleDownObjectAnimator.setDuration(WORD_IMAGE_RESIZE_TIME / 2);
		scaleDownObjectAnimator.setInterpolator(new AccelerateInterpolator());

		// create animatorSet for animation
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(objectAnimator).before(scaleUpObjectAnimator);
		animatorSet.play(scaleUpObjectAnimator).before(scaleDownObjectAnimator);
		animatorSet.play(objectAnimator);

		// The side effects hang on the drop itself, not on the squash: once the image lands, the
		// letters bounce down and stop their animation and the word is spoken, and only after the
		// voice completes is the gift dialog check made.
		objectAnimator.addListener(new ObjectAnimator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				// letters is null once clearGame or destroyViews has run, so a drop that ends
				// after teardown does nothing more.
				if (letters == null)
					return;
				moveLetterDown();
				stopAllLettersAnimation();

				playWordSound(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mediaPlayer)
					{
						checkScoreForShowingGiftDialog();
					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}
		});

		animatorSet.start();
	}

	/**
	 * Called when all letters are in right places
	 */
	public void startWiningAction()
	{
		// Both flags are set at once; isPlayingAnimation blocks navigation clicks until the replay
		// pop in updateStateToAfterWinning ends.
		isGameCompleted = true;
		isPlayingAnimation = true;

		// Score is added straight away with a 500 ms coin animation, before any delayed step runs.
		increaseScore(500);

		helpButton.setVisibility(View.GONE);

		// At 500 ms the letters animate, the music is switched off and applause plays; at 3500 ms
		// the controls change and the word image drops in, which later moves the letters down.
		winningHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// start all letters animation
				startAllLettersAnimation();

				// stop background sound
				setShouldPlayBackgroundSound(false);
				stopBackgroundSound();

				playApplauseSound();
			}
		}, 500);

		// show image in top of the puzzle and show word name as alphabet letters
		winningHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				updateStateToAfterWinning();
				showWordImage();
			}
		}, 3500);
	}

	/**
	 * Start all puzzle letters animation
	 */
	public void startAllLettersAnimation()
	{
		// Requires letters to be non-null; it is called from the delayed winning step.
		for (int i = 0; i < letters.size(); i++)
		{
			letters.get(i).starLetterAnimation();
		}
	}

	/**
	 * Stop all puzzle letters animation
	 */
	public void stopAllLettersAnimation()
	{
		for (int i = 0; i < letters.size(); i++)
		{
			letters.get(i).stopLetterAnimation();
		}
	}

	/**
	 * Puts the controls back into playing mode; next and previous are parked at screenHeight so
	 * the win animation can slide them up from below.
	 */
	public void updateStateToBeforeWinning()
	{
		// hide next and previous button
		nextButton.setY(screenHeight);
		previousButton.setY(screenHeight);
		nextButton.setVisibility(View.GONE);
		previousButton.setVisibility(View.GONE);
		replayButton.setVisibility(View.GONE);
		silentModeButton.setVisibility(View.VISIBLE);
		gift.setVisibility(View.VISIBLE);
		scoreCoin.setVisibility(View.VISIBLE);
		helpButton.setVisibility(View.VISIBLE);

		// call this method here to end animator
		stopNavigationIconsAnimations();
	}

	/**
	 * Home is hidden here and reappears together with replay when their pop animation starts, so
	 * both grow from zero at the same time.
	 */
	public void updateStateToAfterWinning()
	{
		// show next ,previous and replay buttons
		silentModeButton.setVisibility(View.GONE);
		homeButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.VISIBLE);
		previousButton.setVisibility(View.VISIBLE);
		gift.setVisibility(View.GONE);
		scoreCoin.setVisibility(View.GONE);
		helpButton.setVisibility(View.GONE);

		// Vertical middle for a button of bottom size: with screenHeight 1080 and buttonHeight 270
		// this is 540 - 216 / 2 = 432.
		float toY = (screenHeight / 2) - (buttonHeight / BUTTONS_SCALE_FACTOR) / 2;

		ObjectAnimator nextButtonAnimator = ObjectAnimator.ofFloat(nextButton, "y", screenHeight, toY);
		nextButtonAnimator.setDuration(500);
		nextButtonAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

		ObjectAnimator previousButtonAnimator = ObjectAnimator.ofFloat(previousButton, "y", screenHeight, toY);
		previousButtonAnimator.setDuration(500);
		previousButtonAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

		// create objectAnimator for replay button
		PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
		PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
		ObjectAnimator replayButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(replayButton, scaleXPropertyValuesHolder,
				scaleYPropertyValuesHolder);
		replayButtonAnimator.setDuration(1000);
		replayButtonAnimator.setInterpolator(new BounceInterpolator());

		ObjectAnimator homeButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(homeButton, scaleXPropertyValuesHolder,
				scaleYPropertyValuesHolder);
		homeButtonAnimator.setDuration(1000);
		homeButtonAnimator.setInterpolator(new BounceInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();

		// Only the replay animator carries a listener: its start reveals replay and home, and its
		// end unblocks the buttons and starts the breathing loop.
		replayButtonAnimator.addListener(new ObjectAnimator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				WordFragment.this.silentModeButton.setVisibility(View.GONE);

				WordFragment.this.replayButton.setVisibility(View.VISIBLE);
				WordFragment.this.homeButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				isPlayingAnimation = false;

				startNavigationIconsAnimations();
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}
		});

		// All four animators run together; the 500 ms slides finish before the 1000 ms pops that
		// end the sequence.
		animatorSet.play(nextButtonAnimator).with(previousButtonAnimator).with(replayButtonAnimator).with(homeButtonAnimator);
		animatorSet.start();
	}

	/**
	 * Move all puzzle letters down when puzzle finished successfully
	 */
	public void moveLetterDown()
	{
		// Each letter moves one button height further down from its current translation, leaving
		// room for the word image above, for example 270 px when buttons are 270.
		float translateY = buttonHeight;

		for (int i = 0; i < letters.size(); i++)
		{
			ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(letters.get(i), "translationY", letters
					.get(i).getTranslationY(), letters.get(i).getTranslationY() + translateY);
			objectAnimator.setInterpolator(new BounceInterpolator());
			objectAnimator.setDuration(MOVE_LETTERS_DOWN_TIME);
			objectAnimator.setStartDelay(100);
			objectAnimator.start();
		}
	}

	/**
	 * Create and build the puzzle background which must be filled by letter
	 * which can be dragged anywhere
	 */
	public void buildWordBackgroundLayout()
	{
		// The row wraps its slots' width and is one letter tall, centered in the frame; its params
		// are replaced on each build because letterHeight changes with word length.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				letterHeight);
		params.gravity = Gravity.CENTER;
		params.setMargins(0, 0, 0, 0);

		if (letterBackgroundsLayout == null)
		{
			letterBackgroundsLayout = new LinearLayout(mContext);
			letterBackgroundsLayout.setOrientation(LinearLayout.HORIZONTAL);

			letterBackgroundsLayout.setLayoutParams(params);

			mainLayout.addView(letterBackgroundsLayout);
		}
		else
		{
			letterBackgroundsLayout.setOrientation(LinearLayout.HORIZONTAL);
			letterBackgroundsLayout.setLayoutParams(params);
		}
	}

	/**
	 * Start navigation icons breath property animation
	 */
	private void startNavigationIconsAnimations()
	{
		// The holders are shared: scale x goes 1, 1.1, 0.9, 1 while scale y goes the opposite way,
		// each pass takes 750 ms, and the loop reverses until stopNavigationIconsAnimations ends
		// it.
		if (nextButton != null && previousButton != null)
		{
			navigationAnimatorSet = new AnimatorSet();

			PropertyValuesHolder widthValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1f);
			PropertyValuesHolder heightValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 1f);

			ObjectAnimator nextButtonScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, heightValuesHolder,
					widthValuesHolder);
			nextButtonScaleAnimator.setInterpolator(new LinearInterpolator());
			nextButtonScaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			nextButtonScaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
			nextButtonScaleAnimator.setDuration(750);

			ObjectAnimator previousButtonScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(previousButton, heightValuesHolder,
					widthValuesHolder);
			previousButtonScaleAnimator.setInterpolator(new LinearInterpolator());
			previousButtonScaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			previousButtonScaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
			previousButtonScaleAnimator.setDuration(750);

			navigationAnimatorSet.play(nextButtonScaleAnimator).with(previousButtonScaleAnimator);
			navigationAnimatorSet.start();
		}
	}

	private void stopNavigationIconsAnimations()
	{
		// Ends the loop only if one was started and is still running; before the first win there
		// is none.
		if (navigationAnimatorSet != null && navigationAnimatorSet.isRunning())
		{
			navigationAnimatorSet.end();
		}
	}

	/**
	 * Add new puzzle letter with given character and create related
	 * imageView
	 */
	public void addLetter(char c, boolean rightMargin)
	{
		// Each letter is a child of mainLayout placed by absolute x and y, so its size is set here
		// from letterHeight and the image's side ratio.
		Letter letter = new Letter(mContext);
		letter.build(String.valueOf(c));

		LayoutParams letterParams = null;

		if (c == '-')
		{
			// A dash is a fifth of the letter height, for example 54 px tall for a 270 px letter,
			// with its width scaled by the same ratio.
			letterParams = new LayoutParams((int) ((letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT) * letter
					.getImageSideRatio()), letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT);
			letterParams.gravity = Gravity.CENTER;
		}
		else
		{
			letterParams = new LayoutParams((int) (letterHeight * letter.getImageSideRatio()), letterHeight);
		}

		if (rightMargin)
		{
			// The same right gap as the matching slot, a quarter of the height, which is 67 px for
			// a 270 px letter.
			letterParams.setMargins(0, 0, letterHeight / HEIGHT_DIVIDE_RIGHT_MARGIN_FACTOR, 0);
		}
		letter.setLayoutParams(letterParams);

		letters.add(letter);
		mainLayout.addView(letter);

		// Each letter takes a free cell from lettersMatrix, so no two letters start in the same
		// cell.
		PointF point = getRandomLetterPosition();
		letter.setX(point.x);
		letter.setY(point.y);

		letter.setRotation(getRandomLetterRotation());

		// hide
		letter.setVisibility(View.INVISIBLE);

		// This fires only for a solved letter: for an unsolved one the touch listener returns true
		// and consumes the gesture, so no click is produced.
		letter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (isPuzzleSolved())
				{
					playWordSound(null);
					startWordClickAnimation();
				}
			}
		});

		letter.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				Letter letter = (Letter) view;

				if (!letter.isSolved())
				{
					// The dragged letter is drawn above all others; before KitKat, bringToFront
					// needs an explicit relayout and redraw to take effect.
					letter.bringToFront();
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
					{
						view.requestLayout();
						view.invalidate();
					}

					int action = motionEvent.getAction();
					switch (action)
					{
						case MotionEvent.ACTION_DOWN:

							// Pressing plays the letter's phonic sound and starts its animation,
							// which checkLetterMove later stops or replaces.
							letter.playLetterPhonicSound();

							// make letter animation start
							letter.starLetterAnimation();

							// Raw screen coordinates minus the view's position give the grip
							// offset, so the letter follows the finger without jumping.
							float x = motionEvent.getRawX();
							float y = motionEvent.getRawY();

							dx = x - view.getX();
							dy = y - view.getY();

							break;
						case MotionEvent.ACTION_MOVE:
							x = motionEvent.getRawX() - dx;
							y = motionEvent.getRawY() - dy;

							// x is kept between WORD_PADDING and screenWidth - width -
							// WORD_PADDING: with a 1920 px screen, a 100 px letter and padding 32
							// the range is 32 to 1788, and an x of 10 snaps to 32.
							if (x > WORD_PADDING
									&& x < screenWidth
									- view.getWidth()
									- WORD_PADDING)
							{
								view.setX(x);
							}
							else
							{
								if (x <= WORD_PADDING)
								{
									view.setX(WORD_PADDING);
								}

								if (x >= screenWidth
										- view.getWidth()
										- WORD_PADDING)
								{
									view.setX(screenWidth
											- view.getWidth()
											- WORD_PADDING);
								}
							}

							// The same clamp is applied vertically, against the screen height.
							if (y > WORD_PADDING
									&& y < screenHeight
									- view.getHeight()
									- WORD_PADDING)
							{
								view.setY(y);
							}
							else
							{
								if (y <= WORD_PADDING)
								{
									view.setY(WORD_PADDING);
								}

								if (y >= screenHeight
										- view.getHeight()
										- WORD_PADDING)
								{
									view.setY(screenHeight
											- view.getHeight()
											- WORD_PADDING);
								}
							}

							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							// stop letter phonic sound
							letter.stopLetterPhonicSound();

							// Placement is checked after the phonic sound stops; if this letter
							// was the last unsolved one, the win starts from this release.
							checkLetterMove(letter);

							if (isPuzzleSolved())
							{
								startWiningAction();
							}
							break;
					}

					return true;
				}

				// Solved letters let events through, which is what allows their click listener to
				// say the word.
				return false;
			}
		});
	}

	/**
	 * The first solve of a word gives FIRST_PLAY_SCORE and stores the cleared first-play flag in
	 * the database; every later solve gives REPLAY_SCORE. animationTime is passed on to the
	 * coin's score animation.
	 */
	private void increaseScore(int animationTime)
	{
		int score = 0;

		if (mWord.isFirstPlay())
		{
			mWord.setIsFirstPlay(false);

			DataBaseTools.WordTools.updateWord(mContext, mWord);

			score = FIRST_PLAY_SCORE;
		}
		else
		{
			score = REPLAY_SCORE;
		}

		// gameEventListener must be set here, unlike in the button handlers; its onSolved result
		// holds the new total that the coin shows.
		gameScore = gameEventListener.onSolved(TAG, score);
		scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
	}

	/**
	 * Add new LetterBackground with given character and create related
	 * imageView
	 */
	public void addBackgroundLetters(char c, boolean rightMargin)
	{
		// Slot sizes follow the same rules as addLetter, so each slot matches its letter's size;
		// LinearLayout params line the slots up left to right in the row.
		LetterBackground letter = new LetterBackground(mContext);
		letter.build(String.valueOf(c));

		LinearLayout.LayoutParams letterParams = null;

		if (c == '-')
		{
			letterParams = new LinearLayout.LayoutParams((int) ((letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT)
					* letter.getImageSideRatio()), letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT);
			letterParams.gravity = Gravity.CENTER;
		}
		else
		{
			letterParams = new LinearLayout.LayoutParams((int) (letterHeight * letter.getImageSideRatio()),
					letterHeight);
		}

		if (rightMargin)
		{
			letterParams.setMargins(0, 0, letterHeight / HEIGHT_DIVIDE_RIGHT_MARGIN_FACTOR, 0);
		}

		letter.setLayoutParams(letterParams);

		letterBackgrounds.add(letter);
		letterBackgroundsLayout.addView(letter);

		// hide
		letter.setVisibility(View.INVISIBLE);
	}

	public void showBackgroundLetters()
	{
		// The whole row grows from a quarter of its size about its center over 1000 ms and keeps
		// its final size.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.25f, 1f, 0.25f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setDuration(1000);

		letterBackgroundsLayout.startAnimation(scaleAnimation);

		if (letterBackgrounds != null)
		{
			for (int i = 0; i < letterBackgrounds.size(); i++)
			{
				letterBackgrounds.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides every slot but keeps it in the row and in the list.
	 */
	public void hideBackgroundLetters()
	{
		if (letterBackgrounds != null)
		{
			for (int i = 0; i < letterBackgrounds.size(); i++)
			{
				letterBackgrounds.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * start to fade in puzzle letters
	 */
	public void showLetters()
	{
		// add transition animation
		if (letters != null)
		{
			for (int i = 0; i < letters.size(); i++)
			{
				Letter letter = letters.get(i);
				// define animation
				AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);

				anim.setInterpolator(new AccelerateInterpolator());

				anim.setFillAfter(true);
				anim.setDuration(1000);

				// Letter i starts fading in after 500 + 300 * i ms, so the fourth letter starts at
				// 1400 ms and is fully opaque at 2400 ms.
				anim.setStartOffset((i * 300) + 500);

				// Letters are made visible before the fade starts so the alpha animation has
				// something to draw.
				letter.setVisibility(View.VISIBLE);
				letter.startAnimation(anim);
			}
		}
	}

	public void bringToFrontAllUnsolvedLetters()
	{
		// Unsolved letters are raised above solved ones, so a letter resting in its slot never
		// hides one that still has to be dragged.
		for (int i = 0; i < letters.size(); i++)
		{
			if (!letters.get(i).isSolved())
			{
				letters.get(i).bringToFront();
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
				{
					letters.get(i).requestLayout();
					letters.get(i).invalidate();
				}
			}

		}
	}

	/**
	 * Based on letter count change letters height and width
	 */
	private void calculateLetterHeight()
	{
		// calculate max letter height based on width and word characters count
		screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
		screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;

		// For a 1920 by 1080 screen and a 5-letter word, the width is 1920 / 7 = 274 and the
		// height 328, which is above the cap of 1080 / 4 = 270, so the height becomes 270 and the
		// width 225.
		letterWidth = screenWidth / (mWord.getWordName().length() + EXTRA_HORIZONTAL_LETTER_SPACE);
		letterHeight = (int) (letterWidth * AVERAGE_LETTER_HEIGHT_DIVIDE_WIDTH);

		if (letterHeight > (screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR))
		{
			// change letter height
			letterHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
			letterWidth = (int) (letterHeight / AVERAGE_LETTER_HEIGHT_DIVIDE_WIDTH);
		}
	}

	/**
	 * Calculate buttons height and width related to parent height
	 */
	private void calculateButtonsHeight()
	{
		// read screen size
		screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
		screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;

		// Buttons are square and a quarter of the screen height, 270 px on a 1080 px screen.
		buttonHeight = buttonWidth = (screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR);
	}

	/**
	 * Build the matrix of cells where letters may be placed, blocking the
	 * cells at the edges and under the buttons
	 */
	public void buildLettersMatrix()
	{
		// initialize rows number
		numberOfRows = 2;

		// initialize columns number
		numberOfColumns = DisplayScreenUtils.getScreenSize(mContext).x / letterWidth;

		// Two rows, one band above the slot row and one below; with letterWidth 225 on a 1920 px
		// screen there are 8 columns.
		lettersMatrix = new boolean[numberOfRows][numberOfColumns];

		// block first and last cell in every row
		lettersMatrix[0][0] = true;
		lettersMatrix[0][numberOfColumns - 1] = true;
		lettersMatrix[numberOfRows - 1][0] = true;
		lettersMatrix[numberOfRows - 1][numberOfColumns - 1] = true;

		// The button width in columns plus one is blocked at each end of both rows: with buttons
		// 270 and letters 225 that is 2, leaving columns 2 to 5, eight free cells in all;
		// getRandomLetterPosition needs one free cell left for each letter.
		int temp = (buttonWidth / letterWidth) + 1;
		for (int i = 0; i < temp; i++)
		{
			lettersMatrix[0][i] = true;
			lettersMatrix[0][numberOfColumns - 1 - i] = true;
			lettersMatrix[1][i] = true;
			lettersMatrix[1][numberOfColumns - 1 - i] = true;
		}

	}

	private int getRandomLetterRotation()
	{
		Random random = new Random();
		// nextInt gives 0 to 34, and a coin flip negates the result.
		int angle = random.nextInt(RANDOM_LETTER_ROTATION);
		if ((random.nextInt(2) % 2) == 1)
		{
			angle = -1 * angle;
		}

		return angle;
	}

	private PointF getRandomLetterPosition()
	{
		PointF resPointF;
		Random random = new Random();

		// These match the top and bottom edges of the centered, one-letter-tall slot row when the
		// frame fills the screen: 405 and 675 on a 1080 px screen with 270 px letters.
		int topRowCount = DisplayScreenUtils.getScreenSize(mContext).y / 2 - letterHeight / 2;
		int botRowCount = topRowCount + letterHeight;

		int rowIndex, columnIndex;

		// Cells are drawn at random until an unused one turns up, and that cell is then marked
		// used.
		do
		{
			rowIndex = random.nextInt(numberOfRows);
			columnIndex = random.nextInt(numberOfColumns);
		}
		while (lettersMatrix[rowIndex][columnIndex]);

		lettersMatrix[rowIndex][columnIndex] = true;

		// x is the cell's left edge, columnIndex * letterWidth; top-band letters get y from
		// WORD_PADDING up to just above the slot row, so with the numbers above the range is 405 -
		// 270 - 32 = 103 and y runs from 32 to 134, and with no room y is WORD_PADDING.
		if (rowIndex == 0)
		{
			int heigthOfPlace = topRowCount - letterHeight - (WORD_PADDING);

			if (heigthOfPlace > 0)
			{
				resPointF = new PointF(columnIndex * letterWidth, random.nextInt
						(heigthOfPlace) + WORD_PADDING);
			}
			else
			{
				resPointF = new PointF(columnIndex * letterWidth, WORD_PADDING);
			}
		}
		else
		{
			// Bottom-band letters start at the slot row's bottom edge: 1080 - 270 - 32 - 675 = 103
			// gives y from 675 to 777, or exactly 675 when there is no room.
			int heigthOfPlace = DisplayScreenUtils.getScreenSize(mContext).y
					- letterHeight
					- (WORD_PADDING)
					- botRowCount;

			if (heigthOfPlace > 0)
			{
				resPointF = new PointF(columnIndex * letterWidth, botRowCount + random.nextInt
						(heigthOfPlace));
			}
			else
			{
				resPointF = new PointF(columnIndex * letterWidth, botRowCount);
			}
		}

		return resPointF;
	}

	/**
	 * Decides what a released letter does: snap into a matching slot, bounce back if it touched
	 * any slot, or just stop animating.
	 */
	private void checkLetterMove(Letter letter)
	{
		ArrayList<LetterBackground> intersectedLetterBackgrounds = new ArrayList<>();
		// letterBackground bounds
		Rect letterBackgroundBounds = new Rect();

		// letters bounds
		Rect letterBounds = new Rect();
		letter.getGlobalVisibleRect(letterBounds);

		// add to intersectedLetterBackgrounds matched letter backgrounds
		for (int i = 0; i < letterBackgrounds.size(); i++)
		{
			// get letterBackgrundRect
			letterBackgrounds.get(i).getGlobalVisibleRect(letterBackgroundBounds);

			// First pass: any overlap of the full visible rects makes a slot a candidate. It also
			// marks the letter as having touched a slot, which later chooses the wrong-move
			// feedback over simply stopping. Rect.intersect overwrites letterBackgroundBounds, so it is fetched
			// again below.
			if (letterBackgroundBounds.intersect(letterBounds))
			{
				intersectedLetterBackgrounds.add(letterBackgrounds.get(i));
				letter.setIsVisitedLetterBackground(true);
			}
		}

		LetterBackground solvedPlace = null;

		// Second pass: both rectangles lose a third on each side, so only their middle thirds must
		// overlap; a 90 by 108 letter keeps a 30 by 36 core.
		int letterBoundReduceFactor = letterBounds.width() / RECT_INSET_FACTOR;
		// reduce rect size for more accurate calculation
		letterBounds.inset(letterBoundReduceFactor, letterBounds.height() / RECT_INSET_FACTOR);

		// check if letter rect intersect with right letter background after
		// reduce size
		for (int i = 0; i < intersectedLetterBackgrounds.size(); i++)
		{
			intersectedLetterBackgrounds.get(i).getGlobalVisibleRect(letterBackgroundBounds);

			// inset letter background rect
			int letterBackgroundReduceFactor = letterBackgroundBounds.width() / RECT_INSET_FACTOR;
			letterBackgroundBounds.inset(letterBackgroundReduceFactor, letterBackgroundBounds.height() / RECT_INSET_FACTOR);

			// Rect.intersect modifies only the slot rectangle, so the shrunken letter rectangle
			// stays valid for the next candidate.
			if (letterBackgroundBounds.intersect(letterBounds))
			{
				// The first overlapping candidate in row order that has the same character and is
				// still free wins, so a repeated letter can fill either of its slots.
				if (isCorrectTarget(letter, intersectedLetterBackgrounds.get(i)))
				{
					letter.setIsSolved(true);
					intersectedLetterBackgrounds.get(i).setIsSolved(true);
					solvedPlace = intersectedLetterBackgrounds.get(i);
					break;
				}
			}
		}

		if (letter.isSolved() && solvedPlace != null)
		{
			// The target is the slot's position inside the row plus the row's position in
			// mainLayout, which are the coordinates letters use.
			letter.startCorrectReleaseAnimation(
					new PointF(solvedPlace.getX() + letterBackgroundsLayout.getX(),
							solvedPlace.getY() + letterBackgroundsLayout.getY()));
			solvedPlace.startHidingAnimation();

			// play letter name sound
			letter.playLetterNameSound();
		}
		else
		{
			// Touching a slot without a correct fit counts as a wrong move with its own animation
			// and sound; a release away from all slots only stops the animation.
			if (letter.isVisitedLetterBackground())
			{
				letter.startWrongReleaseAnimation();
				letter.playLetterWrongMoveSound();
			}
			else
			{
				// stop letter animation
				letter.stopLetterAnimation();
			}
		}

		// bring to front other unsolved letters
		bringToFrontAllUnsolvedLetters();

		// The flag is reset so each release is judged on its own.
		letter.setIsVisitedLetterBackground(false);
	}

	private boolean isCorrectTarget(Letter letter, LetterBackground letterBackground)
	{
		// Characters are compared case-insensitively, and a slot that is already filled is never a
		// target again.
		return (letter.getLetter().equalsIgnoreCase(letterBackground.getLetter())
				&& !letterBackground.isSolved());
	}

	private boolean isPuzzleSolved()
	{
		// True only when every letter is solved; an empty list also counts as solved.
		for (int i = 0; i < letters.size(); i++)
		{
			if (!letters.get(i).isSolved())
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * play background sound if flag is positive
	 */
	public void playBackgroundSound()
	{
		// Needs sound on and the shouldPlayBackgroundSound flag, which the win clears and
		// navigation restores; the track then loops under TAG until stopBackgroundSound runs.
		if (isSilent)
		{
			return;
		}

		if (mMediaPlayerActions != null && shouldPlayBackgroundSound())
		{
			mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS
					+ NAME_OF_BACKGROUND_SOUND, null, TAG);
		}
	}

	/**
	 * play applause sound
	 */
	public void playApplauseSound()
	{
		// The player is prepared from assets once and restarted on each later win.
		if (mediaPlayerForApplauseSound == null)
		{
			try
			{
				mediaPlayerForApplauseSound = new MediaPlayer();
				MediaPlayerHelper.setMediaPlayerDateSourceFromAssets(getActivity(), mediaPlayerForApplauseSound,
						ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_APPLAUES_SOUND);
				mediaPlayerForApplauseSound.prepare();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		mediaPlayerForApplauseSound.start();
	}

	private void playWordSound(MediaPlayer.OnCompletionListener completionListener)
	{
		// The word's sound location is passed as a string with an assets source; without
		// mMediaPlayerActions nothing plays and completionListener is never called, so the gift
		// check after a win is skipped.
		Uri soundUri = GamePackageManager.getWordSoundUri(mContext, mWord);

		if (mMediaPlayerActions != null)
		{
			mMediaPlayerActions.playVoice(MediaSource.ASSETS, soundUri.toString(), completionListener, TAG);
		}
	}

	/**
	 * stop background sound
	 */
	public void stopBackgroundSound()
	{
		if (mMediaPlayerActions != null)
		{
			// Stops whatever is playing under this fragment's TAG, including the looping music.
			mMediaPlayerActions.stopSound(TAG);
		}
	}

	private WordIndex getNextWordIndex()
	{
		// The index comes from the first character in lower case, counted from 'a': "cat" gives 2,
		// which is paired with 3.
		int charIndex = mWord.getWordName().toLowerCase().charAt(0) - 'a';
		// A first letter of 'z' gives 25, fails this test and wraps to 0.
		if (charIndex < (26 - 1))
		{
			return new WordIndex(charIndex, charIndex + 1, false);
		}

		// if the word starts with the last letter, wrap around to the first letter
		return new WordIndex(charIndex, 0, false);
	}

	private WordIndex getPreviousWordIndex()
	{
		// Mirror of getNextWordIndex: "cat" pairs 2 with 1, and a word starting with 'a' wraps to
		// 25.
		int charIndex = mWord.getWordName().toLowerCase().charAt(0) - 'a';
		if (charIndex > 0)
		{
			// select previous word index
			return new WordIndex(charIndex, charIndex - 1, false);
		}

		// if the word starts with the first letter, wrap around to the last letter
		return new WordIndex(charIndex, 25, false);
	}
}
