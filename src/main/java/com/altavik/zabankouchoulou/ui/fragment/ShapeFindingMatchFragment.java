/*
 * A two-stage picture-matching game runs inside this fragment, built entirely in code on a
 * full-screen FrameLayout with navigation, sound, gift and coin controls around a central grid. In
 * stage one, twelve picture tiles in a 3x4 grid hold six randomly chosen words, each appearing
 * twice in shuffled slots. A tapped tile pulses until a second tile is tapped. A matching pair
 * speaks the word, then spins and shrinks away. A mismatch moves the selection to the newer tile.
 * When every pair is gone, six tiles with their names appear one by one in a 2x3 grid, each
 * voiced. Then the score is raised, the navigation buttons animate in, and further taps replay a
 * tile's voice. The flags isPlayingAnimation and isPlayingSound gate all input, and every tile
 * view is tagged with its slot index into word.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.fragment.GameFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Screen size, context, silence state, event and silent-state listeners, the media player actions
 * and gameScore are not declared here and come from the GameFragment base, so they must be set up
 * there before onCreateView runs.
 */
public class ShapeFindingMatchFragment extends GameFragment {

    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String ADDRESS_OF_SHAPE_FINDING_MATCH_GAME_RESOURCES = "game/finding_shapes/";
    static final String ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES = "game/numbers/";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS="game/word_game/sounds/";
    static final String ADDRESS_OF_WINNING_SOUND_IN_ASSET="game/matching_game/";
    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    static final int WORD_IMAGE_APEAR_TIME = 500;
    static final String Name_OF_WINNING_SOUND = "matching_winning.mp3";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";

    /**
     * The gift and coin side is the button cell divided by this factor, e.g. a 270 px cell gives
     * (int)(270 / 1.75) = 154 px.
     */
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
    /**
     * Points handed to gameEventListener.onSolved once per completed round, in increaseScore.
     */
    private static final int PLAY_SCORE = 5;
    /**
     * The main buttons are the cell divided by 1.25, and the leftover is split into two equal
     * margins, e.g. 270 px gives 216 px buttons and 27 px margins.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    static final int BUTTON_MARGINS = 8;
    /**
     * The button cell side is screenHeight / 4, and the same width is kept free on each side of
     * the tile grid.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;


    public static final String TAG = "shape_finding_match_fragment";
    public static final String LIST_OF_ITEMS_KEY = "list_of_items";
    /**
     * Static, so every instance shares it; newInstance writes it directly and also stores it in
     * the arguments, and onCreate reloads it from there.
     */
    private static ArrayList<Word> listOfItems;

    FrameLayout mainLayout;
    ImageButton homeButton, replayButton, nextButton, previousButton;
    ImageButton silentModeButton;
    Gift gift;
    Coin scoreCoin;
    int buttonWidth, buttonHeight;
    ImageView shape;
    /**
     * Count of tiles currently selected in stage one: 0 before a pick, 1 while one tile pulses, 2
     * only while a matched pair animates away, after which it returns to 0.
     */
    int availableCardCountInPlay = 0;
    /**
     * Unmatched tiles left in stage one; it starts at 12, drops by 2 per matched pair, and
     * reaching 0 switches the game to stage two.
     */
    int shapeCounter;
    TextView shapeName;
    int shapeWidth, shapeHeight;
    /**
     * Slot indices of the two selected tiles, read from their view tags; they index word and
     * objectClickCheck.
     */
    int firstSelectedItemTag, secondSelectedItemTag;
    View firstShape, secondShape;
    /**
     * Top-left position of each slot in mainLayout, filled by setPointMatrixForShapes for the
     * current grid.
     */
    Point[] detailsOfShapes;
    /**
     * Per-slot flag set when a tile is tapped, so that the same tile cannot be handled twice; it
     * is released on a mismatch and after a stage-two replay animation.
     */
    boolean[] objectClickCheck;
    LinearLayout shapeBelowLayer;
    int shapeBelowLayerWidth, shapeBelowLayerHeight;
    int sectionsWidth, sectionsHeight;
    /**
     * Word shown in each slot. In stage one all twelve entries hold six pairs. In stage two the
     * first six entries are overwritten with the six distinct picks.
     */
    Word[] word;
    int topAndBottomPadding, leftAndRightPadding;
    /**
     * Next stage-two slot to reveal; it runs 0 to 6 during the reveal chain and is set to 1 when
     * the chain ends.
     */
    int selectedShapeIndex = 0;
    int margin;

    // fix measure in center of screen
    int fixWidthInCenter, fixHeightInCenter, fixRowMarginInCenter, fixColumnMarginInCenter, fixFirstMarginInCenter;

