/*
 * Runs a drag-and-drop matching round. A row of draggable shapes sits along the bottom of a
 * full-screen FrameLayout, and a grid of shadow cells sits above it, all built from words picked
 * at random from the argument list. Each ShapeInShadowGame reports touch down, move and up to this
 * fragment. On release, isCorrectMove compares the dragged shape with its own shadow and starts
 * either the snap-in or the return animation. Every correct match decrements shapesCount, and at
 * zero the winning sequence runs. The flags isPlayingAnimation, isShapeInTouch and isGameCompleted
 * gate every click handler, while gameLevel, numberOfTimesPlayed and shapesShadowCount carry the
 * round size from one startShapeShadowsGame call to the next.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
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
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.altavik.zabankouchoulou.element.ShapeInShadowGame;
import com.altavik.zabankouchoulou.element.ShapeShadowInShadowGame;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * Implements OnShapeTouchListener because each shape is built with this fragment as its touch
 * listener and forwards its down, move and up events here.
 */
public class ShapeShadowFragment extends GameFragment implements ShapeInShadowGame.OnShapeTouchListener {


    public static final String TAG = "shape_shadow_fragment";
    public static final String LIST_OF_ITEMS_KEY = "list_of_items";
    /**
     * Static, so every instance sees the list from the most recent newInstance or onCreate; both
     * write it.
     */
    private static ArrayList<Word> listOfItems;
    /**
     * Passed as the duration of the translate-and-scale that moves a correctly dropped shape into
     * its shadow cell.
     */
    private static final int WINNING_ANIMATION_DURATION = 1000;

    FrameLayout mainLayout;
    /**
     * Draggable shapes. Entry i is built from word[i] and tagged with i, and the touch and click
     * handlers use that tag to find its index again.
     */
    ShapeInShadowGame[] shape;
    Drawable drawable;
    ImageButton silentModeButton, replayButton, nextButton, homeButton;
    /**
     * Holds the words chosen for the round. Shapes are built from the first shapesCount entries,
     * and the array is then shuffled in place before the shadows are built, so shadow j shows
     * word[j] in the new order.
     */
    Word[] word;
    /**
     * Uses Integer rather than int so that a null slot marks a position the distinct-index loop
     * has not filled yet.
     */
    Integer[] randomWordIndexArray;

    TextView shapeName;
    LinearLayout[] linearLayout;
    ShapeShadowInShadowGame shapeShadow;
    /**
     * Created once and reused from round to round; buildShadowShape clears it before adding the
     * new round's shadows.
     */
    ArrayList<ShapeShadowInShadowGame> shapeShadowList;
    Coin scoreCoin;
    Gift gift;
    AnimatorSet navigationAnimatorSet;
    ImageButton previousButton;
    OnCheckStepEndListener onCheckStepEndListener;
    Rect movableAreaRect;
    /**
     * detailsOfShape holds each shape's home position, which a wrong drop animates back to.
     * detailsOfShapesShadow holds the top-left corner of each shadow cell.
     */
    Point[] detailsOfShape, detailsOfShapesShadow;
    int fixWidthInCenter, fixHeightInCenter, topAndBottomPadding, leftAndRightPadding, buttonWidth;
    int buttonHeight, shadowShapeWidth, shadowShapeHeight, shapeBelowLayerHeight, shapeBelowLayerWidth;
    int firstY, shapeWidth, shapeHeight, sectionsWidth, sectionsHeight;

    /**
     * Indexed by shadow position, it holds the index of the shape solved into that cell;
     * showNameOfShape fills it, and a later click on a name reads it.
     */
    int[] shapeIndex;
    /**
     * Indexed by shape, it holds the position in shapeShadowList of the shadow with the same name.
     */
    int[] correctShadowIndexInList;

    /**
     * Offset between the finger's raw coordinates and the shape's x/y at touch down, so a drag
     * keeps the shape under the finger instead of jumping its corner to the touch point.
     */
    float dx, dy;
    /**
     * numberOfTimesPlayed counts Next clicks at the current level. selectedShape is taken from the
     * released shape's tag and indexes the matching helpers.
     */
    int rowCount = 0, columnCount = 0, numberOfTimesPlayed = 0, selectedShape;
    /**
     * shapesCount is reset to gameLevel at the start of each round and then counts down as shapes
     * are solved, so zero means the round is won.
     */
    int gameLevel = 1, shapesCount = 1, shapesShadowCount = 0;
    /**
     * Temporary horizontal shift for the second row of a five-shadow grid, reset to 0 after every
     * layout pass.
     */
    int increaseX = 0;

    /**
     * Holds the x where the shape row starts and is then overwritten with the x where the shadow
     * grid starts; the shapes are already placed when the second value is written.
     */
    int fixLayerInCenterMarginFirst = 10;
    /**
     * Gap between neighbouring shapes in the bottom row. It only changes when a round has more
     * than one shape.
     */
    static int fixLayerInCenterMargin = 5;

    /**
     * Ratio of shadow width to shape width, set at each correct match. A solved shape stays at
     * this scale, and the post-win pulse oscillates around it.
     */
    float scaleFactorForAnimator;

    /**
     * isPlayingAnimation blocks drags and most clicks, isGameCompleted permits the post-win taps
     * on shapes and names, and isShapeInTouch blocks the gift and coin during a drag.
     */
    boolean isPlayingAnimation = false;
    boolean isGameCompleted = false;
    boolean isShapeInTouch = false;

    static final String ADDRESS_OF_SHAPE_SHADOW_GAME_RESOURCES = "game/finding_shapes/";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String ADDRESS_OF_WINNING_SOUND_IN_ASSET = "game/matching_game/";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";

