package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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
import com.altavik.zabankouchoulou.enumeration.MatchingGameType;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class BodyCardsFragment extends GameFragment {
    /**
     * Asset folder prefixes; each image or sound path below is built by concatenating one of these
     * with a relative file name.
     */
    static final String ADDRESS_OF_BODY_CARDS_GAME_RESOURCES = "game/body_cart/";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    static final String ADDRESS_OF_WINNING_SOUND_IN_ASSET = "game/matching_game/";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String Name_OF_WINNING_SOUND = "matching_winning.mp3";
    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    public static final String TAG = "body_cards_fragment";

    /**
     * Static, so every instance shares one list; it is written both by newInstance and by onCreate
     * from the arguments, and the last writer wins.
     */
    private static ArrayList<Word> listOfItems;
    FrameLayout mainLayout;
    FrameLayout cardsLayer;
    FrameLayout fixLayerInCenter;
    ImageButton silentModeButton;
    ImageButton replayButton;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton homeButton;
    /**
     * Card views indexed by grid position; card[k], word[k] and detailsOfCard[k] always describe
     * the same slot, and the click tag set in buildCards is that same index k.
     */
    Card[] card;
    Coin scoreCoin;
    AnimatorSet navigationAnimatorSet;
    Drawable drawable;
    AnimatorSet cardAnimatorSet;
    ObjectAnimator rotationY_Animator_0_90;
    ObjectAnimator rotationY_Animator_90_180;
    ObjectAnimator rotationY_Animator_m180_m90;
    ObjectAnimator rotationY_Animator_m90_m0;
    Gift gift;
    /**
     * Indexes into listOfItems of the cardsCount / 2 distinct words dealt this round.
     */
    Integer[] randomWordIndexArray;
    /**
     * Word shown on each card position, holding each chosen word exactly twice after shuffling.
     */
    Word[] word;
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
    /**
     * Top-left pixel position of each card inside cardsLayer, filled in row-major order by
     * setPointMatrixForCards.
     */
    Point[] detailsOfCard;
    /**
     * Positions of the face-up cards of the current turn; the second one is valid only while
     * availableCardCountInPlay is 2.
     */
    int firstSelectedCardIndex, secondSelectedCardIndex;
    String firstSelectedCardWordName, secondSelectedCardWordName;
    /**
     * Number of cards not yet matched; starts at cardsCount and drops by two per match, and
     * reaching 0 triggers the win sequence.
     */
    int counterOfCards;
    public static final String LIST_OF_ITEMS_KEY = "list_of_items";
    int cardsCount =4;
    /**
     * How many cards are face-up and unresolved in the current turn: 0, 1 or 2. At 2, card, gift
     * and coin taps are refused until the pair is resolved or onPause resets it.
     */
    int availableCardCountInPlay =0;
    int rowCount=0;
    int columnCount=0;
    int cardsWidth;
    int cardsHeight;
    int cardsLayerHeight;
    int sectionsWidth;
    /**
     * Inset in pixels at the left edge of the grid and counted twice in the card width formula;
     * fixLayerInCenterMargin is the gap between neighbouring cards and above each row.
     */
    final int fixLayerInCenterMarginFirst =10;
    static final int fixLayerInCenterMargin =5;
    final static int WORD_IMAGE_APEAR_TIME = 500;
    static final int BUTTON_MARGINS = 8;
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    int sectionsHeight;
    int buttonWidth;
    int buttonHeight;
    int leftAndRightPadding;
    int topAndBottomPadding;
    int fixLayerInCenterWidth;
    int margin;
    private static final int PLAY_SCORE = 5;
    /**
     * Set while a flip or card animation runs; card, home, replay, next, previous, gift and coin
     * taps all check it first.
     */
    boolean isPlayingAnimation = false;
    /**
     * Becomes true after the win animation, switching card taps from flipping to replaying the
     * card animation and sound.
     */
    boolean isWinningAnimationFinished = false;
    /**
     * Set while a card voice or sound plays; card, gift and coin taps are refused until a
     * completion callback or onPause clears it.
     */
    boolean isPlayingSound = false;
    MatchingGameType mMatchingGameType;

    public static final String MATCHING_TYPE_KEY = "matching_type_key";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * data[0] must be an ArrayList of Word and data[1] a MatchingGameType; both are cast without
     * checks and stored in the arguments Bundle so onCreate can restore them when the fragment is
     * recreated.
     */
    public static BodyCardsFragment newInstance(Object... data) {
        BodyCardsFragment fragment = new BodyCardsFragment();
        listOfItems = (ArrayList<Word>) data[0];
        MatchingGameType mMatchingGameType = (MatchingGameType) data[1];
        Bundle args = new Bundle();
        args.putParcelableArrayList(LIST_OF_ITEMS_KEY, listOfItems);
        args.putSerializable(MATCHING_TYPE_KEY, mMatchingGameType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the word list and game type from the arguments; mMatchingGameType must be set here
     * before onCreateView, because updateStateToBeforeStarting reads the number of cards from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList(LIST_OF_ITEMS_KEY);
            mMatchingGameType = (MatchingGameType) getArguments().getSerializable(MATCHING_TYPE_KEY);
        }
    }

    /**
     * The call order matters: button sizes depend on the screen size, the buttons need mainLayout
     * to exist, and startMatchingGame changes button visibility and sizes the grid from
     * buttonWidth.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        isSilent = MediaPlayerHelper.isSilent(getActivity());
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
        // The background loop starts only when not silent; playBackgroundSound repeats that check
        // and also needs the flag set on this line.
        setShouldPlayBackgroundSound(true);
        if (!isSilent) {
            playBackgroundSound();
        }
    }

    /**
     * Derives section sizes and a margin from the screen: on a 1920 x 1080 screen sectionsWidth is
     * 274, sectionsHeight 270 and margin 180.
     */
    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        sectionsWidth = screenWidth / 7;
        sectionsHeight = screenHeight / 4;
        margin = screenHeight / 6;
    }

    private void buildParentLayout() {
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(layoutParams);
    }

    /**
     * Buttons are square, a quarter of the screen height: 1080 gives 270 x 270.
     */
    private void calculateButtonsHeight() {
        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = buttonHeight;
    }

    private void buildButtons() {
        // Division by the float scale factors keeps the fractions until the cast. With buttonWidth
        // 270: sizeOfButton is 216, sideMargin (270 - 216) / 2 = 27, and sizeOfSmallButton 270 /
        // 1.75 truncated to 154.
        int sideMargin = (int) (buttonWidth - (buttonWidth / BUTTONS_SCALE_FACTOR)) / 2;
        int sizeOfButton = (int) ((buttonWidth / BUTTONS_SCALE_FACTOR));
        int sizeOfSmallButton = (int) ((buttonWidth / SMALL_BUTTONS_SCALE_FACTOR));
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
        // The speaker icon reflects the silent setting read in onCreateView; the toggle listener
        // below swaps it each time it is tapped.
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }
        FrameLayout.LayoutParams homeButtonLayoutParams = new FrameLayout.LayoutParams(sizeOfButton, sizeOfButton);
        homeButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        homeButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(homeButtonLayoutParams);
        mainLayout.addView(homeButton);
        FrameLayout.LayoutParams replayButtonLayoutParams = new FrameLayout.LayoutParams(sizeOfButton, sizeOfButton);
        // Replay and the sound toggle share the top-left corner; replay stays hidden until the win
        // sequence, which hides the sound toggle in its place.
        replayButtonLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        replayButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(replayButtonLayoutParams);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);
        FrameLayout.LayoutParams nextButtonLayoutParams = new FrameLayout.LayoutParams(sizeOfButton, sizeOfButton);
        nextButtonLayoutParams.gravity = Gravity.RIGHT;
        nextButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(nextButtonLayoutParams);
        // Next and previous are centred vertically: with height 1080 and width 270 the top edge is
        // 540 - 135 = 405.
        nextButton.setY((screenHeight / 2) - buttonWidth / 2);
        mainLayout.addView(nextButton);
        nextButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams previousButtonLayoutParams = new FrameLayout.LayoutParams(sizeOfButton, sizeOfButton);
        previousButtonLayoutParams.gravity = Gravity.LEFT;
        previousButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(previousButtonLayoutParams);
        previousButton.setY((screenHeight / 2) - buttonWidth / 2);
        mainLayout.addView(previousButton);
        previousButton.setVisibility(View.GONE);
        FrameLayout.LayoutParams silentButtonLayoutParams = new FrameLayout.LayoutParams(sizeOfButton, sizeOfButton);
        silentButtonLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        silentButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(silentButtonLayoutParams);
        mainLayout.addView(silentModeButton);
        FrameLayout.LayoutParams giftLayoutParams = new FrameLayout.LayoutParams(sizeOfSmallButton, sizeOfSmallButton);
        // Places the gift just under the top-right button: 270 / 1.25 + 8 = 224 pixels from the
        // top.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + BUTTON_MARGINS);
        giftLayoutParams.setMargins(sideMargin + BUTTON_MARGINS, BUTTON_MARGINS, sideMargin + BUTTON_MARGINS, BUTTON_MARGINS);
        gift.setLayoutParams(giftLayoutParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();
        FrameLayout.LayoutParams coinLayoutParams = new FrameLayout.LayoutParams(sizeOfSmallButton, sizeOfSmallButton);
        coinLayoutParams.setMargins(sideMargin + BUTTON_MARGINS, BUTTON_MARGINS, sideMargin + BUTTON_MARGINS, BUTTON_MARGINS);
        coinLayoutParams.gravity = Gravity.RIGHT;
        scoreCoin.build(sizeOfSmallButton, sizeOfSmallButton);
        // The coin sits at the same height, 216 + 8 = 224, at the right edge; the gift has no
        // gravity and so sits on the left.
        scoreCoin.setY(sizeOfButton + BUTTON_MARGINS);
        scoreCoin.setLayoutParams(coinLayoutParams);
        mainLayout.addView(scoreCoin);

        // Home stops the looped background sound and clears the play flag before handing control
        // to the listener, so leaving the screen does not leave music running.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        setShouldPlayBackgroundSound(false);
                        stopBackgroundSound();
                        gameEventListener.onHomeClick(TAG);
                    }
                }
            }
        });

        // Replay, next and previous share one pattern: ignored while a card animation runs or
        // without a listener, otherwise notify the listener and restart background music unless
        // silent.
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onRepeatClick(TAG);
                        if(!isSilent){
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
                        gameEventListener.onNextClick(TAG);
                        if(!isSilent){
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
                        gameEventListener.onPreviousClick(TAG);
                        if(!isSilent){
                            setShouldPlayBackgroundSound(true);
                            playBackgroundSound();
                        }
                    }

                }
            }
        });

        // The sound toggle has no animation guard; it flips isSilent, reports the new state, swaps
        // the icon and stops or restarts the background loop to match.
        silentModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Gift and coin both raise the same gift event, but only when no sound or animation is
        // running and fewer than two cards are face-up, so a pair check is never interrupted.
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation && !isPlayingSound) {
                    if(availableCardCountInPlay<2){
                        if (gameEventListener != null) {
                            gameEventListener.onGiftButtonClick(TAG);
                        }
                    }
                }
            }
        });

        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingSound) {
                    if(availableCardCountInPlay<2){
                        if(!isPlayingAnimation){
                            if (gameEventListener != null) {
                                gameEventListener.onGiftButtonClick(TAG);
                            }
                        }

                    }
                }
            }
        });

        // Grows a pressed view to 110% and returns it to full size on release or cancel; returning
        // false leaves the event unconsumed so the click listeners still fire. The score coin is
        // not given this effect.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(view, 1.0f);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(view, 1.1f);
                        break;
                }
                return false;
            }
        };
        gift.setOnTouchListener(touchListener);
        homeButton.setOnTouchListener(touchListener);
        replayButton.setOnTouchListener(touchListener);
        nextButton.setOnTouchListener(touchListener);
        previousButton.setOnTouchListener(touchListener);
        silentModeButton.setOnTouchListener(touchListener);
    }

    /**
     * Builds one round in dependency order: state reset sets cardsCount, the center layer sets
     * fixLayerInCenterWidth, the card size needs that width, the positions need the card size, the
     * cards layer needs the positions' total height, and the cards need their positions.
     */
    public void startMatchingGame() {
        updateStateToBeforeStarting();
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
     * Called at the start of every round, so all post-win changes are undone here: navigation and
     * replay hidden, sound toggle, gift and coin shown, button pulsing stopped and the turn flags
     * cleared.
     */
    public void updateStateToBeforeStarting() {
        cardsCount = mMatchingGameType.getNumberOfMatchingParts();
        StringBuilder imageOfBackground = new StringBuilder();
        imageOfBackground.append(ADDRESS_OF_BODY_CARDS_GAME_RESOURCES).append("bg.jpg");
        BackgroundHelper.setBackgroundFromAssets(mainLayout, String.valueOf(imageOfBackground));
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        silentModeButton.setVisibility(View.VISIBLE);
        gift.setVisibility(View.VISIBLE);
        scoreCoin.setVisibility(View.VISIBLE);
        stopNavigationIconsAnimations();
        isWinningAnimationFinished = false;
        isPlayingSound = false;
        availableCardCountInPlay =0;
    }

    /**
     * Builds a square area for the grid whose side fits the smaller of the width left between two
     * side buttons and the screen height, minus a seventh of it as padding.
     */
    private void buildFixedLayerInCenterOfPage() {
        fixLayerInCenter = new FrameLayout(mContext);
        // Example on 1920 x 1080 with 270-pixel buttons: 1920 - 540 = 1380 is not below 1080, so
        // padding is 1080 / 7 = 154 and the square side is 1080 - 154 = 926.
        if ((screenWidth - buttonWidth * 2) < screenHeight) {
            leftAndRightPadding = (screenWidth - buttonWidth * 2) / 7;
            fixLayerInCenterWidth = (screenWidth - buttonWidth * 2) - leftAndRightPadding;
        } else {
            topAndBottomPadding = screenHeight / 7;
            fixLayerInCenterWidth = screenHeight - topAndBottomPadding;
        }
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(fixLayerInCenterWidth, fixLayerInCenterWidth, Gravity.CENTER);
        fixLayerInCenter.setLayoutParams(layoutParams);
        mainLayout.addView(fixLayerInCenter);
    }

    /**
     * Only 4, 8, 12 and 16 cards are handled; any other count leaves rows, columns and width at
     * their previous values. Cards are square and share the square's width minus the side insets
     * and the gaps between columns.
     */
    private void calculateCardsDimension() {
        switch (cardsCount) {
            case 4:
                rowCount = 2;
                columnCount = 2;
                // With a side of 926: (926 - 5 - 20) / 2 = 450 pixels per card in a 2 x 2 grid.
                cardsWidth = (fixLayerInCenterWidth - fixLayerInCenterMargin - 2 * fixLayerInCenterMarginFirst) / 2;
                break;
            case 8:
                rowCount = 2;
                columnCount = 4;
                // With a side of 926: (926 - 15 - 20) / 4 = 222 pixels per card; the 12 and 16
                // cases use the same width with more rows.
                cardsWidth = (fixLayerInCenterWidth - 3 * fixLayerInCenterMargin - 2 * fixLayerInCenterMarginFirst) / 4;
                break;
            case 12:
                rowCount = 3;
                columnCount = 4;
                cardsWidth = (fixLayerInCenterWidth - 3 * fixLayerInCenterMargin - 2 * fixLayerInCenterMarginFirst) / 4;
                break;
            case 16:
                rowCount = 4;
                columnCount = 4;
                cardsWidth = (fixLayerInCenterWidth - 3 * fixLayerInCenterMargin - 2 * fixLayerInCenterMarginFirst) / 4;
                break;
        }
        cardsHeight = cardsWidth;
    }

    /**
     * Fills detailsOfCard row by row, so index k = row * columnCount + column; rowCount *
     * columnCount must equal cardsCount for every slot to be filled and every index to stay in
     * range.
     */
    public void setPointMatrixForCards(int rowCount, int columnCount) {
        for (int k = 0; k < cardsCount; k++) {
            detailsOfCard[k] = new Point(0, 0);
        }
        int k = 0;
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                // x = 10 + column * (5 + width), y = (row + 1) * 5 + row * width. For 12 cards of
                // width 222, index 5 (row 1, column 1) lands at x = 237, y = 232.
                detailsOfCard[k].x = column * fixLayerInCenterMargin + fixLayerInCenterMarginFirst + column * cardsWidth;
                detailsOfCard[k++].y = row * cardsWidth + (row + 1) * fixLayerInCenterMargin;
            }
        }
        // The layer height is the last card's bottom edge plus one gap: for 12 cards of width 222
        // the last row's y is 459, so the height is 459 + 5 + 222 = 686.
        cardsLayerHeight = detailsOfCard[k - 1].y + fixLayerInCenterMargin + cardsWidth;
    }

    /**
     * The cards layer is as wide as the center square but only as tall as the grid, and is centred
     * inside it.
     */
    private void buildsCardsLayer() {
        cardsLayer = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(fixLayerInCenterWidth, cardsLayerHeight, Gravity.CENTER);
        cardsLayer.setLayoutParams(layoutParams);
        fixLayerInCenter.addView(cardsLayer);
    }

    private void buildCards() {
        card = new Card[cardsCount];
        for (int k = 0; k < cardsCount; k++) {
            card[k] = new Card(mContext);
            // Drawable state 0 is used for face-down cards throughout; clickOnCard and the match
            // code switch to states 2 and 1.
            drawable = card[k].createDrawableOfBodyCards(0);
            BackgroundHelper.setViewBackground(card[k], drawable);
            card[k].cartHeight = cardsHeight;
            FrameLayout.LayoutParams cardLayout = new FrameLayout.LayoutParams(cardsWidth, cardsHeight);
            card[k].setLayoutParams(cardLayout);
            card[k].setX(detailsOfCard[k].x);
            card[k].setY(detailsOfCard[k].y);
            card[k].setTag(k);
            cardsLayer.addView(card[k]);
        }
        for (int i = 0; i < cardsCount; i++) {
            card[i].setIsSolved(false);
            card[i].setIsBackVisible(false);
            final int finalI = i;
            // Each card listener captures its own index; a tap flips the card only if no sound or
            // animation runs, the card is unsolved and fewer than two cards are face-up.
            card[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isPlayingSound){
                        if(!isPlayingAnimation){
                            if (!card[finalI].isSolved()) {
                                if (availableCardCountInPlay < 2) {
                                    clickOnCard(finalI);
                                }
                            }
                        }
                    }
                }
            });
        }
        // Reset for each new grid so the win check in animationForCorrectMatchingOfTwoCarts counts
        // down from the full set.
        counterOfCards = cardsCount;
        for (int i = 0; i < card.length; i++) {
            card[i].setOnCardInteractionsListener(new Card.OnCardInteractionsListener() {
                @Override
                public void onCorrectMove(String wordName) {
                    // After the correct-move voice finishes, the turn ends: no cards count as
                    // face-up and taps are accepted again.
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, wordName, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            availableCardCountInPlay =0;
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());
                }

                @Override
                public void onSelect(String wordName) {
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, wordName, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The pair is judged only after the second card's voice completes, so
                            // the player hears the second word before the result.
                            if (availableCardCountInPlay == 2) {
                                // The names are compared with ==, which in Java is true only for
                                // the same String object, not merely equal text. A match marks
                                // both cards solved, removes two from the count and plays the
                                // match animation.
                                if (firstSelectedCardWordName == secondSelectedCardWordName) {
                                    card[firstSelectedCardIndex].setIsSolved(true);
                                    card[secondSelectedCardIndex].setIsSolved(true);
                                    counterOfCards = counterOfCards - 2;
                                    animationForCorrectMatchingOfTwoCarts();
                                } else {
                                    // A mismatch waits one second before flipping back;
                                    // rotationY_Animator_m180_m90 is the collapse animator built
                                    // by the most recent clickOnCard, which targets the second
                                    // card.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            rotationY_Animator_m180_m90.start();
                                            card[firstSelectedCardIndex].setIsBackVisible(false);
                                            card[secondSelectedCardIndex].setIsBackVisible(false);
                                        }
                                    }, 1_000);
                                }
                            }
                            // Cleared on every selection voice, whether or not a pair was judged,
                            // so the first card's voice also releases the tap guard.
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());

                }

                @Override
                public void onWrongMove(String wordShapeName) {
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, wordShapeName, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());
                }

                @Override
                public void onClickForSpellListen(String wordName) {
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, wordName, new MediaPlayer.OnCompletionListener() {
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
     * Picks cardsCount / 2 distinct word indexes by drawing again until an unused one comes up;
     * the list must hold at least that many words, or the loop never finds a fresh index.
     */
    private void calculateArrayOfRandomWord() {
        randomWordIndexArray = new Integer[cardsCount / 2];
        Random rnd = new Random();
        randomWordIndexArray[0] = rnd.nextInt(listOfItems.size() - 0) + 0;
        for (int i = 1; i < cardsCount / 2; i++) {
            while (randomWordIndexArray[i] == null) {
                int randomWordIndex = rnd.nextInt(listOfItems.size() - 0) + 0;
                boolean checkNumberIsUnique = false;
                for (int j = 0; j < i; j++) {
                    if (randomWordIndex == randomWordIndexArray[j]) {
                        checkNumberIsUnique = true;
                    }
                }
                if (!checkNumberIsUnique) {
                    randomWordIndexArray[i] = randomWordIndex;
                }
            }
        }
        // Each chosen word is placed twice so every card has a matching pair
        word = new Word[cardsCount];
        // helper walks the chosen indexes; when it reaches cardsCount / 2 it resets to 0 and i is
        // stepped back so that slot is filled in the next pass. For 8 cards, word[0..3] and
        // word[4..7] both get picks 0 to 3.
        int helper = 0;
        for (int i = 0; i < cardsCount; i++) {
            if (helper < cardsCount / 2) {
                word[i] = listOfItems.get(randomWordIndexArray[helper++]);
            } else {
                helper = 0;
                i--;
            }
        }
        // Arrays.asList is backed by the word array, so shuffling the list reorders word in place
        // and spreads the pairs over the grid.
        Collections.shuffle(Arrays.asList(word));
    }

    /**
     * Flips the tapped card with four scale animators stored in fields: collapse to zero width,
     * swap to the face-up image, expand back. Because the fields are rebuilt on every tap, the
     * flip-back animator always targets the card tapped last.
     */
    private void clickOnCard(final int position) {
        // Only scaleX changes; scaleY stays at 1, so the card narrows to a line and widens again,
        // looking like a turn about its vertical axis.
        PropertyValuesHolder scaleYCollapseHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1f);
        PropertyValuesHolder scaleXCollapseHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 0.5f, 0.3f, 0f);
        PropertyValuesHolder scaleYExpandHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1f);
        PropertyValuesHolder scaleXExpandHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 0.3f, 0.5f, 0.8f, 1f);

        rotationY_Animator_0_90 = ObjectAnimator.ofPropertyValuesHolder(card[position], scaleXCollapseHolder, scaleYCollapseHolder);
        rotationY_Animator_90_180 = ObjectAnimator.ofPropertyValuesHolder(card[position], scaleXExpandHolder, scaleYExpandHolder);
        rotationY_Animator_m180_m90 = ObjectAnimator.ofPropertyValuesHolder(card[position], scaleXCollapseHolder, scaleYCollapseHolder);
        rotationY_Animator_m90_m0 = ObjectAnimator.ofPropertyValuesHolder(card[position], scaleXExpandHolder, scaleYExpandHolder);

        rotationY_Animator_0_90.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayingAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At zero width the face is swapped in: the card's word image, drawable state 2,
                // and the select sound, then the expand animation shows it.
                card[position].buildImageOnBodyCard(word[position]);
                drawable = card[position].createDrawableOfBodyCards(2);
                BackgroundHelper.setViewBackground(card[position], drawable);
                card[position].playBodyCardSelectSound();
                // Records which slot of the turn this card fills; the counter reaching 2 blocks
                // further card taps until the pair is resolved.
                switch (availableCardCountInPlay) {
                    case 0:
                        firstSelectedCardWordName = card[position].getWordName();
                        firstSelectedCardIndex = position;
                        availableCardCountInPlay++;
                        // Only the first card is marked face-up, so tapping it again fails the
                        // isBackVisible check at the bottom of this method and does not flip it
                        // twice.
                        card[position].setIsBackVisible(true);
                        break;
                    case 1:
                        secondSelectedCardWordName = card[position].getWordName();
                        secondSelectedCardIndex = position;
                        availableCardCountInPlay++;
                        break;
                }
                card[position].setScaleX(-1.0f);
                rotationY_Animator_90_180.start();
                isPlayingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        rotationY_Animator_90_180.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPlayingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Collapse of the second card on a mismatch; it sets both busy flags and plays the
        // wrong-match sound from the second card.
        rotationY_Animator_m180_m90.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayingAnimation = true;
                isPlayingSound = true;
                card[secondSelectedCardIndex].playShapeCardWrongMatchingSound();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cardAnimatorSet = new AnimatorSet();
                // The field is replaced by a new animator for the first card, so the listener
                // attached further down belongs to the earlier object; the turn is reset by this
                // AnimatorSet's own listener instead.
                rotationY_Animator_m90_m0 = ObjectAnimator.ofPropertyValuesHolder(card[firstSelectedCardIndex], scaleXExpandHolder, scaleYExpandHolder);
                card[firstSelectedCardIndex].setImageDrawable(null);
                card[firstSelectedCardIndex].setScaleX(1.0f);
                drawable = card[firstSelectedCardIndex].createDrawableOfBodyCards(0);
                BackgroundHelper.setViewBackground(card[firstSelectedCardIndex], drawable);
                ObjectAnimator rotationY_Animator_m90_m0_second = ObjectAnimator.ofPropertyValuesHolder(card[secondSelectedCardIndex], scaleXExpandHolder, scaleYExpandHolder);
                card[secondSelectedCardIndex].setImageDrawable(null);
                // Both cards lose their image, get scale 1 and are redrawn face-down before
                // expanding together; card[position] is the second card here.
                card[position].setScaleX(1.0f);
                drawable = card[secondSelectedCardIndex].createDrawableOfBodyCards(0);
                BackgroundHelper.setViewBackground(card[secondSelectedCardIndex], drawable);
                cardAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isPlayingAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only now, after both cards have flipped back, may a new turn begin.
                        availableCardCountInPlay =0;
                        isPlayingAnimation = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                cardAnimatorSet.play(rotationY_Animator_m90_m0).with(rotationY_Animator_m90_m0_second);
                cardAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        rotationY_Animator_m90_m0.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPlayingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Before the win, a tap flips the card only if it is still face-down; isPlayingSound is
        // raised first so no other tap can act during the flip and voice.
        if (!isWinningAnimationFinished) {
            if (!card[position].isBackVisible()) {
                isPlayingSound = true;
                rotationY_Animator_0_90.start();
            }
        } else {
            // After a win, taps no longer flip cards; they replay the card animation and the
            // correct sound once.
            {
                ObjectAnimator animator = card[position].cardAnimation();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isPlayingAnimation = true;
                        isPlayingSound = true;
                        card[position].playBodyCardCorrectSound();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isPlayingAnimation = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Plays both matched cards' animation together, showing drawable state 1 while it runs and
     * state 2 afterwards. The set is stored in navigationAnimatorSet, the same field used for the
     * button pulsing, so stopNavigationIconsAnimations can end it.
     */
    private void animationForCorrectMatchingOfTwoCarts() {
        navigationAnimatorSet = new AnimatorSet();
        navigationAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayingAnimation = true;
                isPlayingSound = true;
                drawable = card[firstSelectedCardIndex].createDrawableOfBodyCards(1);
                BackgroundHelper.setViewBackground(card[firstSelectedCardIndex], drawable);
                BackgroundHelper.setViewBackground(card[secondSelectedCardIndex], drawable);
                card[firstSelectedCardIndex].playBodyCardCorrectSound();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                drawable = card[firstSelectedCardIndex].createDrawableOfBodyCards(2);
                BackgroundHelper.setViewBackground(card[secondSelectedCardIndex], drawable);
                BackgroundHelper.setViewBackground(card[firstSelectedCardIndex], drawable);
                isPlayingAnimation = false;
                isPlayingSound = false;
                // The win sequence starts only once every card is matched: for 8 cards the count
                // goes 8, 6, 4, 2, 0.
                if (counterOfCards == 0) {
                    startWinningActionInGame();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        navigationAnimatorSet.play(card[firstSelectedCardIndex].cardAnimation()).with(card[secondSelectedCardIndex].cardAnimation());
        navigationAnimatorSet.start();
    }

    /**
     * Raises the score, then plays every card's animation at once with the highlighted drawable;
     * when they end, the game switches to its post-win mode.
     */
    private void startWinningActionInGame() {
        increaseScore(WORD_IMAGE_APEAR_TIME);
        // increaseScore runs once. Each card's animator then carries its own listener; the winning
        // sound plays for the first card only, and the end steps run once per card.
        for (int index = 0; index < cardsCount; index++) {
            ObjectAnimator animator = card[index].cardAnimation();
            final int finalI = index;
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isPlayingAnimation = true;
                    isPlayingSound = true;
                    if (finalI == 0)
                        mMediaPlayerActions.playSound(MediaSource.ASSETS, ADDRESS_OF_WINNING_SOUND_IN_ASSET + Name_OF_WINNING_SOUND, null, MatchingGameFragment.class.getSimpleName());
                    drawable = card[finalI].createDrawableOfBodyCards(1);
                    BackgroundHelper.setViewBackground(card[finalI], drawable);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isPlayingAnimation = false;
                    isWinningAnimationFinished = true;
                    isPlayingSound = false;
                    // Clearing solved on every card lets the click guard in buildCards pass again,
                    // so post-win taps reach clickOnCard and replay that card's animation.
                    for (int sub = 0; sub < cardsCount; sub++) {
                        card[sub].setIsSolved(false);
                    }
                    silentModeButton.setVisibility(View.GONE);
                    homeButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);
                    gift.setVisibility(View.GONE);
                    scoreCoin.setVisibility(View.GONE);
                    buttonsAnimationAfterWinning();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    /**
     * Next and previous slide up from the bottom edge to the middle in half a second while replay
     * and home pop in from zero scale with a bounce over one second. All four start together; when
     * replay's animation ends, the side buttons begin pulsing.
     */
    private void buttonsAnimationAfterWinning() {
        // With height 1080 and buttonHeight 270 the end point is 540 - 270 / 1.25 / 2 = 432.
        float endPointOfButtons = (screenHeight / 2 - buttonHeight / BUTTONS_SCALE_FACTOR / 2);
        ObjectAnimator objectAnimatorNextButton =
                ObjectAnimator.ofFloat(nextButton, "Y", screenHeight, endPointOfButtons);
        objectAnimatorNextButton.setDuration(500);
        objectAnimatorNextButton.setInterpolator(new AccelerateInterpolator(1.5f));

        ObjectAnimator objectAnimatorPreviousButton =
                ObjectAnimator.ofFloat(previousButton, "Y", screenHeight, endPointOfButtons);
        objectAnimatorPreviousButton.setDuration(500);
        objectAnimatorPreviousButton.setInterpolator(new AccelerateInterpolator(1.5f));
        // The same two holders drive both replay and home, so the two buttons grow in step.
        PropertyValuesHolder scaleXButtonIcons = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYButtonIcons = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator objectAnimatorReplayButton =
                ObjectAnimator.ofPropertyValuesHolder(replayButton, scaleXButtonIcons, scaleYButtonIcons);
        objectAnimatorReplayButton.setDuration(1_000);
        objectAnimatorReplayButton.setInterpolator(new BounceInterpolator());

        ObjectAnimator objectAnimatorHomeButton =
                ObjectAnimator.ofPropertyValuesHolder(homeButton, scaleXButtonIcons, scaleYButtonIcons);
        objectAnimatorHomeButton.setDuration(1_000);
        objectAnimatorHomeButton.setInterpolator(new BounceInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // Replay and home are shown when the pop-in starts, since both were set to GONE earlier;
        // the sound toggle stays hidden because replay takes its corner.
        objectAnimatorReplayButton.addListener(new Animator.AnimatorListener() {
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
        animatorSet.setStartDelay(1);
        animatorSet.play(objectAnimatorNextButton).with(objectAnimatorReplayButton)
                .with(objectAnimatorHomeButton).with(objectAnimatorPreviousButton);
        animatorSet.start();
    }

    /**
     * The listener adds PLAY_SCORE for this screen and returns the new total; the coin animates to
     * it over the given time before the inherited gift check runs.
     */
    private void increaseScore(int animationTime) {
        gameScore = gameEventListener.onSolved(TAG, PLAY_SCORE);
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
        checkScoreForShowingGiftDialog();
    }

    /**
     * Animates from the view's current scale rather than from 1, so a release during the grow
     * animation shrinks back smoothly from wherever it reached.
     */
    private void changeButtonSizeWithAnimation(View button, float buttonScale) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                button,
                PropertyValuesHolder.ofFloat("scaleX", button.getScaleX(), buttonScale),
                PropertyValuesHolder.ofFloat("scaleY", button.getScaleY(), buttonScale)
        );
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * Does nothing when silent; otherwise it needs a media player and the play flag, resets the
     * icon to sound-on and starts the background track looping under TAG.
     */
    public void playBackgroundSound() {
        if(isSilent){
            return;
        }
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound()) {
            BackgroundHelper.setBackgroundFromAssets(
                    silentModeButton,
                    ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE
            );
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND, null, TAG);
        }
    }

    /**
     * Stops only the sound registered under TAG; card voices and the winning sound were started
     * with another tag.
     */
    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.stopSound(TAG);
        }
    }

    /**
     * Pulses next and previous forever until stopped; any earlier set is ended first so two pulse
     * animations never run on the same buttons.
     */
    private void startNavigationIconsAnimations() {
        if (nextButton == null || previousButton == null) {
            return;
        }
        stopNavigationIconsAnimations();
        navigationAnimatorSet = new AnimatorSet();
        // X and Y swing in opposite directions (1.1 against 0.9), giving a squash and stretch;
        // repeat mode REVERSE plays each cycle backwards in turn.
        final PropertyValuesHolder scaleX =
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1f);
        final PropertyValuesHolder scaleY =
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 1f);
        ObjectAnimator scaleAnimatorNext = ObjectAnimator.ofPropertyValuesHolder(nextButton, scaleY, scaleX);
        scaleAnimatorNext.setInterpolator(new LinearInterpolator());
        scaleAnimatorNext.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimatorNext.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimatorNext.setDuration(750);
        ObjectAnimator scaleAnimatorPrevious =
                ObjectAnimator.ofPropertyValuesHolder(previousButton, scaleY, scaleX);
        scaleAnimatorPrevious.setInterpolator(new LinearInterpolator());
        scaleAnimatorPrevious.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimatorPrevious.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimatorPrevious.setDuration(750);
        navigationAnimatorSet.play(scaleAnimatorNext).with(scaleAnimatorPrevious);
        navigationAnimatorSet.start();
    }

    /**
     * end() jumps the running set to its final values; updateStateToBeforeStarting calls this so a
     * replayed round does not inherit the pulsing.
     */
    private void stopNavigationIconsAnimations() {
        if (navigationAnimatorSet != null && navigationAnimatorSet.isRunning()) {
            navigationAnimatorSet.end();
        }
    }

    /**
     * Removes the card views and stops the background sound.
     */
    public void clear() {
        // fixLayerInCenter is created before cardsLayer in startMatchingGame, so it exists
        // whenever cardsLayer does.
        if (cardsLayer != null) {
            cardsLayer.removeAllViews();
            fixLayerInCenter.removeAllViews();
        }
        stopBackgroundSound();
    }

    /**
     * A pause can interrupt the callbacks that release a turn; resetting a full pair and both busy
     * flags lets card and button taps work again after resuming.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(availableCardCountInPlay==2){
            availableCardCountInPlay = 0;
        }
        isPlayingAnimation = false;
        isPlayingSound = false;
    }
}
