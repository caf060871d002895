/*
 * Runs a drag-and-drop spelling round: the letters of one word are scattered as draggable, rotated
 * pieces above and below a centered row of matching outline slots, and the player drops each piece
 * onto its slot. onCreateView sizes the buttons from the screen, builds the buttons, then calls
 * buildGame to lay out the slot row, the placement grid and the pieces; buildGame depends on those
 * buttons already existing. Each touch release runs checkLetterMove, and once every piece is
 * solved startWiningAction scores the round and, through timed Handler posts, swaps the play
 * controls for next, previous, replay and home and drops in the word picture. The
 * isPlayingAnimation flag, read by most click handlers, blocks navigation while that sequence
 * runs, and sound is routed through the inherited media actions under TAG.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;
import java.util.Random;

public class BodyAlphabetFragment extends GameFragment {

    public static final String TAG = "body_alphabet_fragment";
    /**
     * Letter height is letter width times this ratio; calculateLetterHeight also divides by it to
     * get the width back when the height is capped.
     */
    static final float AVERAGE_LETTER_HEIGHT_DIVIDE_WIDTH = 1.2f;
    /**
     * Extra letter-width slots added to the word length when dividing the screen width, so a
     * three-letter word is sized as if it had five letters.
     */
    static final int EXTRA_HORIZONTAL_LETTER_SPACE = 2;
    /**
     * Milliseconds for the squash after the word picture lands; the unsquash takes half of this.
     */
    static final int WORD_IMAGE_RESIZE_TIME = 100;
    /**
     * Milliseconds for the word picture to fall into place, also used for the rotation shake in
     * startWordClickAnimation.
     */
    static final int WORD_IMAGE_APEAR_TIME = 500;
    /**
     * Pixel margin kept between dragged letters and the screen edges, the minimum y of letters
     * placed in the top row, and the resting y of the word picture.
     */
    static final int WORD_PADDING = 32;

    static final int BUTTON_MARGINS = 8;

    /**
     * A dash is drawn at one fifth of the letter height, so it sits as a thin bar centered in its
     * slot.
     */
    static final int DASH_HEIGHT_DIVIDE_HEIGHT = 5;

    /**
     * Each side of a rect is inset by a third of its size, leaving only the middle third for the
     * second, stricter overlap test in checkLetterMove.
     */
    static final int RECT_INSET_FACTOR = 3;
    /**
     * Exclusive bound on the rotation magnitude, so random rotations fall between -34 and 34
     * degrees.
     */
    static final int RANDOM_LETTER_ROTATION = 35;

    /**
     * Divides the screen height to get the button height and the largest letter height allowed.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    public static final String WORD_INDEX_KEY = "word_index";
    /**
     * Small buttons are the full button size divided by this factor.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    /**
     * Gap to the right of each letter except the last is letterHeight divided by this factor.
     */
    static final int HEIGHT_DIVIDE_RIGHT_MARGIN_FACTOR = 4;
    private static final int MOVE_LETTERS_DOWN_TIME = 800;
    /**
     * The gift and coin are the full button width divided by this factor.
     */
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
    /**
     * Score factor passed to onSolved the first time this word is solved; later solves pass
     * REPLAY_SCORE.
     */
    private static final int FIRST_PLAY_SCORE = 5;
    private static final int REPLAY_SCORE = 2;
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String ADDRESS_OF_WORD_GLOBAL_IMAGES = "game/word_game/images/";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    static final String NAME_OF_APPLAUES_SOUND = "applause.mp3";
    static final String NAME_OF_SIMPLE_START_VOICE = "start_voice_simple.mp3";

    /**
     * Position of this word passed in through the arguments and refreshed on each buildGame call.
     */
    int wordIndex;

    /**
     * Displays the running score; created in buildButtons, so buildGame must run after it.
     */
    Coin scoreCoin;

    /**
     * Created lazily on the first applause and reused for later ones until destroyViews releases
     * it.
     */
    MediaPlayer mediaPlayerForApplauseSound;

    /**
     * Size of the placement grid used by getRandomLetterPosition: two rows, one above and one
     * below the slot row, with as many columns as letter widths fit across the screen.
     */
    int numberOfRows;
    int numberOfColumns;

    private int buttonWidth;
    private int buttonHeight;
    private int letterHeight;
    private int letterWidth;

    FrameLayout mainLayout;
    /**
     * Horizontal row holding the outline slots; it is kept across buildGame calls and reconfigured
     * each time.
     */
    LinearLayout letterBackgroundsLayout;
    ImageView wordImageView;

    /**
     * Draggable pieces in word order; the fragment clears and nulls this list in clearGame and
     * destroyViews, and callers such as the fall-end listener check for null.
     */
    ArrayList<Letter> letters;
    /**
     * Outline slots in word order, parallel to letters.
     */
    ArrayList<LetterBackground> letterBackgrounds;
    /**
     * Placement grid cells; true means a cell is reserved for the buttons or already holds a
     * piece, so no two pieces start in the same cell.
     */
    boolean[][] lettersMatrix;

    /**
     * Offset between the raw touch point and the dragged view's position, recorded on ACTION_DOWN
     * and shared by all pieces, so a new press on any piece overwrites it.
     */
    float dx = 0;
    float dy = 0;

    /**
     * True from the start of the winning sequence until the replay button finishes appearing;
     * while set, most button clicks are ignored.
     */
    boolean isPlayingAnimation;

    //Buttons
    ImageButton homeButton;
    Gift gift;
    ImageButton replayButton;
    ImageButton previousButton;
    ImageButton nextButton;
    ImageButton silentModeButton;

    /**
     * Kept so stopNavigationIconsAnimations can end the endless pulse started after a win.
     */
    AnimatorSet navigationAnimatorSet;

    /**
     * Schedules the two delayed steps of the winning sequence; destroyViews clears its queue so
     * they do not run after the views are torn down.
     */
    private final Handler winningHandler = new Handler();

    /**
     * Set to the host activity in onCreate and used to create every child view.
     */
    private Context mContext;

    public BodyAlphabetFragment() {
        // isSilent is inherited; a fresh fragment starts with sound on.
        isSilent = false;
        this.isPlayingAnimation = false;
    }

    /**
     * Expects params[0] to be a Word and params[1] an int index; other types fail the casts with a
     * ClassCastException.
     */
    public static BodyAlphabetFragment newInstance(Object... params) {
        Word word = (Word) params[0];
        int wordIndex = (int) params[1];
        BodyAlphabetFragment bodyAlphabetFragment = new BodyAlphabetFragment();
        Bundle bundle = new Bundle();
        // The word and its index travel in the arguments Bundle so they survive re-creation of the
        // fragment.
        bundle.putParcelable("word_parameter", word);
        bundle.putInt(BodyAlphabetFragment.WORD_INDEX_KEY, wordIndex);
        bodyAlphabetFragment.setArguments(bundle);
        return bodyAlphabetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments must be non-null here, which holds when the fragment comes from
        // newInstance.
        wordIndex = getArguments().getInt(WORD_INDEX_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        buildParentLayout();
        calculateButtonsHeight();
        buildButtons();
        // mWord is the inherited current word, which buildGame reassigns to the same value.
        buildGame(mWord, wordIndex);
        return mainLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Background music is allowed again whenever the fragment becomes visible; the home button
        // turns this off before leaving.
        setShouldPlayBackgroundSound(true);
        // Letters exist by now because onCreateView runs before onStart; an already solved round
        // skips the start voice.
        if (!isPuzzleSolved()) {
            playHelpVoice(ADDRESS_OF_WORD_GLOBAL_SOUNDS + "start_voice.mp3", new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (!isSilent) {
                        playBackgroundSound();
                    }
                }
            });
        }
    }

    /**
     * Removes the pieces and slots of the current word and stops the music, but leaves the
     * buttons, word picture and empty slot row in place for a later buildGame.
     */
    public void clearGame() {

        if (letterBackgroundsLayout != null) {
            letterBackgroundsLayout.removeAllViews();
        }

        if (mainLayout != null && letters != null) {
            for (int i = 0; i < letters.size(); i++) {
                mainLayout.removeView(letters.get(i));
            }
        }
        if (letters != null) {
            letters.clear();
            letters = null;
        }
        if (letterBackgrounds != null) {
            letterBackgrounds.clear();
            letterBackgrounds = null;
        }

        stopBackgroundSound();
    }

    /**
     * Tears down everything built in onCreateView, drops pending winning steps and releases the
     * applause player; the view fields other than the picture and slot row keep their references.
     */
    private void destroyViews() {
        destroyAllViews(mainLayout);
        if (letters != null) {
            letters.clear();
            letters = null;
        }
        if (letterBackgrounds != null) {
            letterBackgrounds.clear();
            letterBackgrounds = null;
        }
        // Passing null removes every pending Runnable and message, including both winning steps.
        winningHandler.removeCallbacksAndMessages(null);
        wordImageView = null;
        letterBackgroundsLayout = null;
        if (mediaPlayerForApplauseSound != null) {
            mediaPlayerForApplauseSound.release();
            mediaPlayerForApplauseSound = null;
        }
        System.gc();
    }

    /**
     * Detaches the tree depth-first; children are removed from the last index down so removing one
     * never shifts a child not yet visited.
     */
    private void destroyAllViews(View view) {
        if (view == null) return;
        if ((view instanceof ViewGroup)) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                final View child = ((ViewGroup) view).getChildAt(i);
                ((ViewGroup) view).removeView(child);
                destroyAllViews(child);
            }
        }
    }

    /**
     * Loads a word into the existing screen; it returns at once if the fragment is not attached,
     * since the context and sizes would be missing.
     */
    public void buildGame(Word word, int wordIndex) {
        if (!isAdded()) {
            return;
        }
        mWord = word;
        this.wordIndex = wordIndex;
        setImageBackground();
        // Resets the controls to the play layout before the pieces are added, so a replay starts
        // with next and previous hidden off-screen.
        updateStateToBeforeWinning();
        buildWordImage();
        // The picture stays above the top edge until a win calls showWordImage.
        hideWordImage();
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        // Letter size must be computed before the grid, the slot row and the pieces, which all
        // depend on it.
        calculateLetterHeight();
        buildLettersMatrix();
        buildWordBackgroundLayout();
        letters = new ArrayList<>();
        letterBackgrounds = new ArrayList<>();
        char wordName[] = mWord.getWordName().toCharArray();
        // Builds one piece and one slot per character, in the same order, so index i in letters
        // matches index i in letterBackgrounds.
        for (int i = 0; i < wordName.length; i++) {
            // The last character gets no right margin, so the slot row has no trailing gap.
            if (i == wordName.length - 1) {
                addLetter(wordName[i], false);
                addBackgroundLetters(wordName[i], false);
            } else {
                addLetter(wordName[i], true);
                addBackgroundLetters(wordName[i], true);
            }
        }
        showBackgroundLetters();
        showLetters();
    }

    private void buildParentLayout() {
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams parentLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parentLayoutLayoutParams.gravity = Gravity.CENTER;
        parentLayoutLayoutParams.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(parentLayoutLayoutParams);
        // The background is set here as well as in buildGame, so the parent shows it even before a
        // word is loaded.
        setImageBackground();
    }

    private void setImageBackground() {
        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_WORD_GLOBAL_IMAGES + "bg.jpg");
    }

    private void buildButtons() {

        // Horizontal padding that centers a gift-sized view inside a full button cell; with
        // buttonWidth 270 it gives (270 - 216) / 2 = 27.
        int marginPadding = (int) (buttonWidth - buttonWidth / BUTTONS_SCALE_FACTOR) / 2;
        // With buttonHeight 270 the small buttons are 270 / 1.25 = 216 pixels square.
        final int smallButtonHeight = (int) (buttonHeight / BUTTONS_SCALE_FACTOR);
        // With buttonWidth 270 the gift and coin are (int) (270 / 1.75) = 154 pixels square.
        int giftSizeTemp = (int) (buttonWidth / SMALL_BUTTONS_SCALE_FACTOR);
        // The inherited help button sits bottom-left and replays the short start voice on each
        // tap.
        buildHelpButton(mainLayout, smallButtonHeight, smallButtonHeight,
                Gravity.LEFT | Gravity.BOTTOM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playHelpVoice(ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_SIMPLE_START_VOICE, null);
                    }
                });
        homeButton = new ImageButton(mContext);
        replayButton = new ImageButton(mContext);
        nextButton = new ImageButton(mContext);
        previousButton = new ImageButton(mContext);
        silentModeButton = new ImageButton(mContext);
        gift = new Gift(mContext);
        scoreCoin = new Coin(mContext);

        BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_HOME_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(replayButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_RESTART_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(nextButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_NEXT_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(previousButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_PREVIOUS_BUTTON_IMAGE);
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }
        FrameLayout.LayoutParams missionButtonLayoutParams = new FrameLayout.LayoutParams(smallButtonHeight, smallButtonHeight);
        missionButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        missionButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(missionButtonLayoutParams);
        mainLayout.addView(homeButton);
        FrameLayout.LayoutParams replayButtonLayoutParams = new FrameLayout.LayoutParams(smallButtonHeight, smallButtonHeight);
        // Replay shares the top-left corner with the sound toggle; it stays hidden until the win,
        // when the sound toggle is hidden instead.
        replayButtonLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        replayButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(replayButtonLayoutParams);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);
        FrameLayout.LayoutParams nextButtonLayoutParams = new FrameLayout.LayoutParams(smallButtonHeight, smallButtonHeight);
        // Next and previous get only horizontal gravity because their y is set directly, first
        // off-screen and then animated to mid-height after a win.
        nextButtonLayoutParams.gravity = Gravity.RIGHT;
        nextButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(nextButtonLayoutParams);
        mainLayout.addView(nextButton);
        FrameLayout.LayoutParams previousButtonLayoutParams = new FrameLayout.LayoutParams(smallButtonHeight, smallButtonHeight);
        previousButtonLayoutParams.gravity = Gravity.LEFT;
        previousButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(previousButtonLayoutParams);
        mainLayout.addView(previousButton);
        FrameLayout.LayoutParams silentModeButtonLayoutParams = new FrameLayout.LayoutParams(smallButtonHeight, smallButtonHeight);
        silentModeButtonLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        silentModeButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(silentModeButtonLayoutParams);
        mainLayout.addView(silentModeButton);
        final FrameLayout.LayoutParams giftLayoutParams = new FrameLayout.LayoutParams(giftSizeTemp, giftSizeTemp);
        // Places the gift just below the small buttons in the top-left column.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + BUTTON_MARGINS);
        giftLayoutParams.setMargins(marginPadding + BUTTON_MARGINS, BUTTON_MARGINS, marginPadding + BUTTON_MARGINS, BUTTON_MARGINS);
        gift.setLayoutParams(giftLayoutParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();
        FrameLayout.LayoutParams coinLayoutParams = new FrameLayout.LayoutParams(giftSizeTemp, giftSizeTemp);
        coinLayoutParams.setMargins(marginPadding + BUTTON_MARGINS, BUTTON_MARGINS, marginPadding + BUTTON_MARGINS, BUTTON_MARGINS);
        coinLayoutParams.gravity = Gravity.RIGHT;
        scoreCoin.build(giftSizeTemp, giftSizeTemp);
        // Places the coin just below the home button in the top-right column.
        scoreCoin.setY(smallButtonHeight + BUTTON_MARGINS);
        scoreCoin.setLayoutParams(coinLayoutParams);
        mainLayout.addView(scoreCoin);
        //CLICK
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for home stops and disables the music, clears the pieces and releases
                // the letter sounds before the listener is told, and does nothing during the
                // winning sequence.
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        setShouldPlayBackgroundSound(false);
                        stopBackgroundSound();
                        clearGame();
                        Letter.releaseSounds();
                        gameEventListener.onHomeClick(BodyAlphabetFragment.TAG);
                    }
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onRepeatClick(BodyAlphabetFragment.TAG);
                        if (!isSilent) {
                            setShouldPlayBackgroundSound(true);
                            playBackgroundSound();
                        }
                    }
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onNextClick(BodyAlphabetFragment.TAG);
                        if (!isSilent) {
                            setShouldPlayBackgroundSound(true);
                            playBackgroundSound();
                        }
                    }
                }
            }
        });


        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onPreviousClick(BodyAlphabetFragment.TAG);
                        if (!isSilent) {
                            setShouldPlayBackgroundSound(true);
                        }
                    }
                }
            }
        });

        silentModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound toggle is not gated by isPlayingAnimation, so it works during the
                // winning sequence; the new state is reported before the icon and music change.
                isSilent = !isSilent;
                if (onSilentStateChanged != null)
                    onSilentStateChanged.onSilentStateChange(isSilent);
                if (isSilent) {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
                    stopBackgroundSound();
                } else {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
                    playBackgroundSound();
                }
            }
        });

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onGiftButtonClick(BodyAlphabetFragment.TAG);
                    }
                }
            }
        });

        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onGiftButtonClick(BodyAlphabetFragment.TAG);
                    }
                }
            }
        });


        //TOUCH
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            // Grows a pressed control to 110% and restores it on release or cancel; returning
            // false lets the click listener still receive the tap.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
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
        // The same listener is attached to the gift and the five image buttons; the coin gets
        // none.
        gift.setOnTouchListener(onTouchListener);
        homeButton.setOnTouchListener(onTouchListener);
        replayButton.setOnTouchListener(onTouchListener);
        nextButton.setOnTouchListener(onTouchListener);
        previousButton.setOnTouchListener(onTouchListener);
        silentModeButton.setOnTouchListener(onTouchListener);
    }

    /**
     * Animates from the current scale to finalSize over 100 ms.
     */
    private void changeButtonSizeWithAnimation(View view, float finalSize) {

        final PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), finalSize);
        final PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), finalSize);
        ObjectAnimator downObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                scaleXPropertyValuesHolder, scaleYPropertyValuesHolder);
        downObjectAnimator.setDuration(100);
        downObjectAnimator.start();
    }

    /**
     * Creates the picture view once, at twice the button size and centered horizontally, and on
     * later calls only swaps the drawable; a null drawable keeps the previous image.
     */
    public void buildWordImage() {
        final Drawable wordDrawable = GamePackageManager.getWordDrawable(mContext, mWord);
        if (wordImageView == null) {
            wordImageView = new ImageView(mContext);
            FrameLayout.LayoutParams wordImageViewLayoutParams = new FrameLayout.LayoutParams(buttonWidth * 2, buttonHeight * 2);
            wordImageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            wordImageView.setLayoutParams(wordImageViewLayoutParams);
            mainLayout.addView(wordImageView);
            wordImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the picture plays the word's sound and plays one of the wobble
                    // animations.
                    playWordSound(null);
                    startWordClickAnimation();
                }
            });
        }
        if (wordDrawable != null)
            wordImageView.setImageDrawable(wordDrawable);

    }

    /**
     * Picks one of three effects at random: a rotation shake over WORD_IMAGE_APEAR_TIME, a scale
     * pulse with the default animator duration, or a horizontal shake.
     */
    private void startWordClickAnimation() {
        Random random = new Random();
        int randomInt = random.nextInt(3);
        switch (randomInt) {
            case 0:
                final ObjectAnimator rotateWordPicture = ObjectAnimator.ofFloat(wordImageView, "rotation", 0, 20, -20, 20, 0);
                rotateWordPicture.setDuration(WORD_IMAGE_APEAR_TIME);
                rotateWordPicture.start();
                break;
            case 1:
                final PropertyValuesHolder scalePropertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.25f, 0.8f, 1.25f, 1f);
                final PropertyValuesHolder scalePropertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.25f, 0.8f, 1.25f, 1f);
                ObjectAnimator.ofPropertyValuesHolder(wordImageView, scalePropertyValuesHolderX, scalePropertyValuesHolderY).start();
                break;
            case 2:
                final float wordImageViewX = wordImageView.getX();
                // Integer division: a picture 540 pixels wide shakes 135 pixels to each side of
                // its starting x.
                float distance = wordImageView.getWidth() / 4;
                final float rightX = wordImageViewX + distance;
                final float leftX = wordImageViewX - distance;
                ObjectAnimator translateWordPicture = ObjectAnimator.ofFloat(wordImageView, "x", wordImageViewX, rightX, leftX, rightX, leftX, rightX, wordImageViewX);
                translateWordPicture.start();
                break;
        }
    }

    public void hideWordImage() {
        // With buttonHeight 270 the picture, 540 pixels tall, is placed at y = -540, fully above
        // the screen.
        wordImageView.setY(-buttonHeight * 2);
    }

    /**
     * Drops the picture from above the screen to WORD_PADDING, then squashes it briefly wider and
     * shorter and restores it, giving a landing bounce.
     */
    public void showWordImage() {
        final ObjectAnimator moveWordPictureDown = ObjectAnimator.ofFloat(wordImageView, "y", -buttonHeight * 2, WORD_PADDING);
        moveWordPictureDown.setDuration(WORD_IMAGE_APEAR_TIME);
        moveWordPictureDown.setInterpolator(new AccelerateInterpolator(1.5f));
        final PropertyValuesHolder scaleYPropertyHolder = PropertyValuesHolder.ofFloat("scaleY", .9f);
        final PropertyValuesHolder scaleXPropertyHolder = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
        final ObjectAnimator stretchWordPicture = ObjectAnimator.ofPropertyValuesHolder(wordImageView, scaleXPropertyHolder, scaleYPropertyHolder);
        stretchWordPicture.setDuration(WORD_IMAGE_RESIZE_TIME);
        stretchWordPicture.setInterpolator(new AccelerateInterpolator());
        final PropertyValuesHolder unStretchScaleYPropertyHolder = PropertyValuesHolder.ofFloat("scaleY", 1f);
        final PropertyValuesHolder unStretchScaleXPropertyHolder = PropertyValuesHolder.ofFloat("scaleX", 1f);
        final ObjectAnimator unStretchWordPicture = ObjectAnimator.ofPropertyValuesHolder(wordImageView, unStretchScaleYPropertyHolder, unStretchScaleXPropertyHolder);
        unStretchWordPicture.setDuration(WORD_IMAGE_RESIZE_TIME / 2);
        unStretchWordPicture.setInterpolator(new AccelerateInterpolator());
        final AnimatorSet animatorSet = new AnimatorSet();
        // Order in the set is fall, then squash, then unsquash.
        animatorSet.play(moveWordPictureDown).before(stretchWordPicture);
        animatorSet.play(stretchWordPicture).before(unStretchWordPicture);
        animatorSet.play(moveWordPictureDown);
        moveWordPictureDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The game may have been cleared during the fall, in which case there are no
                // pieces to move.
                if (letters == null)
                    return;
                moveLetterDown();
                stopAllLettersAnimation();
                playWordSound(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        checkScoreForShowingGiftDialog();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Starts the winning sequence: the score is increased at once with a 500 ms count-up, after
     * 500 ms the pieces wobble and the music gives way to applause, and after 3500 ms the controls
     * change and the picture drops in.
     */
    public void startWiningAction() {
        // Set before any delay so no navigation click can interrupt the sequence;
        // updateStateToAfterWinning clears it when its replay animation ends.
        isPlayingAnimation = true;
        increaseScore(500);
        helpButton.setVisibility(Button.GONE);
        winningHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAllLettersAnimation();
                setShouldPlayBackgroundSound(false);
                stopBackgroundSound();
                playApplauseSound();
            }
        }, 500);
        winningHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateStateToAfterWinning();
                showWordImage();
            }
        }, 3500);
    }

    /**
     * Requires letters to be non-null.
     */
    public void startAllLettersAnimation() {
        for (int i = 0; i < letters.size(); i++) {
            letters.get(i).starLetterAnimation();
        }
    }

    public void stopAllLettersAnimation() {
        for (int i = 0; i < letters.size(); i++) {
            letters.get(i).stopLetterAnimation();
        }
    }

    /**
     * Parks next and previous at y = screenHeight so updateStateToAfterWinning can slide them up
     * from there, and stops their pulse left over from a previous win.
     */
    public void updateStateToBeforeWinning() {
        nextButton.setY(screenHeight);
        previousButton.setY(screenHeight);
        nextButton.setVisibility(Button.GONE);
        previousButton.setVisibility(Button.GONE);
        replayButton.setVisibility(View.GONE);
        silentModeButton.setVisibility(View.VISIBLE);
        gift.setVisibility(View.VISIBLE);
        scoreCoin.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
        stopNavigationIconsAnimations();
    }

    /**
     * Swaps the play controls for the navigation ones: next and previous slide up to mid-height
     * over 500 ms while replay and home bounce from zero to full scale over one second.
     */
    public void updateStateToAfterWinning() {
        silentModeButton.setVisibility(Button.GONE);
        homeButton.setVisibility(Button.GONE);

        nextButton.setVisibility(Button.VISIBLE);
        previousButton.setVisibility(Button.VISIBLE);
        gift.setVisibility(Button.GONE);
        scoreCoin.setVisibility(Button.GONE);
        helpButton.setVisibility(Button.GONE);

        // Centers the small buttons vertically; with screenHeight 1080 and buttonHeight 270 it
        // gives 540 - 216 / 2 = 432.
        float centerY = screenHeight / 2 - (buttonHeight / BUTTONS_SCALE_FACTOR) / 2;
        ObjectAnimator nextButtonYapearObjectAnimator = ObjectAnimator.ofFloat(nextButton, "y", screenHeight, centerY);
        nextButtonYapearObjectAnimator.setDuration(500);
        nextButtonYapearObjectAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
        ObjectAnimator previousButtonYapearObjectAnimator = ObjectAnimator.ofFloat(previousButton, "y", screenHeight, centerY);
        previousButtonYapearObjectAnimator.setDuration(500);
        previousButtonYapearObjectAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
        final PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
        final PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
        ObjectAnimator replayAppearObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(replayButton, propertyValuesHolderX, propertyValuesHolderY);
        replayAppearObjectAnimator.setDuration(1000);
        replayAppearObjectAnimator.setInterpolator(new BounceInterpolator());
        // Home reuses the same value holders as replay, so both scale from 0 to 1.
        ObjectAnimator homeAppearObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(homeButton, propertyValuesHolderX, propertyValuesHolderY);
        homeAppearObjectAnimator.setDuration(1000);
        homeAppearObjectAnimator.setInterpolator(new BounceInterpolator());
        final AnimatorSet showFinalButtonsAnimatorSet = new AnimatorSet();
        replayAppearObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                silentModeButton.setVisibility(Button.GONE);
                replayButton.setVisibility(View.VISIBLE);
                homeButton.setVisibility(Button.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPlayingAnimation = false;
                startNavigationIconsAnimations();
            }
        });
        showFinalButtonsAnimatorSet.play(nextButtonYapearObjectAnimator).with(previousButtonYapearObjectAnimator).
                with(replayAppearObjectAnimator).with(homeAppearObjectAnimator);
        showFinalButtonsAnimatorSet.start();
    }

    public void moveLetterDown() {
        // Pieces drop by one button height, moving them down to make room for the landed word
        // picture.
        float distance = buttonHeight;
        for (int i = 0; i < letters.size(); i++) {
            // Animates translationY starting from its current value, so any layout offset is kept.
            ObjectAnimator moveLetterToDown = ObjectAnimator.ofFloat(letters.get(i), "translationY", letters.get(i).getTranslationY(), letters.get(i).getTranslationY() + distance);
            moveLetterToDown.setInterpolator(new BounceInterpolator());
            moveLetterToDown.setDuration(MOVE_LETTERS_DOWN_TIME);
            moveLetterToDown.setStartDelay(100);
            moveLetterToDown.start();
        }
    }

    /**
     * Sizes the slot row to the current letter height and centers it in the parent; on later words
     * the same layout is reused with new parameters because the letter height changes with word
     * length.
     */
    public void buildWordBackgroundLayout() {
        final FrameLayout.LayoutParams letterBackgroundLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, letterHeight);
        letterBackgroundLayoutParams.gravity = Gravity.CENTER;
        letterBackgroundLayoutParams.setMargins(0, 0, 0, 0);
        if (letterBackgroundsLayout == null) {
            letterBackgroundsLayout = new LinearLayout(mContext);
            letterBackgroundsLayout.setOrientation(LinearLayout.HORIZONTAL);
            letterBackgroundsLayout.setLayoutParams(letterBackgroundLayoutParams);
            mainLayout.addView(letterBackgroundsLayout);
        } else {
            letterBackgroundsLayout.setOrientation(LinearLayout.HORIZONTAL);
            letterBackgroundsLayout.setLayoutParams(letterBackgroundLayoutParams);
        }
    }

    /**
     * Pulses next and previous forever, scaling x and y in opposite directions for a wobble over
     * 750 ms each way; it does nothing if either button is missing.
     */
    private void startNavigationIconsAnimations() {
        if ((nextButton != null) && (previousButton != null)) {
            navigationAnimatorSet = new AnimatorSet();
            final PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1f);
            final PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 1f);
            final ObjectAnimator nextButtonObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, scaleYPropertyValuesHolder, scaleXPropertyValuesHolder);
            nextButtonObjectAnimator.setInterpolator(new LinearInterpolator());
            nextButtonObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            nextButtonObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            nextButtonObjectAnimator.setDuration(750);
            final ObjectAnimator previousButtonObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(previousButton, scaleYPropertyValuesHolder, scaleXPropertyValuesHolder);
            previousButtonObjectAnimator.setInterpolator(new LinearInterpolator());
            previousButtonObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            previousButtonObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            previousButtonObjectAnimator.setDuration(750);
            navigationAnimatorSet.play(nextButtonObjectAnimator).with(previousButtonObjectAnimator);
            navigationAnimatorSet.start();
        }
    }

    private void stopNavigationIconsAnimations() {
        if ((navigationAnimatorSet != null) && (navigationAnimatorSet.isRunning()))
            navigationAnimatorSet.end();
    }

    /**
     * Creates one draggable piece sized from the letter height and the image's side ratio, places
     * it in a free grid cell with a random tilt and keeps it invisible until showLetters.
     */
    public void addLetter(final char letter, boolean isMarginNeeded) {
        final Letter letterTemp = new Letter(mContext);
        letterTemp.build(String.valueOf(letter));
        FrameLayout.LayoutParams letterLayoutParams;
        if (letter == '-') {
            // A dash gets a thin box: with letterHeight 270 it is 270 / 5 = 54 pixels tall and 54
            // times the image ratio wide, centered.
            letterLayoutParams = new FrameLayout.LayoutParams((int) ((letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT) * letterTemp.getImageSideRatio()), letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT);
            letterLayoutParams.gravity = Gravity.CENTER;
        } else {
            letterLayoutParams = new FrameLayout.LayoutParams((int) (letterHeight * letterTemp.getImageSideRatio()), letterHeight);
        }
        if (isMarginNeeded) {
            // With letterHeight 270 the right margin is 67 pixels.
            letterLayoutParams.setMargins(0, 0, letterHeight / HEIGHT_DIVIDE_RIGHT_MARGIN_FACTOR, 0);
        }
        letterTemp.setLayoutParams(letterLayoutParams);
        letters.add(letterTemp);
        mainLayout.addView(letterTemp);
        PointF position = getRandomLetterPosition();
        letterTemp.setX(position.x);
        letterTemp.setY(position.y);
        letterTemp.setRotation(getRandomLetterRotation());
        letterTemp.setVisibility(View.INVISIBLE);
        letterTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View letterClicked) {
                // A tap on a piece only reacts after the round is solved, replaying the word and
                // animating the picture.
                if (isPuzzleSolved()) {
                    playWordSound(null);
                    startWordClickAnimation();
                }
            }
        });
        letterTemp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Letter letter1 = ((Letter) view);
                // A solved piece returns false so the touch falls through to its click listener;
                // an unsolved one is raised above the others and consumes the touch, so its click
                // listener never fires.
                if (!letter1.isSolved()) {
                    letter1.bringToFront();
                    // On API levels below 19 the code also requests layout and redraw so the new
                    // drawing order shows.
                    if (Build.VERSION.SDK_INT < 19) {
                        letter1.requestLayout();
                        letter1.invalidate();
                    }
                } else
                    return false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        letter1.playLetterPhonicSound();
                        letter1.starLetterAnimation();
                        float x = motionEvent.getRawX();
                        float y = motionEvent.getRawY();
                        // Stores the offset between finger and view so the piece keeps its grip
                        // point while dragged instead of jumping to the finger.
                        dx = x - view.getX();
                        dy = y - view.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newX = motionEvent.getRawX() - dx;
                        float newY = motionEvent.getRawY() - dy;
                        // Clamps the piece inside the screen minus WORD_PADDING: with screenWidth
                        // 1920 and a 216-wide piece, x stays between 32 and 1672.
                        if ((newX > WORD_PADDING) && (newX < screenWidth - view.getWidth() - WORD_PADDING))
                            view.setX(newX);
                        else {
                            if (newX <= WORD_PADDING)
                                view.setX(WORD_PADDING);
                            if (newX >= screenWidth - view.getWidth() - WORD_PADDING)
                                view.setX(screenWidth - view.getWidth() - WORD_PADDING);
                        }

                        if ((newY > WORD_PADDING) && (newY < screenHeight - view.getHeight() - WORD_PADDING))
                            view.setY(newY);
                        else {
                            if (newY <= WORD_PADDING)
                                view.setY(WORD_PADDING);
                            if (newY >= screenHeight - view.getHeight() - WORD_PADDING)
                                view.setY(screenHeight - view.getHeight() - WORD_PADDING);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        letter1.stopLetterPhonicSound();
                        // A release or cancel checks the drop target first, so the solved check
                        // right after sees this piece's new state.
                        checkLetterMove(letter1);
                        if (isPuzzleSolved()) {
                            startWiningAction();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * The first solve of a word is worth FIRST_PLAY_SCORE and is written to the database before
     * scoring, so replays get REPLAY_SCORE; the listener returns the updated score, which the coin
     * counts up to over animationTime ms.
     */
    private void increaseScore(int animationTime) {
        int scoreFactor = REPLAY_SCORE;
        if (mWord.isFirstPlay()) {
            mWord.setIsFirstPlay(false);
            DataBaseTools.WordTools.updateWord(mContext, mWord);
            scoreFactor = FIRST_PLAY_SCORE;
        }
        gameScore = gameEventListener.onSolved(BodyAlphabetFragment.TAG, scoreFactor);
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
    }

    /**
     * Creates the outline slot for one character with the same sizing rules as addLetter, so a
     * piece and its slot share a size; slots are added to the row in word order and stay invisible
     * until showBackgroundLetters.
     */
    public void addBackgroundLetters(final char letter, boolean isMarginNeeded) {
        final LetterBackground letterBackgroundTemp = new LetterBackground(mContext);
        letterBackgroundTemp.build(String.valueOf(letter));
        LinearLayout.LayoutParams letterBackgroundLayoutParams;
        if (letter == '-') {
            letterBackgroundLayoutParams = new LinearLayout.LayoutParams((int) ((letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT) * letterBackgroundTemp.getImageSideRatio()), letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT);
            letterBackgroundLayoutParams.gravity = Gravity.CENTER;
        } else {
            letterBackgroundLayoutParams = new LinearLayout.LayoutParams((int) (letterHeight * letterBackgroundTemp.getImageSideRatio()), letterHeight);
        }
        if (isMarginNeeded) {
            letterBackgroundLayoutParams.setMargins(0, 0, letterHeight / HEIGHT_DIVIDE_RIGHT_MARGIN_FACTOR, 0);
        }

        letterBackgroundTemp.setLayoutParams(letterBackgroundLayoutParams);

        letterBackgrounds.add(letterBackgroundTemp);
        letterBackgroundsLayout.addView(letterBackgroundTemp);

        letterBackgroundTemp.setVisibility(View.INVISIBLE);
    }

    /**
     * Grows the slot row from a quarter to full size around its center over one second, keeping
     * the final scale, and reveals each slot.
     */
    public void showBackgroundLetters() {
        ScaleAnimation showWordBackgroundLayoutScaleAnimation = new ScaleAnimation(1 / 4f, 1f, 1 / 4f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showWordBackgroundLayoutScaleAnimation.setFillAfter(true);
        showWordBackgroundLayoutScaleAnimation.setDuration(1000);
        letterBackgroundsLayout.startAnimation(showWordBackgroundLayoutScaleAnimation);
        if (letterBackgrounds != null) {
            for (int i = 0; i < letterBackgrounds.size(); i++) {
                letterBackgrounds.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideBackgroundLetters() {
        if (letterBackgrounds != null) {
            for (int i = 0; i < letterBackgrounds.size(); i++) {
                letterBackgrounds.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fades the pieces in one after another: piece i starts after i * 300 + 500 ms, so the first
     * three begin at 500, 800 and 1100 ms.
     */
    public void showLetters() {
        if (letters != null) {
            for (int i = 0; i < letters.size(); i++) {
                Letter letterTemp = letters.get(i);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setStartOffset(i * 300 + 500);
                letterTemp.setVisibility(View.VISIBLE);
                letterTemp.startAnimation(alphaAnimation);
            }
        }
    }

    /**
     * Keeps every unsolved piece drawn above solved pieces and slots, so a dropped piece never
     * hides one still to be placed; requires letters to be non-null.
     */
    public void bringToFrontAllUnsolvedLetters() {
        for (int i = 0; i < letters.size(); i++) {
            if (!letters.get(i).isSolved()) {
                letters.get(i).bringToFront();
                if (Build.VERSION.SDK_INT < 19) {
                    letters.get(i).requestLayout();
                    letters.get(i).invalidate();
                }
            }
        }
    }

    /**
     * Fits the word across the screen, then caps the height at a quarter of the screen: for
     * 1920x1080 and a three-letter word, width 1920 / 5 = 384 gives height 460, which exceeds 270,
     * so height becomes 270 and width (int) (270 / 1.2) = 225.
     */
    private void calculateLetterHeight() {
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        // The inherited screen size fields are refreshed here too, since this runs for each new
        // word.
        letterWidth = screenWidth / (mWord.getWordName().length() + EXTRA_HORIZONTAL_LETTER_SPACE);
        letterHeight = (int) (letterWidth * AVERAGE_LETTER_HEIGHT_DIVIDE_WIDTH);
        if (letterHeight > screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR) {
            letterHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
            letterWidth = (int) (letterHeight / AVERAGE_LETTER_HEIGHT_DIVIDE_WIDTH);
        }
    }

    /**
     * Buttons are square with a side of a quarter of the screen height, for example 270 on a
     * 1080-pixel-high screen.
     */
    private void calculateButtonsHeight() {
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = buttonHeight;
    }

    /**
     * Builds the two-row grid of starting cells and reserves the columns under the corner buttons:
     * with width 1920, letterWidth 225 and buttonWidth 270 there are 8 columns and 1 + 270 / 225 =
     * 2 columns are reserved at each end, leaving columns 2 to 5 free in both rows.
     */
    public void buildLettersMatrix() {
        numberOfRows = 2;
        numberOfColumns = (DisplayScreenUtils.getScreenSize(mContext).x) / letterWidth;
        lettersMatrix = new boolean[numberOfRows][numberOfColumns];
        lettersMatrix[0][0] = true;
        lettersMatrix[0][numberOfColumns - 1] = true;
        lettersMatrix[numberOfRows - 1][0] = true;
        lettersMatrix[numberOfRows - 1][numberOfColumns - 1] = true;
        // Reserve the cells covered by the corner buttons
        int helpButtonSquareTemp = 1 + (buttonWidth / letterWidth);
        for (int i = 0; i < helpButtonSquareTemp; i++) {
            lettersMatrix[0][i] = true;
            lettersMatrix[0][numberOfColumns - 1 - i] = true;
            lettersMatrix[1][i] = true;
            lettersMatrix[1][numberOfColumns - 1 - i] = true;
        }
    }

    /**
     * Returns a rotation from -34 to 34 degrees; the sign is chosen separately, so 0 is twice as
     * likely as any other value.
     */
    private int getRandomLetterRotation() {
        Random random = new Random();
        int rotation = random.nextInt(RANDOM_LETTER_ROTATION);
        int sign = random.nextInt(2);
        return sign % 2 == 1 ? rotation * (-1) : rotation;
    }

    /**
     * Picks a random free grid cell, marks it taken and turns it into a screen point; the loop
     * only exits on a free cell, so the caller must leave at least one free.
     */
    private PointF getRandomLetterPosition() {
        Random random = new Random();
        int rowIndex;
        int columnIndex;
        int screenCenterY = DisplayScreenUtils.getScreenSize(mContext).y / 2;
        // The slot row is centered vertically, so minY and maxY are its top and bottom: with
        // screenHeight 1080 and letterHeight 270 they are 405 and 675.
        int minY = screenCenterY - letterHeight / 2;
        int maxY = minY + letterHeight;
        do {
            rowIndex = random.nextInt(numberOfRows);
            columnIndex = random.nextInt(numberOfColumns);
        }
        while (lettersMatrix[rowIndex][columnIndex]);
        lettersMatrix[rowIndex][columnIndex] = true;
        if (rowIndex == 0) {
            // Top row: with the numbers above, y is 32 plus a random value below 405 - 270 - 32 =
            // 103, so 32 to 134, always clear of the slot row.
            int rndY = minY - letterHeight - WORD_PADDING;
            int rndX = columnIndex * letterWidth;
            if (rndY > 0)
                return new PointF(rndX, random.nextInt(rndY) + WORD_PADDING);
            else
                return new PointF(rndX, WORD_PADDING);
        } else {
            // Bottom row: with the numbers above, y is 675 plus a random value below 1080 - 270 -
            // 32 - 675 = 103, so 675 to 777.
            int rndY = DisplayScreenUtils.getScreenSize(mContext).y - letterHeight - WORD_PADDING - maxY;
            int rndX = columnIndex * letterWidth;
            if (rndY > 0)
                return new PointF(rndX, maxY + (random.nextInt(rndY)));
            else
                return new PointF(rndX, maxY);
        }
    }

    /**
     * Decides where a released piece landed, in two passes: the first collects every slot whose
     * on-screen rect touches the piece and notes that a slot was visited; the second keeps only
     * slots whose middle third overlaps the piece's middle third and accepts the first one that is
     * correct.
     */
    private void checkLetterMove(Letter letter) {

        ArrayList<LetterBackground> intersectedLetterBackgrounds = new ArrayList<>();
        Rect letterBackgroundRect = new Rect();
        Rect letterRect = new Rect();

        letter.getGlobalVisibleRect(letterRect);

        for (int i = 0; i < letterBackgrounds.size(); i++) {
            letterBackgrounds.get(i).getGlobalVisibleRect(letterBackgroundRect);
            // Rect.intersect overwrites letterBackgroundRect, which is reloaded for each slot, and
            // leaves letterRect unchanged.
            if (letterBackgroundRect.intersect(letterRect)) {
                intersectedLetterBackgrounds.add(letterBackgrounds.get(i));
                letter.setIsVisitedLetterBackground(true);
            }
        }

        LetterBackground movedLetterBackgroundTemp = null;

        // From here letterRect is the piece's middle third: a 216x270 rect is inset by 72 and 90
        // on each side, leaving 72x90.
        letterRect.inset(letterRect.width() / RECT_INSET_FACTOR, letterRect.height() / RECT_INSET_FACTOR);
        for (int i = 0; i < intersectedLetterBackgrounds.size(); i++) {
            intersectedLetterBackgrounds.get(i).getGlobalVisibleRect(letterBackgroundRect);
            letterBackgroundRect.inset(letterBackgroundRect.width() / RECT_INSET_FACTOR, letterBackgroundRect.height() / RECT_INSET_FACTOR);
            if (letterBackgroundRect.intersect(letterRect)) {
                if (isCorrectTarget(letter, intersectedLetterBackgrounds.get(i))) {
                    letter.setIsSolved(true);
                    intersectedLetterBackgrounds.get(i).setIsSolved(true);
                    movedLetterBackgroundTemp = intersectedLetterBackgrounds.get(i);
                    break;
                }
            }
        }

        if (letter.isSolved() && movedLetterBackgroundTemp != null) {
            // The slot is a child of the row, so its position in the parent is the slot's x and y
            // plus the row's own x and y.
            letter.startCorrectReleaseAnimation(new PointF(movedLetterBackgroundTemp.getX() + letterBackgroundsLayout.getX(),
                    movedLetterBackgroundTemp.getY() + letterBackgroundsLayout.getY()));
            movedLetterBackgroundTemp.startHidingAnimation();
            letter.playLetterNameSound();
        } else if (letter.isVisitedLetterBackground()) {
            letter.startWrongReleaseAnimation();
            letter.playLetterWrongMoveSound();
        } else {
            letter.stopLetterAnimation();
        }
        bringToFrontAllUnsolvedLetters();
        // The visited flag is reset so the next release of this piece starts fresh.
        letter.setIsVisitedLetterBackground(false);
    }

    /**
     * Letters match ignoring case and the slot must still be open, so a repeated letter fills
     * whichever matching slot is free and a filled slot never takes a second piece.
     */
    private boolean isCorrectTarget(Letter letter, LetterBackground letterBackground) {
        return (letter.getLetter().equalsIgnoreCase(letterBackground.getLetter()) && (!letterBackground.isSolved()));
    }

    /**
     * Returns true for an empty list, so a word with no letters counts as solved; letters must be
     * non-null.
     */
    private boolean isPuzzleSolved() {
        for (int i = 0; i < letters.size(); i++) {
            if (!letters.get(i).isSolved())
                return false;
        }
        return true;
    }

    /**
     * Loops the background track under TAG, so stopBackgroundSound can stop it with the same tag;
     * it does nothing when silent or when background music is disabled.
     */
    public void playBackgroundSound() {
        if (isSilent) return;

        // ********* Play background Sound ****************
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound()) {
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS,
                    ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND,
                    null,
                    BodyAlphabetFragment.TAG);
        }
    }

    /**
     * Creates and synchronously prepares the applause player on first use and replays the same
     * player afterwards.
     */
    public void playApplauseSound() {
        if (mediaPlayerForApplauseSound == null) {
            try {
                mediaPlayerForApplauseSound = new MediaPlayer();
                MediaPlayerHelper.setMediaPlayerDateSourceFromAssets(getActivity(), mediaPlayerForApplauseSound,
                        ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_APPLAUES_SOUND);
                mediaPlayerForApplauseSound.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mediaPlayerForApplauseSound.start();
    }

    /**
     * The word's sound URI from GamePackageManager is passed as a string; the listener may be null
     * when nothing has to follow the sound.
     */
    private void playWordSound(MediaPlayer.OnCompletionListener soundCompletionListener) {
        Uri uri = GamePackageManager.getWordSoundUri(mContext, mWord);
        if (mMediaPlayerActions != null)
            mMediaPlayerActions.playVoice(MediaSource.ASSETS,
                    uri.toString(),
                    soundCompletionListener,
                    BodyAlphabetFragment.TAG);

    }

    /**
     * Stops whatever the media actions are playing under this fragment's TAG.
     */
    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null)
            mMediaPlayerActions.stopSound(BodyAlphabetFragment.TAG);

    }
}
