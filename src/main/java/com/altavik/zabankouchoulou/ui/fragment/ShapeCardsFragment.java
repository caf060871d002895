/*
 * Runs a memory card-matching round built entirely in code: onCreateView measures the screen,
 * builds a full-screen frame with navigation, sound, gift and coin controls, then
 * startMatchingGame lays out a square centre area holding a grid of face-down cards, each assigned
 * a word so that every chosen word sits on exactly two cards. Tapping a card plays a
 * squeeze-to-zero-and-expand flip that swaps in its face. When the select voice of the second
 * face-up card finishes, the two word names are compared: a match marks both solved and pulses
 * them, and a mismatch flips both back after a delay. Clearing every pair raises the score, pulses
 * all cards and brings in the next, replay and home buttons. The shared flags isPlayingAnimation
 * and isPlayingSound, together with availableCardCountInPlay, gate every tap handler, so input is
 * ignored while a flip, a sound or a pair check is pending.
 */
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
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class ShapeCardsFragment extends GameFragment {
    /**
     * Passed to every gameEventListener callback, and also the key under which the looping
     * background sound is started and stopped.
     */
    public static final String TAG = "shape_cards_fragment";
    /**
     * Bundle key: newInstance stores the word list under it and onCreate reads it back.
     */
    public static final String LIST_OF_ITEMS_KEY = "list_of_items";

    /**
     * Folder and file name are joined when the winning sound plays at the start of card 0's
     * winning pulse.
     */
    static final String ADDRESS_OF_WINNING_SOUND_IN_ASSET = "game/matching_game/";
    static final String Name_OF_WINNING_SOUND = "matching_winning.mp3";

    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";

    static final String ADDRESS_OF_SHAPE_CARDS_GAME_RESOURCES = "game/finding_shapes/";

    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";

    /**
     * Divides buttonWidth to get the square size of the gift and the coin; with buttonWidth 270
     * this gives (int)(270 / 1.75) = 154 pixels.
     */
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
    /**
     * Divides buttonWidth to get the size of the square navigation buttons; 270 / 1.25 = 216, and
     * half of the 54 left over (27) becomes smallButtonMargin.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    /**
     * Points reported to onSolved once for each fully cleared round.
     */
    private static final int PLAY_SCORE = 5;

    static final int WORD_IMAGE_APEAR_TIME = 500;
    /**
     * Pixel margin put on every side of each control in buildButtons.
     */
    static final int BUTTON_MARGINS = 8;
    /**
     * Pixel gap between neighbouring cards, also used above the first row and below the last one.
     */
    static final int fixLayerInCenterMargin = 5;
    /**
     * Screen height is divided by this to get the square button size, so 1080 gives 270.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;

    /**
     * Left inset of the first card column; the width formulas subtract it twice, once for each
     * side of the grid.
     */
    final int fixLayerInCenterMarginFirst = 10;

    /**
     * mainLayout is the view returned to the framework; fixLayerInCenter is the centred square,
     * and cardsLayer, placed inside it, holds the card views.
     */
    FrameLayout mainLayout, cardsLayer, fixLayerInCenter;
    Gift gift;
    Coin scoreCoin;

    /**
     * Pixel sizes derived from the screen in calculateDimensions, calculateButtonsHeight and
     * buildFixedLayerInCenterOfPage.
     */
    int sectionsWidth,
            sectionsHeight, margin,
            buttonWidth, buttonHeight, leftAndRightPadding,
            topAndBottomPadding, fixLayerInCenterWidth, cardsLayerHeight;

    ImageButton homeButton, replayButton,
            nextButton, previousButton, silentModeButton;

    /**
     * cardsCount is the current level's card total (4, 8, 12 or 16). counterOfCards is the number
     * of cards still unsolved and drops by 2 per match. availableCardCountInPlay is how many cards
     * (0 to 2) are face up in the current attempt. rowCount and columnCount are set by
     * calculateCardsDimension.
     */
    int cardsCount = 4, cardsWidth, cardsHeight, counterOfCards,
            availableCardCountInPlay = 0, rowCount = 0, columnCount = 0;

    /**
     * Top-left position of each card inside cardsLayer, indexed in row-major order to match the
     * card array.
     */
    Point[] detailsOfCard;
    /**
     * card and word are parallel arrays: word[i] is the word that card[i] shows when flipped.
     */
    Card[] card;
    Word[] word;
    Drawable drawable;
    /**
     * Holds cardsCount / 2 distinct indexes into listOfItems, one for each pair.
     */
    Integer[] randomWordIndexArray;

    /**
     * Index and word name of the first and second face-up cards of the current attempt; the
     * flip-end handler in clickOnCard fills them in.
     */
    int firstSelectedCardIndex, secondSelectedCardIndex;
    String firstSelectedCardWordName, secondSelectedCardWordName;
    /**
     * The first two flags block taps while a flip or a voice is running.
     * isWinningAnimationFinished switches card taps to a pulse-and-spell mode once a round has
     * been won.
     */
    boolean isPlayingAnimation = false, isWinningAnimationFinished = false, isPlayingSound = false;
    /**
     * numberOfTimesPlayed counts next-button taps toward the next level; gameLevel selects the
     * card count in updateStateToBeforeStarting.
     */
    int numberOfTimesPlayed = 0, gameLevel = 0;
    /**
     * navigationAnimatorSet is reused both for the match pulse and for the next button's endless
     * pulse; stopNavigationIconsAnimations ends whichever one it holds.
     */
    AnimatorSet navigationAnimatorSet, cardAnimatorSet;
    /**
     * Rebuilt on every clickOnCard call for the card just tapped. The mismatch path in onSelect
     * starts rotationY_Animator_m180_m90 later, so it acts on the animators of the most recent
     * tap, which is the second card of the pair.
     */
    ObjectAnimator rotationY_Animator_0_90, rotationY_Animator_90_180, rotationY_Animator_m180_m90, rotationY_Animator_m90_m0;
    /**
     * Static, so it is shared by every instance; newInstance writes it directly and onCreate
     * overwrites it from the arguments, which is how a recreated fragment gets its list back.
     */
    private static ArrayList<Word> listOfItems;

    /**
     * Host callback for the end of a level cycle; it is stored only when the activity implements
     * the interface.
     */
    OnCheckStepEndListener onCheckStepEndListener;

    /**
     * Expects params[0] to be an ArrayList of Word. Any other type fails the cast with a
     * ClassCastException, and an empty params array throws ArrayIndexOutOfBoundsException. The
     * list goes both into the static field and into the argument bundle.
     */
    public static ShapeCardsFragment newInstance(Object... params) {
        ShapeCardsFragment f = new ShapeCardsFragment();
        listOfItems = (ArrayList<Word>) params[0];
        Bundle b = new Bundle();
        b.putParcelableArrayList(LIST_OF_ITEMS_KEY, listOfItems);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities that do not implement the interface leave onCheckStepEndListener unset.
        if (activity instanceof OnCheckStepEndListener) {
            onCheckStepEndListener = (OnCheckStepEndListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reads the list from the arguments so that a fragment rebuilt from saved state still
        // has its words.
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList(LIST_OF_ITEMS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        isSilent = MediaPlayerHelper.isSilent(getActivity());

        // Order matters: calculateButtonsHeight sets buttonWidth and buttonHeight, which
        // buildButtons and the centre layer need. buildParentLayout must create mainLayout before
        // buttons are added to it. startMatchingGame comes last because its reset step changes the
        // visibility of the buttons built just before.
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
        // Re-arms the background-sound flag on every start; playBackgroundSound checks isSilent
        // again on its own.
        setShouldPlayBackgroundSound(true);
        if (!isSilent) playBackgroundSound();
    }

    /**
     * On a 1920 x 1080 screen this gives sectionsWidth 274, sectionsHeight 270 and margin 180.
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
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(layoutParams);
    }

    /**
     * Buttons are square and a quarter of the screen height tall, so 1080 gives 270 x 270.
     */
    private void calculateButtonsHeight() {
        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = buttonHeight;
    }

    private void buildButtons() {
        // The division by the float factor happens before the cast. With buttonWidth 270: 270 -
        // 216.0 = 54, cast to 54, halved to 27, which is the offset used to line the smaller gift
        // and coin up under the 216-pixel buttons.
        int smallButtonMargin = (int) (buttonWidth - (buttonWidth / BUTTONS_SCALE_FACTOR)) / 2;
        int smallButtonWidth = (int) (buttonWidth / (BUTTONS_SCALE_FACTOR));
        int coinWidth = (int) (buttonWidth / (SMALL_BUTTONS_SCALE_FACTOR));
        homeButton = new ImageButton(mContext);
        replayButton = new ImageButton(mContext);
        nextButton = new ImageButton(mContext);
        silentModeButton = new ImageButton(mContext);
        gift = new Gift(mContext);
        scoreCoin = new Coin(mContext);

        String homeButtonAddress = ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_HOME_BUTTON_IMAGE;
        String replayButtonAddress = ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_RESTART_BUTTON_IMAGE;
        String nextButtonAddress = ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_NEXT_BUTTON_IMAGE;

        BackgroundHelper.setBackgroundFromAssets(homeButton, homeButtonAddress);
        BackgroundHelper.setBackgroundFromAssets(replayButton, replayButtonAddress);
        BackgroundHelper.setBackgroundFromAssets(nextButton, nextButtonAddress);

        // The initial sound icon follows the silence state read in onCreateView.
        if (isSilent) {
            String silentModeIconAddress = ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE;
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, silentModeIconAddress);
        } else {
            String silentModeIconAddress = ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE;
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, silentModeIconAddress);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                smallButtonWidth, smallButtonWidth);
        // Home goes top-right. Replay and silent share the top-left corner, but replay stays
        // hidden until a round is won.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(layoutParams);
        mainLayout.addView(homeButton);

        layoutParams = new FrameLayout.LayoutParams(
                smallButtonWidth, smallButtonWidth);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(layoutParams);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);

        layoutParams = new FrameLayout.LayoutParams(
                smallButtonWidth, smallButtonWidth);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(layoutParams);
        // Centres the next button vertically using integer maths: 1080 / 2 - 270 / 2 = 405.
        nextButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(nextButton);
        nextButton.setVisibility(View.GONE);

        layoutParams = new FrameLayout.LayoutParams(
                smallButtonWidth, smallButtonWidth);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(layoutParams);
        mainLayout.addView(silentModeButton);

        layoutParams = new FrameLayout.LayoutParams(
                coinWidth, coinWidth);
        // Places the gift below the top-left buttons: 270 / 1.25 + 8 = 224.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + BUTTON_MARGINS);
        layoutParams.setMargins(BUTTON_MARGINS + smallButtonMargin, BUTTON_MARGINS,
                BUTTON_MARGINS + smallButtonMargin, BUTTON_MARGINS);
        gift.setLayoutParams(layoutParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();

        layoutParams = new FrameLayout.LayoutParams(
                coinWidth, coinWidth);
        layoutParams.setMargins(BUTTON_MARGINS + smallButtonMargin, BUTTON_MARGINS,
                BUTTON_MARGINS + smallButtonMargin, BUTTON_MARGINS);
        layoutParams.gravity = Gravity.RIGHT;
        scoreCoin.build(coinWidth, coinWidth);
        // Places the coin below the top-right home button at 216 + 8 = 224, matching the gift's
        // height on the opposite side.
        scoreCoin.setY(smallButtonWidth + BUTTON_MARGINS);
        scoreCoin.setLayoutParams(layoutParams);
        mainLayout.addView(scoreCoin);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during animations. The background music is stopped and its flag cleared
                // before control passes to the listener.
                if (!isPlayingAnimation && gameEventListener != null) {
                    setShouldPlayBackgroundSound(false);
                    stopBackgroundSound();
                    gameEventListener.onHomeClick(TAG);

                }
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay hands the restart to the listener, then restarts the music unless silent.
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
                    // The counter is read by updateStateToBeforeStarting on the next
                    // startMatchingGame; the second increment triggers a level change there.
                    numberOfTimesPlayed++;
                    gameEventListener.onNextClick(TAG);
                    if (!isSilent) {
                        setShouldPlayBackgroundSound(true);
                        playBackgroundSound();
                    }
                }
            }
        });

        silentModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not gated by the animation flags. It flips the state, informs any silent-state
                // listener, swaps the icon, and stops or starts the music to match.
                isSilent = !isSilent;
                if (onSilentStateChanged != null) onSilentStateChanged.onSilentStateChange(isSilent);
                if (isSilent) {
                    String silentModeIconAddress = ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE;
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton, silentModeIconAddress);
                    stopBackgroundSound();
                } else {
                    String silentModeIconAddress = ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE;
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton, silentModeIconAddress);
                    playBackgroundSound();
                }
            }
        });

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift and the coin both forward to onGiftButtonClick, and only when no flip,
                // no voice and no full pair is pending.
                if (!isPlayingAnimation && !isPlayingSound
                        && availableCardCountInPlay < 2 && gameEventListener != null)
                    gameEventListener.onGiftButtonClick(TAG);
            }
        });

        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingSound && availableCardCountInPlay < 2 && !isPlayingAnimation && gameEventListener != null)
                    gameEventListener.onGiftButtonClick(TAG);
            }
        });

        // Scales the pressed view to 1.1 and back to 1.0 on release or cancel. Returning false
        // lets the click listeners still fire. The coin is not given this listener.
        View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(v, 1.1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(v, 1.0f);
                        break;
                }
                return false;
            }
        };

        gift.setOnTouchListener(buttonOnTouchListener);
        homeButton.setOnTouchListener(buttonOnTouchListener);
        replayButton.setOnTouchListener(buttonOnTouchListener);
        nextButton.setOnTouchListener(buttonOnTouchListener);
        silentModeButton.setOnTouchListener(buttonOnTouchListener);
    }

    /**
     * Step order is required. The reset runs first so that cardsCount is final. The centre layer
     * must exist before calculateCardsDimension reads fixLayerInCenterWidth. detailsOfCard is
     * allocated before the point matrix fills it, and buildsCardsLayer needs cardsLayerHeight from
     * that matrix. Words are assigned last; they are read only when a card is flipped. Each call
     * adds a fresh centre layer to mainLayout.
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

    public void updateStateToBeforeStarting() {

        // every two rounds the game moves to the next level with more cards
        if (numberOfTimesPlayed == 2) {
            numberOfTimesPlayed = 0;

            // Example: after two next taps at level 0, gameLevel becomes 1 and the round uses 8
            // cards. Reaching level 4 wraps back to 4 cards and notifies the host.
            gameLevel++;
            switch (gameLevel) {
                case 1:
                    cardsCount = 8;
                    break;
                case 2:
                    cardsCount = 12;
                    break;
                case 3:
                    cardsCount = 16;
                    break;
                case 4:
                    gameLevel = 0;
                    cardsCount = 4;
                    onCheckStepEndListener.onCheckStep();
                    break;
            }
        }

        // Resets the screen for a new round: background image, next and replay hidden, silent,
        // gift and coin shown, the next-button pulse ended, and all per-round flags cleared.
        String backgroundAddress = ADDRESS_OF_SHAPE_CARDS_GAME_RESOURCES + "images/bg" + ".jpg";
        BackgroundHelper.setBackgroundFromAssets(mainLayout, backgroundAddress);
        nextButton.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        silentModeButton.setVisibility(View.VISIBLE);
        gift.setVisibility(View.VISIBLE);
        scoreCoin.setVisibility(View.VISIBLE);
        stopNavigationIconsAnimations();
        isWinningAnimationFinished = false;
        isPlayingSound = false;
        availableCardCountInPlay = 0;
    }

    /**
     * Builds the square area that holds the card grid, sized from whichever is smaller: the width
     * left after two button columns, or the screen height.
     */
    private void buildFixedLayerInCenterOfPage() {
        fixLayerInCenter = new FrameLayout(mContext);

        // Example: a 1920-wide screen with 270-pixel buttons leaves 1380. That is not below a
        // height of 1080, so the else branch gives padding 1080 / 7 = 154 and a side of 926.
        int pageWidthForCreateCane = screenWidth - (buttonWidth * 2);

        if (pageWidthForCreateCane < screenHeight) {
            leftAndRightPadding = pageWidthForCreateCane / 7;
            fixLayerInCenterWidth = pageWidthForCreateCane - leftAndRightPadding;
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
     * Card width is the square's side minus the gaps between columns (columns - 1) and both outer
     * insets, split evenly. With a 926 side: 4 cards give (926 - 5 - 20) / 2 = 450, and 4 columns
     * give (926 - 15 - 20) / 4 = 222. Any other cardsCount leaves the previous values unchanged.
     * Cards are square.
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
            case 16:
                rowCount = 4;
                columnCount = 4;
                cardsWidth = (fixLayerInCenterWidth - (3 * fixLayerInCenterMargin) - (2 * fixLayerInCenterMarginFirst)) / 4;
                break;
        }
        cardsHeight = cardsWidth;
    }

    /**
     * Requires rowCount * columnCount == cardsCount and at least one card; the last filled slot
     * sets the layer height. The parameters shadow the fields with the same names.
     */
    public void setPointMatrixForCards(int rowCount, int columnCount) {
        int counter = 0;
        for (int i = 0; i < cardsCount; i++) {
            detailsOfCard[i] = new Point(0, 0);
        }
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // x = 10 + j * (5 + w) and y = 5 + i * (5 + w). With w = 222, index 5 (row 1,
                // column 1) sits at (237, 232).
                detailsOfCard[counter].x = fixLayerInCenterMarginFirst + (j * fixLayerInCenterMargin) + (cardsWidth * j);
                detailsOfCard[counter].y = ((i + 1) * fixLayerInCenterMargin) + (i * cardsWidth);
                counter++;
            }
        }
        // Height adds one bottom gap after the last row. With 3 rows and w = 222: the last y is 15
        // + 444 = 459, so the height is 459 + 5 + 222 = 686, centred inside the 926 square.
        cardsLayerHeight = detailsOfCard[counter - 1].y + fixLayerInCenterMargin + cardsWidth;
    }

    private void buildsCardsLayer() {
        cardsLayer = new FrameLayout(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                fixLayerInCenterWidth, cardsLayerHeight, Gravity.CENTER);
        cardsLayer.setLayoutParams(params);
        fixLayerInCenter.addView(cardsLayer);
    }

    /**
     * Creates every card face down (drawable variant 0), sized and positioned from detailsOfCard
     * and tagged with its index. A second pass clears the solved and face-up flags and wires the
     * taps, and a third wires the voice callbacks.
     */
    private void buildCards() {
        card = new Card[cardsCount];
        for (int i = 0; i < cardsCount; i++) {
            card[i] = new Card(mContext);
            drawable = card[i].createDrawableOfShapeCards(0);
            BackgroundHelper.setViewBackground(card[i], drawable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardsWidth, cardsHeight);
            card[i].setLayoutParams(params);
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
                public void onClick(View view) {
                    // A tap counts only when no sound or flip is running, the card is unsolved,
                    // and fewer than two cards are face up.
                    if (!isPlayingSound && !isPlayingAnimation &&
                            !card[selectedCard].isSolved() && availableCardCountInPlay < 2)
                        clickOnCard(selectedCard);
                }
            });
        }
        // Counts down as pairs match; the win sequence starts when it reaches 0.
        counterOfCards = cardsCount;

        for (int i = 0; i < card.length; i++) {
            card[i].setOnCardInteractionsListener(new Card.OnCardInteractionsListener() {
                @Override
                public void onCorrectMove(String fileName) {
                    // The correct-move voice clears the pair count and the sound flag when it
                    // finishes, so new taps are accepted.
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, fileName, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            availableCardCountInPlay = 0;
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());

                }

                @Override
                public void onSelect(String fileName) {
                    // The comparison waits for the select voice of the second face-up card to
                    // finish. A match marks both cards solved, subtracts 2 and pulses them. A
                    // mismatch waits 1000 ms, then collapses the last-tapped card; that animator's
                    // listeners play the wrong sound and flip both cards back.
                    // availableCardCountInPlay stays at 2 throughout, so taps stay blocked.
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, fileName, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (availableCardCountInPlay == 2) {
                                if (firstSelectedCardWordName == secondSelectedCardWordName) {
                                    card[firstSelectedCardIndex].setIsSolved(true);
                                    card[secondSelectedCardIndex].setIsSolved(true);
                                    counterOfCards = counterOfCards - 2;
                                    animationForCorrectMatchingOfTwoCarts();
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            rotationY_Animator_m180_m90.start();
                                            // Both cards are marked face down as the flip-back
                                            // starts, so clickOnCard will flip them again on a
                                            // later tap.
                                            card[firstSelectedCardIndex].setIsBackVisible(false);
                                            card[secondSelectedCardIndex].setIsBackVisible(false);
                                        }
                                    }, 1000);
                                }
                            }
                            // Cleared whether or not a pair was being checked; after the first
                            // card's voice this alone re-enables taps.
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());
                }

                @Override
                public void onWrongMove(String fileName) {
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, fileName, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlayingSound = false;
                        }
                    }, MatchingGameFragment.class.getSimpleName());
                }

                @Override
                public void onClickForSpellListen(String fileName) {
                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, fileName, new MediaPlayer.OnCompletionListener() {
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
     * Needs at least cardsCount / 2 items in listOfItems: an empty list makes nextInt throw, and
     * fewer distinct items than pairs keep the while loop drawing forever. The slots of the
     * Integer array start as null, which the while test relies on.
     */
    private void calculateArrayOfRandomWord() {
        randomWordIndexArray = new Integer[cardsCount / 2];
        Random rand = new Random();
        randomWordIndexArray[0] = rand.nextInt(listOfItems.size() - 0) + 0;
        int index = 0, count = 1;
        // pick distinct random word indexes, one per pair of cards
        for (int i = 1; i < cardsCount / 2; i++) {
            // Keeps drawing until the index differs from every one already chosen, then fills slot
            // count.
            while (randomWordIndexArray[count] == null) {
                index = rand.nextInt(listOfItems.size() - 0) + 0;
                boolean isExist = false;
                for (int j = 0; j < count; j++)
                    if (index == randomWordIndexArray[j])
                        isExist = true;
                if (!isExist) {
                    randomWordIndexArray[count] = index;
                }
            }
            count = count + 1;
        }

        // every chosen word is placed on two cards
        word = new Word[cardsCount];
        count = 0;
        // Fills the first half in pick order; when count reaches cardsCount / 2 it resets count
        // and steps i back so the same slot is refilled from the start. With 8 cards and picks [3,
        // 7, 1, 4] this gives w3 w7 w1 w4 w3 w7 w1 w4 before shuffling.
        for (int i = 0; i < cardsCount; i++) {
            if (count < cardsCount / 2) {
                word[i] = listOfItems.get(randomWordIndexArray[count]);
                count++;
            } else {
                count = 0;
                i--;
            }
        }
        // Arrays.asList is backed by the array, so the shuffle reorders word in place, and card i
        // then shows word[i].
        Collections.shuffle(Arrays.asList(word));
    }


    /**
     * Fakes a flip by squeezing scaleX to 0, swapping the face, then expanding back to 1 while
     * scaleY stays at 1. Before a win only face-down cards flip; after a win a tap just pulses the
     * card and plays its spell voice.
     */
    private void clickOnCard(final int selectedCard) {
        // The collapse and expand holders are shared by all four animators: scaleX runs 1 → 0.8 →
        // 0.5 → 0.3 → 0 and back, and the 1 → 1 scaleY holders leave the height untouched.
        PropertyValuesHolder scaleYCollapseHolder = PropertyValuesHolder.ofFloat("scaleY", 1.f, 1f);
        PropertyValuesHolder scaleXCollapseHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 0.5f, 0.3f, 0f);
        PropertyValuesHolder scaleYExpandHolder = PropertyValuesHolder.ofFloat("scaleY", 1.f, 1f);
        PropertyValuesHolder scaleXExpandHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 0.3f, 0.5f, 0.8f, 1f);

        rotationY_Animator_0_90 = ObjectAnimator.ofPropertyValuesHolder(card[selectedCard], scaleXCollapseHolder, scaleYCollapseHolder);
        rotationY_Animator_90_180 = ObjectAnimator.ofPropertyValuesHolder(card[selectedCard], scaleXExpandHolder, scaleYExpandHolder);
        // Started only from the delayed mismatch branch in onSelect, never from this method.
        rotationY_Animator_m180_m90 = ObjectAnimator.ofPropertyValuesHolder(card[selectedCard], scaleXCollapseHolder, scaleYCollapseHolder);
        rotationY_Animator_m90_m0 = ObjectAnimator.ofPropertyValuesHolder(card[selectedCard], scaleXExpandHolder, scaleYExpandHolder);

        rotationY_Animator_0_90.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isPlayingAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the halfway point the card gets its word image and face-up drawable (variant
                // 2), then plays its select sound; the onSelect callback compares the pair once
                // that sound ends.
                card[selectedCard].buildImageOnShapeCard(word[selectedCard]);
                drawable = card[selectedCard].createDrawableOfShapeCards(2);
                BackgroundHelper.setViewBackground(card[selectedCard], drawable);
                card[selectedCard].playShapeCardSelectSound();
                // The first card is marked face up so that tapping it again does nothing. The
                // second card's name and index complete the pair for the onSelect comparison.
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
                    case 2:
                        break;
                }
                card[selectedCard].setScaleX(-1f);
                // The expand animator then drives scaleX from 0 back to 1.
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
                // Blocks input for the whole flip-back and plays the wrong-match sound on the
                // second card.
                isPlayingAnimation = true;
                isPlayingSound = true;
                card[secondSelectedCardIndex].playShapeCardWrongMatchingSound();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the halfway point both cards lose their images and return to the face-down
                // drawable, then expand together. When that set ends the pair count returns to 0
                // and taps resume.
                cardAnimatorSet = new AnimatorSet();

                // This reassigns the field to a new animator for the first card. The listener
                // added below at rotationY_Animator_m90_m0 does not go on this new one; the flags
                // are handled by cardAnimatorSet's listener instead.
                rotationY_Animator_m90_m0 = ObjectAnimator.ofPropertyValuesHolder(card[firstSelectedCardIndex], scaleXExpandHolder, scaleYExpandHolder);
                card[firstSelectedCardIndex].setImageDrawable(null);
                card[firstSelectedCardIndex].setScaleX(1f);
                drawable = card[firstSelectedCardIndex].createDrawableOfShapeCards(0);
                BackgroundHelper.setViewBackground(card[firstSelectedCardIndex], drawable);

                ObjectAnimator rotationY_Animator_m90_m0_card2 = ObjectAnimator.ofPropertyValuesHolder(card[secondSelectedCardIndex], scaleXExpandHolder, scaleYExpandHolder);
                card[secondSelectedCardIndex].setImageDrawable(null);
                card[selectedCard].setScaleX(1f);
                drawable = card[secondSelectedCardIndex].createDrawableOfShapeCards(0);
                BackgroundHelper.setViewBackground(card[secondSelectedCardIndex], drawable);

                cardAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isPlayingAnimation = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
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

                cardAnimatorSet.play(rotationY_Animator_m90_m0).with(rotationY_Animator_m90_m0_card2);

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
                isPlayingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // isPlayingSound is set before the flip starts, so other taps wait until the card's select
        // voice completes. After a win, solved flags have been cleared, so any card can be tapped
        // for its spell voice.
        if (!isWinningAnimationFinished) {
            if (!card[selectedCard].isBackVisible()) {
                isPlayingSound = true;
                rotationY_Animator_0_90.start();
            }
        } else
            {
                ObjectAnimator rotationY_Animator = card[selectedCard].cardAnimation();
                rotationY_Animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isPlayingAnimation = true;
                        isPlayingSound = true;
                        card[selectedCard].playShapeCardClickForSpellListenSound();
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
                rotationY_Animator.start();
            }
    }

    /**
     * Pulses both matched cards together. At the start both show drawable variant 1 and the
     * correct sound plays; at the end both return to variant 2 and the flags clear. If
     * counterOfCards has reached 0, the win sequence starts.
     */
    private void animationForCorrectMatchingOfTwoCarts() {
        navigationAnimatorSet = new AnimatorSet();
        navigationAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isPlayingAnimation = true;
                isPlayingSound = true;
                drawable = card[firstSelectedCardIndex].createDrawableOfShapeCards(1);
                BackgroundHelper.setViewBackground(card[firstSelectedCardIndex], drawable);

                // The same drawable instance is set on both cards.
                BackgroundHelper.setViewBackground(card[secondSelectedCardIndex], drawable);

                card[firstSelectedCardIndex].playShapeCardCorrectMatchingSound();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                drawable = card[firstSelectedCardIndex].createDrawableOfShapeCards(2);

                BackgroundHelper.setViewBackground(card[secondSelectedCardIndex], drawable);

                BackgroundHelper.setViewBackground(card[firstSelectedCardIndex], drawable);
                isPlayingAnimation = false;
                isPlayingSound = false;
                if (counterOfCards == 0)
                    startWinningActionInGame();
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
     * Adds the round's score, then pulses every card with variant 1 showing. Each pulse end clears
     * all solved flags and sets isWinningAnimationFinished, which moves card taps into spell mode.
     * Only card 0 plays the winning sound and, when it ends, swaps the on-screen controls for the
     * next, replay and home buttons.
     */
    private void startWinningActionInGame() {
        increaseScore(500);
        // The counter is a one-element array, so finalI captures each iteration's value for its
        // listener.
        for (final int[] i = {0}; i[0] < cardsCount; i[0]++) {
            ObjectAnimator rotationY_Animator = card[i[0]].cardAnimation();
            final int finalI = i[0];
            rotationY_Animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isPlayingAnimation = true;
                    isPlayingSound = true;
                    if (finalI == 0)
                        mMediaPlayerActions.playSound(MediaSource.ASSETS, ADDRESS_OF_WINNING_SOUND_IN_ASSET  + Name_OF_WINNING_SOUND,null,MatchingGameFragment.class.getSimpleName());
                    drawable = card[finalI].createDrawableOfShapeCards(1);
                    BackgroundHelper.setViewBackground(card[finalI], drawable);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isPlayingAnimation = false;
                    isWinningAnimationFinished = true;
                    isPlayingSound = false;
                    for (int j = 0; j < cardsCount; j++)
                        card[j].setIsSolved(false);
                    if (finalI == 0) {
                        silentModeButton.setVisibility(View.GONE);
                        homeButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                        gift.setVisibility(View.GONE);
                        scoreCoin.setVisibility(View.GONE);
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
            rotationY_Animator.start();
        }
    }

    private void buttonsAnimationAfterWinning() {
        // The next button slides up from the bottom edge to the vertical centre: 1080 / 2 - 270 /
        // 1.25 / 2 = 540 - 108 = 432, over 500 ms with acceleration.
        float next_y = (float) (screenHeight / 2) - (buttonHeight / BUTTONS_SCALE_FACTOR / 2);
        ObjectAnimator rotateAnimatorNext = ObjectAnimator.ofFloat(nextButton, "y", screenHeight, next_y);
        rotateAnimatorNext.setDuration(500);
        rotateAnimatorNext.setInterpolator(new AccelerateInterpolator(1.5f));

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        // Replay and home grow from 0 to full size with a bounce over 1000 ms, all three starting
        // together.
        ObjectAnimator rotateAnimatorReplay = ObjectAnimator.ofPropertyValuesHolder(replayButton, pvhX, pvhY);
        rotateAnimatorReplay.setDuration(1000);
        rotateAnimatorReplay.setInterpolator(new BounceInterpolator());

        ObjectAnimator rotateAnimatorHome = ObjectAnimator.ofPropertyValuesHolder(homeButton, pvhX, pvhY);
        rotateAnimatorHome.setDuration(1000);
        rotateAnimatorHome.setInterpolator(new BounceInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        rotateAnimatorReplay.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Replay becoming visible while silent is hidden puts replay in the shared
                // top-left slot.
                silentModeButton.setVisibility(View.GONE);
                replayButton.setVisibility(View.VISIBLE);
                homeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The endless pulse on the next button starts only after the bounce has finished.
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
        animatorSet.setStartDelay(1);
        animatorSet.play(rotateAnimatorNext).with(rotateAnimatorReplay)
                .with(rotateAnimatorHome);
        animatorSet.start();
    }

    /**
     * The listener returns the updated score after adding PLAY_SCORE. The coin counts up to it
     * over animationTime ms, then the gift-dialog check runs on the new total.
     */
    private void increaseScore(int animationTime) {
        gameScore = gameEventListener.onSolved(TAG, PLAY_SCORE);
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
        checkScoreForShowingGiftDialog();
    }

    /**
     * Starts from the view's current scale, so a release during the press animation shrinks from
     * wherever it had reached, over 100 ms.
     */
    private void changeButtonSizeWithAnimation(View v, float newSize) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", v.getScaleX(), newSize);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", v.getScaleY(), newSize);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY);
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    public void playBackgroundSound() {
        // Needs the silence state off, a media player and the should-play flag. It resets the icon
        // to sound-on and loops the music under TAG, which is the same key stopBackgroundSound
        // uses.
        if (isSilent) return;
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound()) {
            String silentModeIconAddress = ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE;
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, silentModeIconAddress);
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND, null, TAG);
        }
    }

    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null)
            mMediaPlayerActions.stopSound(TAG);
    }

    private void startNavigationIconsAnimations() {
        if (nextButton == null)
            return;
        // Stored in navigationAnimatorSet so that the next round's reset can end it.
        navigationAnimatorSet = new AnimatorSet();

        // scaleX and scaleY move in opposite directions (1.1 against 0.9), giving a squash pulse
        // that reverses every 750 ms and repeats indefinitely.
        PropertyValuesHolder scaleX_ScaleUp = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1f);
        PropertyValuesHolder scaleY_ScaleUp = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 1f);

        ObjectAnimator scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, scaleY_ScaleUp, scaleX_ScaleUp);

        scaleUpAnimator.setInterpolator(new LinearInterpolator());
        scaleUpAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleUpAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleUpAnimator.setDuration(750);

        navigationAnimatorSet.play(scaleUpAnimator);
        navigationAnimatorSet.start();
    }

    private void stopNavigationIconsAnimations() {
        // end() is used only while the set is running, so calling this before any animation exists
        // is a no-op.
        if (navigationAnimatorSet != null && navigationAnimatorSet.isRunning())
            navigationAnimatorSet.end();
    }

    public void clear() {
        // Both layers are created together in startMatchingGame, so a non-null cardsLayer means
        // fixLayerInCenter exists too.
        if (cardsLayer != null) {
            cardsLayer.removeAllViews();
            fixLayerInCenter.removeAllViews();
        }
        stopBackgroundSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, a pending pair and both busy flags are cleared so that taps are accepted after
        // resume even if an animation or voice callback has not yet reset them.
        if (availableCardCountInPlay == 2)
            availableCardCountInPlay = 0;
        isPlayingAnimation = false;
        isPlayingSound = false;
    }

    /**
     * Implemented by the host activity; onCheckStep is called when the level cycle wraps from the
     * fourth level back to 4 cards.
     */
    public interface OnCheckStepEndListener {
        void onCheckStep();
    }
}
