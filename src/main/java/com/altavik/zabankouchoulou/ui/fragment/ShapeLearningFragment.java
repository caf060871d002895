/*
 * Shows one shape picture with its name from a list of words, plays that word's sound, and lets
 * the user step through the list while earning points. onCreateView sizes everything from the
 * screen, builds a FrameLayout holding the sound, home, replay, arrow, gift and coin controls plus
 * a banner strip, then startLearningGame adds the shape and its name with a scale-up animation.
 * While an animation runs, isPlayingAnimation makes the click handlers ignore input. When the
 * first animation ends, the arrows appear and pulse and the score goes to gameEventListener. Arrow
 * clicks only move shapeIndex and notify the listener, and clear and startLearningGame remove and
 * rebuild the shape views for that index.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.fragment.GameFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;

public class ShapeLearningFragment extends GameFragment {
    /**
     * Passed to each listener callback and media player call in this class, so the host and the
     * player can tell this game's events and sounds apart.
     */
    public static final String TAG = "shape_learning_fragment";
    /**
     * Key under which newInstance stores the word list in the arguments and onCreate reads it
     * back.
     */
    public static final String LIST_OF_ITEMS_KEY = "list_of_items";

    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES = "game/numbers/";
    static final String ADDRESS_OF_SHAPE_LEARNING_GAME_RESOURCES = "game/finding_shapes/";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    /**
     * Divisor for the button edge: screenHeight / 4, so a 1080 px tall screen gives 270 px.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    /**
     * buttonWidth divided by this gives the size of the full buttons: 270 / 1.25 = 216 px.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    /**
     * buttonWidth divided by this gives the gift and coin size: 270 / 1.75 truncates to 154 px.
     */
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
    /**
     * Points reported through onSolved each time the showing animation of a shape finishes.
     */
    private static final int PLAY_SCORE = 2;
    /**
     * Raw pixel margin given to setMargins on every control, and added to the gift and coin
     * offsets.
     */
    static final int BUTTON_MARGINS = 8;


    /**
     * Static, so it is shared by all instances. newInstance assigns it and onCreate reloads it
     * from the arguments, and buildShape, buildShapeName and playShapeSound all index it with
     * shapeIndex.
     */
    private static ArrayList<Word> listOfItems;
    LinearLayout adLayout;
    int adLayoutHeight;
    int adLayoutWidth;
    int adLayoutHrzMargin;
    TextView shapeName;
    ImageView shape;
    ImageButton silentModeButton;
    ImageButton replayButton;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton homeButton;
    StandardBannerTapselHelper standardBannerTapselHelper;
    int buttonHeight;
    int buttonWidth;
    int sectionsWidth;
    int sectionsHeight;
    int shapeWidth;
    int shapeNameWidth;
    int margin;
    int shapeHeight;
    AnimatorSet navigationAnimatorSet;
    FrameLayout mainLayout;
    Gift gift;
    Coin scoreCoin;
    /**
     * Position of the current word. The arrow handlers move it, buildShape wraps it back to 0 past
     * the end, and the previous arrow stays hidden at 0.
     */
    int shapeIndex = 0;
    /**
     * True from the start to the end of the showing or tap animation. Arrow, home, replay, gift,
     * coin and shape clicks do nothing while it is set.
     */
    boolean isPlayingAnimation = false;
    boolean isTapsellBannerLoaded = false;
    RelativeLayout tapsellBannerView;

    /**
     * Reads the list from the second vararg (params[1]) with an unchecked cast, ignores params[0],
     * and throws ArrayIndexOutOfBoundsException when given fewer than two arguments. The list goes
     * into both the static field and the arguments bundle.
     */
    public static ShapeLearningFragment newInstance(Object... params) {
        ShapeLearningFragment fragment = new ShapeLearningFragment();
        listOfItems = (ArrayList<Word>) params[1];
        Bundle args = new Bundle();
        args.putParcelableArrayList(LIST_OF_ITEMS_KEY, listOfItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the static list set by newInstance is kept as it is.
        if (getArguments() != null)
            listOfItems = getArguments().getParcelableArrayList(LIST_OF_ITEMS_KEY);
        standardBannerTapselHelper = new StandardBannerTapselHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        // Read before buildButtons so the sound button starts with the matching icon.
        isSilent = MediaPlayerHelper.isSilent(getActivity());
        // The order matters: mainLayout must exist before buttons and ad are added to it,
        // buttonHeight is needed by buildButtons, and startLearningGame uses the buttons and coin.
        calculateDimensions();
        buildParentLayout();
        calculateButtonsHeight();
        buildButtons();
        buildAdLayout();
        startLearningGame();
        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set first because playBackgroundSound does nothing while it is false, and
        // the home click clears it.
        setShouldPlayBackgroundSound(true);
        if (!isSilent)
            playBackgroundSound();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adLayout is only set in onCreateView, so the banner is requested only once the view and
        // tapsellBannerView exist.
        if (isAdded() && getActivity() != null && adLayout != null) {
            standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 0);
        }
    }

    @Override
    public void onDestroy() {
        // The ad is released before the fragment's own teardown runs.
        if (standardBannerTapselHelper != null)
            standardBannerTapselHelper.destroyAd();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (standardBannerTapselHelper != null)
            standardBannerTapselHelper.onStop();
    }
    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        // On a 1920 x 1080 screen: sectionsWidth 274, sectionsHeight 270, margin 180.
        sectionsWidth = screenWidth / 7;
        sectionsHeight = screenHeight / 4;
        margin = screenHeight / 6;
    }

    /**
     * build parent layout
     */
    private void buildParentLayout() {
        // Root view returned by onCreateView. Every later view is added to it, so it must be built
        // before buildButtons, buildAdLayout and startLearningGame.
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams//
                (FrameLayout.LayoutParams.MATCH_PARENT,//
                        FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayoutParams.gravity = Gravity.CENTER;
        mainLayoutParams.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(mainLayoutParams);
    }

    private void calculateButtonsHeight() {
        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = buttonHeight;
    }

    private void buildButtons() {
        // With buttonWidth 270: actualButtonSize (int)(270 / 1.25) = 216. smallButtonSize is
        // (int)(270 - 216.0) = 54, then halved by integer division to 27. The gift and coin size
        // is 154.
        int smallButtonSize = (int) (buttonWidth - (buttonWidth / BUTTONS_SCALE_FACTOR)) / 2;
        int actualButtonSize = (int) ((buttonWidth / BUTTONS_SCALE_FACTOR));
        int replayAndHomeButtonSize = (int) ((buttonWidth / SMALL_BUTTONS_SCALE_FACTOR));
        homeButton = new ImageButton(mContext);
        replayButton = new ImageButton(mContext);
        nextButton = new ImageButton(mContext);
        previousButton = new ImageButton(mContext);
        silentModeButton = new ImageButton(mContext);
        // Gift and coin are created here. startLearningGame sets the coin's score, so this method
        // must run first.
        gift=new Gift(mContext);
        scoreCoin=new Coin(mContext);

        BackgroundHelper.setBackgroundFromAssets(homeButton, //
                ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_HOME_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(replayButton, //
                ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_RESTART_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(nextButton, //
                ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_NEXT_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(previousButton,//
                ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_PREVIOUS_BUTTON_IMAGE);
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,//
                    ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,//
                    ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }

        FrameLayout.LayoutParams homeButtonParams = new FrameLayout.LayoutParams//
                (actualButtonSize, actualButtonSize);
        // Home sits top-right.
        homeButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
        homeButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(homeButtonParams);
        mainLayout.addView(homeButton);

        FrameLayout.LayoutParams replayButtonParams = new FrameLayout.LayoutParams//
                (actualButtonSize, actualButtonSize);
        // Replay shares the top-left corner with the sound button but starts GONE, so only the
        // sound button shows there.
        replayButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
        replayButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(replayButtonParams);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);

        FrameLayout.LayoutParams nextButtonParams = new FrameLayout.LayoutParams//
                (actualButtonSize, actualButtonSize);
        nextButtonParams.gravity = Gravity.RIGHT;
        nextButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(nextButtonParams);
        // The top edge is placed at 1080/2 - 270/2 = 405 px. buttonWidth (270) is used here, not
        // the drawn size of 216.
        nextButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(nextButton);
        // Hidden until the showing animation ends.
        nextButton.setVisibility(View.GONE);

        FrameLayout.LayoutParams previousButtonParams = new FrameLayout.LayoutParams//
                (actualButtonSize, actualButtonSize);
        previousButtonParams.gravity = Gravity.LEFT;
        previousButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(previousButtonParams);
        previousButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(previousButton);
        previousButton.setVisibility(View.GONE);

        FrameLayout.LayoutParams silentModeButtonParams = new FrameLayout.LayoutParams//
                (actualButtonSize, actualButtonSize);
        silentModeButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
        silentModeButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(silentModeButtonParams);
        mainLayout.addView(silentModeButton);

        FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams//
                (replayAndHomeButtonSize, replayAndHomeButtonSize);
        // Y = 216 + 8 = 224, just under the top row. The side margins are 27 + 8 = 35 px.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + BUTTON_MARGINS);
        giftParams.setMargins(smallButtonSize + BUTTON_MARGINS, BUTTON_MARGINS, smallButtonSize + BUTTON_MARGINS, BUTTON_MARGINS);
        gift.setLayoutParams(giftParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();


        FrameLayout.LayoutParams scoreCoinParams = new FrameLayout.LayoutParams//
                (replayAndHomeButtonSize, replayAndHomeButtonSize);
        scoreCoinParams.setMargins(smallButtonSize + BUTTON_MARGINS, BUTTON_MARGINS, smallButtonSize + BUTTON_MARGINS, BUTTON_MARGINS);
        scoreCoinParams.gravity=Gravity.RIGHT;
        // The coin is built at its final size before its layout params are set.
        scoreCoin.build(replayAndHomeButtonSize,replayAndHomeButtonSize);
        // Same row as the gift (224 px), on the right side under the home button.
        scoreCoin.setY(actualButtonSize+BUTTON_MARGINS);
        scoreCoin.setLayoutParams(scoreCoinParams);
        mainLayout.addView(scoreCoin);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag that playBackgroundSound checks, so music does not restart while
                // the host handles the home event.
                if (!isPlayingAnimation && gameEventListener != null) {
                    setShouldPlayBackgroundSound(false);
                    gameEventListener.onHomeClick(ShapeLearningFragment.TAG);
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    // The host is told first, then music restarts unless silent.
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
                    // The index moves before the listener is told, so anything it triggers sees
                    // the new word. Going past the last word is wrapped to 0 in buildShape.
                    shapeIndex++;
                    gameEventListener.onNextClick(TAG);
                    if (!isSilent) {
                        setShouldPlayBackgroundSound(true);
                    }
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    // Only reachable from index 1 upward, because the previous arrow stays hidden
                    // at 0.
                    shapeIndex--;
                    gameEventListener.onPreviousClick(TAG);
                    if (!isSilent)
                        setShouldPlayBackgroundSound(true);
                }
            }
        });

        silentModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works even during an animation, because no isPlayingAnimation check is made
                // here. The new state goes to onSilentStateChanged before the icon and music
                // change.
                isSilent = !isSilent;
                if (onSilentStateChanged != null)
                    onSilentStateChanged.onSilentStateChange(isSilent);
                if (isSilent) {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton,//
                            ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
                    stopBackgroundSound();
                }
                else {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton,//
                            ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
                    playBackgroundSound();
                }
            }
        });

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayingAnimation || gameEventListener == null)
                    return;
                gameEventListener.onGiftButtonClick(TAG);
            }
        });

        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayingAnimation || gameEventListener == null)
                    return;
                // The coin fires the same host callback as the gift.
                gameEventListener.onGiftButtonClick(TAG);
            }
        });

        // Pressing grows a view to 1.1 and release or cancel returns it to 1. Returning false lets
        // the click listeners still receive the tap. The coin is not given this listener.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(v, 1.1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(v, 1.f);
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
     * initialize game for playing
     */
    public void startLearningGame() {
        // Shape comes before name because buildShape wraps shapeIndex and sets shapeWidth, which
        // the name reads. The animation comes last because it targets both views.
        updateStateToBeforeStarting();
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        buildShape();
        buildShapeName();
        startShapeShowingAnimation();
    }

    public void updateStateToBeforeStarting() {
        BackgroundHelper.setBackgroundFromAssets(//
                mainLayout, ADDRESS_OF_SHAPE_LEARNING_GAME_RESOURCES//
                        + "images/" + "bg" + ".jpg");
        // The arrows stay hidden until the showing animation ends and shows them again.
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        silentModeButton.setVisibility(View.VISIBLE);
        gift.setVisibility(View.VISIBLE);
        scoreCoin.setVisibility(View.VISIBLE);
        // Ends the previous pulse so the new set started after the next animation does not run
        // alongside it on the same buttons.
        stopNavigationIconsAnimations();
    }

    /**
     * a shape to be played by user for learning shape aspects
     */
    private void buildShape() {

        // A new view on each call, so the old one must be removed with clear or it stays in the
        // layout.
        shape = new ImageView(mContext);

        // Wraps the index: with 5 words, stepping on from index 4 gives 5, which becomes 0.
        if (shapeIndex == listOfItems.size())
            shapeIndex = 0;
        String currentWord = listOfItems.get(shapeIndex).getWordName();
        Drawable drawable=BackgroundHelper.getDrawableFromAssets(
                getActivity(), ADDRESS_OF_SHAPE_LEARNING_GAME_RESOURCES//
                        + "images/" + currentWord + ".png");
        // With screenHeight 1080 and buttonHeight 270: 1080 - 360 - 135 = 585 px.
        shapeHeight = screenHeight - screenHeight / 3 - buttonHeight / 2;
        // The width comes from DisplayScreenUtils.getWidth, given the drawable and this height.
        shapeWidth = (int) DisplayScreenUtils.getWidth(drawable,shapeHeight);

        BackgroundHelper.setViewBackground(shape,
                drawable);
        FrameLayout.LayoutParams shapeParams = new FrameLayout.LayoutParams//
                (shapeWidth, shapeHeight, Gravity.CENTER_HORIZONTAL);
        shape.setLayoutParams(shapeParams);
        // 540 - 292 - 135 = 113 px from the top.
        int x = screenHeight / 2 - shapeHeight / 2 - screenHeight / 8;
        shape.setY(x);
        mainLayout.addView(shape);
        shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap replays the word's sound and a small bounce, unless an animation is
                // already running.
                if (!isPlayingAnimation)
                    startOnClickShapeAnimation();
            }
        });
    }

    private void buildShapeName() {
        String currentWord = listOfItems.get(shapeIndex).getWordName();
        shapeName = new TextView(mContext);
        // Shown in upper case, coloured by GamePackageManager's code for this word.
        shapeName.setText(currentWord.toUpperCase());
        shapeNameWidth = shapeWidth;
        // screenHeight / 15 (72 px on a 1080 px screen) is converted to sp, then applied in sp
        // units.
        int fontSize = (int) UnitConverter.convertPixelsToSp(mContext, screenHeight / 15);
        FontUtils.setViewFont(mContext, shapeName, Font.STANLEE, fontSize);
        shapeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        shapeName.setTextColor(Color.parseColor(GamePackageManager.colorCodeInShapesGame(currentWord)));
        FrameLayout.LayoutParams shapeParams = new FrameLayout.LayoutParams//
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shapeParams.gravity = Gravity.CENTER;
        shapeName.setLayoutParams(shapeParams);
        // 540 - (int)(1080 / 3.5) = 540 - 308 = 232.
        int y = screenHeight / 2 - (int) (screenHeight / 3.5);
        shapeName.setY(y);
        mainLayout.addView(shapeName);
        shapeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation)
                    startOnClickShapeAnimation();
            }
        });

    }

    private void startShapeShowingAnimation() {

        // Shape and name scale up from nothing together over 2000 ms.
        PropertyValuesHolder shapeScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder shapeScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator shapeScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(shape, //
                shapeScaleXHolder, shapeScaleYHolder);
        shapeScaleAnimator.setDuration(2000L);

        // The name passes through 0.5 as a middle keyframe.
        PropertyValuesHolder shapeNameScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 0.5f, 1f);
        PropertyValuesHolder shapeNameScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 0.5f, 1f);
        ObjectAnimator shapeNameScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(shapeName,
                shapeNameScaleXHolder, shapeNameScaleYHolder);
        shapeNameScaleAnimator.setDuration(2000L);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set at start, so clicks are blocked for the whole 2000 ms while the word's sound
                // plays.
                isPlayingAnimation = true;
                playShapeSound();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                nextButton.setVisibility(View.VISIBLE);
                // No previous arrow on the first word.
                if (shapeIndex != 0)
                    previousButton.setVisibility(View.VISIBLE);
                startNavigationIconsAnimations();
                // The points come from PLAY_SCORE. The 500 is the time handed to the coin's score
                // animation.
                increaseScore(500);
                // Cleared last, after the arrows and score are updated.
                isPlayingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.play(shapeScaleAnimator).with(shapeNameScaleAnimator);
        set.start();

    }

    private void startOnClickShapeAnimation() {
        // Bounce 1 → 1.1 → 1. The set's 1000 ms applies to both animators.
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat("scaleX", 1.f, 1.1f, 1f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat("scaleY", 1.f, 1.1f, 1f);
        ObjectAnimator shapeScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(shape, //
                scaleHolderX, scaleHolderY);
        shapeScaleAnimator.setInterpolator(new LinearInterpolator());

        // The same holders drive the name, so both views bounce in step.
        ObjectAnimator shapeNameScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(shapeName, //
                scaleHolderX, scaleHolderY);
        shapeNameScaleAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000L);
        animatorSet.play(shapeScaleAnimator).with(shapeNameScaleAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPlayingAnimation = true;
                playShapeSound();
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

    /**
     * increase game score by PLAY_SCORE and also
     * display animation of adding it to the score coin
     *
     * @param animationTime time of the coin's score animation
     */
    private void increaseScore(int animationTime) {
        if (gameEventListener != null) {
            // onSolved returns the updated score, which is kept in gameScore and animated on the
            // coin. Without a listener nothing is added, but the gift check below still runs.
            gameScore = gameEventListener.onSolved(TAG, PLAY_SCORE);
            scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
        }
        checkScoreForShowingGiftDialog();
    }

    private void changeButtonSizeWithAnimation(View v, float targetScale) {
        // Each animation starts from the view's current scale.
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat("scaleX", v.getScaleX(), targetScale);
        // Over 100 ms, so a quick press and release shrinks from wherever the grow had reached,
        // without a jump.
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat("scaleY", v.getScaleY(), targetScale);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(v, //
                scaleHolderX, scaleHolderY);
        scaleAnimator.setDuration(100L);
        scaleAnimator.start();
    }

    /**
     * this method should be called for playing background sound of game
     */
    public void playBackgroundSound() {
        // Returns at once when silent. Otherwise it plays only with a player and the flag set, and
        // resets the icon to sound-on each time.
        if (isSilent)
            return;
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound()) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,//
                    ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS,//
                    ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND, null, TAG);
        }

    }

    public void stopBackgroundSound() {
        // Stops the sound registered under TAG.
        if (mMediaPlayerActions != null)
            mMediaPlayerActions.stopSound(TAG);
    }

    public void playShapeSound() {
        // Plays the current word's mp3 from the sounds folder. It is called at animation start,
        // after buildShape has wrapped shapeIndex into range.
        mMediaPlayerActions.playVoice(MediaSource.ASSETS,//
                ADDRESS_OF_SHAPE_LEARNING_GAME_RESOURCES + "sounds/" + //
                        listOfItems.get(shapeIndex).getWordName() + ".mp3", //
                null, TAG);
    }


    private void startNavigationIconsAnimations() {
        if (nextButton == null || previousButton == null)
            return;
        navigationAnimatorSet = new AnimatorSet();
        // X and Y keyframes move in opposite phase, so each arrow squashes: width to 1.1 while
        // height goes to 0.9. With INFINITE and REVERSE it runs until
        // stopNavigationIconsAnimations ends it.
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat("scaleX", 1.f, 1.1f, 0.9f, 1f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat("scaleY", 1.f, 0.9f, 1.1f, 1f);
        ObjectAnimator nextAnimator = ObjectAnimator.ofPropertyValuesHolder(//
                nextButton, scaleHolderY, scaleHolderX);
        nextAnimator.setInterpolator(new LinearInterpolator());
        nextAnimator.setRepeatCount(ValueAnimator.INFINITE);
        nextAnimator.setRepeatMode(ValueAnimator.REVERSE);
        nextAnimator.setDuration(750L);
        ObjectAnimator previousAnimator = ObjectAnimator.ofPropertyValuesHolder(//
                previousButton, scaleHolderY, scaleHolderX);
        previousAnimator.setInterpolator(new LinearInterpolator());
        previousAnimator.setRepeatCount(ValueAnimator.INFINITE);
        previousAnimator.setRepeatMode(ValueAnimator.REVERSE);
        previousAnimator.setDuration(750L);
        navigationAnimatorSet.play(nextAnimator).with(previousAnimator);
        navigationAnimatorSet.start();
    }

    private void stopNavigationIconsAnimations() {
        if (navigationAnimatorSet != null && navigationAnimatorSet.isRunning()) {
            navigationAnimatorSet.end();
        }
    }

    public void clear() {
        // Removes only the shape and name. All other controls stay, ready for startLearningGame to
        // add fresh word views.
        if (mainLayout != null) {
            mainLayout.removeView(shape);
            mainLayout.removeView(shapeName);
        }
    }

    private void buildAdLayout() {
        adLayout = (LinearLayout) LayoutInflater//
                .from(getActivity())//
                .inflate(R.layout.layout_ad, null);
        // (int)(1080 / 14.21) = 76, rounded down to a multiple of 8 by the divide and multiply:
        // 72.
        adLayoutHrzMargin = (int) (screenHeight / 14.21);
        adLayoutHrzMargin /= 8;
        adLayoutHrzMargin *= 8;
        // 1920 - 72 - 154 = 1694 px wide, 154 px tall.
        adLayoutWidth = screenWidth - adLayoutHrzMargin - (screenHeight / 7);
        adLayoutHeight = screenHeight / 7;
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(adLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(layoutParams);
        // The container onResume hands to the banner helper.
        tapsellBannerView = adLayout.findViewById(R.id.standardBanner);
        mainLayout.addView(adLayout);
        // X = 1920 - 1694 - 36 = 190, leaving half the margin on the right. Y = 1080 - 154 = 926,
        // the bottom strip.
        adLayout.setX(screenWidth - adLayoutWidth - adLayoutHrzMargin / 2);
        adLayout.setY(screenHeight - adLayoutHeight);
        adLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

    }
}