    Drawable shapeDrawable;
    ObjectAnimator shapeEndAnimator, shapeNameAnimator, shapeAnimator;
    /**
     * Set by each running animator, and checked by every button and tile tap. The selection pulse
     * repeats without end, so this stays true for as long as a tile is selected.
     */
    boolean isPlayingAnimation = false;
    /**
     * Once true, tile taps skip matching and instead replay the tile's bounce and voice.
     */
    boolean isWinningAnimationFinished = false;
    /**
     * False in stage one; while true, buildShape wraps each image in a vertical container that
     * also holds its name.
     */
    boolean finishLevel1InGame = false;
    /**
     * Set when a matched pair's voice starts and cleared by that voice's completion listener, so
     * no new tile can be picked while it speaks.
     */
    boolean isPlayingSound = false;
    String firstSelectedShapeName = null;
    String secondSelectedShapeName = null;
    /**
     * 12 in stage one and 6 in stage two; the loops that look tiles up by tag run over this many
     * slots.
     */
    int shapesCount;
    /**
     * Boxed so that a null slot marks a pick not yet made in the rejection loop.
     */
    Integer[] randomWordIndexArray;
    /**
     * Kept in a field so that stopNavigationIconsAnimations can end the looping next/previous
     * animation when a round restarts.
     */
    AnimatorSet navigationAnimatorSet;


    /**
     * Expects params[0] to be an ArrayList of Word; any other type fails the cast with a
     * ClassCastException. The list is stored both statically and in the fragment arguments.
     */
    public static ShapeFindingMatchFragment newInstance(Object... params) {
        final ShapeFindingMatchFragment fragment;

        fragment = new ShapeFindingMatchFragment();
        listOfItems = (ArrayList<Word>) params[0];

        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LIST_OF_ITEMS_KEY, listOfItems);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reading the list back from the arguments means the list comes from the bundle even
            // when this instance was not made through newInstance in the current run.
            listOfItems = getArguments().getParcelableArrayList(LIST_OF_ITEMS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order below matters. Sizes must exist before the buttons are sized, mainLayout must
        // exist before views are added to it, and the buttons must exist before
        // startFindingMatchGame changes their visibility.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        isSilent= MediaPlayerHelper.isSilent(getActivity());
        calculateDimensions();
        buildParentLayout();
        calculateButtonsHeight();
        buildButtons();
        startFindingMatchGame();
        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Background music is allowed again each time the fragment starts, but it plays only when
        // sound is not muted.
        setShouldPlayBackgroundSound(true);
        if (!isSilent) {
            playBackgroundSound();
        }
    }

    private void calculateDimensions() {

        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        sectionsWidth = screenWidth / 7;
        sectionsHeight = screenHeight / 4;
        margin = screenHeight / 6;

    }

    private void buildParentLayout() {

        mainLayout = new FrameLayout(getActivity());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(params);

    }

    private void calculateButtonsHeight() {
        // With a 1080 px high screen the button cell is 270 px square.
        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = buttonHeight;
    }

    private void buildButtons() {

        // Example with a 270 px cell: buttonSize = 216, margin = (270 - 216) / 2 = 27, and
        // smallButtonSize = 154.
        final int buttonSize = (int) (buttonWidth / BUTTONS_SCALE_FACTOR);
        final int margin = (int) (buttonWidth - buttonWidth / BUTTONS_SCALE_FACTOR) / 2;
        final int smallButtonSize = (int) (buttonWidth / SMALL_BUTTONS_SCALE_FACTOR);

        homeButton = new ImageButton(mContext);
        replayButton = new ImageButton(mContext);
        nextButton = new ImageButton(mContext);
        previousButton = new ImageButton(mContext);
        silentModeButton = new ImageButton(mContext);
        gift = new Gift(mContext);
        scoreCoin = new Coin(mContext);

        BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_GLOBAL_IMAGES +
                NAME_OF_HOME_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(replayButton, ADDRESS_OF_GLOBAL_IMAGES +
                NAME_OF_RESTART_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(nextButton, ADDRESS_OF_GLOBAL_IMAGES +
                NAME_OF_NEXT_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(previousButton, ADDRESS_OF_GLOBAL_IMAGES +
                NAME_OF_PREVIOUS_BUTTON_IMAGE);

        // The icon reflects the silence state read in onCreateView.
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES +
                    NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES +
                    NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }
        FrameLayout.LayoutParams homeButtonLayoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        // Home sits top-right. Replay and silent mode both sit top-left, and only one of them
        // shows at a time: replay is hidden until a win, and silent mode is hidden at a win.
        homeButtonLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        homeButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(homeButtonLayoutParams);
        mainLayout.addView(homeButton);

        FrameLayout.LayoutParams replayButtonLayoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        replayButtonLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        replayButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(replayButtonLayoutParams);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);

        FrameLayout.LayoutParams nextButtonLayoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        nextButtonLayoutParams.gravity = Gravity.RIGHT;
        nextButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(nextButtonLayoutParams);
        // This vertically centres the button using the full cell width;
        // buttonsAnimationAfterWinning later slides it to a target based on the smaller button
        // size.
        nextButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(nextButton);
        nextButton.setVisibility(View.GONE); //set next gone

        FrameLayout.LayoutParams previousButtonLayoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        previousButtonLayoutParams.gravity = Gravity.LEFT;
        previousButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(previousButtonLayoutParams);
        previousButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(previousButton);
        previousButton.setVisibility(View.GONE); //set previous gone

        FrameLayout.LayoutParams silentModeButtonLayoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        silentModeButtonLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        silentModeButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(silentModeButtonLayoutParams);
        mainLayout.addView(silentModeButton);

        FrameLayout.LayoutParams giftLayoutParams = new FrameLayout.LayoutParams(smallButtonSize, smallButtonSize);
        // The gift goes just under the top row, e.g. 270 / 1.25 + 8 = 224 px from the top.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + BUTTON_MARGINS);
        giftLayoutParams.setMargins(margin + BUTTON_MARGINS, BUTTON_MARGINS, margin + BUTTON_MARGINS,
                BUTTON_MARGINS);
        gift.setLayoutParams(giftLayoutParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();

        FrameLayout.LayoutParams coinLayoutParams = new FrameLayout.LayoutParams(smallButtonSize, smallButtonSize);
        coinLayoutParams.setMargins(margin + BUTTON_MARGINS, BUTTON_MARGINS, margin + BUTTON_MARGINS,
                BUTTON_MARGINS);
        coinLayoutParams.gravity = Gravity.RIGHT;
        // The coin is built at the small size, then placed on the right at buttonSize + 8, e.g.
        // 216 + 8 = 224 px, on the same row as the gift.
        scoreCoin.build(smallButtonSize, smallButtonSize);
        scoreCoin.setY(buttonSize + BUTTON_MARGINS);
        scoreCoin.setLayoutParams(coinLayoutParams);
        mainLayout.addView(scoreCoin);



        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every navigation tap is ignored while an animation runs or when no listener is
                // attached.
                if (!isPlayingAnimation && gameEventListener != null) {
                    // The music flag is turned off before stopping, so later playBackgroundSound
                    // calls do nothing until onStart or another button turns it back on.
                    setShouldPlayBackgroundSound(false);
                    stopBackgroundSound();
                    gameEventListener.onHomeClick(TAG);
                }
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    // The listener handles the restart, and music then resumes unless the game is
                    // muted; next and previous below follow the same pattern.
                    gameEventListener.onRepeatClick(TAG);
                    if(!isSilent) {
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
                    if(!isSilent) {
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
                    if(!isSilent) {
                        setShouldPlayBackgroundSound(true);
                        playBackgroundSound();
                    }

                }
            }
        });

        silentModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle works even during animations. It informs the silent-state listener,
                // swaps the icon and stops or starts the music to match.
                isSilent = !isSilent;
                if (onSilentStateChanged != null) {
                    onSilentStateChanged.onSilentStateChange(isSilent);
                }

                if (isSilent) {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES +
                            NAME_OF_SOUND_OFF_BUTTON_IMAGE);
                    stopBackgroundSound();
                } else {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES +
                            NAME_OF_SOUND_ON_BUTTON_IMAGE);
                    playBackgroundSound();

                }
            }
        });

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    // The gift and the score coin both report the same gift event.
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });

        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });

        // Returning false lets the click listeners still receive the tap. Pressing grows a button
        // to 110%, and releasing or cancelling returns it to 100%.
        final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(v, 1.1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(v, 1);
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

    public void startFindingMatchGame() {

        // Restarting a round resets visibility and flags first, so state from a previous win does
        // not carry over.
        updateStateToBeforeStarting();
        // The coin shows the stored total score without animation.
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        calculateFirstDimensionsInGame();
        shapesCount = 12;
        shapeCounter = 12;
        // This must run after shapesCount is set, since it reads shapesCount to size and fill
        // word.
        calculateArrayOfRandomWord();
        objectClickCheck = new boolean[shapesCount];
        detailsOfShapes = new Point[shapesCount];
        // Three rows by four columns gives exactly the twelve slots of stage one.
        setPointMatrixForShapes(3, 4);

        for (int i = 0; i < shapesCount; i++) {
            buildShape(i);
        }
    }

    public void updateStateToBeforeStarting() {
        // The stage background is read from the game's asset folder and replaces any previous
        // background.
        String imageAddress = ADDRESS_OF_SHAPE_FINDING_MATCH_GAME_RESOURCES + "images" + "/" + "bg" + ".jpg";
        BackgroundHelper.setBackgroundFromAssets(mainLayout, imageAddress);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        silentModeButton.setVisibility(View.VISIBLE);

        replayButton.setVisibility(View.GONE);
        gift.setVisibility(View.VISIBLE);
        scoreCoin.setVisibility(View.VISIBLE);
        // This ends the next/previous breathing loop left running by a previous win.
        stopNavigationIconsAnimations();

        selectedShapeIndex = 0;
        isWinningAnimationFinished = false;
        finishLevel1InGame = false;
    }

    private void calculateFirstDimensionsInGame() {

        // Padding and margins are fixed pixel values, and only the tile sizes scale with the
        // screen.
        leftAndRightPadding = 10;
        topAndBottomPadding = 10;
        fixRowMarginInCenter = 5;
        fixColumnMarginInCenter = 5;
        fixFirstMarginInCenter = 10;
        // Example on a 1920x1080 screen with a 270 px cell: the centre width is 1920 - 540 - 20 =
        // 1360, the centre height is 1080 - 10 - 270 = 800, the tile width is (1360 - 15) / 4 =
        // 336, and the first-pass tile height is (800 - 10) / 3 = 263.
        fixWidthInCenter = (screenWidth - buttonWidth * 2) - leftAndRightPadding * 2;
        fixHeightInCenter = screenHeight - topAndBottomPadding - screenHeight / 4;
        shapeWidth = ((fixWidthInCenter) - (fixRowMarginInCenter) * 3) / 4;
        shapeHeight = ((fixHeightInCenter) - (fixColumnMarginInCenter) * 2) / 3;
        // The vertical spacing is recomputed from the width, treating tiles as square. In the
        // example, (1080 - 3 * 336) / 3 = 24 becomes the row gap, and half of it, 12, becomes the
        // top offset.
        fixFirstMarginInCenter = (screenHeight - (shapeWidth * 3)) / 3;
        fixColumnMarginInCenter = fixFirstMarginInCenter;
        fixFirstMarginInCenter /= 2;
        // In stage one the layer box equals the tile width in both directions, so
        // setPointMatrixForShapes lays out square cells.
        shapeBelowLayerWidth = shapeWidth;
        shapeBelowLayerHeight = shapeWidth;
    }

    /*
    m:row
    n:column
     */
    public void setPointMatrixForShapes(int m, int n) {
        // Fresh Points are created for every slot before the grid fills them, so the arrays must
        // already be sized to shapesCount.
        for (int i = 0; i < shapesCount; i++) {
            detailsOfShapes[i] = new Point(0, 0);
        }

        for (int i = 0, k = 0; i < m; i++) {
            for (int j = 0; j < n; j++, k++) {
                // Slots fill row by row with k counting up. In the example, x = 10 + 270 + 341 * j
                // gives 280, 621, 962 and 1303, and y = 12 + 360 * i gives 12, 372 and 732.
                detailsOfShapes[k].x = leftAndRightPadding + buttonWidth + fixRowMarginInCenter * j + shapeBelowLayerWidth * j;
                detailsOfShapes[k].y = fixFirstMarginInCenter + fixColumnMarginInCenter * i + shapeBelowLayerHeight * i;
            }
        }
    }


    private void calculateArrayOfRandomWord() {
        // One pick is made per pair of list items. The fill loop below reads six picks, so the
        // list must hold at least twelve items.
        randomWordIndexArray = new Integer[listOfItems.size() / 2];
        int selectedRandomNumber;
        Random random = new Random();
        // The first pick needs no duplicate check.
        randomWordIndexArray[0] = random.nextInt(listOfItems.size() - 0) + 0;

        for (int i = 1; i < randomWordIndexArray.length; i++) {
            // Each slot keeps drawing until it gets an index not already used by an earlier slot,
            // so all picks are distinct.
            while (randomWordIndexArray[i] == null) {
                boolean isReapted = false;
                selectedRandomNumber = random.nextInt(listOfItems.size() - 0) + 0;
                for (int j = 0; j < i; j++) {
                    if (selectedRandomNumber == randomWordIndexArray[j])
                        isReapted = true;
                }
                if (!isReapted) {
                    randomWordIndexArray[i] = selectedRandomNumber;
                }
            }
        }

        word = new Word[shapesCount];
        // Fills the twelve slots by cycling through the picked indices. When j runs past them, i
        // is stepped back and j restarts at 0, so the same slot is filled on the next pass. With
        // 12 items, six indices are picked and each word lands in exactly two slots, which is what
        // makes the pairs. Only the first shapesCount / 2 picks are used, so larger lists pair too.
        for (int i = 0, j = 0; i < shapesCount; i++) {
            if (j < shapesCount / 2) {
                word[i] = listOfItems.get(randomWordIndexArray[j]);
                j++;
            } else {
                i--;
                j = 0;
            }
        }

        // Arrays.asList is backed by the array, so shuffling the list reorders word itself and
        // scatters each pair across the grid.
        List<Word> alist = Arrays.asList(word);
        Collections.shuffle(alist);
    }

    private void buildShape(final int shapeNumber) {

        // The shape field is overwritten by every call, and it holds the most recently built tile,
        // which showNextShape animates right after.
        shape = new ImageView(mContext);
        // The word name doubles as the image file name, and in playShapeSound as the sound file
        // name.
        final String imageName = word[shapeNumber].getWordName();
        // Choose image of shape
        shapeDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_SHAPE_FINDING_MATCH_GAME_RESOURCES +
                "images" + "/" + imageName + ".png");
        BackgroundHelper.setViewBackground(shape, shapeDrawable);

        // The tile height is derived from the drawable for the current shapeWidth, so tile heights
        // can differ from one picture to the next.
        shapeHeight = (int) DisplayScreenUtils.getHeight(shapeDrawable, shapeWidth);
        LinearLayout.LayoutParams shapeLayoutParams = new LinearLayout.LayoutParams(shapeWidth, shapeHeight, 49);
        shape.setLayoutParams(shapeLayoutParams);

        // The tag is the slot index, which links the view to word, objectClickCheck and the tag
        // lookups used for removal and replay.
        shape.setTag(shapeNumber);
        objectClickCheck[shapeNumber] = false;

        if (!finishLevel1InGame) {
            shape.setX(detailsOfShapes[shapeNumber].x);
            shape.setY(detailsOfShapes[shapeNumber].y);
            mainLayout.addView(shape);
        } else { // if finished, add text-view below shape
            // The container gets the same tag as its image. buildShapeName later adds the name
            // under the image, and a tag search reaches the container before its children.
            shapeBelowLayer = new LinearLayout(mContext);
            shapeBelowLayer.setTag(shapeNumber);
            shapeBelowLayer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(shapeBelowLayerWidth, shapeBelowLayerHeight);
            shapeBelowLayer.setGravity(Gravity.CENTER_HORIZONTAL);
            shapeBelowLayer.setLayoutParams(params);
            shapeBelowLayer.setX(detailsOfShapes[shapeNumber].x);
            shapeBelowLayer.setY(detailsOfShapes[shapeNumber].y);
            shapeBelowLayer.setPadding(0, 3, 2, 2);
            mainLayout.addView(shapeBelowLayer);
            shapeBelowLayer.addView(shape);
        }

        shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ending the pulse of the already-selected tile first clears isPlayingAnimation
                // through its end listener; without this, the guard below would reject every
                // second tap.
                if (shapeAnimator != null && objectClickCheck[shapeNumber] == false &&
                        !finishLevel1InGame) {
                    shapeAnimator.end();
                }
                // A tile is handled only if it is not already selected, nothing is animating,
                // fewer than two tiles are picked and no voice is playing.
                if (objectClickCheck[shapeNumber] == false && !isPlayingAnimation &&
                        availableCardCountInPlay < 2 && !isPlayingSound) {
                    objectClickCheck[shapeNumber] = true;
                    clickOnShape(view);
                }
            }
        });
    }


    private void clickOnShape(final View view) {
        if (!isWinningAnimationFinished) {
            // Taps route by how many tiles are already selected; stage-two taps go to the replay
            // branch instead.
            switch (availableCardCountInPlay) {
                case 0:

                    firstSelectedItemTag = (int) view.getTag();
                    firstShape = view;
                    firstSelectedShapeName = word[(int) view.getTag()].getWordName();
                    startOnClickShapeAnimation(view);
                    availableCardCountInPlay = availableCardCountInPlay + 1;
                    break;

                case 1:
                    secondSelectedItemTag = (int) view.getTag();
                    secondShape = view;
                    secondSelectedShapeName = word[(int) view.getTag()].getWordName();
                    availableCardCountInPlay = availableCardCountInPlay + 1;

                    // Tiles match when their words have the same name; the two copies of a word
                    // therefore always match each other.
                    if (firstSelectedShapeName.equals(secondSelectedShapeName)) {
                        // Setting the flag before the voice starts blocks new picks until its
                        // completion listener runs.
                        isPlayingSound = true;
                        playShapeSound(secondSelectedShapeName);
                        startCorrectMatchAnimation();

                    } else {
                        // On a mismatch the first tile is released and the second becomes the new
                        // single selection. For example, tapping slots 3 and then 7 with different
                        // words leaves slot 7 pulsing and the count at 1.
                        shapeAnimator.end();
                        objectClickCheck[firstSelectedItemTag] = false;
                        availableCardCountInPlay = 1;
                        firstSelectedShapeName = secondSelectedShapeName;
                        firstSelectedItemTag = secondSelectedItemTag;
                        firstShape = secondShape;
                        startOnClickShapeAnimation(view);
                    }
                    break;
            }

        } else { //after winning
            afterWinningClickAnimation(view);
        }
    }

    private void afterWinningClickAnimation(final View view) {
        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
        // Both the image and its name carry the slot tag. The container found by tag is cast to
        // LinearLayout; its child 0 is the image and child 1 the name, and both bounce together.
        final int tagView = (int) view.getTag();

        ObjectAnimator objectAnimatorClick;
        objectAnimatorClick = ObjectAnimator.ofPropertyValuesHolder(((LinearLayout)
                mainLayout.findViewWithTag(tagView)).getChildAt(0), propertyValuesHolderX, propertyValuesHolderY);
        objectAnimatorClick.setInterpolator(new LinearInterpolator());

        ObjectAnimator objectAnimatorClick1;
        objectAnimatorClick1 = ObjectAnimator.ofPropertyValuesHolder(((LinearLayout)
                mainLayout.findViewWithTag(tagView)).getChildAt(1), propertyValuesHolderX, propertyValuesHolderY);
        objectAnimatorClick1.setInterpolator(new LinearInterpolator());


        AnimatorSet animatorSet;
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.play(objectAnimatorClick).with(objectAnimatorClick1);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tile's voice plays each time this replay starts, and taps are blocked for
                // the 1000 ms it runs.
                isPlayingAnimation = true;
                playShapeSound(word[(int) view.getTag()].getWordName());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPlayingAnimation = false;
                // Only image taps set the per-slot flag, so only they need it cleared; name taps
                // reach this method without it.
                if (view instanceof ImageView) { //it is shape
                    objectClickCheck[(int) view.getTag()] = false;
                }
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

    private void startCorrectMatchAnimation() {
        // Each tile shrinks from 110% to nothing over 2000 ms, so it disappears before being
        // hidden.
        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f);
        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(firstShape, propertyValuesHolderX, propertyValuesHolderY);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(secondShape, propertyValuesHolderX, propertyValuesHolderY);
        objectAnimator1.setDuration(2000);
        objectAnimator2.setDuration(2000);

        PropertyValuesHolder propertyValuesHolder;
        ObjectAnimator objectAnimatorRotate1, objectAnimatorRotate2;
        propertyValuesHolder = PropertyValuesHolder.ofFloat("rotation", 0, 360);

        objectAnimatorRotate1 = ObjectAnimator.ofPropertyValuesHolder(firstShape, propertyValuesHolder);
        objectAnimatorRotate1.setInterpolator(new LinearInterpolator());
        // One repeat means two full turns of 1000 ms each, finishing together with the 2000 ms
        // shrink.
        objectAnimatorRotate1.setRepeatCount(1);
        objectAnimatorRotate1.setDuration(1000);

        objectAnimatorRotate2 = ObjectAnimator.ofPropertyValuesHolder(secondShape, propertyValuesHolder);
        objectAnimatorRotate2.setInterpolator(new LinearInterpolator());
        objectAnimatorRotate2.setRepeatCount(1);
        objectAnimatorRotate2.setDuration(1000);


        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayingAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The matched tiles are only hidden, not removed, so they keep their tags until
                // the stage ends.
                firstShape.setVisibility(View.GONE);
                secondShape.setVisibility(View.GONE);
                shapeCounter = shapeCounter - 2;
                isPlayingAnimation = false;
                availableCardCountInPlay = 0;
                //animation for finished this phase
                if (shapeCounter == 0 && mainLayout != null && getView() != null) {
                    for (int i = 0; i < shapesCount; i++) {
                        View child = ShapeFindingMatchFragment.this.getView().getRootView().findViewWithTag(i);
                        ((ViewGroup) child.getParent()).removeView(child);
                    }
                    // The new sizes must be set before setPointMatrixForShapes, which reads them
                    // to place the 2x3 grid.
                    updateLocationPlacementOFShape();
                    shapesCount = 6;
                    setPointMatrixForShapes(2, 3);
                    for (int i = 0; i < 6; i++) {
                        // The first six slots now take the six distinct words in pick order,
                        // undoing the pairs and the shuffle.
                        word[i] = listOfItems.get(randomWordIndexArray[i]);
                    }
                    enterAllShapesWithTheirName();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(objectAnimator1).with(objectAnimator2).with(objectAnimatorRotate1).with(objectAnimatorRotate2);
        animatorSet.start();
    }

    private void updateLocationPlacementOFShape() {
        int verticalMargin;

        // The branch depends on whether the space between the side button columns is narrower than
        // the screen is tall. That space sets the tile width; otherwise the centre height does.
        if (screenWidth - buttonWidth * 2 < screenHeight) {
            // Here a row of three tiles spans the centre width, and each layer box is four thirds
            // as tall as it is wide.
            shapeBelowLayerWidth = fixWidthInCenter / 3;
            shapeBelowLayerHeight = shapeWidth + shapeWidth / 3;
            shapeWidth = shapeBelowLayerWidth;
            shapeBelowLayerHeight = shapeWidth + (shapeWidth / 3);
            verticalMargin = (screenHeight - (shapeBelowLayerHeight * 2)) / 2;
        } else {
            // Example with 1360x800 centre: shapeWidth = 800 / 3 = 266, layer height = 266 + 336 /
            // 3 = 378, verticalMargin = (1080 - 756) / 2 = 162, and layer width = 266 + (1360 -
            // 798) / 3 = 453.
            shapeWidth = fixHeightInCenter / 3;
            shapeBelowLayerHeight = shapeWidth + shapeBelowLayerWidth / 3;
            verticalMargin = (screenHeight - (shapeBelowLayerHeight * 2)) / 2;
            // This uses shapeBelowLayerWidth only after the line above has read its stage-one
            // value for the height.
            shapeBelowLayerWidth = shapeWidth + (fixWidthInCenter - shapeWidth * 3) / 3;
            fixRowMarginInCenter = 2;

        }
        fixFirstMarginInCenter = verticalMargin / 2;
        fixColumnMarginInCenter = 2;
        // The top offset is half the spare vertical space, e.g. 162 / 2 = 81, and adding it to the
        // box height, 378 + 81 = 459, spreads the two rows; the grid then lands at y = 81 and 542.
        shapeBelowLayerHeight = shapeBelowLayerHeight + fixFirstMarginInCenter;
        shapeHeight = shapeBelowLayerHeight;
    }


    private void enterAllShapesWithTheirName() {
        // Slots 0 to 5 each reveal one tile, and index 6 falls through so that only the increment
        // below runs.
        switch (selectedShapeIndex) {
            case 0:
                showNextShape();
                break;
            case 1:
                showNextShape();
                break;
            case 2:
                showNextShape();
                break;
            case 3:
                showNextShape();
                break;
            case 4:
                showNextShape();
                break;
            case 5:
                showNextShape();
                break;
        }
        // The increment runs as soon as the reveal animation starts, not when it ends, so the next
        // call, made from that animation's end, sees the next slot.
        increaseNumberInWinning();
    }

    private void increaseNumberInWinning() {
        selectedShapeIndex++;
        // Trace: slot 5's animation ends with the index at 6; the next call reveals nothing and
        // raises it to 7, which ends the chain with the winning sound and actions.
        if (selectedShapeIndex > 6) {
            selectedShapeIndex = 1;
            isPlayingAnimation = false;
            playWinningSound();
            startWinningActionInGame();
        }
    }

    private void showNextShape() {
        PropertyValuesHolder propertyValuesHolderX, propertyValuesHolderY;
        propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 0f, 0.4f, 0.8f, 1f);
        propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 0f, 0.4f, 0.8f, 1f);

        // The flag must be set before buildShape so the tile gets a container, and buildShapeName
        // adds the name into that container.
        finishLevel1InGame = true;
        buildShape(selectedShapeIndex);
        buildShapeName(selectedShapeIndex);
        shapeEndAnimator = ObjectAnimator.ofPropertyValuesHolder(shape, propertyValuesHolderX, propertyValuesHolderY);
        shapeNameAnimator = ObjectAnimator.ofPropertyValuesHolder(shapeName, propertyValuesHolderX, propertyValuesHolderY);

        shapeEndAnimator.setDuration(1000);
        shapeNameAnimator.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shapeEndAnimator).with(shapeNameAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayingAnimation = true;
                // The voice of each revealed word plays as its tile grows in.
                playShapeSound(word[selectedShapeIndex].getWordName());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each finished reveal triggers the next one, so the six tiles appear in sequence,
                // one second apart.
                enterAllShapesWithTheirName();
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

    private void buildShapeName(int shapeNumber) {
        shapeName = new TextView(mContext);
        shapeName.setText(word[selectedShapeIndex].getWordName());
        // The text size is the smaller centre side over 18, e.g. min(1360, 800) / 18 = 44 px,
        // converted to sp.
        int baseFixNumber = fixWidthInCenter < fixHeightInCenter ? fixWidthInCenter : fixHeightInCenter;
        baseFixNumber = baseFixNumber / 18;
        float textSize = UnitConverter.convertPixelsToSp(mContext, baseFixNumber);

        FontUtils.setViewFont(mContext, shapeName, Font.STANLEE, (int) textSize);
        shapeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) textSize);
        // Each word's text colour comes from a colour code looked up by its name; Color.parseColor
        // throws IllegalArgumentException if the code cannot be parsed.
        shapeName.setTextColor(Color.parseColor(GamePackageManager.colorCodeInShapesGame(word[selectedShapeIndex].getWordName())));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        shapeName.setLayoutParams(params);
        shapeName.setPadding(2, 2, 2, 0);
        shapeName.setGravity(Gravity.CENTER);
        // It carries the same tag as its image and container, so afterWinningClickAnimation finds
        // the same container from either view.
        shapeName.setTag(shapeNumber);
        shapeBelowLayer.addView(shapeName);

        shapeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    afterWinningClickAnimation(view);
                }
            }
        });
    }

    private void startOnClickShapeAnimation(final View view) {
        PropertyValuesHolder propertyValuesHolderX, propertyValuesHolderY;
        propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f);
        propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f);
        // The selected tile pulses between 100% and 90% every 1500 ms.
        shapeAnimator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolderX, propertyValuesHolderY);
        shapeAnimator.setDuration(1500);
        // Infinite repeats mean the pulse never ends on its own, so isPlayingAnimation stays true
        // until end() is called by the next tile tap or a mismatch.
        shapeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shapeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayingAnimation = true;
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
        shapeAnimator.start();
    }

    private void startWinningActionInGame() {
        // The coin counts up to the new total over 500 ms.
        increaseScore(500);
        silentModeButton.setVisibility(View.GONE);
        homeButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        gift.setVisibility(View.GONE);
        scoreCoin.setVisibility(View.GONE);

        buttonsAnimationAfterWinning();

        // Set last, so from here on tile taps replay voices instead of matching.
        isWinningAnimationFinished = true;
    }

    private void increaseScore(final int animationTime) {
        // The listener records the points and returns the updated score object, which the coin
        // then displays and the gift-dialog check reads.
        gameScore = gameEventListener.onSolved(TAG, PLAY_SCORE);
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
        checkScoreForShowingGiftDialog();
    }

    private void changeButtonSizeWithAnimation(View view, float scale) {
        // Animating from the current scale lets a release that comes mid-grow shrink smoothly from
        // wherever the button is.
        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), scale);
        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), scale);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolderX, propertyValuesHolderY).setDuration(100);
        objectAnimator.start();
    }

    public void playBackgroundSound() {
        if(isSilent)
            return;

        // Music needs both the media player actions and the play flag; the icon is also forced to
        // sound-on here.
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound()) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES +
                    NAME_OF_SOUND_ON_BUTTON_IMAGE);
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS,
                    ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND,
                    null, TAG);
        }
    }

    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null) {
            // All sound registered under this fragment's TAG is stopped, including the looped
            // music.
            mMediaPlayerActions.stopSound(TAG);
        }
    }

    private void playWinningSound() {
        mMediaPlayerActions.playSound(MediaSource.ASSETS, ADDRESS_OF_WINNING_SOUND_IN_ASSET + Name_OF_WINNING_SOUND, null, ShapeShadowFragment.class.getSimpleName());
    }

    public void playShapeSound(String name){
        // The voice file is found by word name in the game's sounds folder.
        String address = ADDRESS_OF_SHAPE_FINDING_MATCH_GAME_RESOURCES + "sounds/" + name + ".mp3";
        mMediaPlayerActions.playVoice(MediaSource.ASSETS, address, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // This is the only place that clears isPlayingSound, so picks stay blocked until
                // the voice completes.
                isPlayingSound=false;
            }
        }, TAG);
    }

    private void startNavigationIconsAnimations() {
        // Nothing is started if the buttons have not been built yet.
        if (nextButton == null || previousButton == null) {
            return;
        }

        navigationAnimatorSet = new AnimatorSet();

        // X and Y scale in opposite phases, so the buttons squash and stretch rather than simply
        // grow.
        final PropertyValuesHolder propertyValuesHolderX =
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1f);
        final PropertyValuesHolder propertyValuesHolderY =
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 1f);

        ObjectAnimator objectAnimatorNext = ObjectAnimator.ofPropertyValuesHolder(nextButton,
                propertyValuesHolderY, propertyValuesHolderX);
        objectAnimatorNext.setInterpolator(new LinearInterpolator());
        objectAnimatorNext.setRepeatCount(ValueAnimator.INFINITE);
        // Reverse mode plays each cycle back and forth, and the loop runs until
        // stopNavigationIconsAnimations ends it.
        objectAnimatorNext.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorNext.setDuration(750);

        ObjectAnimator objectAnimatorPrevious = ObjectAnimator.ofPropertyValuesHolder(previousButton,
                propertyValuesHolderY, propertyValuesHolderX);
        objectAnimatorPrevious.setInterpolator(new LinearInterpolator());
        objectAnimatorPrevious.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorPrevious.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorPrevious.setDuration(750);

        navigationAnimatorSet.play(objectAnimatorNext).with(objectAnimatorPrevious);
        navigationAnimatorSet.start();
    }

    private void stopNavigationIconsAnimations() {
        if (navigationAnimatorSet != null && navigationAnimatorSet.isRunning()) {
            navigationAnimatorSet.end();
        }
    }

    private void buttonsAnimationAfterWinning() {
        float parentHeight = screenHeight;
        // The target centres the 216 px button, e.g. 1080 / 2 - 270 / 1.25 / 2 = 432, while the
        // start value is the screen's bottom edge, so the buttons rise into view.
        float defaultTargetY = screenHeight / 2 - buttonHeight / BUTTONS_SCALE_FACTOR / 2;

        ObjectAnimator objectAnimatorNext = ObjectAnimator.ofFloat(nextButton, "y", parentHeight,
                defaultTargetY);
        objectAnimatorNext.setDuration(500);
        objectAnimatorNext.setInterpolator(new AccelerateInterpolator(1.5f));

        ObjectAnimator objectAnimatorPrevious = ObjectAnimator.ofFloat(previousButton, "y", parentHeight,
                defaultTargetY);
        objectAnimatorPrevious.setDuration(500);
        objectAnimatorPrevious.setInterpolator(new AccelerateInterpolator(1.5f));
        PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);

        ObjectAnimator objectAnimatorReplay = ObjectAnimator.ofPropertyValuesHolder(replayButton,
                scaleXPropertyValuesHolder, scaleYPropertyValuesHolder);
        objectAnimatorReplay.setDuration(1000);
        objectAnimatorReplay.setInterpolator(new BounceInterpolator());

        ObjectAnimator objectAnimatorHome = ObjectAnimator.ofPropertyValuesHolder(homeButton,
                scaleXPropertyValuesHolder, scaleYPropertyValuesHolder);
        objectAnimatorHome.setDuration(1000);
        objectAnimatorHome.setInterpolator(new BounceInterpolator());


        AnimatorSet animatorSet = new AnimatorSet();
        // Only the replay animator has a listener. Its start reveals the home and replay buttons,
        // and its end unblocks input and starts the breathing loop.
        objectAnimatorReplay.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayingAnimation = true;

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
        animatorSet.setStartDelay(1L);
        animatorSet.play(objectAnimatorNext).with(objectAnimatorPrevious).with(objectAnimatorReplay)
                .with(objectAnimatorHome);
        animatorSet.start();
    }

    public void clear() {
        if (mainLayout != null) {
            // The loop covers tags 0 up to shapesCount, which is 12 in stage one and 6 in stage
            // two, where the containers are found and removed along with their images and names.
            // It relies on getView() still returning the view.
            for (int i = 0; i < shapesCount; i++) {
                View child = getView().getRootView().findViewWithTag(i);
                ((ViewGroup) child.getParent()).removeView(child);
            }
        }
        // Music stops whether or not any views were removed.
        stopBackgroundSound();
    }
}
