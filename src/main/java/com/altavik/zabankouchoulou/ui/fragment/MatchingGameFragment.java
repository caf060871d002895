/*
 * Runs a memory matching game on a square board whose card count comes from the game type, with
 * each chosen word shown on exactly two cards. onCreateView measures the screen, builds the
 * background layout and the controls, and then startMatchingGame lays out the grid and deals
 * shuffled word pairs. A tap on a card plays a collapse-and-expand flip. Once two cards are face
 * up, the select voice's completion handler compares their word names. Equal names mark both cards
 * solved with a pulse, and different names flip both back after one second. The shared flags
 * isPlayingAnimation, isPlayingSound and availableCardCountInPlay hold back taps until animations
 * and voices finish, and solving every pair raises the score, pulses all cards and brings in the
 * next, previous, replay and home controls.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.fragment.GameFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.element.Card;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.enumeration.MatchingGameSubCategory;
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Holds the board as parallel arrays: card[i] shows word[i] at position detailsOfCard[i], so one
 * index ties together a view, its word and its place in the grid.
 */
public class MatchingGameFragment extends GameFragment {
    public static final String TAG = "matching_game_fragment";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String LIST_OF_ITEMS_KEY = "list_of_items";
    public static final String MATCHING_SUB_CATEGORY_key = "matching_sub_category_key";
    public final static String MATCHING_TYPE_KEY = "matching_type_key";
    public static final String FIRST_POSITION_KEY = "first_position";
    /**
     * Inset in pixels from the left edge of the card layer to the first column; only the x
     * positions and the card widths use it.
     */
    final int fixLayerInCenterMarginFirst = 10;
    /**
     * Gap in pixels between neighbouring cards and above the first row; it is also added below the
     * last row when the layer height is computed.
     */
    final static int fixLayerInCenterMargin = 5;
    final static int BUTTON_MARGINS = 8;
    /**
     * Buttons are sized from a quarter of the screen height, so a screen 1080 px high gives 270
     * px.
     */
    final static int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    final static int WORD_IMAGE_APEAR_TIME = 500;
    /**
     * Points passed to onSolved each time a board is won.
     */
    private static final int PLAY_SCORE = 5;
    /**
     * The visible button side is buttonWidth divided by this factor, e.g. 270 / 1.25 = 216 px;
     * SMALL_BUTTONS_SCALE_FACTOR gives 270 / 1.75 ≈ 154 px for the gift and the coin.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
    final static String ADDRESS_OF_BACKGROUND_IMAGE = "game/matching_game/";
    final static String NAME_OF_BACKGROUND = "matching_bg.jpg";
    final static String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    final static String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    final static String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    final static String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    final static String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    final static String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
    final static String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    final static String ADDRESS_OF_WINNING_SOUND_IN_ASSET = "game/matching_game/";
    final static String Name_OF_WINNING_SOUND = "matching_winning.mp3";
    final static String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    final static String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    /**
     * mainLayout holds everything, fixLayerInCenter is the square board, and cardsLayer is the
     * grid inside the board.
     */
    FrameLayout mainLayout, fixLayerInCenter, cardsLayer;
    /**
     * Top-left offset of each card inside cardsLayer, indexed the same way as card and word.
     */
    Point[] detailsOfCard;
    /**
     * Scratch slot reused for every background produced by createDrawableOfCards; in this file
     * state 0 is used face down, 2 face up and 1 during pulses.
     */
    GradientDrawable drawable;
    ImageButton homeButton, replayButton, nextButton, previousButton,
            silentModeButton;
    Gift gift;
    Coin scoreCoin;
    Card card[];
    Word word[];
    /**
     * Distinct indices into listOfItems, one for each pair on the board.
     */
    Integer[] randomWordIndexArray;
    int sectionsHeight, sectionsWidth,
            buttonHeight, buttonWidth, margin, cardsWidth, cardsHeight, fixLayerInCenterWidth,
            cardsLayerHeight, leftAndRightPadding, topAndBottomPadding;
    /**
     * counterOfCards counts the unsolved cards. It starts at cardsCount, drops by two for each
     * matched pair, and reaching zero starts the win sequence.
     */
    int counterOfCards, cardsCount;
    /**
     * Indices and word names of the face-up cards; they are compared once availableCardCountInPlay
     * reaches two.
     */
    int firstSelectedCardIndex, secondSelectedCardIndex;
    String firstSelectedCardWordName, secondSelectedCardWordName;
    AnimatorSet cardAnimatorSet, navigationAnimatorSet;
    /**
     * The flip animators are rebuilt on every card tap and kept in these fields, so after a second
     * tap they refer to the second card, and the mismatch flip-back relies on that.
     */
    ObjectAnimator rotationY_Animator_m90_m0, rotationY_Animator_0_90, rotationY_Animator_90_180, rotationY_Animator_m180_m90;
    MatchingGameSubCategory mMatchingGameSubCategory;
    MatchingGameType mMatchingGameType;