    static final String Name_OF_WINNING_SOUND = "matching_winning.mp3";

    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    /**
     * Button side is a quarter of the screen height, for example 1080 / 4 = 270 px.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;

    static final int BUTTON_MARGINS = 8;
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";

    /**
     * Navigation buttons are drawn at buttonWidth / 1.25, and the gift and coin at buttonWidth /
     * 1.75.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25F;
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75F;


    /**
     * Each Rect is shrunk on every side by one sixth of its size before the overlap test. A 120 px
     * wide rect loses 20 px per side and becomes 80 px wide, so only the central two thirds of
     * each view count.
     */
    private static final int RECTANGLES_INSET_FACTOR = 6;
    /**
     * Points requested from the host through onSolved for each won round.
     */
    private static final int PLAY_SCORE = 5;

    static final int WORD_IMAGE_APEAR_TIME = 500;


    /**
     * Implemented by the host activity. It is told when increaseLevel wraps from level 6 back to
     * level 1.
     */
    public interface OnCheckStepEndListener {
        void onCheckStep();
    }

    /**
     * Keeps the activity as the step listener only when it implements the interface; otherwise the
     * field stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnCheckStepEndListener) {
            onCheckStepEndListener = (OnCheckStepEndListener) activity;
        }
    }

    /**
     * data[0] must be an ArrayList<Word>. The list is also stored in the arguments Bundle as a
     * parcelable list, so onCreate can read it back when the fragment is recreated.
     */
    public static ShapeShadowFragment newInstance(Object... data) {

        ShapeShadowFragment myFragment = new ShapeShadowFragment();
        listOfItems = (ArrayList<Word>) data[0];

        Bundle args = new Bundle();
        args.putParcelableArrayList(LIST_OF_ITEMS_KEY, listOfItems);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the static list with the copy held in the arguments, whenever arguments exist.
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList(LIST_OF_ITEMS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        // Read before buildButtons, which picks the sound-on or sound-off icon from this flag.
        isSilent = MediaPlayerHelper.isSilent(getActivity());

        // The order matters: the sizes feed the layout, the layout must exist before the buttons
        // are added to it, and the round reads both the sizes and the buttons.
        calculateDimensions();
        buildParentLayout();
        calculateButtonsHeight();
        buildButtons();

        startShapeShadowsGame();

        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        setShouldPlayBackgroundSound(true);

        if (!isSilent) {
            playBackgroundSound();
        }

        // Covers the case where every shape is matched but the Next button is still hidden,
        // meaning the win was reached without its button reveal showing; the winning sequence is
        // then run again.
        if (shapesCount == 0 && nextButton.getVisibility() == View.GONE) {
            startWinningActions();
        }
    }

    /**
     * Computes sizes from the full screen. On a 1920 x 1080 screen, sectionsWidth is 274 and
     * shapeWidth is (1920 - 270 - 35) / 6 = 269, so six shapes plus padding fit beside a
     * quarter-height margin.
     */
    private void calculateDimensions() {

        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        // Passed to every shape as the area it may be moved within.
        movableAreaRect = new Rect(0, 0, screenWidth, screenHeight);

        sectionsWidth = screenWidth / 7;
        sectionsHeight = screenHeight / 4;

        leftAndRightPadding = 5;

        shapeWidth = (screenWidth - (screenHeight / 4) - (leftAndRightPadding * 7)) / 6;
        shapeHeight = shapeWidth;
    }

    private void buildParentLayout() {

        mainLayout = new FrameLayout(getActivity());

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 0, 0, 0);

        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(params);
    }

    private void calculateButtonsHeight() {
        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = buttonHeight;
    }

    private void buildButtons() {

        // With buttonWidth 270, the button side is 216, the small side is 154, and
        // partialButtonScaleMargin is (270 - 216) / 2 = 27. That margin lines the gift and coin up
        // under the larger buttons above them.
        int partialButtonScaleMargin = (int) ((buttonWidth - (buttonWidth / BUTTONS_SCALE_FACTOR)) / 2);
        int buttonScaleWidth = (int) (buttonWidth / BUTTONS_SCALE_FACTOR);
        int smallButtonScaleWidth = (int) (buttonWidth / SMALL_BUTTONS_SCALE_FACTOR);

        homeButton = new ImageButton(mContext);
        replayButton = new ImageButton(mContext);
        nextButton = new ImageButton(mContext);
        silentModeButton = new ImageButton(mContext);

        gift = new Gift(mContext);
        scoreCoin = new Coin(mContext);

        BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_HOME_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(replayButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_RESTART_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(nextButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_NEXT_BUTTON_IMAGE);

        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }

        FrameLayout.LayoutParams paramHome = new FrameLayout.LayoutParams(buttonScaleWidth, buttonScaleWidth);
        // Home sits top-right. Replay and silent share the top-left slot, and only one of them is
        // visible at a time: replay after a win, silent during play.
        paramHome.gravity = Gravity.RIGHT | Gravity.TOP;
        paramHome.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);

        homeButton.setLayoutParams(paramHome);
        mainLayout.addView(homeButton);

