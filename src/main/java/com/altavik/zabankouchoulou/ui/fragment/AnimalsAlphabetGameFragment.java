/*
 * Runs one round of a drag-and-drop spelling game for a single animal word. The word's letters are
 * scattered at random in two bands, one above and one below a centred row of letter outlines, and
 * the player drags each letter onto the outline with the same character. onCreateView builds the
 * frame, the buttons and the flag, then calls buildGame, which sizes the letters from the screen
 * and the word length, reserves grid cells for random placement and adds one Letter and one
 * LetterBackground per character. On each release, checkLetterMove tests overlap and match; when
 * every letter is solved, startWiningAction scores the word, plays applause and on a timed Handler
 * swaps the in-game controls for navigation controls. Home, next and previous save the following
 * word index through SharedPreferencesTools before handing control to gameEventListener, and all
 * sound goes through mMediaPlayerActions under this fragment's TAG.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import com.altavik.game.util.audio.SoundManager;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.Flag;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.LargeImageDialog;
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

public class AnimalsAlphabetGameFragment extends GameFragment {
    /**
     * Passed as the owner tag to every media call and every gameEventListener callback from this
     * fragment.
     */
    public static final String TAG = "word_fragment";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String WORD_INDEX_KEY = "word_index";
    public static final String WORD_LIST_SIZE_KEY = "word_list_size";
    static final String ADDRESS_OF_IMAGE_IN_ASSETS_PART_1 = "game/word_packages/";
    static final String ADDRESS_OF_VOICES_IN_ASSETS_PART_1 = "game/word_packages/";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    static final String ADDRESS_OF_WORD_GLOBAL_IMAGES = "game/animals_alphabet_game/images/";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    static final String NAME_OF_APPLAUES_SOUND = "applause.mp3";
    final static String NAME_OF_FREE_ANIMALS_ALPHABET_PACKAGE = "animals_alphabet_f";
    final static String NAME_OF_LOCK_ANIMALS_ALPHABET_PACKAGE = "animals_alphabet_1";
    final static String NAME_OF_SIMPLE_START_VOICE = "start_voice_simple.mp3";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
    /**
     * Joined after the word name to build the large picture's asset path, so a word named cat maps
     * to cat_real.jpg.
     */
    static final String REAL_IMAGE_POSTFIX = "_real";
    static final String VOICES_POSTFIX = "_voice";
    static final String REAL_IMAGE_EXTENSION = ".jpg";
    static final String VOICES_EXTENSION = ".mp3";
    /**
     * Milliseconds for the word picture's drop in showWordImage; the resize time is the squash
     * step that follows the drop.
     */
    static final int WORD_IMAGE_APEAR_TIME = 500;
    static final int WORD_IMAGE_RESIZE_TIME = 100;
    private static final String NAME_OF_EARTH_BACKGROUND = "earth_bg.jpg";
    private static final String NAME_OF_SEA_BACKGROUND = "sea_bg.jpg";
    /**
     * checkLetterMove shrinks each rect by a third of its width and height on every side, so a
     * 225x270 letter keeps only a 75x90 core for the match test.
     */
    static final int RECT_INSET_FACTOR = 3;
    /**
     * Pixel margin kept between a dragged letter and each screen edge; it is also the top band's
     * minimum y for random letters and the word picture's resting y.
     */
    static final int WORD_PADDING = 32;
    /**
     * letterHeight is letterWidth times 1.2, and when the height is capped the width is derived
     * back by dividing by 1.2.
     */
    static final float AVERAGE_LETTER_HEIGHT_DIVIDE_WIDTH = 1.2f;
    private static final int MOVE_LETTERS_DOWN_TIME = 800;
    /**
     * A dash is drawn at one fifth of letterHeight, for example 54 px when letterHeight is 270.
     */
    static final int DASH_HEIGHT_DIVIDE_HEIGHT = 5;
    /**
     * Divides screen height both for the letter-height cap and for buttonHeight, so on a 1080 px
     * screen both come to 270.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    /**
     * Right margin between letters is a quarter of letterHeight, 67 px for a 270 px letter.
     */
    static final int HEIGHT_DIVIDE_RIGHT_MARGIN_FACTOR = 4;
    /**
     * Exclusive bound for nextInt, so random letter tilts fall between -34 and 34 degrees.
     */
    static final int RANDOM_LETTER_ROTATION = 35;
    static final int BUTTON_MARGINS = 8;
    /**
     * Two extra letter widths are added to the word length before dividing the screen width, which
     * leaves spare width beside the word row.
     */
    static final int EXTRA_HORIZONTAL_LETTER_SPACE = 2;
    /**
     * buttonWidth divided by this gives the side of the large square buttons, and by the next
     * constant the small gift and coin size: 270 becomes 216 and 154.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
    private static final int FIRST_PLAY_SCORE = 5;
    private static final int REPLAY_SCORE = 2;
    /**
     * Read once per word in buildGame; it gates playAnimalVoice and stopAnimalVoice and is handed
     * to both the flag and the large image dialog.
     */
    private boolean hasVoice;
    Gift gift;
    private int buttonHeight;
    private int buttonWidth;
    FrameLayout mainLayout;
    Flag flag;
    int numberOfRows;
    int numberOfColumns;
    /**
     * Draggable letters in word order; buildGame recreates the list, and clearGame and
     * destroyViews null it, which the drop-animation callback checks for.
     */
    ArrayList<Letter> letters;
    ArrayList<LetterBackground> letterBackgrounds;
    LargeImageDialog largeImageDialog;
    SoundManager mSoundManager;
    ImageButton replayButton;
    ImageButton homeButton;
    /**
     * Two rows by numberOfColumns cells; true marks a cell that is either reserved beside the
     * buttons or already holds a letter, so getRandomLetterPosition never places two letters in
     * one cell.
     */
    boolean[][] lettersMatrix;
    ImageButton previousButton;
    ImageButton nextButton;
    Coin scoreCoin;
    /**
     * Position of this word in its list and the list length, compared by next, previous and home
     * to work out which index to save.
     */
    int wordIndex;
    int wordListSize;
    /**
     * Set true once the word is scored; while true, onStart starts neither the help voice nor the
     * music, and replay, next and previous clear it.
     */
    boolean isGameCompleted;
    /**
     * Flag position, kept because buildWordImage derives the picture width from flagX.
     */
    int flagX;
    int flagY;
    ImageButton silentModeButton;
    /**
     * Offset between the finger's raw screen position and the dragged letter's x and y, captured
     * on ACTION_DOWN so the letter keeps its grab point while moving.
     */
    float dx = 0 , dy = 0;
    ImageView wordImageView;
    /**
     * Looping pulse on next and previous, kept so it can be ended when a new word starts.
     */
    AnimatorSet navigationAnimatorSet;
    /**
     * True from startWiningAction until the replay button's pop-in ends; while true, home, replay,
     * next, previous, gift and coin clicks return early.
     */
    boolean isPlayingAnimation = false;
    /**
     * Carries the two delayed winning steps; onDestroyView clears its queue.
     */
    private final Handler winningHandler = new Handler();
    /**
     * Horizontal row holding the outlines, centred in mainLayout; it is reused across words and
     * emptied by clearGame.
     */
    LinearLayout letterBackgroundsLayout;
    private int letterHeight;
    private int letterWidth;
    private Context mContext;

    public AnimalsAlphabetGameFragment() {
        isSilent = false;
    }

    /**
     * Expects parameters as a Word, an Integer index and an Integer list size, in that order; any
     * other order or type fails at the casts with ClassCastException. The Word is stored as a
     * Parcelable under word_parameter and the two ints under the public keys.
     */
    public static AnimalsAlphabetGameFragment newInstance(Object... parameters) {
        Word newWord = (Word) parameters[0];
        int wordIndex = (int) parameters[1];
        int wordListSize = (int) parameters[2];
        AnimalsAlphabetGameFragment alphabetGameFragment = new AnimalsAlphabetGameFragment();
        Bundle args = new Bundle();
        args.putParcelable("word_parameter", newWord);
        args.putInt(WORD_INDEX_KEY, wordIndex);
        args.putInt(WORD_LIST_SIZE_KEY, wordListSize);
        alphabetGameFragment.setArguments(args);
        return alphabetGameFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, wordIndex and wordListSize stay 0.
        if (getArguments() != null) {
            wordIndex = getArguments().getInt(WORD_INDEX_KEY);
            wordListSize = getArguments().getInt(WORD_LIST_SIZE_KEY);
        }
        // Holds the activity as the context for every view and tool created later.
        mContext = getActivity();
        mSoundManager = new SoundManager(getActivity(), 1);
        mSoundManager.addSound("bg", "game/word/sounds/" + NAME_OF_BACKGROUND_SOUND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Order matters: buildButtons needs buttonHeight, it also builds the flag whose flagX
        // buildWordImage reads, and buildGame repositions the buttons in
        // updateStateToBeforeWinning. buildParentLayout already reads mWord for the background, so
        // mWord must be set before the view is created.
        buildParentLayout();
        calculateButtonsHeight();
        buildButtons();
        buildGame(mWord);
        return mainLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending winning steps are dropped before teardown because both of them touch letters,
        // buttons and the word picture.
        winningHandler.removeCallbacksAndMessages(null);
        destroyViews();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        setShouldPlayBackgroundSound(true);
        // After a win, returning to the screen starts neither the help voice nor the music.
        if (!isGameCompleted) {
            // The full help voice plays only once: the preference is saved false before playback
            // starts. Music follows when the voice completes, unless the game is silent by then.
            if (SharedPreferencesTools.shouldPlayHelpVoice(getActivity())) {
                SharedPreferencesTools.saveShouldPlayHelpVoice(getActivity(), false);
                playHelpVoice(ADDRESS_OF_WORD_GLOBAL_SOUNDS + "start_voice.mp3", new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (!isSilent) {
                            playBackgroundSound();
                        }
                    }
                });
            } else {
                if (!isSilent)
                    playBackgroundSound();
            }
        }
    }


    /**
     * Empties the outline row, removes the letters from mainLayout, nulls both lists and stops the
     * music; buttons, flag, picture and the outline row itself stay in place, unlike destroyViews,
     * which strips every child.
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
     * After every view is detached, both lists are emptied and nulled and a garbage collection is
     * requested.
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
        System.gc();
    }

    /**
     * Walks the children from the last index down so that removing one does not shift the indices
     * still to visit, then recurses into the removed child to strip its own subtree; null and
     * non-group views are left as they are.
     */
    private void destroyAllViews(View aView) {
        if (aView != null) {
            if (aView instanceof ViewGroup) {
                int i = ((ViewGroup) aView).getChildCount() - 1;
                while (i >= 0) {
                    View childView = ((ViewGroup) aView).getChildAt(i);
                    ((ViewGroup) aView).removeView(childView);
                    destroyAllViews(childView);
                    i--;
                }
            }
        }
    }

    /**
     * Returns at once if the fragment is not attached to an activity. Later steps depend on
     * earlier ones: the picture must exist before hideWordImage moves it, letter sizes must come
     * before the matrix that divides by letterWidth, and the outline row must exist before
     * outlines are added to it.
     */
    public void buildGame(Word newWord) {
        if (!isAdded()) {
            return;
        }
        mWord = newWord;
        hasVoice = GamePackageManager.hasAnimalVoice(mWord);
        setImageBackground();
        updateStateToBeforeWinning();
        buildWordImage();
        hideWordImage();
        buildRealPicture();
        flag.setHasVoice(hasVoice);
        // The coin starts from the stored total score, not from zero.
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        calculateLetterHeight();
        buildLettersMatrix();
        buildWordBackgroundLayout();
        letters = new ArrayList<>();
        letterBackgrounds = new ArrayList<>();
        char[] characters = mWord.getWordName().toCharArray();
        // Every character except the last gets a right margin, so for CAT the C and A get margins
        // and the T gets none; the letter and its outline get the same margin.
        for (int i = 0; i < characters.length; i++) {
            if (i == characters.length - 1) {
                addLetter(characters[i], false);
                addBackgroundLetters(characters[i], false);
            } else {
                addLetter(characters[i], true);
                addBackgroundLetters(characters[i], true);
            }
        }
        // Outlines scale in first, and the letters then fade in with their own delays.
        showBackgroundLetters();
        showLetters();
    }

    /**
     * Creates the large image dialog for the first word only and reuses it for later words; its
     * close button hides it and stops the animal voice.
     */
    private void buildRealPicture() {
        if (largeImageDialog == null) {
            largeImageDialog = new LargeImageDialog(getActivity());
            largeImageDialog.setPlayPhoneticButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playWordSound(null);
                }
            });
            largeImageDialog.setPlayVoicebuttonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAnimalVoice();
                }
            });
            largeImageDialog.setCloseButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    largeImageDialog.hide(true);
                    stopAnimalVoice();
                }
            });
            mainLayout.addView(largeImageDialog);
        }
        // Builds game/word_packages/, then animals_alphabet_f when getPkgId() is 9 and
        // animals_alphabet_1 otherwise, then / and the word name with _real.jpg.
        StringBuilder address = new StringBuilder();
        address.append(ADDRESS_OF_IMAGE_IN_ASSETS_PART_1);
        address.append(mWord.getPkgId() == 9 ? NAME_OF_FREE_ANIMALS_ALPHABET_PACKAGE : NAME_OF_LOCK_ANIMALS_ALPHABET_PACKAGE);
        address.append("/");
        address.append(mWord.getWordName());
        address.append(REAL_IMAGE_POSTFIX);
        address.append(REAL_IMAGE_EXTENSION);
        Drawable image = BackgroundHelper.getDrawableFromAssets(getActivity(), address.toString());
        largeImageDialog.setWordImage(image);
        largeImageDialog.setHasVoice(hasVoice);
        // Run on every word so the dialog starts out hidden; the flag's show-image click calls
        // show.
        largeImageDialog.hide(false);
    }

    /**
     * Full-screen FrameLayout that every other view in this fragment is added to.
     */
    private void buildParentLayout() {
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainLayoutParams.gravity = Gravity.CENTER;
        mainLayoutParams.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(mainLayoutParams);
        setImageBackground();
    }

    private void setImageBackground() {
        // Words with ids below 5499 get the earth background, and all others get the sea
        // background.
        if (mWord.getId() < 5499) {
            BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_WORD_GLOBAL_IMAGES + NAME_OF_EARTH_BACKGROUND);
        } else {
            BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_WORD_GLOBAL_IMAGES + NAME_OF_SEA_BACKGROUND);
        }
    }

    /**
     * On a 1920x1080 screen the flag is 240x540 at x = 1920/7*5 = 274*5 = 1370 (the integer
     * division happens first) and y = 120.
     */
    private void buildFlag() {
        int flagWidth = screenWidth / 8;
        int flagHeight = screenHeight / 2;
        flagX = screenWidth / 7 * 5;
        flagY = screenHeight / 9;
        flag = new Flag(getActivity(), flagWidth, flagHeight, GamePackageManager.hasAnimalVoice(mWord));
        LayoutParams flagParams = new LayoutParams(flagWidth, flagHeight);
        flag.setLayoutParams(flagParams);
        flag.setX(flagX);
        flag.setY(flagY);
        mainLayout.addView(flag);
        // Show-image opens the large picture and stops any animal voice that is playing.
        flag.setShowImageButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (largeImageDialog != null) {
                    largeImageDialog.show();
                    stopAnimalVoice();
                }
            }
        });
        flag.setPlayVoiceButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playAnimalVoice();
            }
        });
    }

    /**
     * With buttonWidth 270, the square buttons are 216 px and the gift and coin are 154 px;
     * realButtonHorizontalMargin, (270 - 216) / 2 = 27, is added to their side margins so they sit
     * centred under the large buttons.
     */
    private void buildButtons() {
        buildFlag();
        int realButtonHorizontalMargin = (int) (buttonWidth - buttonWidth / BUTTONS_SCALE_FACTOR) / 2;
        int buttonSideSize = (int) (buttonWidth / BUTTONS_SCALE_FACTOR);
        int smallButtonSideSize = (int) (buttonWidth / SMALL_BUTTONS_SCALE_FACTOR);
        buildHelpButton(mainLayout, buttonSideSize, buttonSideSize, Gravity.LEFT | Gravity.BOTTOM, new OnClickListener() {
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
        //set Background

        BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_HOME_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(replayButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_RESTART_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(nextButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_NEXT_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(previousButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_PREVIOUS_BUTTON_IMAGE);
        // The initial icon follows isSilent; the silent click swaps it later.
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);

        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }

        //set LayoutParameters
        FrameLayout.LayoutParams homeButtonParams = new FrameLayout.LayoutParams(buttonSideSize, buttonSideSize);
        homeButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;
        homeButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(homeButtonParams);
        mainLayout.addView(homeButton);

        FrameLayout.LayoutParams replayButtonParams = new FrameLayout.LayoutParams(buttonSideSize, buttonSideSize);
        replayButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
        replayButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(replayButtonParams);
        // Replay stays hidden until updateStateToAfterWinning shows it.
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);


        FrameLayout.LayoutParams nextButtonParams = new FrameLayout.LayoutParams(buttonSideSize, buttonSideSize);
        nextButtonParams.gravity = Gravity.RIGHT;
        nextButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(nextButtonParams);
        mainLayout.addView(nextButton);


        FrameLayout.LayoutParams previousButtonParams = new FrameLayout.LayoutParams(buttonSideSize, buttonSideSize);
        previousButtonParams.gravity = Gravity.LEFT;
        previousButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(previousButtonParams);
        mainLayout.addView(previousButton);

        FrameLayout.LayoutParams silentButtonParams = new FrameLayout.LayoutParams(buttonSideSize, buttonSideSize);
        // Silent and replay share the top-left corner, and only one is visible at a time: the
        // before-winning state shows silent and hides replay, the after-winning state does the
        // reverse.
        silentButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
        silentButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(silentButtonParams);
        mainLayout.addView(silentModeButton);

        FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(smallButtonSideSize, smallButtonSideSize);
        // The gift's y is 270/1.25 + 8 = 224, just below the top-left button; the coin gets the
        // same y on the right side.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + 8);
        giftParams.setMargins(BUTTON_MARGINS + realButtonHorizontalMargin, BUTTON_MARGINS, BUTTON_MARGINS + realButtonHorizontalMargin, BUTTON_MARGINS);
        gift.setLayoutParams(giftParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();

        FrameLayout.LayoutParams scoreCoinParams = new FrameLayout.LayoutParams(smallButtonSideSize, smallButtonSideSize);
        scoreCoinParams.setMargins(BUTTON_MARGINS + realButtonHorizontalMargin, BUTTON_MARGINS, BUTTON_MARGINS + realButtonHorizontalMargin, BUTTON_MARGINS);
        scoreCoinParams.gravity = Gravity.RIGHT;
        // The coin is built at its final size before it is positioned and added.
        scoreCoin.build(smallButtonSideSize, smallButtonSideSize);
        scoreCoin.setY(buttonSideSize + 8);
        scoreCoin.setLayoutParams(scoreCoinParams);
        mainLayout.addView(scoreCoin);

        //add Listeners;
        homeButton.setOnClickListener(new OnClickListener() {
            // Ignored during the winning animation. Otherwise it turns the music off, saves the
            // current index with index + 1 and false (or, at the last index, the current index
            // twice with true), clears the round, releases Letter's sounds and reports to
            // gameEventListener.
            @Override
            public void onClick(View v) {
                if (isPlayingAnimation) {
                    return;
                }
                if (gameEventListener != null) {
                    setShouldPlayBackgroundSound(false);
                    stopBackgroundSound();
                    WordIndex wordIndex;
                    if (AnimalsAlphabetGameFragment.this.wordIndex == wordListSize - 1) {
                        wordIndex = new WordIndex(AnimalsAlphabetGameFragment.this.wordIndex, AnimalsAlphabetGameFragment.this.wordIndex, true);
                    } else {
                        wordIndex = new WordIndex(AnimalsAlphabetGameFragment.this.wordIndex, AnimalsAlphabetGameFragment.this.wordIndex + 1, false);
                    }
                    SharedPreferencesTools.saveNextAlphabetAnimalWordIndex(mContext, wordIndex);
                    clearGame();
                    Letter.releaseSounds();
                    gameEventListener.onHomeClick(TAG);
                }
            }
        });
        // Stops the animal voice and clears isGameCompleted before the animation check, then asks
        // gameEventListener to repeat the word and restarts the music unless silent.
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnimalVoice();
                isGameCompleted = false;
                if (isPlayingAnimation) {
                    return;
                }
                if (gameEventListener != null) {
                    gameEventListener.onRepeatClick(TAG);
                    if (!isSilent) {
                        setShouldPlayBackgroundSound(true);
                        playBackgroundSound();
                    }
                }
            }
        });
        // Saves the current index with index + 1 and false, or at the last index the current index
        // twice with true, then reports the click and restarts the music unless silent.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnimalVoice();
                isGameCompleted = false;
                if (isPlayingAnimation) {
                    return;
                }
                if (gameEventListener != null) {
                    WordIndex wordIndex;
                    if (AnimalsAlphabetGameFragment.this.wordIndex == wordListSize - 1) {
                        wordIndex = new WordIndex(AnimalsAlphabetGameFragment.this.wordIndex, AnimalsAlphabetGameFragment.this.wordIndex, true);
                    } else {
                        wordIndex = new WordIndex(AnimalsAlphabetGameFragment.this.wordIndex, AnimalsAlphabetGameFragment.this.wordIndex + 1, false);
                    }
                    SharedPreferencesTools.saveNextAlphabetAnimalWordIndex(mContext, wordIndex);
                    gameEventListener.onNextClick(TAG);
                    if (!isSilent) {
                        setShouldPlayBackgroundSound(true);
                        playBackgroundSound();
                    }
                }
            }
        });
        // Saves the current index with index - 1 and false, or at index 0 the current index twice
        // with true, so the saved index never goes below zero.
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnimalVoice();
                isGameCompleted = false;
                if (isPlayingAnimation) {
                    return;
                }
                if (gameEventListener != null) {
                    WordIndex wordIndex;
                    if (AnimalsAlphabetGameFragment.this.wordIndex > 0) {
                        wordIndex = new WordIndex(AnimalsAlphabetGameFragment.this.wordIndex, AnimalsAlphabetGameFragment.this.wordIndex - 1, false);
                    } else {
                        wordIndex = new WordIndex(AnimalsAlphabetGameFragment.this.wordIndex, AnimalsAlphabetGameFragment.this.wordIndex, true);
                    }
                    SharedPreferencesTools.saveNextAlphabetAnimalWordIndex(mContext, wordIndex);
                    gameEventListener.onPreviousClick(TAG);
                    if (!isSilent) {
                        setShouldPlayBackgroundSound(true);
                        playBackgroundSound();
                    }
                }
            }
        });
        // Flips isSilent, tells onSilentStateChanged, swaps the icon and stops or starts the
        // music; unlike the other buttons it is not blocked by isPlayingAnimation.
        silentModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSilent = !isSilent;
                if (onSilentStateChanged != null) {
                    onSilentStateChanged.onSilentStateChange(isSilent);
                }
                if (isSilent) {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
                    stopBackgroundSound();
                } else {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
                    playBackgroundSound();
                }
            }
        });

        // Gift and coin lead to the same onGiftButtonClick callback.
        gift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayingAnimation) {
                    return;
                }
                if (gameEventListener != null) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });
        scoreCoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayingAnimation) {
                    return;
                }
                if (gameEventListener != null) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });

        // Grows a pressed button to 1.1 and returns it to 1 on release or cancel; returning false
        // leaves the event to the button, so its click listener still fires.
        OnTouchListener buttonsTouchListener = new OnTouchListener() {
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
        gift.setOnTouchListener(buttonsTouchListener);
        homeButton.setOnTouchListener(buttonsTouchListener);
        replayButton.setOnTouchListener(buttonsTouchListener);
        nextButton.setOnTouchListener(buttonsTouchListener);
        previousButton.setOnTouchListener(buttonsTouchListener);
        silentModeButton.setOnTouchListener(buttonsTouchListener);
    }

    /**
     * Scale starts from the current scale, so a release shrinks the button back from 1.1 to 1.
     */
    private void changeButtonSizeWithAnimation(View view, float scaleFactor) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), scaleFactor);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), scaleFactor);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder);
        scaleAnimator.setDuration(100);
        scaleAnimator.start();
    }

    /**
     * The picture width leaves the same gap on each side as the flag leaves on the right: 1920 -
     * (1920 - 1370) * 2 = 820 px, with height half the screen. The view and its click listener are
     * created once; later words only swap the bitmap, and a null bitmap keeps the previous one.
     */
    public void buildWordImage() {

        int imageWidth = screenWidth - ((screenWidth - flagX) * 2);
        int imageHeight = screenHeight / 2;
        if (wordImageView == null) {
            wordImageView = new ImageView(mContext);
            LayoutParams params = new LayoutParams(imageWidth, imageHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            wordImageView.setLayoutParams(params);
            mainLayout.addView(wordImageView);
            wordImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playWordSound(null);
                    startWordClickAnimation();
                }
            });
        }
        Bitmap wordBitmap = GamePackageManager.getWordBitmap(mContext, mWord);
        if (wordBitmap != null) {
            wordImageView.setImageBitmap(wordBitmap);
        }
    }

    /**
     * Picks one of three effects at random: a 500 ms rotation wobble to 20 degrees each way, a
     * scale pulse between 0.8 and 1.25 at the default duration, or a horizontal shake of a quarter
     * of the width each way (205 px for an 820 px picture) that ends at the start x.
     */
    private void startWordClickAnimation() {
        Random random = new Random();
        int animationType = random.nextInt(3);
        switch (animationType) {
            case 0: {
                ObjectAnimator animator = ObjectAnimator.ofFloat(wordImageView, "rotation", 0f, 20f, -20f, 20f, 0f);
                animator.setDuration(500);
                animator.start();
                break;
            }
            case 1: {
                PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.25f, 0.8f, 1.25f, 1f);
                PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.25f, 0.8f, 1.25f, 1f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(wordImageView, scaleXHolder, scaleYHolder);
                animator.start();
                break;
            }
            case 2: {
                float startX = wordImageView.getX();
                float rightAfterX = startX + wordImageView.getWidth() / 4;
                float leftAfterX = startX - wordImageView.getWidth() / 4;
                ObjectAnimator transX = ObjectAnimator.ofFloat(wordImageView, "x", startX, rightAfterX, leftAfterX, rightAfterX, leftAfterX, rightAfterX, startX);
                transX.start();
                break;
            }
        }
    }

    /**
     * Parks the picture above the top edge at y = -2 * buttonHeight, for example -540;
     * showWordImage animates from this same value.
     */
    public void hideWordImage() {
        wordImageView.setY(-(buttonHeight * 2));
    }

    /**
     * Three steps run in sequence: a 500 ms accelerating drop to y = WORD_PADDING, a 100 ms squash
     * to scaleX 1.1 and scaleY 0.9, and a 50 ms return to full scale.
     */
    public void showWordImage() {
        ObjectAnimator wordTransY = ObjectAnimator.ofFloat(wordImageView, "y", -(buttonHeight * 2), WORD_PADDING);
        wordTransY.setDuration(WORD_IMAGE_APEAR_TIME);
        wordTransY.setInterpolator(new AccelerateInterpolator(1.5f));
        PropertyValuesHolder wordPlaceScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.9f);
        PropertyValuesHolder wordPlaceScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
        ObjectAnimator wordPlaceAnimator = ObjectAnimator.ofPropertyValuesHolder(wordImageView, wordPlaceScaleXHolder, wordPlaceScaleYHolder);
        wordPlaceAnimator.setDuration(WORD_IMAGE_RESIZE_TIME);
        wordPlaceAnimator.setInterpolator(new AccelerateInterpolator());
        PropertyValuesHolder wordLastPlaceScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f);
        PropertyValuesHolder wordLastPlaceScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f);
        ObjectAnimator wordLastPlaceAnimator = ObjectAnimator.ofPropertyValuesHolder(wordImageView, wordLastPlaceScaleYHolder, wordLastPlaceScaleXHolder);
        wordLastPlaceAnimator.setDuration(50);
        wordLastPlaceAnimator.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(wordTransY).before(wordPlaceAnimator);
        animatorSet.play(wordPlaceAnimator).before(wordLastPlaceAnimator);
        animatorSet.play(wordTransY);
        wordTransY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (letters == null)
                    return;
                moveLetterDown();
                stopAllLettersAnimation();
                playWordSound(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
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
     * Scores immediately, then at 500 ms starts every letter animation, switches the music off and
     * plays applause, and at 3500 ms swaps to the after-winning controls and drops the picture in.
     * isPlayingAnimation stays true until the replay button's pop-in ends.
     */
    public void startWiningAction() {
        isPlayingAnimation = true;
        increaseScore(500);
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
     * Parks next and previous below the screen at y = screenHeight so the winning animation can
     * slide them up, hides them and replay, shows the in-game controls and ends any running
     * navigation pulse.
     */
    public void updateStateToBeforeWinning() {
        nextButton.setY(screenHeight);
        previousButton.setY(screenHeight);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        flag.hideViews();
        silentModeButton.setVisibility(View.VISIBLE);
        gift.setVisibility(View.VISIBLE);
        scoreCoin.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
        stopNavigationIconsAnimations();
    }

    /**
     * Next and previous rise together from the bottom to the vertical centre, 1080/2 -
     * (270/1.25)/2 = 540 - 108 = 432, while replay and home grow from zero with a bounce over 1000
     * ms.
     */
    public void updateStateToAfterWinning() {
        silentModeButton.setVisibility(View.GONE);
        homeButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        flag.startShowFlagAnimation();
        gift.setVisibility(View.GONE);
        scoreCoin.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
        float targetY = screenHeight / 2 - ((buttonHeight / BUTTONS_SCALE_FACTOR) / 2);

        ObjectAnimator nextTransYAnimator = ObjectAnimator.ofFloat(nextButton, "y", screenHeight, targetY);
        nextTransYAnimator.setDuration(500);
        nextTransYAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

        ObjectAnimator previousTransYAnimator = ObjectAnimator.ofFloat(previousButton, "y", screenHeight, targetY);
        previousTransYAnimator.setDuration(500);
        previousTransYAnimator.setInterpolator(new AccelerateInterpolator(1.5f));


        PropertyValuesHolder scaleXReplayFrom0To1Holder = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
        PropertyValuesHolder scaleYReplayFrom0To1Holder = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
        ObjectAnimator replayScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(replayButton, scaleXReplayFrom0To1Holder, scaleYReplayFrom0To1Holder);
        replayScaleAnimator.setDuration(1000);
        replayScaleAnimator.setInterpolator(new BounceInterpolator());

        PropertyValuesHolder scaleXHomeFrom0To1Holder = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
        PropertyValuesHolder scaleYHomeFrom0To1Holder = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
        ObjectAnimator homeScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(homeButton, scaleXHomeFrom0To1Holder, scaleYHomeFrom0To1Holder);
        homeScaleAnimator.setDuration(1000);
        homeScaleAnimator.setInterpolator(new BounceInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // Replay's start makes replay and home visible (home was set GONE just above), so both
        // appear as their scaling begins; its end clears isPlayingAnimation and starts the looping
        // pulse on next and previous.
        replayScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                silentModeButton.setVisibility(View.GONE);
                replayButton.setVisibility(View.VISIBLE);
                homeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPlayingAnimation = false;
                startNavigationIconsAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.play(nextTransYAnimator).with(previousTransYAnimator).with(replayScaleAnimator).with(homeScaleAnimator);
        animatorSet.start();
    }

    /**
     * Adds buttonHeight to each letter's current translationY, 270 px on a 1080 px screen, with a
     * bounce after a 100 ms delay, which lowers the solved word below the dropped picture.
     */
    public void moveLetterDown() {
        float targetY = buttonHeight;
        for (int i = 0; i < letters.size(); i++) {
            ObjectAnimator transY = ObjectAnimator.ofFloat(letters.get(i), "translationY", letters.get(i).getTranslationY(), letters.get(i).getTranslationY() + targetY);
            transY.setInterpolator(new BounceInterpolator());
            transY.setDuration(MOVE_LETTERS_DOWN_TIME);
            transY.setStartDelay(100);
            transY.start();
        }
    }


    /**
     * Creates the outline row for the first word and afterwards only refreshes its params; the row
     * is letterHeight tall, wraps its width and is centred.
     */
    public void buildWordBackgroundLayout() {
        FrameLayout.LayoutParams letterBackgroundsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, letterHeight);
        letterBackgroundsLayoutParams.gravity = Gravity.CENTER;
        letterBackgroundsLayoutParams.setMargins(0, 0, 0, 0);
        if (letterBackgroundsLayout == null) {
            letterBackgroundsLayout = new LinearLayout(mContext);
            letterBackgroundsLayout.setOrientation(LinearLayout.HORIZONTAL);
            letterBackgroundsLayout.setLayoutParams(letterBackgroundsLayoutParams);
            mainLayout.addView(letterBackgroundsLayout);
        } else {
            letterBackgroundsLayout.setOrientation(LinearLayout.HORIZONTAL);
            letterBackgroundsLayout.setLayoutParams(letterBackgroundsLayoutParams);
        }

    }

    /**
     * Both animators share one pair of value holders, repeat forever and reverse every 750 ms; the
     * set is kept so that stopNavigationIconsAnimations can end it.
     */
    private void startNavigationIconsAnimations() {
        if (nextButton == null || previousButton == null) {
            return;
        }
        navigationAnimatorSet = new AnimatorSet();
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 0.9f, 1.0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 1.1f, 1.0f);
        ObjectAnimator nextScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, scaleYHolder, scaleXHolder);
        nextScaleAnimator.setInterpolator(new LinearInterpolator());
        nextScaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        nextScaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        nextScaleAnimator.setDuration(750);
        ObjectAnimator previousScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(previousButton, scaleYHolder, scaleXHolder);
        previousScaleAnimator.setInterpolator(new LinearInterpolator());
        previousScaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        previousScaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        previousScaleAnimator.setDuration(750);
        navigationAnimatorSet.play(nextScaleAnimator).with(previousScaleAnimator);
        navigationAnimatorSet.start();
    }

    private void stopNavigationIconsAnimations() {
        if (navigationAnimatorSet != null && navigationAnimatorSet.isRunning()) {
            navigationAnimatorSet.end();
        }
    }

    /**
     * The size comes from letterHeight and the side ratio the Letter reports, so with a ratio of
     * 0.8 a letter is 216x270; a dash is one fifth as tall and centred. The letter goes into
     * mainLayout at a random free cell with a random tilt and stays INVISIBLE until showLetters
     * fades it in.
     */
    public void addLetter(char c, final boolean marginNeeded) {
        Letter letter = new Letter(mContext);
        letter.build(String.valueOf(c));
        LayoutParams letterParams;
        if (c == '-') {
            letterParams = new LayoutParams((int) ((letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT) * letter.getImageSideRatio()), letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT);
            letterParams.gravity = Gravity.CENTER;
        } else {
            letterParams = new LayoutParams((int) (letterHeight * letter.getImageSideRatio()), letterHeight);
        }
        if (marginNeeded) {
            letterParams.setMargins(0, 0, letterHeight / HEIGHT_DIVIDE_RIGHT_MARGIN_FACTOR, 0);
        }
        letter.setLayoutParams(letterParams);
        letters.add(letter);
        mainLayout.addView(letter);
        PointF position = getRandomLetterPosition();
        letter.setX(position.x);
        letter.setY(position.y);
        letter.setRotation(getRandomLetterRotation());
        letter.setVisibility(View.INVISIBLE);
        letter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only solved letters reach this, because the touch listener consumes every event
                // on unsolved ones; once the word is complete, tapping a letter repeats the word
                // and animates the picture.
                if (isPuzzleSolved()) {
                    playWordSound(null);
                    startWordClickAnimation();
                }
            }
        });
        letter.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Solved letters return false and cannot be dragged. An unsolved letter is raised
                // above its siblings on every event, and below API 19 it is also re-laid out and
                // redrawn so the new order shows.
                Letter currentLetter = (Letter) view;
                if (!currentLetter.isSolved()) {
                    currentLetter.bringToFront();
                    if (android.os.Build.VERSION.SDK_INT < 19) {
                        currentLetter.requestLayout();
                        currentLetter.invalidate();
                    }
                    int eventAction = motionEvent.getAction();
                    switch (eventAction) {
                        // Plays the letter's phonic sound, starts its animation and records the
                        // grab offset.
                        case MotionEvent.ACTION_DOWN:
                            currentLetter.playLetterPhonicSound();
                            currentLetter.starLetterAnimation();
                            float eventX = motionEvent.getRawX();
                            float eventY = motionEvent.getRawY();
                            dx = eventX - view.getX();
                            dy = eventY - view.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The new position is the raw finger position minus the grab offset,
                            // clamped so the letter stays WORD_PADDING inside each edge; on a 1920
                            // px screen a 225 px wide letter keeps x within 32 to 1663.
                            float nextX = motionEvent.getRawX() - dx;
                            float nextY = motionEvent.getRawY() - dy;
                            if (nextX > WORD_PADDING && nextX < (screenWidth - view.getWidth() - WORD_PADDING)) {
                                view.setX(nextX);
                            } else {
                                if (nextX <= WORD_PADDING) {
                                    view.setX(WORD_PADDING);
                                }
                                if (nextX >= screenWidth - view.getWidth() - WORD_PADDING) {
                                    view.setX(screenWidth - view.getWidth() - WORD_PADDING);
                                }
                            }
                            if (nextY > WORD_PADDING && nextY < (screenHeight - view.getHeight() - WORD_PADDING)) {
                                view.setY(nextY);
                            } else {
                                if (nextY <= WORD_PADDING) {
                                    view.setY(WORD_PADDING);
                                }

                                if (nextY >= screenHeight - view.getHeight() - WORD_PADDING) {
                                    view.setY(screenHeight - view.getHeight() - WORD_PADDING);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Stops the phonic sound and tests the drop; the win sequence starts
                            // only if this drop solved the last letter.
                            currentLetter.stopLetterPhonicSound();
                            checkLetterMove(currentLetter);
                            if (isPuzzleSolved()) {
                                startWiningAction();
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * A word's first solve is worth FIRST_PLAY_SCORE and is stored as played in the database.
     * Every later solve of the same word is worth REPLAY_SCORE. The animationTime is passed to the coin
     * animation.
     */
    private void increaseScore(int animationTime) {
        int value = 0;
        if (mWord.isFirstPlay()) {
            value = FIRST_PLAY_SCORE;
            mWord.setIsFirstPlay(false);
            DataBaseTools.WordTools.updateWord(mContext, mWord);
        } else {
            value = REPLAY_SCORE;
        }
        // gameEventListener turns the added value into the new total, and isGameCompleted marks
        // the round as scored for onStart.
        gameScore = gameEventListener.onSolved(TAG, value);
        isGameCompleted = true;
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);

    }


    /**
     * Mirrors addLetter's sizing and margins so each outline matches its letter, but it places the
     * outline in the horizontal row in word order instead of at a random spot.
     */
    public void addBackgroundLetters(char c, final boolean marginNeeded) {
        LetterBackground letter = new LetterBackground(mContext);
        letter.build(String.valueOf(c));
        LinearLayout.LayoutParams letterParams;
        if (c == '-') {
            letterParams = new LinearLayout.LayoutParams((int) ((letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT) * letter.getImageSideRatio()), letterHeight / DASH_HEIGHT_DIVIDE_HEIGHT);
            letterParams.gravity = Gravity.CENTER;
        } else {
            letterParams = new LinearLayout.LayoutParams((int) (letterHeight * letter.getImageSideRatio()), letterHeight);
        }
        if (marginNeeded) {
            letterParams.setMargins(0, 0, letterHeight / HEIGHT_DIVIDE_RIGHT_MARGIN_FACTOR, 0);
        }
        letter.setLayoutParams(letterParams);
        letterBackgrounds.add(letter);
        letterBackgroundsLayout.addView(letter);
        letter.setVisibility(View.INVISIBLE);

    }


    public void showBackgroundLetters() {
        // The whole row scales from 25% to full size around its centre over 1000 ms and keeps the
        // end state; the outlines become visible as it starts.
        ScaleAnimation letterBackgroundsScaleAnimation = new ScaleAnimation(0.25f, 1f, 0.25f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        letterBackgroundsScaleAnimation.setFillAfter(true);
        letterBackgroundsScaleAnimation.setDuration(1000);
        letterBackgroundsLayout.startAnimation(letterBackgroundsScaleAnimation);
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
     * Letters fade in one after another: letter i starts after 500 + 300 * i ms, so three letters
     * start at 500, 800 and 1100 ms, each fading over 1000 ms and holding full alpha afterwards.
     */
    public void showLetters() {
        if (letters != null) {
            for (int i = 0; i < letters.size(); i++) {
                Letter letter = letters.get(i);
                AlphaAnimation letterAlphaAnimation = new AlphaAnimation(0f, 1f);
                letterAlphaAnimation.setInterpolator(new AccelerateInterpolator());
                letterAlphaAnimation.setFillAfter(true);
                letterAlphaAnimation.setDuration(1000);
                letterAlphaAnimation.setStartOffset(500 + i * 300);

                letter.setVisibility(View.VISIBLE);
                letter.startAnimation(letterAlphaAnimation);
            }
        }
    }

    /**
     * Keeps unsolved letters above the solved ones and the outlines after a drop, so they can
     * still be grabbed; the same pre-19 relayout applies as in the touch listener.
     */
    public void bringToFrontAllUnsolvedLetters() {
        for (int i = 0; i < letters.size(); i++) {
            if (!letters.get(i).isSolved()) {
                letters.get(i).bringToFront();
                if (android.os.Build.VERSION.SDK_INT < 19) {
                    letters.get(i).requestLayout();
                    letters.get(i).invalidate();
                }
            }
        }
    }

    /**
     * On 1920x1080 with a three-letter word, letterWidth = 1920 / 5 = 384 and letterHeight = 460;
     * this is over the cap of 1080 / 4 = 270, so letterHeight becomes 270 and letterWidth becomes
     * (int)(270 / 1.2) = 225.
     */
    private void calculateLetterHeight() {
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        letterWidth = screenWidth / (mWord.getWordName().length() + EXTRA_HORIZONTAL_LETTER_SPACE);
        letterHeight = (int) (letterWidth * AVERAGE_LETTER_HEIGHT_DIVIDE_WIDTH);
        if (letterHeight > screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR) {
            letterHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
            letterWidth = (int) (letterHeight / AVERAGE_LETTER_HEIGHT_DIVIDE_WIDTH);
        }
    }

    /**
     * Buttons are square with a side of a quarter of the screen height, 270 px on a 1080 px
     * screen.
     */
    private void calculateButtonsHeight() {
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = buttonHeight;
    }

    /**
     * With screen width 1920 and letterWidth 225 there are 8 columns; the four corners are marked,
     * and the loop marks the first and last thirdIndex columns in both rows to keep letters away
     * from the buttons.
     */
    public void buildLettersMatrix() {
        numberOfRows = 2;
        numberOfColumns = DisplayScreenUtils.getScreenSize(mContext).x / letterWidth;
        lettersMatrix = new boolean[numberOfRows][numberOfColumns];
        lettersMatrix[0][0] = true;
        lettersMatrix[0][numberOfColumns - 1] = true;
        lettersMatrix[numberOfRows - 1][0] = true;
        lettersMatrix[numberOfRows - 1][numberOfColumns - 1] = true;
        // thirdIndex = 270 / 225 + 1 = 2, so columns 0, 1, 6 and 7 are reserved, leaving 4 free
        // columns in each of the 2 rows, 8 cells in all.
        int thirdIndex = (buttonWidth / letterWidth) + 1;
        for (int i = 0; i < thirdIndex; i++) {
            lettersMatrix[0][i] = true;
            lettersMatrix[0][numberOfColumns - 1 - i] = true;
            lettersMatrix[1][i] = true;
            lettersMatrix[1][numberOfColumns - 1 - i] = true;
        }
    }

    /**
     * nextInt(2) gives 0 or 1, which picks the sign of a 0 to 34 degree tilt.
     */
    private int getRandomLetterRotation() {
        Random random = new Random();
        int value = random.nextInt(RANDOM_LETTER_ROTATION);
        int sign = random.nextInt(2) % 2;
        return (sign == 1) ? -1 * value : value;
    }

    /**
     * The centre band for the outlines runs from half the screen height minus half a letter to
     * that plus a letter: on 1080 with letterHeight 270 that is 405 to 675. x is the column times
     * letterWidth, so column 3 gives 675.
     */
    private PointF getRandomLetterPosition() {
        Random random = new Random();
        int gameArea = DisplayScreenUtils.getScreenSize(mContext).y / 2;
        int letterAreaUp = gameArea - letterHeight / 2;
        int letterAreaDown = letterAreaUp + letterHeight;
        int rowIndex;
        int columnIndex;
        // Redraws until an unmarked cell comes up and then marks it, so each word needs at least
        // as many free cells as it has letters.
        do {
            rowIndex = random.nextInt(numberOfRows);
            columnIndex = random.nextInt(numberOfColumns);
        } while (lettersMatrix[rowIndex][columnIndex]);
        lettersMatrix[rowIndex][columnIndex] = true;
        // Top band: firstSlotMaxRand = 405 - 270 - 32 = 103, giving y from 32 to 134; if there is
        // no room, y is WORD_PADDING.
        if (rowIndex == 0) {
            int firstSlotMaxRand = letterAreaUp - letterHeight - WORD_PADDING;
            if (firstSlotMaxRand > 0) {
                return new PointF(columnIndex * letterWidth, WORD_PADDING + random.nextInt(firstSlotMaxRand));
            } else {
                return new PointF(columnIndex * letterWidth, WORD_PADDING);
            }
        } else {
            // Bottom band: secondSlotAreaDown = 1080 - 270 - 32 = 778, so secondSlotMaxRand = 103
            // and y runs from 675 to 777; if there is no room, y is letterAreaDown.
            int secondSlotAreaDown = DisplayScreenUtils.getScreenSize(mContext).y - letterHeight - WORD_PADDING;
            int secondSlotMaxRand = secondSlotAreaDown - letterAreaDown;
            if (secondSlotMaxRand > 0) {
                return new PointF(columnIndex * letterWidth, letterAreaDown + random.nextInt(secondSlotMaxRand));
            } else {
                return new PointF(columnIndex * letterWidth, letterAreaDown);
            }
        }
    }

    /**
     * Two passes decide a drop. First, every outline whose visible rect overlaps the letter is
     * gathered and the letter is marked as having visited an outline. Then both rects are shrunk
     * to their middle thirds, and the first gathered outline whose core still overlaps, shows the
     * same character and is unsolved becomes the target.
     */
    private void checkLetterMove(Letter currentLetter) {
        ArrayList<LetterBackground> intersectingLettersBackgrounds = new ArrayList<>();
        Rect letterRect = new Rect(),
                backgroundLetterRect = new Rect();
        currentLetter.getGlobalVisibleRect(letterRect);
        for (int i = 0; i < letterBackgrounds.size(); i++) {
            letterBackgrounds.get(i).getGlobalVisibleRect(backgroundLetterRect);
            // Rect.intersect overwrites backgroundLetterRect on success, which is harmless because
            // it is refilled at the start of each iteration.
            if (backgroundLetterRect.intersect(letterRect)) {
                intersectingLettersBackgrounds.add(letterBackgrounds.get(i));
                currentLetter.setIsVisitedLetterBackground(true);
            }
        }
        LetterBackground targetLetterBackground = null;
        letterRect.inset(letterRect.width() / RECT_INSET_FACTOR, letterRect.height() / RECT_INSET_FACTOR);
        for (int i = 0; i < intersectingLettersBackgrounds.size(); i++) {
            intersectingLettersBackgrounds.get(i).getGlobalVisibleRect(backgroundLetterRect);
            backgroundLetterRect.inset(backgroundLetterRect.width() / RECT_INSET_FACTOR, backgroundLetterRect.height() / RECT_INSET_FACTOR);
            if (backgroundLetterRect.intersect(letterRect) && isCorrectTarget(currentLetter, intersectingLettersBackgrounds.get(i))) {
                currentLetter.setIsSolved(true);
                intersectingLettersBackgrounds.get(i).setIsSolved(true);
                targetLetterBackground = intersectingLettersBackgrounds.get(i);
                break;
            }
        }
        // A match snaps the letter onto its outline, with the outline's position offset by the
        // row's own position because the outlines lie inside the row, hides the outline and names
        // the letter. A miss over any outline plays the wrong-move animation and sound; a drop
        // away from every outline only stops the animation.
        if (currentLetter.isSolved() && targetLetterBackground != null) {
            currentLetter.startCorrectReleaseAnimation(new PointF(targetLetterBackground.getX() + letterBackgroundsLayout.getX(), targetLetterBackground.getY() + letterBackgroundsLayout.getY()));
            targetLetterBackground.startHidingAnimation();
            currentLetter.playLetterNameSound();
        } else {
            if (currentLetter.isVisitedLetterBackground()) {
                currentLetter.startWrongReleaseAnimation();
                currentLetter.playLetterWrongMoveSound();
            } else {
                currentLetter.stopLetterAnimation();
            }
        }
        bringToFrontAllUnsolvedLetters();
        // Cleared so that the next drop of this letter starts with no visited mark.
        currentLetter.setIsVisitedLetterBackground(false);
    }

    private boolean isCorrectTarget(Letter currentLetter, LetterBackground targetLetterBackground) {
        // Characters compare without regard to case, and an outline that is already solved never
        // matches again, even for a repeated letter.
        return currentLetter.getLetter().equalsIgnoreCase(targetLetterBackground.getLetter()) && !targetLetterBackground.isSolved();
    }

    /**
     * True only when every letter is solved; an empty list also gives true.
     */
    private boolean isPuzzleSolved() {
        for (int i = 0; i < letters.size(); i++) {
            if (!letters.get(i).isSolved()) {
                return false;
            }
        }
        return true;
    }

    //////////////////////////Sounds///////////////////////////////////////////////////////////////////////////////////

    public void playBackgroundSound() {
        // Plays the looped music only when not silent, a media handler is present and
        // shouldPlayBackgroundSound allows it.
        if (isSilent) {
            return;
        }
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound()) {
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND, null, TAG);
        }
    }

    public void playApplauseSound() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.playSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_APPLAUES_SOUND, null, TAG);
        }
    }

    /**
     * The URI comes from GamePackageManager and is passed as a string with MediaSource.ASSETS; a
     * given listener runs when the voice completes.
     */
    private void playWordSound(OnCompletionListener completionListener) {
        Uri uri;
        uri = GamePackageManager.getWordSoundUri(mContext, mWord);

        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, uri.toString(), completionListener, TAG);
        }
    }

    private void playAnimalVoice() {
        // Does nothing for words without a voice. The path is game/word_packages/, the package
        // folder chosen by getPkgId() as in buildRealPicture, then the word name with _voice.mp3.
        if (hasVoice) {
            StringBuilder builder = new StringBuilder();
            builder.append(ADDRESS_OF_VOICES_IN_ASSETS_PART_1);
            builder.append(mWord.getPkgId() == 9 ? NAME_OF_FREE_ANIMALS_ALPHABET_PACKAGE : NAME_OF_LOCK_ANIMALS_ALPHABET_PACKAGE);
            builder.append("/");
            builder.append(mWord.getWordName());
            builder.append(VOICES_POSTFIX);
            builder.append(VOICES_EXTENSION);
            if (mMediaPlayerActions != null) {
                mMediaPlayerActions.playVoice(MediaSource.ASSETS, builder.toString(), null, TAG);
            }
        }
    }

    private void stopAnimalVoice() {
        // Only words with a voice issue a stop, so for other words any voice on this TAG keeps
        // playing.
        if (hasVoice) {
            if (mMediaPlayerActions != null) {
                mMediaPlayerActions.stopVoice(TAG);
            }

        }

    }

    /**
     * Stops the sound channel for this TAG, which carries both the looped music and the applause.
     */
    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.stopSound(TAG);
        }
    }


    /////////////////////////Buttons//////////////////////////////////////////////////////////////////////////////////
    private void hideInGameButton() {

    }
}