    /**
     * Static, so newInstance and onCreate write one value that every instance of this fragment
     * shares.
     */
    private static ArrayList<Word> listOfItems;
    /**
     * availableCardCountInPlay is the number of cards turned up in the current attempt, from 0 to
     * 2; taps on cards, the gift and the coin are refused at 2.
     */
    int availableCardCountInPlay = 0, rowCount = 0, columnCount = 0;
    /**
     * Home, replay, next and previous ignore taps while isPlayingAnimation is set, and cards, the
     * gift and the coin also wait for isPlayingSound. isWinningAnimationFinished switches card
     * taps from flipping to the spell-listen pulse.
     */
    boolean isPlayingAnimation = false, isWinningAnimationFinished = false, isPlayingSound = false;

    public MatchingGameFragment() {
    }

    /**
     * Expects objects[0] to be an ArrayList of Word, objects[1] the sub category and objects[2]
     * the game type; the casts throw if the order or the types differ. The values are stored in
     * the argument Bundle so that onCreate can read them back.
     */
    public static MatchingGameFragment newInstance(Object... objects) {
        MatchingGameFragment mMatchingGameFragment = new MatchingGameFragment();

        listOfItems = (ArrayList<Word>) objects[0];
        MatchingGameSubCategory mMatchingGameSubCategory = (MatchingGameSubCategory) objects[1];
        MatchingGameType mMatchingGameType = (MatchingGameType) objects[2];

        Bundle args = new Bundle();
        args.putParcelableArrayList(LIST_OF_ITEMS_KEY, listOfItems);
        args.putSerializable(MATCHING_SUB_CATEGORY_key, mMatchingGameSubCategory);
        args.putSerializable(MATCHING_TYPE_KEY, mMatchingGameType);
        mMatchingGameFragment.setArguments(args);

        return mMatchingGameFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the word list, sub category and game type that newInstance stored.
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList(LIST_OF_ITEMS_KEY);
            mMatchingGameSubCategory = (MatchingGameSubCategory) getArguments().getSerializable(MATCHING_SUB_CATEGORY_key);
            mMatchingGameType = (MatchingGameType) getArguments().getSerializable(MATCHING_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        // isSilent is read before buildButtons so that the sound button starts with the icon that
        // matches it.
        isSilent = MediaPlayerHelper.isSilent(getActivity());

        // Order matters here. The dimensions feed the layout, buttonHeight must exist before
        // buildButtons sizes the controls, and startMatchingGame needs both the buttons and
        // mainLayout already built.
        calculateDimensions();
        buildParentLayout();
        calculateButtonsHeight();
        buildButtons();
        startMatchingGame();

        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Allows background music again each time the fragment starts, then plays it unless the
        // sound is muted.
        setShouldPlayBackgroundSound(true);
        if (!isSilent) {
            playBackgroundSound();
        }
    }

    /**
     * Splits the screen into seven columns and four rows and sets margin to a sixth of the height,
     * all taken from the same screen size that onCreateView reads.
     */
    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        sectionsWidth = screenWidth / 7;
        sectionsHeight = screenHeight / 4;
        margin = screenHeight / 6;
    }