        FrameLayout.LayoutParams paramReplay = new FrameLayout.LayoutParams(buttonScaleWidth, buttonScaleWidth);
        paramReplay.gravity = Gravity.LEFT | Gravity.TOP;
        paramReplay.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);

        replayButton.setLayoutParams(paramReplay);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);

        FrameLayout.LayoutParams paramNext = new FrameLayout.LayoutParams(buttonScaleWidth, buttonScaleWidth);
        paramNext.gravity = Gravity.RIGHT;
        paramNext.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);

        nextButton.setLayoutParams(paramNext);
        // Centres Next vertically. It stays hidden until the winning animation slides it in.
        nextButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(nextButton);
        nextButton.setVisibility(View.GONE);

        FrameLayout.LayoutParams paramSilent = new FrameLayout.LayoutParams(buttonScaleWidth, buttonScaleWidth);
        paramSilent.gravity = Gravity.LEFT | Gravity.TOP;
        paramSilent.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);

        silentModeButton.setLayoutParams(paramSilent);
        mainLayout.addView(silentModeButton);

        FrameLayout.LayoutParams paramGift = new FrameLayout.LayoutParams(smallButtonScaleWidth, smallButtonScaleWidth);
        // Places the gift just below the top-left button: 216 + 8 for a 270 px button.
        gift.setY((buttonHeight / BUTTONS_SCALE_FACTOR) + BUTTON_MARGINS);
        paramGift.setMargins(partialButtonScaleMargin + BUTTON_MARGINS, BUTTON_MARGINS,
                partialButtonScaleMargin + BUTTON_MARGINS, BUTTON_MARGINS);
        gift.setLayoutParams(paramGift);
        mainLayout.addView(gift);
        gift.startGiftAnimation();

        FrameLayout.LayoutParams paramScoreCoin = new FrameLayout.LayoutParams(smallButtonScaleWidth, smallButtonScaleWidth);
        paramScoreCoin.setMargins(partialButtonScaleMargin + BUTTON_MARGINS, BUTTON_MARGINS,
                partialButtonScaleMargin + BUTTON_MARGINS, BUTTON_MARGINS);
        paramScoreCoin.gravity = Gravity.RIGHT;
        scoreCoin.build(smallButtonScaleWidth, smallButtonScaleWidth);
        // Places the coin under the home button on the right.
        scoreCoin.setY(buttonScaleWidth + BUTTON_MARGINS);
        scoreCoin.setLayoutParams(paramScoreCoin);
        mainLayout.addView(scoreCoin);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignored while an animation runs. Otherwise it stops the music before handing
                // control to the host.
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

                if (!isPlayingAnimation && gameEventListener != null) {
                    // Lowers the shadow count first, so that the increment in
                    // increaseShapeShadowCount at the next round start restores the same count and
                    // the round is repeated at its current size.
                    shapesShadowCount--;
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
                    // After the third Next at a level, increaseShapeShadowCount calls
                    // increaseLevel instead of adding a shadow.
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
            public void onClick(View v) {

                // Flips the flag, tells the host, and then swaps the icon and starts or stops the
                // music to match.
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

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift and the coin both report onGiftButtonClick, and both are blocked while
                // a shape is being dragged.
                if (!isPlayingAnimation && gameEventListener != null && !isShapeInTouch) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });

        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && gameEventListener != null && !isShapeInTouch) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });

        // Scales a pressed button to 1.1 and back to 1 on release or cancel. It returns false so
        // the click listeners still receive the gesture. The coin is not given this listener.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(v, 1.1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(v, 1);
                        break;
                }
                return false;
            }
        };

        gift.setOnTouchListener(onTouchListener);
        homeButton.setOnTouchListener(onTouchListener);
        replayButton.setOnTouchListener(onTouchListener);
        nextButton.setOnTouchListener(onTouchListener);
        silentModeButton.setOnTouchListener(onTouchListener);


    }

    /**
     * Sets up one round. The state update must come first because it fixes shapesShadowCount and
     * columnCount. Words are chosen next, then the shapes are built, and the shadows come last
     * because building them shuffles word and matches their names against the shapes.
     */
    public void startShapeShadowsGame() {

        shapesCount = gameLevel;


        updateStateBeforeStarting();

        // Shows the stored score on the coin without animation.
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());

        calculateArrayOfRandomShapesWord();
        setLocationOfPlacementOfShape();
        buildShape();
        buildShadowShape();

    }

    /**
     * Resets the completion and touch flags, the background, and the visibility of the buttons for
     * a new round.
     */
    public void updateStateBeforeStarting() {
        isGameCompleted = false;
        isShapeInTouch = false;

        increaseShapeShadowCount();

        StringBuilder backgroundPathString = new StringBuilder()
                .append(ADDRESS_OF_SHAPE_SHADOW_GAME_RESOURCES)
                .append("images/bg").append(".jpg");

        BackgroundHelper.setBackgroundFromAssets(mainLayout, String.valueOf(backgroundPathString));

        nextButton.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        silentModeButton.setVisibility(View.VISIBLE);

        gift.setVisibility(View.VISIBLE);
        scoreCoin.setVisibility(View.VISIBLE);

        // Ends any Next/previous pulse left over from the last win.
        stopNavigationIconsAnimations();

    }

    /**
     * Sets the shadow count for the coming round. Starting at level 1 with numberOfTimesPlayed at
     * 0, 1 and 2, successive calls give 1, 2 and 3 shadows. The fourth call sees 3 and moves up a
     * level instead. From level 5 the count equals the level.
     */
    void increaseShapeShadowCount() {

        if (numberOfTimesPlayed != 3) {
            if (gameLevel < 5) {
                shapesShadowCount++;
            } else {
                shapesShadowCount = gameLevel;
            }
        } else {
            increaseLevel();
        }

        // Every path ends here so that columnCount always matches the new shadow count.
        defineColumnCount();
    }

    /**
     * Raises the level and starts it with as many shadows as shapes. Past level 6 it resets
     * everything to level 1 and calls the step listener.
     */
    void increaseLevel() {
        gameLevel++;
        if (gameLevel < 7) {
            numberOfTimesPlayed = 0;
            shapesCount++;
            shapesShadowCount = shapesCount;
        } else {
            gameLevel = 1;
            shapesCount = 1;
            shapesShadowCount = 1;
            numberOfTimesPlayed = 0;
            onCheckStepEndListener.onCheckStep();
        }
    }

    /**
     * One to three shadows give a single row of that many columns, four give a 2 x 2 grid, and
     * five or more give three columns. rowCount is computed separately as count / 4 + 1.
     */
    void defineColumnCount() {
        if (shapesShadowCount < 4) {
            columnCount = shapesShadowCount;
        } else if (shapesShadowCount == 4) {
            columnCount = 2;
        } else if (shapesShadowCount > 4) {
            columnCount = 3;
        }
    }

    /**
     * Picks shapesShadowCount distinct indices by rejection. It can only finish when listOfItems
     * holds at least shapesShadowCount entries.
     */
    private void calculateArrayOfRandomShapesWord() {


        randomWordIndexArray = new Integer[shapesShadowCount];
        Random rand = new Random();

        randomWordIndexArray[0] = rand.nextInt(listOfItems.size() - 0) + 0;

        // pick distinct random word indices
        for (int i = 1; i < shapesShadowCount; i++) {
            // A slot stays null until a random index turns up that none of the earlier slots hold.
            while (randomWordIndexArray[i] == null) {
                int tmpIndex = rand.nextInt(listOfItems.size() - 0) + 0;
                boolean doesExist = false;
                for (int j = 0; j < i; j++) {
                    // The Integer in the array is unboxed for this comparison; slots 0 to i - 1
                    // are never null at this point.
                    if (tmpIndex == randomWordIndexArray[j]) {
                        doesExist = true;
                    }
                }

                if (!doesExist) {
                    randomWordIndexArray[i] = tmpIndex;
                }
            }
        }


        // Keeps the words in selection order; buildShape relies on word[i] before the shadow step
        // shuffles the array.
        word = new Word[shapesShadowCount];
        for (int i = 0; i < shapesShadowCount; i++) {

            word[i] = listOfItems.get(randomWordIndexArray[i]);
        }


    }

    /**
     * Lays the shapes out in one row at the bottom of the screen. A single shape is centred
     * horizontally.
     */
    private void setLocationOfPlacementOfShape() {

        rowCount = 1;

        if (shapesCount == 1) {
            fixLayerInCenterMarginFirst = (screenWidth / 2) - (shapeWidth / 2);
        } else {
            // Splits the width left after a tenth of a section and a quarter of the height into
            // equal gaps. At 1920 x 1080 with 3 shapes of 269: (1920 - 27 - 270 - 807) / 3 = 272,
            // and the row starts at 136 + 27 + 270 = 433.
            fixLayerInCenterMarginFirst = (((screenWidth - (sectionsWidth / 10) - (screenHeight / 4)) - (shapeWidth * shapesCount)) / shapesCount);
            leftAndRightPadding = fixLayerInCenterMarginFirst;
            fixLayerInCenterMargin = fixLayerInCenterMarginFirst;
            fixLayerInCenterMarginFirst = (fixLayerInCenterMarginFirst / 2) + (sectionsWidth / 10) + (screenHeight / 4);
        }

        // The shapes sit flush with the bottom edge, for example 1080 - 269 = 811.
        firstY = screenHeight - shapeHeight;

        detailsOfShape = new Point[shapesCount];

        for (int i = 0; i < shapesCount; i++) {
            detailsOfShape[i] = new Point(0, 0);
        }

        int shapeNumber = 0;
        // rowCount is 1 here, so the loop fills one row and the i-based y term stays 0. With the
        // example numbers, x is 433, 974 and 1515.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < shapesCount; j++) {
                detailsOfShape[shapeNumber].x = fixLayerInCenterMarginFirst + (fixLayerInCenterMargin * j) + (shapeWidth * j);
                detailsOfShape[shapeNumber].y = firstY + (shapeWidth * i);
                shapeNumber++;
            }

        }

    }


    /**
     * Builds one shape per remaining match, sized shapeWidth square, positioned at its home point,
     * and unlocked.
     */
    private void buildShape() {

        shape = new ShapeInShadowGame[shapesCount];

        for (int i = 0; i < shapesCount; i++) {

            shape[i] = new ShapeInShadowGame(mContext, this, movableAreaRect);
            shape[i].build(word[i]);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(shapeWidth, shapeHeight);
            shape[i].setScaleX(1);
            shape[i].setTag(i);
            shape[i].setScaleY(1);
            shape[i].setLayoutParams(params);
            shape[i].setLock(false);
            shape[i].setX(detailsOfShape[i].x);
            shape[i].setY(detailsOfShape[i].y);
            mainLayout.addView(shape[i]);


            // Taps on a shape only do something after the winning sound has finished and no
            // animation is running.
            shape[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isGameCompleted && !isPlayingAnimation)
                        afterWinningClickOnShapeOrShapeNameAnimation(v, scaleFactorForAnimator);
                }
            });
        }

        // Attaches the sound callbacks of each shape. Every one plays a voice from assets; the
        // correct and wrong callbacks then act when that voice completes.
        for (int i = 0; i < shape.length; i++) {
            shape[i].setOnShapeInShadowListener(new ShapeInShadowGame.OnShapeInShadowListener() {

                @Override
                public void onClickForSpellShapesName(String shapeClickSpellSound) {

                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, shapeClickSpellSound, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    }, ShapeShadowFragment.class.getSimpleName());

                    // Unlocks every shape, including those locked by onTouchActionDown when this
                    // shape was picked up.
                    for (int i = 0; i < shape.length; i++) {
                        shape[i].setLock(false);
                    }
                }

                @Override
                public void onCorrectMove(String correctVoice) {

                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, correctVoice, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The last correct match starts the win only once its voice finishes,
                            // so the win does not cut that voice off.
                            if (shapesCount == 0) {
                                startWinningActions();
                            }
                            // Clears the flag set in startMatchingCorrectActions, so dragging
                            // stays blocked through the snap-in animation and the voice.
                            isPlayingAnimation = false;
                        }
                    }, ShapeShadowFragment.class.getSimpleName());
                }

                @Override
                public void onWrongMove(String wrongVoice) {

                    mMediaPlayerActions.playVoice(MediaSource.ASSETS, wrongVoice, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The other shapes stay locked from touch down until the wrong-answer
                            // voice ends.
                            for (int i = 0; i < shape.length; i++) {
                                shape[i].setLock(false);
                            }

                        }
                    }, ShapeShadowFragment.class.getSimpleName());
                }
            });

        }

    }

    /**
     * Builds the shadow grid: it computes the cell sizes, fills the cell positions, replaces the
     * old shadows, builds the new cells in shuffled word order, and maps each shape to its shadow.
     */
    private void buildShadowShape() {
        correctShadowIndexInList = new int[shapesCount];
        detailsOfShapesShadow = new Point[shapesShadowCount];

        setLocationOfPlacementOfShadowShape();

        for (int i = 0; i < shapesShadowCount; i++) {
            detailsOfShapesShadow[i] = new Point(0, 0);
        }

        setPointMatrixForShadowShape(rowCount, columnCount, shapesShadowCount);

        // The list is created only on the first round and reused afterwards.
        if (shapeShadowList == null) {
            shapeShadowList = new ArrayList<ShapeShadowInShadowGame>();
        }

        for (int i = 0; i < shapeShadowList.size(); i++) {
            mainLayout.removeView(shapeShadowList.get(i));
        }

        shapeShadowList.clear();

        // Arrays.asList is backed by the array itself, so this reorders word. The shadows
        // therefore do not follow the left-to-right order of the shapes.
        Collections.shuffle(Arrays.asList(word));

        linearLayout = new LinearLayout[shapesShadowCount];
        shapeIndex = new int[shapesShadowCount];

        for (int i = 0; i < shapesShadowCount; i++) {

            // Each cell is a vertical LinearLayout of shapeBelowLayer size. The shadow is its
            // first child, and the name TextView added on a correct match becomes child 1.
            shapeShadow = new ShapeShadowInShadowGame(mContext);
            linearLayout[i] = new LinearLayout(mContext);
            linearLayout[i].setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams paramsForMatrix = new LinearLayout.LayoutParams(shapeBelowLayerWidth, shapeBelowLayerHeight);
            linearLayout[i].setLayoutParams(paramsForMatrix);
            linearLayout[i].setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout[i].setX(detailsOfShapesShadow[i].x);
            linearLayout[i].setY(detailsOfShapesShadow[i].y);
            // The tag holds the shadow position; the post-win name tap reads it back through the
            // name's parent.
            linearLayout[i].setTag(i);

            shapeShadow.build(word[i]);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(shadowShapeWidth, shadowShapeHeight);
            shapeShadow.setLayoutParams(params);

            // Adds 3 dp of space above the shadow inside its cell.
            float marginBetweenShapeShadowAndText = UnitConverter.convertDpToPixel(mContext, 3);
            shapeShadow.setPadding(0, (int) (marginBetweenShapeShadowAndText), 0, 0);
            shapeShadowList.add(shapeShadow);
            mainLayout.addView(linearLayout[i]);
            linearLayout[i].addView(shapeShadow);
        }

        // Shapes took the first shapesCount words and the shadows take all of them, so each shape
        // finds its shadow. Names are compared without regard to case, and the last match wins if
        // names repeat.
        for (int i = 0; i < shapesCount; i++) {
            for (int j = 0; j < shapesShadowCount; j++) {
                if (shapeShadowList.get(j).getShapeName().equalsIgnoreCase(shape[i].getShapeName())) {
                    correctShadowIndexInList[i] = j;
                }
            }
        }
    }

    /**
     * Fits the grid into the screen minus one button column on each side and minus the bottom
     * shape row. Each cell is a square sized by the tighter axis, and the spare space on the other
     * axis is split evenly to centre the grid.
     */
    private void setLocationOfPlacementOfShadowShape() {
        rowCount = (shapesShadowCount / 4) + 1;

        leftAndRightPadding = 5;
        topAndBottomPadding = 5;

        fixWidthInCenter = screenWidth - (buttonWidth * 2) - (leftAndRightPadding * 2);

        fixHeightInCenter = screenHeight - (topAndBottomPadding * 2) - shapeWidth;

        int firstYChangeFactor = 0;
        int firstXChangeFactor = 0;

        // Example at 1920 x 1080 with 4 shadows (2 x 2): the width is 1370 and the height is 801.
        // Since 685 is not below 400, cells are 400 square, 1370 - 800 = 570 is spare, and the
        // grid starts at x = 270 + 5 + 285 = 560.
        if ((fixWidthInCenter / columnCount) < (fixHeightInCenter / rowCount)) {
            shapeBelowLayerWidth = fixWidthInCenter / columnCount;
            shapeBelowLayerHeight = shapeBelowLayerWidth;
            // The shadow takes cell minus a third of the cell, for example 400 - 133 = 267,
            // leaving room for the name underneath.
            shadowShapeWidth = shapeBelowLayerWidth - (shapeBelowLayerWidth / 3);
            shadowShapeHeight = shadowShapeWidth;
            firstYChangeFactor = fixHeightInCenter - (rowCount * shapeBelowLayerHeight);

        } else {
            shapeBelowLayerHeight = fixHeightInCenter / rowCount;
            shapeBelowLayerWidth = shapeBelowLayerHeight;
            shadowShapeWidth = shapeBelowLayerWidth - (shapeBelowLayerWidth / 3);
            shadowShapeHeight = shadowShapeWidth;
            firstXChangeFactor = fixWidthInCenter - (columnCount * shapeBelowLayerWidth);

        }

        // Overwrites the row-start fields used by the shape row; the shapes are already placed, so
        // only the shadow grid reads these values from now on.
        fixLayerInCenterMarginFirst = buttonWidth + leftAndRightPadding + (firstXChangeFactor / 2);
        firstY = topAndBottomPadding + (firstYChangeFactor / 2);


    }

    /**
     * Fills the positions row by row and stops at shapesShadowCount, so a last row may hold fewer
     * cells.
     */
    public void setPointMatrixForShadowShape(int rowCount, int columnCount, int shapesShadowCount) {

        int typeOfShape = 0;
        for (int i = 0; i < rowCount; i++) {

            // With five shadows the second row holds two cells. Shifting it by half a cell centres
            // them under the three above: at 400 px cells starting at 360, the rows are 360, 760,
            // 1160 and 560, 960.
            if ((shapesShadowCount == 5) && (i == 1)) {
                increaseX = shapeBelowLayerWidth / 2;
            }

            for (int j = 0; j < columnCount; j++) {

                if (typeOfShape < shapesShadowCount) {
                    detailsOfShapesShadow[typeOfShape].x = fixLayerInCenterMarginFirst + increaseX + (shapeBelowLayerWidth * j);
                    detailsOfShapesShadow[typeOfShape].y = firstY + (shapeBelowLayerHeight * i);
                    typeOfShape++;
                }
            }

        }
        // Reset so the next layout pass starts without the shift.
        increaseX = 0;
    }

    /**
     * Compares the on-screen rectangles of the dragged shape and of its own shadow only, after
     * shrinking both by one sixth per side, so a drop on any other shadow counts as a miss.
     */
    private boolean isCorrectMove() {
        Rect localRect = new Rect();
        shapeShadowList.get(correctShadowIndexInList[selectedShape]).getGlobalVisibleRect(localRect);

        localRect.inset(localRect.width() / RECTANGLES_INSET_FACTOR, localRect.height() / RECTANGLES_INSET_FACTOR);

        Rect otherRect = new Rect();

        shape[selectedShape].getGlobalVisibleRect(otherRect);

        otherRect.inset(otherRect.width() / RECTANGLES_INSET_FACTOR, otherRect.height() / RECTANGLES_INSET_FACTOR);

        // Rect.intersect returns whether the two overlap and also replaces localRect with the
        // overlap, which is not used afterwards.
        return localRect.intersect(otherRect);
    }

    /**
     * Animates the shape back to its home point and plays the wrong-match sound as the animation
     * starts. Dragging becomes possible again once it ends.
     */
    private void startMatchingWrongActions() {

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                shape[selectedShape].playShapeWrongMatchingSound();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShapeInTouch = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

        };

        shape[selectedShape].translate(shape[selectedShape].getX(), detailsOfShape[selectedShape].x,
                shape[selectedShape].getY(), detailsOfShape[selectedShape].y, animatorListener);
    }


    /**
     * Locks out input, marks the shape solved, and shows its name at once. The shape then moves
     * and scales into its shadow cell, after which the shadow is hidden, the remaining count
     * drops, and the correct sound plays.
     */
    private void startMatchingCorrectActions() {

        isPlayingAnimation = true;
        shape[selectedShape].setIsSolved(true);

        showNameOfShape();

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                shape[selectedShape].playShapeClickForSpellSound();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                shapeShadowList.get(correctShadowIndexInList[selectedShape]).setVisibility(View.INVISIBLE);
                shapesCount--;
                shape[selectedShape].playShapeCorrectMatchingSound();
                isShapeInTouch = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

        };

        // This equals shadowShapeWidth / shapeWidth, for example 267 / 269, about 0.993, so the
        // shape ends up the same size as the shadow it covers.
        scaleFactorForAnimator = ((float) (shadowShapeWidth - shapeWidth) / shapeWidth) + 1;

        // Centres the shape horizontally in its cell: cell x + cell/2 - shadow/2, for example 560
        // + 200 - 133 = 627.
        int value = detailsOfShapesShadow[correctShadowIndexInList[selectedShape]].x + (shapeBelowLayerWidth / 2) - (shadowShapeWidth / 2);

        shape[selectedShape].translateAndScale(shape[selectedShape].getX(), value,
                shape[selectedShape].getY(), detailsOfShapesShadow[correctShadowIndexInList[selectedShape]].y,
                scaleFactorForAnimator, scaleFactorForAnimator, WINNING_ANIMATION_DURATION, animatorListener);

    }

    /**
     * Adds a coloured name label under the solved shadow. word is read at the shadow's position
     * because the array was shuffled into shadow order.
     */
    private void showNameOfShape() {

        shapeName = new TextView(mContext);

        shapeName.setText(word[correctShadowIndexInList[selectedShape]].getWordName());

        int fontSize;

        // The font is one fifteenth of the smaller side of the grid area, converted from pixels to
        // sp; an 801 px height gives 53 px before conversion.
        if (fixWidthInCenter < fixHeightInCenter) {
            fontSize = (int) (UnitConverter.convertPixelsToSp(mContext, (fixWidthInCenter / 15)));
        } else {
            fontSize = (int) (UnitConverter.convertPixelsToSp(mContext, (fixHeightInCenter / 15)));
        }

        FontUtils.setViewFont(mContext, shapeName, Font.STANLEE, fontSize);

        shapeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 81);

        shapeName.setLayoutParams(params);

        shapeName.setGravity(Gravity.CENTER);
        shapeName.setTextColor(
                Color.parseColor(GamePackageManager.colorCodeInShapesGame(
                        word[correctShadowIndexInList[selectedShape]].getWordName())));

        // Records which shape fills this cell, so a tap on the name can find the shape again.
        shapeIndex[correctShadowIndexInList[selectedShape]] = selectedShape;
        // Becomes child 1 of the cell, which the post-win tap looks up with getChildAt(1).
        linearLayout[correctShadowIndexInList[selectedShape]].addView(shapeName);
        linearLayout[correctShadowIndexInList[selectedShape]].setTag(correctShadowIndexInList[selectedShape]);

        shapeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 as the scale for the name; like shape taps, it only works after the win
                // is complete.
                if (isGameCompleted && !isPlayingAnimation)
                    afterWinningClickOnShapeOrShapeNameAnimation(v, 1);
            }
        });
    }

    /**
     * Runs the win: the shadows spin away, the score is raised, the winning sound plays, and the
     * navigation buttons animate in.
     */
    private void startWinningActions() {

        disappearShapeShadowsfromScreen();
        // 333 is the duration handed to the coin's score animation.
        increaseScore(333);
        playWinningSound();
        buttonsAnimationAfterWinning();
    }

    /**
     * Scales every shadow from 1.1 down to 0 over one second while it spins. The rotation runs
     * once and repeats five times, so it keeps turning after the scale has reached zero.
     */
    private void disappearShapeShadowsfromScreen() {

        int shapeShadowAnimationDuration = 1000;
        float scaleFactorX = 1.10f;
        float scaleFactorY = 1.10f;


        PropertyValuesHolder scaleXHolder =
                PropertyValuesHolder.ofFloat("scaleX", scaleFactorX, 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f);
        PropertyValuesHolder scaleYHolder =
                PropertyValuesHolder.ofFloat("scaleY", scaleFactorY, 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f);

        PropertyValuesHolder rotatePropertyHolder = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);

        for (int i = 0; i < shapeShadowList.size(); i++) {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    shapeShadowList.get(i), scaleXHolder, scaleYHolder);
            objectAnimator.setDuration(shapeShadowAnimationDuration);
            ObjectAnimator objectAnimatorRotate = ObjectAnimator.ofPropertyValuesHolder(
                    shapeShadowList.get(i), rotatePropertyHolder);
            objectAnimatorRotate.setInterpolator(new LinearInterpolator());
            objectAnimatorRotate.setRepeatCount(5);
            objectAnimatorRotate.setDuration(shapeShadowAnimationDuration);
            animatorSet.play(objectAnimator).with(objectAnimatorRotate);
            animatorSet.start();
        }
    }

    /**
     * Asks the host for the updated score after adding PLAY_SCORE, animates the coin to it, and
     * then runs the gift-dialog check.
     */
    private void increaseScore(int animationTime) {
        gameScore = gameEventListener.onSolved(TAG, PLAY_SCORE);
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
        checkScoreForShowingGiftDialog();
    }

    private void playWinningSound() {

        mMediaPlayerActions.playSound(MediaSource.ASSETS,
                ADDRESS_OF_WINNING_SOUND_IN_ASSET + Name_OF_WINNING_SOUND,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Post-win taps on shapes and names are enabled only from this point,
                        // after the winning sound ends.
                        isGameCompleted = true;
                    }
                }, ShapeShadowFragment.class.getSimpleName());

    }

    /**
     * Pulses a solved shape around its solved scale, 10% larger and back, together with its name
     * at 1 to 1.1 to 1, playing the spell sound. A tapped name leads to the shape through its cell
     * tag and shapeIndex; a tapped shape leads to its name through correctShadowIndexInList.
     */
    private void afterWinningClickOnShapeOrShapeNameAnimation(final View v, float valueOfScale) {

        int duration = 1000;

        PropertyValuesHolder scaleXHolder =
                PropertyValuesHolder.ofFloat("scaleX", scaleFactorForAnimator,
                        scaleFactorForAnimator + (scaleFactorForAnimator / 10), scaleFactorForAnimator);

        PropertyValuesHolder scaleYHolder =
                PropertyValuesHolder.ofFloat("scaleY", scaleFactorForAnimator,
                        scaleFactorForAnimator + (scaleFactorForAnimator / 10), scaleFactorForAnimator);

        PropertyValuesHolder shapeNameScaleXHolder =
                PropertyValuesHolder.ofFloat("scaleX", 1, 1.1f, 1);

        PropertyValuesHolder shapeNameScaleYHolder =
                PropertyValuesHolder.ofFloat("scaleY", 1, 1.1f, 1);

        ShapeInShadowGame shapeClick = null;
        TextView shapeNameClick = null;
        int positionNumberCorrect = 0;

        if (v instanceof TextView) {
            LinearLayout linearLayout = (LinearLayout) v.getParent();
            int positionNumber = (int) linearLayout.getTag();
            shapeClick = shape[shapeIndex[positionNumber]];
            positionNumberCorrect = shapeIndex[positionNumber];
            shapeNameClick = (TextView) linearLayout.getChildAt(1);
        } else {
            LinearLayout linearLayout = ShapeShadowFragment.this.linearLayout[
                    correctShadowIndexInList[(int) v.getTag()]];
            // A shape whose cell has no name yet leaves shapeNameClick null, and the pulse is
            // skipped.
            if ((TextView) linearLayout.getChildAt(1) != null) {
                shapeNameClick = (TextView) linearLayout.getChildAt(1);
            }

            shapeClick = shape[(int) v.getTag()];
            positionNumberCorrect = (int) v.getTag();
        }

        ObjectAnimator objectAnimatorShapeObject = null;
        ObjectAnimator objectAnimatorShapeName = null;

        if (shapeClick != null) {
            objectAnimatorShapeObject = ObjectAnimator.ofPropertyValuesHolder(
                    shapeClick, scaleXHolder, scaleYHolder);
            objectAnimatorShapeObject.setInterpolator(new LinearInterpolator());
        }

        if (shapeNameClick != null) {
            objectAnimatorShapeName = ObjectAnimator.ofPropertyValuesHolder(
                    shapeNameClick, shapeNameScaleXHolder, shapeNameScaleYHolder);
            objectAnimatorShapeName.setInterpolator(new LinearInterpolator());
        }


        // The pulse runs only when both the shape and its name were found.
        if (objectAnimatorShapeObject != null &&
                objectAnimatorShapeName != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.play(objectAnimatorShapeObject).with(objectAnimatorShapeName);
            // Effectively final copy so the anonymous listener can read it.
            int finalPositionNumberCorrect = positionNumberCorrect;

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Blocks further taps while the pulse runs; onAnimationEnd clears the flag
                    // again.
                    isPlayingAnimation = true;

                    if (v instanceof TextView) {
                        shape[finalPositionNumberCorrect].playShapeClickForSpellSound();
                    } else {
                        shape[((int) v.getTag())].playShapeClickForSpellSound();
                    }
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
            animatorSet.start();
        }

    }

    /**
     * Does nothing when silent or when the background-sound flag is off. Otherwise it restores the
     * sound-on icon and starts the looped music.
     */
    public void playBackgroundSound() {

        if (isSilent) {
            return;
        }

        if (mMediaPlayerActions != null
                && shouldPlayBackgroundSound()) {

            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);

            // Keyed by TAG so that stopBackgroundSound can stop the same sound.
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS,
                    ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND,
                    null, ShapeShadowFragment.TAG);
        }

    }

    public void stopBackgroundSound() {

        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.stopSound(ShapeShadowFragment.TAG);
        }
    }


    /**
     * After a win, Next slides up from the bottom edge to the vertical centre, while Replay and
     * Home bounce in from zero scale. The Replay listener swaps which buttons are visible and,
     * when it ends, unblocks input and starts the navigation pulse.
     */
    private void buttonsAnimationAfterWinning() {

        // Vertical centre for a 216 px button on a 1080 px screen: 540 - 108 = 432.
        final float yReplay = (screenHeight / 2) - ((buttonHeight / BUTTONS_SCALE_FACTOR) / 2);

        ObjectAnimator nextButtonObjectAnimator = ObjectAnimator.ofFloat(nextButton, "Y", screenHeight, yReplay);
        nextButtonObjectAnimator.setDuration(WORD_IMAGE_APEAR_TIME);
        nextButtonObjectAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);

        ObjectAnimator replayButtonObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(replayButton, pvhX, pvhY);
        replayButtonObjectAnimator.setDuration(1000);
        replayButtonObjectAnimator.setInterpolator(new BounceInterpolator());

        ObjectAnimator homeButtonObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(homeButton, pvhX, pvhY);
        homeButtonObjectAnimator.setDuration(1000);
        homeButtonObjectAnimator.setInterpolator(new BounceInterpolator());

        final AnimatorSet animatorSet = new AnimatorSet();

        replayButtonObjectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                // Blocks input while the buttons arrive. The silent button, gift and coin are
                // hidden because Replay takes the top-left slot.
                isPlayingAnimation = true;
                silentModeButton.setVisibility(View.GONE);
                replayButton.setVisibility(View.VISIBLE);
                homeButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);

                gift.setVisibility(View.GONE);
                scoreCoin.setVisibility(View.GONE);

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
        // The two play().with() calls chain all three animators so they start together.
        animatorSet.play(nextButtonObjectAnimator).with(replayButtonObjectAnimator);
        animatorSet.play(replayButtonObjectAnimator).with(homeButtonObjectAnimator);

        animatorSet.start();
    }


    /**
     * Animates both scale axes from their current values to size over 100 ms, so a release
     * mid-animation still ends at the right size.
     */
    private void changeButtonSizeWithAnimation(View v, float size) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", v.getScaleX(), size), PropertyValuesHolder.ofFloat("scaleY", v.getScaleY(), size));
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }


    /**
     * Returns without starting the pulse unless both nextButton and previousButton are set.
     * Otherwise both buttons pulse with opposite X and Y squashes, reversing forever until
     * stopNavigationIconsAnimations ends the set.
     */
    private void startNavigationIconsAnimations() {

        if (nextButton == null || previousButton == null)
            return;

        navigationAnimatorSet = new AnimatorSet();

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 1f);

        ObjectAnimator objectAnimatorScaleNextButton = ObjectAnimator.ofPropertyValuesHolder(nextButton,
                scaleYHolder, scaleXHolder);

        objectAnimatorScaleNextButton.setInterpolator(new LinearInterpolator());
        objectAnimatorScaleNextButton.setRepeatCount(Animation.INFINITE);
        objectAnimatorScaleNextButton.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorScaleNextButton.setDuration(750);

        ObjectAnimator objectAnimatorScalePreviousButton = ObjectAnimator.ofPropertyValuesHolder(previousButton,
                scaleYHolder, scaleXHolder);

        objectAnimatorScalePreviousButton.setInterpolator(new LinearInterpolator());
        objectAnimatorScalePreviousButton.setRepeatCount(Animation.INFINITE);
        objectAnimatorScalePreviousButton.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorScalePreviousButton.setDuration(750);


        navigationAnimatorSet.play(objectAnimatorScaleNextButton).with(objectAnimatorScalePreviousButton);
        navigationAnimatorSet.start();
    }

    private void stopNavigationIconsAnimations() {
        if (navigationAnimatorSet != null
                && navigationAnimatorSet.isRunning()) {
            // end() jumps to the final values, leaving the buttons at scale 1.
            navigationAnimatorSet.end();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clears the flag so that an animation cut short by the pause does not leave input
        // blocked.
        isPlayingAnimation = false;
    }


    @Override
    public void onTouchActionDown(ShapeInShadowGame shapeMain, MotionEvent event) {
        // Only an unlocked shape can be picked up, and only while no animation runs. All other
        // shapes are then locked so that one shape drags at a time.
        if (!isPlayingAnimation && !shapeMain.isLock()) {
            isShapeInTouch = true;
            for (int j = 0; j < shape.length; j++) {
                if (shape[j] != shapeMain) {
                    shape[j].setLock(true);
                }
            }
            dx = event.getRawX() - shapeMain.getX();
            dy = event.getRawY() - shapeMain.getY();
        }
    }

    @Override
    public void onTouchActionMove(ShapeInShadowGame shapeMain, MotionEvent event) {
        if (!isPlayingAnimation && !shapeMain.isLock()) {
            // Subtracts the offset recorded at touch down to keep the grab point under the finger.
            shapeMain.move(event.getRawX() - dx, event.getRawY() - dy);
        }
    }

    @Override
    public void onTouchActionUp(ShapeInShadowGame shapeMain, MotionEvent event) {

        // The tag gives the shape's index, which isCorrectMove and the match actions read through
        // selectedShape.
        if (!isPlayingAnimation && !shapeMain.isLock()) {
            selectedShape = (int) shapeMain.getTag();
            if (isCorrectMove()) {
                startMatchingCorrectActions();
            } else {
                startMatchingWrongActions();
            }
        }
    }

    /**
     * Removes the shadow cells held in linearLayout, and then the shapes.
     */
    public void clear() {
        if (mainLayout != null) {
            // Each cell is removed through its own parent. This needs linearLayout and shape to
            // have been built by a round.
            for (int i = 0; i < linearLayout.length; i++) {

                View view = linearLayout[i];
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            for (int i = 0; i < shape.length; i++) {
                mainLayout.removeView(shape[i]);
            }
        }

        // The music is stopped even when no layout exists.
        stopBackgroundSound();
    }


}