    /**
     * Full-screen root that every control and the board are added to, with the board image as its
     * background.
     */
    private void buildParentLayout() {
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(params);
        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_BACKGROUND_IMAGE + NAME_OF_BACKGROUND);
    }

    /**
     * The buttons are square, e.g. a screen 1080 px high gives 270 × 270 before the scale factors
     * shrink them.
     */
    private void calculateButtonsHeight() {
        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = buttonHeight;
    }

    private void buildButtons() {
        // Half the difference between the full and the scaled button width, e.g. (270 - 216) / 2 =
        // 27 px. It is added to the side margins of the gift and the coin so they sit near the
        // middle of the larger buttons above them.
        final int BUTTON_MARGINS_START_PX = (int) (buttonWidth - buttonWidth / BUTTONS_SCALE_FACTOR) / 2;
        int buttonsWidth = (int) (buttonWidth / BUTTONS_SCALE_FACTOR);
        int smallButtonsWidth = (int) (buttonWidth / SMALL_BUTTONS_SCALE_FACTOR);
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
        // The starting icon follows the mute state read in onCreateView.
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonsWidth, buttonsWidth);
        buttonParams.gravity = Gravity.TOP | Gravity.RIGHT;
        buttonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(buttonParams);
        mainLayout.addView(homeButton);

        buttonParams = new FrameLayout.LayoutParams(buttonsWidth, buttonsWidth);
        // Replay shares the top-left slot with the sound button and stays hidden until the win
        // sequence swaps the two.
        buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
        buttonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(buttonParams);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);

        buttonParams = new FrameLayout.LayoutParams(buttonsWidth, buttonsWidth);
        buttonParams.gravity = Gravity.RIGHT;
        buttonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(buttonParams);
        // Starts centred vertically, but updateStateToBeforeStarting moves it below the screen
        // before each game so the win animation can slide it up.
        nextButton.setY((screenHeight / 2) - (buttonWidth / 2));
        mainLayout.addView(nextButton);
        nextButton.setVisibility(View.GONE);

        buttonParams = new FrameLayout.LayoutParams(buttonsWidth, buttonsWidth);
        buttonParams.gravity = Gravity.LEFT;
        buttonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(buttonParams);
        previousButton.setY((screenHeight / 2) - (buttonWidth / 2));
        mainLayout.addView(previousButton);
        previousButton.setVisibility(View.GONE);

        buttonParams = new FrameLayout.LayoutParams(buttonsWidth, buttonsWidth);
        buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
        buttonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(buttonParams);
        mainLayout.addView(silentModeButton);

        buttonParams = new FrameLayout.LayoutParams(smallButtonsWidth, smallButtonsWidth);
        // Placed just below the top-left buttons at the scaled button height plus one margin, e.g.
        // 216 + 8 = 224 px.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + BUTTON_MARGINS);
        buttonParams.setMargins(BUTTON_MARGINS_START_PX + BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS_START_PX + BUTTON_MARGINS, BUTTON_MARGINS);
        gift.setLayoutParams(buttonParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(smallButtonsWidth, smallButtonsWidth);
        params.setMargins(BUTTON_MARGINS_START_PX + BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS_START_PX + BUTTON_MARGINS, BUTTON_MARGINS);
        params.gravity = Gravity.RIGHT;
        scoreCoin.build(smallButtonsWidth, smallButtonsWidth);
        // The same 224 px offset, here under the home button on the right, because buttonsWidth is
        // buttonHeight / 1.25 truncated.
        scoreCoin.setY(buttonsWidth + BUTTON_MARGINS);
        scoreCoin.setLayoutParams(params);
        mainLayout.addView(scoreCoin);


        // Home stops the looped music and turns off the play flag before handing control to the
        // listener, so later calls to playBackgroundSound do nothing until the flag is set again.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    setShouldPlayBackgroundSound(false);
                    stopBackgroundSound();
                    gameEventListener.onHomeClick(TAG);
                }
            }
        });
        // Replay, next and previous hand control to the listener first, then re-enable and restart
        // the music unless the sound is muted.
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    gameEventListener.onRepeatClick(TAG);
                    if (!isSilent) {
                        setShouldPlayBackgroundSound(true);
                        playBackgroundSound();
                    }
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    gameEventListener.onNextClick(TAG);
                    if (!isSilent) {
                        setShouldPlayBackgroundSound(true);
                        playBackgroundSound();
                    }
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    gameEventListener.onPreviousClick(TAG);
                    if (!isSilent) {
                        setShouldPlayBackgroundSound(true);
                        playBackgroundSound();
                    }
                }
            }
        });

        // The sound toggle is not held back by the animation flags. It flips isSilent, reports the
        // new state through onSilentStateChanged when that is set, and swaps the icon while
        // stopping or starting the music.
        silentModeButton.setOnClickListener(new View.OnClickListener() {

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

        // The gift and the coin both raise onGiftButtonClick, and only while nothing is animating
        // or speaking and fewer than two cards are face up.
        gift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && !isPlayingSound && availableCardCountInPlay < 2 && gameEventListener != null) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });

        scoreCoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isPlayingSound && availableCardCountInPlay < 2 && !isPlayingAnimation && gameEventListener != null) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });

        // Shared press feedback that grows the view to 1.1 on press and returns it to 1 on release
        // or cancel. Returning false leaves the event unconsumed, so the click listeners still
        // fire.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(v, 1.1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(v, 1f);
                        break;
                }
                return false;
            }
        };
        gift.setOnTouchListener(onTouchListener);
        homeButton.setOnTouchListener(onTouchListener);
        replayButton.setOnTouchListener(onTouchListener);
        nextButton.setOnTouchListener(onTouchListener);
        previousButton.setOnTouchListener(onTouchListener);
        silentModeButton.setOnTouchListener(onTouchListener);
    }

    /**
     * Resets the game state, lays out the cards and picks random words,
     * each of which is placed on two cards in shuffled order.
     */
    public void startMatchingGame() {
        // Order matters here. The type gives cardsCount, the board width sets the card size, the
        // card size sets the grid points and the layer height, and the cards must exist before
        // words are assigned to their indices.
        updateStateToBeforeStarting();
        cardsCount = mMatchingGameType.getNumberOfMatchingParts();
        // The coin shows the stored score without animation at the start of each board.
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        buildFixedLayerInCenterOfPage();
        calculateCardsDimension();
        detailsOfCard = new Point[cardsCount];
        setPointMatrixForCards(rowCount, columnCount);
        buildsCardsLayer();
        buildCards();
        calculateArrayOfRandomWord();
    }

    /**
     * Puts the controls back into their in-game state and clears the tap flags and the win flag,
     * so a restarted board begins unlocked with no card face up.
     */
    public void updateStateToBeforeStarting() {
        // Parks next and previous at the bottom edge, which is where their slide in
        // buttonsAnimationAfterWinning starts.
        nextButton.setY(screenHeight);
        previousButton.setY(screenHeight);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        silentModeButton.setVisibility(View.VISIBLE);
        gift.setVisibility(View.VISIBLE);
        scoreCoin.setVisibility(View.VISIBLE);
        silentModeButton.setVisibility(View.VISIBLE);
        // Ends the looping pulse on next and previous if an earlier win left it running.
        stopNavigationIconsAnimations();
        isWinningAnimationFinished = false;
        isPlayingSound = false;
        availableCardCountInPlay = 0;
    }

    /**
     * Builds a square board layer centred on screen. Its side is the smaller of the screen height
     * and the width left between two button columns, less a seventh of that value as padding. For
     * example, at 1920 × 1080 with 270 px buttons, 1920 - 540 = 1380 is not below 1080, so the
     * side is 1080 - 154 = 926 px; at 1280 × 1080 it is 740 - 105 = 635 px.
     */
    private void buildFixedLayerInCenterOfPage() {
        fixLayerInCenter = new FrameLayout(mContext);
        int min = (screenWidth - (buttonWidth * 2));
        if (min < screenHeight) {
            leftAndRightPadding = min / 7;
            fixLayerInCenterWidth = min - leftAndRightPadding;
        } else {
            topAndBottomPadding = screenHeight / 7;
            fixLayerInCenterWidth = screenHeight - topAndBottomPadding;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                fixLayerInCenterWidth, fixLayerInCenterWidth,
                Gravity.CENTER);
        fixLayerInCenter.setLayoutParams(params);
        mainLayout.addView(fixLayerInCenter);
    }

    /**
     * Maps the card count to a grid and to a square card side that fits the columns, the gaps
     * between them and two outer insets into the board width. For example, 8 cards on a 926 px
     * board give (926 - 15 - 20) / 4 = 222 px. Counts other than 4, 8 and 12 leave the rows,
     * columns and width unchanged.
     */
    private void calculateCardsDimension() {
        switch (cardsCount) {
            case 4:
                rowCount = 2;
                columnCount = 2;
                cardsWidth = (fixLayerInCenterWidth - fixLayerInCenterMargin - (2 * fixLayerInCenterMarginFirst)) / 2;
                break;
            case 8:
                rowCount = 2;
                columnCount = 4;
                cardsWidth = (fixLayerInCenterWidth - (3 * fixLayerInCenterMargin) - (2 * fixLayerInCenterMarginFirst)) / 4;
                break;
            case 12:
                rowCount = 3;
                columnCount = 4;
                cardsWidth = (fixLayerInCenterWidth - (3 * fixLayerInCenterMargin) - (2 * fixLayerInCenterMarginFirst)) / 4;
                break;
        }
        cardsHeight = cardsWidth;
    }

    /**
     * Fills detailsOfCard row by row, so index = row * columns + column, and expects r * c to
     * equal cardsCount, since the array has exactly that many slots. x = 10 + column * (5 + side)
     * and y = 5 * (row + 1) + row * side, so with a 222 px side, row 1 column 2 lands at (464,
     * 232). cardsLayerHeight is the bottom of the last card plus one gap, e.g. 232 + 5 + 222 = 459
     * for two rows.
     */
    public void setPointMatrixForCards(int r, int c) {
        for (int w = 0; w < cardsCount; w++) {
            detailsOfCard[w] = new Point(0, 0);
        }
        int counter = 0;
        for (int i = 0; i < r; i++) {
            for (int j = 0; j < c; j++) {
                detailsOfCard[counter].x = fixLayerInCenterMargin * j
                        + fixLayerInCenterMarginFirst + cardsWidth
                        * j;
                detailsOfCard[counter].y = fixLayerInCenterMargin
                        * (i + 1) + cardsWidth * i;
                counter++;
            }
        }
        cardsLayerHeight = detailsOfCard[counter - 1].y + fixLayerInCenterMargin + cardsWidth;
    }

    /**
     * Holds the cards in a layer as wide as the board but only as tall as the grid, centred inside
     * the board.
     */
    private void buildsCardsLayer() {
        cardsLayer = new FrameLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                fixLayerInCenterWidth, cardsLayerHeight,
                Gravity.CENTER);
        cardsLayer.setLayoutParams(params);
        fixLayerInCenter.addView(cardsLayer);
    }

    /**
     * Creates each card face down (drawable state 0) at its grid point and tags it with its index,
     * then wires the tap handlers and the sound callbacks.
     */
    private void buildCards() {
        card = new Card[cardsCount];
        for (int i = 0; i < cardsCount; i++) {
            card[i] = new Card(mContext);
            drawable = card[i].createDrawableOfCards(0);
            BackgroundHelper.setViewBackground(card[i], drawable);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    cardsWidth, cardsHeight);
            card[i].setLayoutParams(param);
            card[i].setX(detailsOfCard[i].x);
            card[i].setY(detailsOfCard[i].y);
            card[i].setTag(i);
            cardsLayer.addView(card[i]);
        }
        for (int i = 0; i < cardsCount; i++) {
            card[i].setIsSolved(false);
            card[i].setIsBackVisible(false);
            final int selectedCard = i;
            card[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap flips a card only when no sound or animation is running, the card is
                    // not solved and fewer than two cards are up.
                    if (!isPlayingSound && !isPlayingAnimation && !card[selectedCard].isSolved() && availableCardCountInPlay < 2) {
                        clickOnCard(selectedCard);
                    }
                }
            });
        }
        // Reset to the full count for each new board.
        counterOfCards = cardsCount;
        for (int i = 0; i < card.length; i++) {

            card[i].setOnCardInteractionsListener(new Card.OnCardInteractionsListener() {
                @Override
                public void onCorrectMove(String soundPath) {
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, soundPath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            availableCardCountInPlay = 0;
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());
                }

                @Override
                public void onSelect(String soundPath) {
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, soundPath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (availableCardCountInPlay == 2) {
                                // TextUtils.equals treats two nulls as equal and accepts a single
                                // null without throwing.
                                if (TextUtils.equals(firstSelectedCardWordName, secondSelectedCardWordName)) {
                                    card[firstSelectedCardIndex].setIsSolved(true);
                                    card[secondSelectedCardIndex].setIsSolved(true);

                                    counterOfCards = counterOfCards - 2;
                                    animationForCorrectMatchingOfTwoCarts();
                                } else {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rotationY_Animator_m180_m90.start();
                                            // Clears both back-visible flags so that clickOnCard
                                            // will flip these cards again.
                                            card[firstSelectedCardIndex].setIsBackVisible(false);
                                            card[secondSelectedCardIndex].setIsBackVisible(false);
                                        }
                                    }, 1000);
                                }
                            }
                            // Clears isPlayingSound whether zero, one or two cards are up.
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());
                }

                @Override
                public void onWrongMove(String soundPath) {
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, soundPath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());
                }

                @Override
                public void onClickForSpellListen(String soundPath) {
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, soundPath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());
                }
            });

        }
    }

    /**
     * Chooses cardsCount / 2 distinct list indices by drawing again on any repeat, then writes
     * them twice into word so each chosen word appears on exactly two cards. For example, 4 cards
     * with picks [3, 7] fill word[0..1] with items 3 and 7; when j reaches 2, i-- and the reset of
     * j fill word[2..3] the same way.
     */
    private void calculateArrayOfRandomWord() {
        randomWordIndexArray = new Integer[cardsCount / 2];
        Random random = new Random();
        // The first pick needs no repeat check.
        randomWordIndexArray[0] = random.nextInt(listOfItems.size() - 0) + 0;
        for (int i = 1; i < cardsCount / 2; i++) {
            // Keeps drawing until it finds an index not already taken, so the list is expected to
            // hold at least cardsCount / 2 words.
            while (randomWordIndexArray[i] == null) {
                int temp = random.nextInt(listOfItems.size() - 0) + 0;
                boolean isRepeat = false;
                for (int j = 0; j < i; j++) {
                    if (temp == randomWordIndexArray[j]) {
                        isRepeat = true;
                    }
                }
                if (!isRepeat) {
                    randomWordIndexArray[i] = temp;
                }
            }
        }
        word = new Word[cardsCount];
        for (int i = 0, j = 0; i < cardsCount; i++) {
            if (j < cardsCount / 2) {
                word[i] = listOfItems.get(randomWordIndexArray[j]);
                j++;
            } else {
                i--;
                j = 0;
            }
        }
        // Arrays.asList is backed by the array, so shuffling the list reorders word in place and
        // scatters each pair over the grid.
        List<Word> listText = Arrays.asList(word);
        Collections.shuffle(listText);
    }

    /**
     * Builds four scale animators for the tapped card: a collapse that takes scaleX from 1 to 0
     * and an expand from 0 to 1, with scaleY held at 1, so a flip squeezes the card to a line and
     * back. No duration is set, so each uses the animator default.
     */
    private void clickOnCard(final int selectedCard) {
        PropertyValuesHolder scaleYCollapseHolder = PropertyValuesHolder.ofFloat("scaleY", 1, 1);
        PropertyValuesHolder scaleXCollapseHolder = PropertyValuesHolder.ofFloat("scaleX", 1, 0.8f, 0.5f, 0.3f, 0);
        PropertyValuesHolder scaleYExpandHolder = PropertyValuesHolder.ofFloat("scaleY", 1, 1);
        PropertyValuesHolder scaleXExpandHolder = PropertyValuesHolder.ofFloat("scaleX", 0, 0.3f, 0.5f, 0.8f, 1);
        rotationY_Animator_0_90 = ObjectAnimator.ofPropertyValuesHolder(card[selectedCard], scaleXCollapseHolder, scaleYCollapseHolder);
        rotationY_Animator_90_180 = ObjectAnimator.ofPropertyValuesHolder(card[selectedCard], scaleXExpandHolder, scaleYExpandHolder);
        rotationY_Animator_m180_m90 = ObjectAnimator.ofPropertyValuesHolder(card[selectedCard], scaleXCollapseHolder, scaleYCollapseHolder);
        rotationY_Animator_m90_m0 = ObjectAnimator.ofPropertyValuesHolder(card[selectedCard], scaleXExpandHolder, scaleYExpandHolder);

        rotationY_Animator_0_90.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isPlayingAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the narrowest point the face is swapped: the word image is drawn, the
                // background switches to state 2, and the select sound plays before the card
                // expands again.
                card[selectedCard].buildImageOnCard(mMatchingGameSubCategory, word[selectedCard]);
                drawable = card[selectedCard].createDrawableOfCards(2);
                BackgroundHelper.setViewBackground(card[selectedCard], drawable);
                card[selectedCard].playCardSelectSound();
                // Records the first or second face-up card. The first is also marked back-visible,
                // so a second tap on it is skipped by the isBackVisible check further down.
                switch (availableCardCountInPlay) {
                    case 0:
                        firstSelectedCardWordName = card[selectedCard].getWordName();
                        firstSelectedCardIndex = selectedCard;
                        availableCardCountInPlay++;
                        card[selectedCard].setIsBackVisible(true);
                        break;
                    case 1:
                        secondSelectedCardWordName = card[selectedCard].getWordName();
                        secondSelectedCardIndex = selectedCard;
                        availableCardCountInPlay++;
                        break;
                }
                card[selectedCard].setScaleX(-1);
                // Expands the card again, now showing its face.
                rotationY_Animator_90_180.start();
                isPlayingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        rotationY_Animator_90_180.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isPlayingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        rotationY_Animator_m180_m90.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Mismatch path: its start holds back taps and plays the wrong-match sound from
                // the second card.
                isPlayingAnimation = true;
                isPlayingSound = true;
                card[secondSelectedCardIndex].playCardWrongMatchingSound();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the second card is flat, both cards lose their image, return to the
                // face-down drawable and expand together. A new expand animator is made for the
                // first card because the stored one targets the card tapped last.
                cardAnimatorSet = new AnimatorSet();
                rotationY_Animator_m90_m0 = ObjectAnimator.ofPropertyValuesHolder(card[firstSelectedCardIndex], scaleXExpandHolder, scaleYExpandHolder);
                card[firstSelectedCardIndex].setImageDrawable(null);
                card[firstSelectedCardIndex].setScaleX(1);
                drawable = card[firstSelectedCardIndex].createDrawableOfCards(0);
                BackgroundHelper.setViewBackground(card[firstSelectedCardIndex], drawable);
                ObjectAnimator rotationY_Animator_m90_m0_secondCard = ObjectAnimator.ofPropertyValuesHolder(card[secondSelectedCardIndex], scaleXExpandHolder, scaleYExpandHolder);
                card[secondSelectedCardIndex].setImageDrawable(null);
                card[selectedCard].setScaleX(1);
                drawable = card[secondSelectedCardIndex].createDrawableOfCards(0);
                BackgroundHelper.setViewBackground(card[secondSelectedCardIndex], drawable);
                cardAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isPlayingAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The pair count is cleared, and taps are allowed, only after both cards
                        // are face down again.
                        availableCardCountInPlay = 0;
                        isPlayingAnimation = false;

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                cardAnimatorSet.play(rotationY_Animator_m90_m0).with(rotationY_Animator_m90_m0_secondCard);
                cardAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        rotationY_Animator_m90_m0.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Ends the animation hold for the expand animator stored at tap time.
                isPlayingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Before the win, a face-down card flips and a face-up one is ignored. After the win,
        // every tap instead pulses the card and plays its spell-listen sound, and the completion
        // in onClickForSpellListen clears isPlayingSound.
        if (!isWinningAnimationFinished) {
            if (!card[selectedCard].isBackVisible()) {
                // Set before the flip so taps stay held back until the select voice finishes in
                // onSelect.
                isPlayingSound = true;
                rotationY_Animator_0_90.start();
            }
        } else {
            {
                final ObjectAnimator animator = card[selectedCard].cardAnimation();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isPlayingAnimation = true;
                        isPlayingSound = true;
                        card[selectedCard].playCardClickForSpellListenSound();
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isPlayingAnimation = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Pulses both matched cards together. While the pulse runs they show drawable state 1 and the
     * correct-match sound plays, and at the end both go back to state 2. When counterOfCards has
     * reached zero, e.g. after the fourth pair on an 8-card board, the win sequence starts.
     */
    private void animationForCorrectMatchingOfTwoCarts() {
        navigationAnimatorSet = new AnimatorSet();
        navigationAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isPlayingAnimation = true;
                isPlayingSound = true;
                // One drawable is made from the first card and set on both cards.
                drawable = card[firstSelectedCardIndex].createDrawableOfCards(1);
                BackgroundHelper.setViewBackground(card[firstSelectedCardIndex], drawable);
                BackgroundHelper.setViewBackground(card[secondSelectedCardIndex], drawable);
                card[firstSelectedCardIndex].playCardCorrectMatchingSound();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                drawable = card[firstSelectedCardIndex].createDrawableOfCards(2);
                BackgroundHelper.setViewBackground(card[secondSelectedCardIndex], drawable);
                BackgroundHelper.setViewBackground(card[firstSelectedCardIndex], drawable);
                isPlayingAnimation = false;
                isPlayingSound = false;
                if (counterOfCards == 0) {
                    startWinningActionInGame();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        navigationAnimatorSet.play(card[firstSelectedCardIndex].cardAnimation()).with(card[secondSelectedCardIndex].cardAnimation());
        navigationAnimatorSet.start();
    }

    /**
     * Raises the score, then pulses every card at once. Card 0 starts the winning sound so it
     * plays only once. Each card's end hides the in-game controls, shows next and previous, and
     * clears every solved flag so later taps reach the spell branch of clickOnCard; only the last
     * card's end starts the button animation.
     */
    private void startWinningActionInGame() {
        // 500 is the time in milliseconds for the coin to count up, not a score.
        increaseScore(500);
        for (int k = 0; k < cardsCount; k++) {
            final ObjectAnimator animator = card[k].cardAnimation();
            final int i = k;
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isPlayingAnimation = true;
                    isPlayingSound = true;
                    if (i == 0)
                        mMediaPlayerActions.playSound(MediaSource.ASSETS, ADDRESS_OF_WINNING_SOUND_IN_ASSET + Name_OF_WINNING_SOUND, null, MatchingGameFragment.class.getSimpleName());
                    drawable = card[i].createDrawableOfCards(1);
                    BackgroundHelper.setViewBackground(card[i], drawable);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isPlayingAnimation = false;
                    isWinningAnimationFinished = true;
                    isPlayingSound = false;
                    for (int k = 0; k < cardsCount; k++) {
                        card[k].setIsSolved(false);
                    }
                    silentModeButton.setVisibility(View.GONE);
                    homeButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                    gift.setVisibility(View.GONE);
                    scoreCoin.setVisibility(View.GONE);
                    if (i == cardsCount - 1) {
                        buttonsAnimationAfterWinning();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }
    }

    /**
     * Slides next and previous up from the bottom edge to the vertical centre over 500 ms while
     * replay and home pop from scale 0 to 1 with a bounce over 1000 ms. For example, on a 1080 px
     * screen with 270 px buttons the target y is 540 - 108 = 432.
     */
    private void buttonsAnimationAfterWinning() {
        float yChangeNavigationButtons = (screenHeight / 2) - ((buttonHeight / BUTTONS_SCALE_FACTOR) / 2);
        ObjectAnimator rightIconMove = ObjectAnimator.ofFloat(nextButton, "y", screenHeight, yChangeNavigationButtons);
        rightIconMove.setDuration(500);
        rightIconMove.setInterpolator(new AccelerateInterpolator(1.5f));
        ObjectAnimator leftIconMove = ObjectAnimator.ofFloat(previousButton, "y", screenHeight, yChangeNavigationButtons);
        leftIconMove.setDuration(500);
        leftIconMove.setInterpolator(new AccelerateInterpolator(1.5f));

        PropertyValuesHolder scaleYPropertyHolder = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder scaleXPropertyHolder = PropertyValuesHolder.ofFloat("scaleY", 0, 1);


        ObjectAnimator leftTopAnimator = ObjectAnimator.ofPropertyValuesHolder(replayButton, scaleYPropertyHolder, scaleXPropertyHolder);
        leftTopAnimator.setDuration(1000);
        leftTopAnimator.setInterpolator(new BounceInterpolator());
        ObjectAnimator rightTopAnimator = ObjectAnimator.ofPropertyValuesHolder(homeButton, scaleYPropertyHolder, scaleXPropertyHolder);
        rightTopAnimator.setDuration(1000);
        rightTopAnimator.setInterpolator(new BounceInterpolator());


        final AnimatorSet set = new AnimatorSet();
        // Replay's start swaps the sound button for replay and shows home again. Its end, which
        // comes with home's after the 500 ms slides, releases the tap hold and starts the looping
        // pulse on next and previous.
        leftTopAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                silentModeButton.setVisibility(View.GONE);
                replayButton.setVisibility(View.VISIBLE);
                homeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isPlayingAnimation = false;
                startNavigationIconsAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        set.setStartDelay(1);
        set.play(rightIconMove).with(leftIconMove).with(leftTopAnimator).with(rightTopAnimator);
        set.start();
    }

    /**
     * Reports the win through onSolved with PLAY_SCORE points, animates the coin to the returned
     * total over animationTime ms, then runs checkScoreForShowingGiftDialog.
     */
    private void increaseScore(int animationTime) {
        gameScore = gameEventListener.onSolved(TAG, PLAY_SCORE);
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
        checkScoreForShowingGiftDialog();
    }

    /**
     * Animates from the current scale rather than from 1, so a release during the press animation
     * shrinks smoothly from wherever the press had reached; each change takes 100 ms.
     */
    private void changeButtonSizeWithAnimation(View view, float scale) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), scale),
                PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), scale));
        animator.setDuration(100);
        animator.start();
    }

    /**
     * Does nothing when muted, when no media actions are attached, or after the home button turned
     * shouldPlayBackgroundSound off. Otherwise it resets the icon to sound-on and loops the track
     * under TAG, the same key stopBackgroundSound uses.
     */
    public void playBackgroundSound() {
        if (isSilent) return;
        if (mMediaPlayerActions != null) {
            if (shouldPlayBackgroundSound()) {
                BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
                mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND, null, TAG);
            }
        }
    }

    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.stopSound(TAG);
        }
    }

    /**
     * Pulses next and previous without end, reversing each 750 ms cycle, with scaleX and scaleY
     * moving in opposite directions. The set is kept in navigationAnimatorSet so
     * stopNavigationIconsAnimations can end it before the next board.
     */
    private void startNavigationIconsAnimations() {
        if (nextButton != null && previousButton != null) {

            navigationAnimatorSet = new AnimatorSet();
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 1f);
            ObjectAnimator rightButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, scaleX, scaleY);
            rightButtonAnimator.setInterpolator(new LinearInterpolator());
            rightButtonAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rightButtonAnimator.setRepeatMode(ValueAnimator.REVERSE);
            rightButtonAnimator.setDuration(750);
            ObjectAnimator leftButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(previousButton, scaleX, scaleY);
            leftButtonAnimator.setInterpolator(new LinearInterpolator());
            leftButtonAnimator.setRepeatCount(ValueAnimator.INFINITE);
            leftButtonAnimator.setRepeatMode(ValueAnimator.REVERSE);
            leftButtonAnimator.setDuration(750);
            navigationAnimatorSet.play(rightButtonAnimator).with(leftButtonAnimator);
            navigationAnimatorSet.start();
        }
    }

    /**
     * Ends the set only while it is running. The match pulse also assigns navigationAnimatorSet,
     * so the field can hold a set that has already finished.
     */
    private void stopNavigationIconsAnimations() {
        if (navigationAnimatorSet != null) {
            if (navigationAnimatorSet.isRunning()) {
                navigationAnimatorSet.end();
            }
        }
    }

    /**
     * Removes the cards and the board contents and stops the music; the view removal is skipped
     * when no board has been built.
     */
    public void clearGame() {
        if (cardsLayer != null) {
            cardsLayer.removeAllViews();
            fixLayerInCenter.removeAllViews();
        }
        stopBackgroundSound();
    }

    /**
     * A pause can leave flags set by an unfinished flip or voice. Clearing them, along with a full
     * pair, keeps taps from staying held back afterwards, while a single face-up card keeps its
     * count.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (availableCardCountInPlay == 2) {
            availableCardCountInPlay = 0;
        }
        isPlayingAnimation = false;
        isPlayingSound = false;
    }
}
