/*
 * Runs a counting game on one full-screen FrameLayout that is built entirely in code. A random
 * count from 1 to 10 of one randomly chosen picture drops onto the left part of the screen, and
 * four numerals, one of them equal to the count, drop into a grid on the right. Control moves as a
 * chain of animation callbacks: onCreateView sizes and builds the screen and calls buildObjects,
 * an object's landing starts buildViewForNumbers, and the last numeral's landing adds the equals
 * sign and arms the numeral taps. Tapping objects speaks the running count. Tapping the matching
 * numeral moves it beside the equals sign, plays sounds and reveals replay, next and previous
 * buttons. Boolean fields shared by these callbacks decide which taps are accepted, and build()
 * resets them and restarts the chain.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import android.widget.RelativeLayout;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.interfaces.GameEventListener;
import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.HomeButton;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/*
    sectionsWidth is one 7-th of the screen width
    sectionsHeight is one 4-th of the screen height
 */


public class NumbersEqualityFragment extends GameListFragment implements View.OnClickListener {

    /**
     * Ad strip geometry in pixels, set by buildAdLayout; adLayoutHrzMargin is always a multiple of
     * 8 because buildAdLayout rounds it down.
     */
    int adLayoutHeight;
    int adLayoutWidth;
    int adLayoutHrzMargin;

    ImageButton replayButton;
    ImageButton nextButton;
    ImageButton previousButton;
    /**
     * Owns the banner ad across the lifecycle: onResume requests it into tapsellBannerView, onStop
     * forwards the stop and onDestroy destroys it.
     */
    StandardBannerTapselHelper standardBannerTapselHelper;
    /**
     * Inflated once per view creation in buildAdLayout and added back by build() after each
     * removeAllViews, so the same strip survives every new round.
     */
    ViewGroup adLayout;
    RelativeLayout tapsellBannerView;

    protected GameEventListener gameEventListener;

    ImageView imgEqualSign;
    ImageView imgNumber1;
    ImageView imgNumber2;
    ImageView imgNumber3;
    ImageView imgNumber4;
    ImageView imgObjects;

    /**
     * Repeating pulse on next and previous; it never ends by itself, so build() and onDestroy
     * cancel it before dropping the views.
     */
    AnimatorSet navigationAnimatorSet;

    /**
     * Grid units from calculateDimensions, shared by every placement formula below.
     */
    int sectionsHeight;
    int sectionsWidth;
    int buttonHeight;
    int margin;

    /**
     * Equals sign frame, set by buildEqualSign only once the four numerals have landed.
     */
    int equalY;
    int equalX;
    int equalHeight;
    int equalWidth;

    /**
     * Picture index 1..20 (obj_1 to obj_20), drawn again on every buildObjects call, so replay
     * keeps the count but can change the picture.
     */
    int randomImage;
    /**
     * Numeral grid geometry; number1Width is the first numeral's width, and both grid columns and
     * the winning numeral's centered position are derived from it.
     */
    int number1Width, number1Height;
    int number1X, number1Y;
    int number2X, number3Y;
    /**
     * objectY also serves as the running vertical cursor in buildObjects: many placement cases add
     * to the previous object's Y. It must keep its value between loop iterations, and the objects
     * must be placed in tag order.
     */
    int objectWidth, objectHeight, objectX, objectY, numberX, numberY;
    int penguinHeight;
    int penguinWidth;
    int penguinX;
    int penguinY;

    /**
     * Four numeral choices: three distinct values from 1..10 that all differ from randomNumber,
     * plus randomNumber itself, in shuffled order. Index k - 1 holds the value shown by
     * imgNumberk.
     */
    Integer[] randomNumbersArray;

    /**
     * randomNumber is the count to match, always 1..10; clickedNumber is the grid slot 1..4 of the
     * last numeral tap, not the value shown there.
     */
    int randomNumber, clickedNumber;
    /**
     * Number of distinct objects tapped so far in this round; its value when a tap animation
     * starts decides which spoken number plays.
     */
    int currentSelectedObject = 0;

    /**
     * Indexed by object tag 1..randomNumber, with slot 0 never set; an entry turns true once that
     * object is tapped, so each object is counted once.
     */
    boolean[] objectClickCheck;
    boolean isClickDisabled = false;
    /**
     * isFirstTimeClick stays true until the spoken count reaches randomNumber; build() sets it
     * back to true for the next round.
     */
    boolean isFirstTimeClick = true;
    boolean changeRandomNumber = false;
    boolean isFirstShowButtons = true;
    /**
     * Set on the first correct numeral tap, so the move-and-win sequence runs once per round and
     * later correct taps can only wobble the numeral.
     */
    boolean firstObjectAnimationFinish = false;
    /**
     * Set when the navigation buttons are first revealed; until then a repeated correct tap starts
     * no animation.
     */
    boolean secondObjectAnimationStart = false;
    /**
     * Becomes true only after the fourth numeral lands; onClick ignores object taps before that.
     */
    boolean buildAllView = false;
    /**
     * The numeral view that matched the count, kept so later correct taps can wobble the same
     * view.
     */
    ImageView imgNumber = null;
    boolean isTapsellBannerLoaded = false;
    /**
     * Blocks object taps while true; a correct numeral tap sets it, and the button reveal or the
     * end of a wobble clears it.
     */
    boolean isPlayingAnimation = false;

    /**
     * Margin in raw pixels around replay, next and previous, since FrameLayout margins are pixel
     * values.
     */
    static final int BUTTON_MARGINS = 8;
    /**
     * Side buttons are buttonWidth divided by this: with buttonWidth 120 they are 96 px square.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    static final int WORD_IMAGE_APEAR_TIME = 500;
    /**
     * startWiningAction sets buttonWidth to screenHeight divided by this, and uses it only to
     * compute where next and previous stop.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    /**
     * Passed as the tag to every playVoice call made here.
     */
    public static final String TAG = "color_list_fragment";

    /**
     * Backgrounds, the equals sign, numerals, pictures, win1.mp3 and no.mp3 are read from the
     * numbers folder, while spoken counts come from numbers_balloons.
     */
    static final String ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES = "game/numbers/";
    static final String NAME_OF_NUMBERS_EQUALITY_GAME_BACKGROUND = "bg.jpg";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String ADDRESS_OF_NUMBERS_SONG_RESOURCES = "game/numbers_balloons/";

    /**
     * Expects params[0] as an Integer position and params[1] as an ArrayList of Word; fewer params
     * or other types throw ArrayIndexOutOfBoundsException or ClassCastException. Both values go
     * into the argument Bundle so they survive fragment recreation, which needs Word to be
     * Parcelable.
     */
    public static NumbersEqualityFragment newInstance(Object... params) {
        NumbersEqualityFragment fragment = new NumbersEqualityFragment();
        int firstPosition = (Integer) params[0];
        ArrayList<Word> list = (ArrayList<Word>) params[1];


        Bundle args = new Bundle();
        args.putInt("first_position", firstPosition);
        args.putParcelableArrayList("list_of_items", list);
        fragment.setArguments(args);
        return fragment;
    }

    private ArrayList<Word> listOfItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment is created without newInstance, and listOfItems
        // then stays null.
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        }
        // Created before any view exists; onStop and onDestroy forward to it and still check it
        // for null.
        standardBannerTapselHelper = new StandardBannerTapselHelper();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills the inherited screen size fields; calculateDimensions reads the size again just
        // below.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        // Mute state is read once per view creation from MediaPlayerHelper.
        isSilent = MediaPlayerHelper.isSilent(getActivity());

        Random random = new Random();
        // Count for the first round, 1..10; next and previous draw a new one through build().
        randomNumber = random.nextInt(10) + 1;

        // The order matters. Dimensions feed every builder, and the root layout must exist before
        // anything is added to it. The ad strip is added after the buttons, so it is drawn above
        // them. startGame only starts the animation chain, so the returned layout keeps filling in
        // after this method returns.
        calculateDimensions();
        buildParentLayout();
        buildButtons();
        buildAdLayout();
        startGame();


        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests the banner only when the fragment is attached and the ad strip exists, which
        // onCreateView ensures.
        if (isAdded() && getActivity() != null && adLayout != null) {
            standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 0);
        }

    }

    @Override
    public void onDestroy() {

        // The pulse repeats forever, so it must be cancelled before the fragment goes away.
        if (navigationAnimatorSet != null) {
            navigationAnimatorSet.cancel();
        }
        if (standardBannerTapselHelper != null) {

            // Releases the banner before the superclass tears the fragment down.
            standardBannerTapselHelper.destroyAd();

        }
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (standardBannerTapselHelper != null) {
            standardBannerTapselHelper.onStop();
        }
    }

    /**
     * Integer division truncates: a 1280x720 screen gives sectionsWidth 182 (not 182.86),
     * sectionsHeight 180 and margin 120. The traced examples below use these values.
     */
    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        sectionsWidth = screenWidth / 7 ;
        sectionsHeight = screenHeight / 4;
        margin = screenHeight / 6;
    }

    private void buildParentLayout() {
        // Replaces any earlier root. Every other view of the game is added to this FrameLayout and
        // placed by absolute setX and setY rather than by gravity.
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(layoutParams);

        Random random = new Random();
        // Picks one of three backgrounds, bg_1.jpg to bg_3.jpg, once per view creation; build()
        // keeps the same background for later rounds.
        int bgNumber = random.nextInt(3) + 1;
        StringBuilder address = new
                StringBuilder(ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES).append("bg_")
                .append(bgNumber).append(".jpg");

        BackgroundHelper.setBackgroundFromAssets(mainLayout, String.valueOf(address));
    }

    private void buildButtons() {
        // Home button side is a sixth of the screen height, 120 px on a 720 px tall screen; this
        // also replaces the larger value that startWiningAction leaves behind.
        buttonWidth = screenHeight / 6;

        homeButton = new HomeButton(mContext);
        homeButton.build(buttonWidth, buttonWidth, Gravity.RIGHT | Gravity.TOP, HomeButton.HomeIcon.GAMES_HOME_ICON);
        mainLayout.addView(homeButton);
        // Stops background audio before asking the activity to end the process; this cast needs
        // the host activity to be a BaseGameActivity.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopBackgroundSound();

                ((BaseGameActivity) getActivity()).killProcess();
            }
        });

        // Side buttons are 1/1.25 of the home size: 120 / 1.25 = 96 px.
        int sideButtonWidth = (int) (buttonWidth / BUTTONS_SCALE_FACTOR);
        replayButton = new ImageButton(mContext);
        BackgroundHelper.setBackgroundFromAssets(replayButton
                , ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_RESTART_BUTTON_IMAGE);

        FrameLayout.LayoutParams replayLayoutParams = new FrameLayout.LayoutParams(sideButtonWidth, sideButtonWidth);
        replayLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        replayLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(replayLayoutParams);
        mainLayout.addView(replayButton);
        // Hidden until the first correct answer, when startWiningAction reveals all three buttons.
        replayButton.setVisibility(View.GONE);

        nextButton = new ImageButton(mContext);
        previousButton = new ImageButton(mContext);
        BackgroundHelper.setBackgroundFromAssets(nextButton
                , ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_NEXT_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(previousButton
                , ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_PREVIOUS_BUTTON_IMAGE);

        FrameLayout.LayoutParams nextButtonLayoutParams = new FrameLayout.LayoutParams(sideButtonWidth, sideButtonWidth);
        nextButtonLayoutParams.gravity = Gravity.RIGHT;
        nextButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(nextButtonLayoutParams);
        // Vertically centered using the home size, 720/2 - 120/2 = 300, until startWiningAction
        // animates Y to its own target.
        nextButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(nextButton);
        nextButton.setVisibility(View.GONE);

        FrameLayout.LayoutParams previousButtonLayoutParams = new FrameLayout.LayoutParams(sideButtonWidth, sideButtonWidth);
        previousButtonLayoutParams.gravity = Gravity.LEFT;
        previousButtonLayoutParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(previousButtonLayoutParams);
        previousButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(previousButton);
        previousButton.setVisibility(View.GONE);

        // Next and previous behave the same way: both start a new round with a freshly drawn
        // count.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRandomNumber = true;
                build(changeRandomNumber);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRandomNumber = true;
                build(changeRandomNumber);
            }
        });


        // Replay keeps randomNumber, but the new round still draws a new picture, a new
        // three-object arrangement and new distractor numerals.
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRandomNumber = false;
                build(changeRandomNumber);
            }
        });

        // Grows a button to 110% on press and returns it to 100% on release or cancel. Returning
        // false leaves the event unconsumed, so the click listeners above still fire.
        View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float scaledSize = 1.1f; // make it large by 10%
                        changeButtonSizeWithAnimation(v, scaledSize);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        scaledSize = 1.0f; // make it normal
                        changeButtonSizeWithAnimation(v, scaledSize);
                        break;
                }
                return false;
            }
        };

        replayButton.setOnTouchListener(buttonTouchListener);
        nextButton.setOnTouchListener(buttonTouchListener);
        previousButton.setOnTouchListener(buttonTouchListener);

    }

    /**
     * Called once per round, when the fourth numeral lands. The sign is half a section tall, 90 px
     * on a 720 px screen, and is centered on x = 4 sections (728 - width/2) and on the screen's
     * middle row (360 - 45 = 315).
     */
    private void buildEqualSign() {
        imgEqualSign = new ImageView(getActivity());
        mainLayout.addView(imgEqualSign);
        StringBuilder address = new StringBuilder(ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES).append("equals.png");
        Drawable equalSignDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), String.valueOf(address));
        equalHeight = sectionsHeight / 2;
        equalWidth = (int) DisplayScreenUtils.getWidth(equalSignDrawable, equalHeight);
        BackgroundHelper.setViewBackground(imgEqualSign, equalSignDrawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(equalWidth, equalHeight);
        imgEqualSign.setLayoutParams(layoutParams);
        equalX = sectionsWidth * 4 - (equalWidth / 2);
        equalY = screenHeight / 2 - equalHeight / 2;
        imgEqualSign.setX(equalX);
        imgEqualSign.setY(equalY);
    }

    /**
     * Draws the four numeral choices and drops them into a 2x2 grid to the right of the equals
     * position. It runs when an object animation ends, and when the fourth numeral lands it adds
     * the equals sign and arms the numeral taps.
     */
    private void buildViewForNumbers() {

        // Zero marks an empty slot, because values are 1..10. Each loop below retries until it
        // draws a value that differs from randomNumber and from the slots already filled. At most
        // three values are excluded, so each try succeeds with probability at least 7/10.
        randomNumbersArray = new Integer[]{0, 0, 0, 0};
        Random random = new Random();
        while (randomNumbersArray[0] == 0) {
            int random1 = random.nextInt(10) + 1;
            if (random1 != randomNumber)
                randomNumbersArray[0] = random1;
        }

        while (randomNumbersArray[1] == 0) {
            int random2 = random.nextInt(10) + 1;
            if (random2 != randomNumber && random2 != randomNumbersArray[0])
                randomNumbersArray[1] = random2;
        }

        while (randomNumbersArray[2] == 0) {
            int random3 = random.nextInt(10) + 1;
            if (random3 != randomNumber && random3 != randomNumbersArray[0]
                    && random3 != randomNumbersArray[1])
                randomNumbersArray[2] = random3;
        }
        // The correct answer goes into the last slot and is then shuffled into a random position.
        randomNumbersArray[3] = randomNumber;

        // Arrays.asList is backed by the Integer array, so shuffling the list reorders
        // randomNumbersArray itself; this only holds because the array is Integer[] rather than
        // int[].
        Collections.shuffle(Arrays.asList(randomNumbersArray));

        imgNumber1 = new ImageView(getActivity());
        imgNumber2 = new ImageView(getActivity());
        imgNumber3 = new ImageView(getActivity());
        imgNumber4 = new ImageView(getActivity());
        mainLayout.addView(imgNumber1);
        mainLayout.addView(imgNumber2);
        mainLayout.addView(imgNumber3);
        mainLayout.addView(imgNumber4);

        StringBuilder address1 = new StringBuilder(ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES).append(randomNumbersArray[0]).append(".png");
        StringBuilder address2 = new StringBuilder(ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES).append(randomNumbersArray[1]).append(".png");
        StringBuilder address3 = new StringBuilder(ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES).append(randomNumbersArray[2]).append(".png");
        StringBuilder address4 = new StringBuilder(ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES).append(randomNumbersArray[3]).append(".png");

        Drawable img1Drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), String.valueOf(address1));
        Drawable img2Drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), String.valueOf(address2));
        Drawable img3Drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), String.valueOf(address3));
        Drawable img4Drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), String.valueOf(address4));

        // All four numerals are one section tall; each width comes from its own drawable through
        // DisplayScreenUtils.getWidth.
        number1Height = sectionsHeight;
        number1Width = (int) DisplayScreenUtils.getWidth(img1Drawable, number1Height);

        int number2Width = (int) DisplayScreenUtils.getWidth(img2Drawable, number1Height);
        int number3Width = (int) DisplayScreenUtils.getWidth(img3Drawable, number1Height);
        int number4Width = (int) DisplayScreenUtils.getWidth(img4Drawable, number1Height);

        BackgroundHelper.setViewBackground(imgNumber1, img1Drawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(number1Width, number1Height);
        imgNumber1.setLayoutParams(layoutParams);
        // Traced for 1280x720 with a 120 px first numeral: number1X = 910 - 60 - 22 = 828 and
        // number1Y = 360 - 22 - 180 = 158. The second column sits one section to the right at
        // 1010, and the lower row starts at 360 + 22 = 382, leaving a 44 px gap around the middle.
        number1X = sectionsWidth * 5 - (number1Width / 2) - (sectionsWidth / 8);
        number1Y = screenHeight / 2 - (sectionsHeight / 8) - number1Height;
        imgNumber1.setX((float) number1X);
        imgNumber1.setY((float) number1Y);

        BackgroundHelper.setViewBackground(imgNumber2, img2Drawable);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(number2Width, number1Height);
        imgNumber2.setLayoutParams(layoutParams2);
        number2X = number1X + sectionsWidth;
        imgNumber2.setX((float) number2X);
        imgNumber2.setY((float) number1Y);

        BackgroundHelper.setViewBackground(imgNumber3, img3Drawable);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(number3Width, number1Height);
        imgNumber3.setLayoutParams(layoutParams3);
        number3Y = screenHeight / 2 + (sectionsHeight / 8);
        imgNumber3.setX((float) number1X);
        imgNumber3.setY((float) number3Y);

        BackgroundHelper.setViewBackground(imgNumber4, img4Drawable);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(number4Width, number1Height);
        imgNumber4.setLayoutParams(layoutParams4);
        imgNumber4.setX((float) number2X);
        imgNumber4.setY((float) number3Y);

        // Each numeral falls from just above the top edge to its row over 1.5 s with a bounce, and
        // all four start together.
        PropertyValuesHolder animationHolder1
                = PropertyValuesHolder.ofFloat("Y", -number1Height, number1Y);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber1, animationHolder1);
        objectAnimator.setInterpolator(new BounceInterpolator());
        objectAnimator.setDuration(1500);
        objectAnimator.start();

        PropertyValuesHolder animationHolder2
                = PropertyValuesHolder.ofFloat("Y", -number1Height, number1Y);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(imgNumber2, animationHolder2);
        objectAnimator2.setInterpolator(new BounceInterpolator());
        objectAnimator2.setDuration(1500);
        objectAnimator2.start();

        PropertyValuesHolder animationHolder3
                = PropertyValuesHolder.ofFloat("Y", -number1Height, number3Y);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(imgNumber3, animationHolder3);
        objectAnimator3.setInterpolator(new BounceInterpolator());
        objectAnimator3.setDuration(1500);
        objectAnimator3.start();

        PropertyValuesHolder animationHolder4
                = PropertyValuesHolder.ofFloat("Y", -number1Height, number3Y);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofPropertyValuesHolder(imgNumber4, animationHolder4);
        objectAnimator4.setInterpolator(new BounceInterpolator());
        objectAnimator4.setDuration(1500);
        // Only the fourth numeral's end continues the chain; all four share the same start and
        // duration, so the whole grid is in place when it fires.
        objectAnimator4.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The equals sign appears only after the numerals land. buildAllView then opens
                // object taps and onNumberClicked arms the numeral listeners, so no tap counts
                // while views are still falling.
                buildEqualSign();
                buildAllView = true;
                onNumberClicked();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator4.start();
    }

    /**
     * Places randomNumber copies of one random picture at positions hand-tuned for each count,
     * drops each one in with a bounce, and hands control to buildViewForNumbers from an animation
     * end.
     */
    private void buildObjects() {
        int objectNumber = 1;
        Random random = new Random();
        randomImage = random.nextInt(20) + 1;
        // 1 or 2; only the three-object layout reads it, to choose between two arrangements.
        int randomLocation = random.nextInt(2) + 1;
        // Sized randomNumber + 1 so that object tags 1..randomNumber index it directly.
        objectClickCheck = new boolean[randomNumber + 1];
        StringBuilder address = new StringBuilder(ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES).append("obj_").append(randomImage).append(".png");

        // position counter; not advanced when only a single object is shown
        int i = 1;
        for (objectNumber = 1; objectNumber <= randomNumber; objectNumber++) {
            imgObjects = new ImageView(getActivity());
            // The tag is the object's 1-based order, which onClick uses to index objectClickCheck.
            imgObjects.setTag(objectNumber);
            // The fragment itself handles object taps in onClick.
            imgObjects.setOnClickListener(this);
            mainLayout.addView(imgObjects);
            objectClickCheck[objectNumber] = false;

            Drawable objectDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), address.toString());
            // Each count has its own layout in the left four sections, chosen by the counter i.
            // The example values below assume 1280x720 (sectionsWidth 182, sectionsHeight 180).
            switch (randomNumber) {
                case 1:
                    // One large object: height 240 + 22 = 262 and Y = 360 - 131 - 45 = 184,
                    // slightly above the middle.
                    objectHeight = screenHeight / 3 + sectionsHeight / 8;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams);

                    objectX = sectionsWidth * 2 + (sectionsWidth / 3) - objectWidth / 2;
                    objectY = screenHeight / 2 - objectHeight / 2 - sectionsHeight / 4;
                    imgObjects.setX((float) objectX);
                    imgObjects.setY((float) objectY);
                    break;

                case 2:
                    objectHeight = screenHeight / 4;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams2);

                    switch (i) {
                        case 1:
                            // X is derived from screen height here, 240 + 45 = 285 on a 720 px
                            // screen; the two 180 px objects sit at Y 90 and 382, above and below
                            // the middle.
                            objectX = screenHeight / 3 + sectionsHeight / 4;
                            objectY = screenHeight / 2 - sectionsHeight - objectHeight / 2;
                            imgObjects.setX((float) objectX);
                            imgObjects.setY((float) objectY);
                            break;

                        case 2:
                            objectX = screenHeight / 3 + sectionsHeight / 4;
                            objectY = screenHeight / 2 + objectHeight / 8;
                            imgObjects.setX((float) objectX);
                            imgObjects.setY((float) objectY);
                            break;
                    }
                    i++;
                    break;

                case 3:
                    // Arrangement 1 uses 144 px objects stacked in one column. Arrangement 2 uses
                    // 166 px objects for the first two and moves a smaller third object to the far
                    // left.
                    switch (randomLocation) {
                        case 1:
                            objectHeight = screenHeight / 5;
                            objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                            break;
                        default:
                            objectHeight = screenHeight / 5 + sectionsHeight / 8;
                            objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                            break;

                    }
                    switch (i) {
                        case 1:
                            switch (randomLocation) {
                                case 1:
                                    objectX = sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 3;
                                    objectY =  sectionsHeight /2;
                                    break;
                                case 2:
                                    objectX = sectionsWidth * 2 + sectionsWidth / 2 - objectWidth / 3;
                                    objectY = screenHeight / 2 - sectionsHeight - objectHeight / 2;
                                    break;
                            }
                            break;

                        case 2:
                            switch (randomLocation) {
                                case 1:
                                    objectX = sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 3;
                                    // Stacks the object below the previous one using the objectY
                                    // left by the last iteration: 90, then 90 + 144 + 45 = 279,
                                    // then 468.
                                    objectY = objectY + objectHeight + (sectionsHeight / 4);
                                    break;
                                case 2:
                                    objectX = sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 2;
                                    objectY = screenHeight / 2 + objectHeight / 8;

                                    break;

                            }
                            break;

                        case 3:
                            switch (randomLocation) {
                                case 1:
                                    objectX = sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 3;
                                    objectY = objectY + objectHeight + (sectionsHeight / 4);
                                    break;
                                case 2:
                                    // The third object of arrangement 2 shrinks to 120 + 22 = 142
                                    // px and moves left of the column: X = 91 + 30 = 121 and Y =
                                    // 45 + 71 = 116.
                                    objectHeight = screenHeight / 6 + sectionsHeight / 8;
                                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                                    objectX = (sectionsWidth / 2) + (sectionsWidth / 6);
                                    objectY = sectionsHeight / 4 + (objectHeight / 2);
                                    break;

                            }
                            break;


                    }
                    // Background, size and position are applied after the switch because the
                    // height can change inside it.
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams3);
                    imgObjects.setX((float) objectX);
                    imgObjects.setY((float) objectY);
                    i++;
                    break;

                // Three stacked 144 px objects at Y 90, 279 and 468, then a fourth to their left
                // at Y = 90 + 72 = 162.
                case 4:
                    objectHeight = screenHeight / 5;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams4);

                    switch (i) {
                        case 1:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 3;
                            objectY = sectionsHeight / 2;
                            imgObjects.setX((float) objectX);
                            imgObjects.setY((float) objectY);
                            break;
                        case 2:
                            objectX = (sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 3);
                            objectY = objectY + objectHeight + sectionsHeight / 4;
                            imgObjects.setX((float) objectX);
                            imgObjects.setY((float) objectY);
                            break;
                        case 3:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 3;
                            objectY = objectY + objectHeight + sectionsHeight / 4;
                            imgObjects.setX((float) objectX);
                            imgObjects.setY((float) objectY);
                            break;
                        case 4:
                            objectX = sectionsWidth / 2 + objectWidth / 2 - objectWidth / 3;
                            objectY = sectionsHeight / 2 + objectHeight / 2;
                            imgObjects.setX((float) objectX);
                            imgObjects.setY((float) objectY);
                            break;
                    }
                    i++;
                    break;

                // A column of three 144 px objects, then objects 4 and 5 shrink to 120 px in a
                // left column at X = 91 + 60 = 151, with Y 90 and 90 + 120 + 45 = 255.
                case 5:
                    objectHeight = screenHeight / 5;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);

                    switch (i) {
                        case 1:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 3;
                            objectY = sectionsHeight / 2;
                            break;
                        case 2:
                            objectX = (sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 3);
                            objectY = objectY + objectHeight + sectionsHeight / 4;
                            break;
                        case 3:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 2) - objectWidth / 3;
                            objectY = objectY + objectHeight + sectionsHeight / 4;

                            break;
                        case 4:
                            objectHeight = screenHeight / 6;
                            objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                            objectX = (sectionsWidth / 2 + sectionsWidth / 3);
                            objectY = sectionsHeight / 2;
                            break;
                        case 5:
                            objectHeight = screenHeight / 6;
                            objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);

                            objectX = (sectionsWidth / 2 + sectionsWidth / 3);
                            objectY = objectY + objectHeight + sectionsHeight / 4;
                            break;
                    }
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams5);

                    imgObjects.setX((float) objectX);
                    imgObjects.setY((float) objectY);
                    i++;
                    break;
                // Two columns of three 102 px objects (720 / 7): the right column at X = 364 + 60
                // + 60 = 484, the left at 364 - 36 = 328, and rows at Y 90, 282 and 474.
                case 6:
                    objectHeight = screenHeight / 7;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams6);

                    switch (i) {
                        case 1:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 3) + (sectionsWidth / 3);
                            objectY = sectionsHeight / 2;
                            break;
                        case 2:

                            objectX = (sectionsWidth * 2 + (sectionsWidth / 3) + (sectionsWidth / 3));
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 3:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 3) + (sectionsWidth / 3);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 4:
                            objectX = (sectionsWidth * 2 - (sectionsWidth / 5));
                            objectY = sectionsHeight / 2;
                            break;
                        case 5:
                            objectX = sectionsWidth * 2 - (sectionsWidth / 5);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 6:
                            objectX = sectionsWidth * 2 - (sectionsWidth / 5);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                    }
                    imgObjects.setX((float) objectX);
                    imgObjects.setY((float) objectY);
                    i++;
                    break;

                // The same six positions as count 6, plus a seventh at X = 91 + 60 + 22 = 173 and
                // Y 90.
                case 7:
                    objectHeight = screenHeight / 7;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams7);

                    switch (i) {
                        case 1:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 3) + (sectionsWidth / 3);
                            objectY = sectionsHeight / 2;
                            break;
                        case 2:

                            objectX = (sectionsWidth * 2 + (sectionsWidth / 3) + (sectionsWidth / 3));
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 3:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 3) + (sectionsWidth / 3);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 4:
                            objectX = (sectionsWidth * 2 - (sectionsWidth / 5));
                            objectY = sectionsHeight / 2;
                            break;
                        case 5:
                            objectX = sectionsWidth * 2 - (sectionsWidth / 5);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 6:
                            objectX = sectionsWidth * 2 - (sectionsWidth / 5);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 7:
                            objectX = (sectionsWidth / 2 + (sectionsWidth / 3) + sectionsWidth / 8);
                            objectY = sectionsHeight / 2;
                            break;
                    }
                    imgObjects.setX((float) objectX);
                    imgObjects.setY((float) objectY);
                    i++;

                    break;
                // Count 7's layout with an eighth object under the seventh, at Y 90 + 102 + 90 =
                // 282.
                case 8:
                    objectHeight = screenHeight / 7;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams8);

                    switch (i) {
                        case 1:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 3) + (sectionsWidth / 3);
                            objectY = sectionsHeight / 2;
                            break;
                        case 2:

                            objectX = (sectionsWidth * 2 + (sectionsWidth / 3) + (sectionsWidth / 3));
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 3:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 3) + (sectionsWidth / 3);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 4:
                            objectX = (sectionsWidth * 2 - (sectionsWidth / 5));
                            objectY = sectionsHeight / 2;
                            break;
                        case 5:
                            objectX = sectionsWidth * 2 - (sectionsWidth / 5);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 6:
                            objectX = sectionsWidth * 2 - (sectionsWidth / 5);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                        case 7:
                            objectX = (sectionsWidth / 2 + (sectionsWidth / 3) + sectionsWidth / 8);
                            objectY = sectionsHeight / 2;
                            break;
                        case 8:
                            objectX = (sectionsWidth / 2 + (sectionsWidth / 3) + sectionsWidth / 8);
                            objectY = objectY + objectHeight + sectionsHeight / 2;
                            break;
                    }
                    imgObjects.setX((float) objectX);
                    imgObjects.setY((float) objectY);
                    i++;

                    break;

                // 90 px objects (720 / 8). The right column is at X = 364 + 91 + 45 = 500 with Y
                // 90, 240 and 390. The fourth object is at X 409 and steps by sectionsWidth: 390 +
                // 45 + 91 = 526. The left column is at X 319, and objects 8 and 9 are at X 152
                // with Y 135 and 316.
                case 9:
                    objectHeight = screenHeight / 8;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams9);

                    switch (i) {
                        case 1:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 2) + sectionsWidth / 4;
                            objectY = sectionsHeight / 2;
                            break;
                        case 2:

                            objectX = (sectionsWidth * 2 + (sectionsWidth / 2) + (sectionsWidth / 4));
                            objectY = objectY + objectHeight + (sectionsHeight / 3);
                            break;
                        case 3:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 2) + (sectionsWidth / 4);
                            objectY = objectY + objectHeight + (sectionsHeight / 3);
                            break;
                        case 4:
                            objectX = (sectionsWidth * 2 + sectionsWidth / 4);
                            objectY = objectY + (objectHeight / 2) + sectionsWidth / 2;
                            break;
                        case 5:
                            objectX = sectionsWidth * 2 - sectionsWidth / 4;
                            objectY = sectionsHeight / 2;
                            break;
                        case 6:
                            objectX = sectionsWidth * 2 - sectionsWidth / 4;
                            objectY = objectY + objectHeight + sectionsHeight / 3;
                            break;
                        case 7:
                            objectX = (sectionsWidth * 2 - sectionsWidth / 4);
                            objectY = objectY + objectHeight + sectionsHeight / 3;
                            break;
                        case 8:
                            objectX = (sectionsWidth - sectionsWidth / 6);
                            objectY = sectionsHeight / 2 + objectHeight / 2;
                            break;
                        case 9:
                            objectX = (sectionsWidth - sectionsWidth / 6);
                            objectY = objectY + objectHeight + sectionsWidth / 2;
                            break;
                    }
                    imgObjects.setX((float) objectX);
                    imgObjects.setY((float) objectY);
                    i++;
                    break;

                // Like count 9 up to the seventh object. The eighth and ninth sit at Y 90 and 240,
                // and the tenth shrinks to 80 px (720 / 9) at X = 91 - 40 = 51 and Y = 240 - 40 -
                // 36 = 164.
                case 10:
                    objectHeight = screenHeight / 8;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);

                    switch (i) {
                        case 1:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 2) + sectionsWidth / 4;
                            objectY = sectionsHeight / 2;
                            break;
                        case 2:

                            objectX = (sectionsWidth * 2 + (sectionsWidth / 2) + (sectionsWidth / 4));
                            objectY = objectY + objectHeight + (sectionsHeight / 3);
                            break;
                        case 3:
                            objectX = sectionsWidth * 2 + (sectionsWidth / 2) + (sectionsWidth / 4);
                            objectY = objectY + objectHeight + (sectionsHeight / 3);
                            break;
                        case 4:
                            objectX = (sectionsWidth * 2 + sectionsWidth / 4);
                            objectY = objectY + (objectHeight / 2) + sectionsWidth / 2;
                            break;
                        case 5:
                            objectX = sectionsWidth * 2 - sectionsWidth / 4;
                            objectY = sectionsHeight / 2;
                            break;
                        case 6:
                            objectX = sectionsWidth * 2 - sectionsWidth / 4;
                            objectY = objectY + objectHeight + sectionsHeight / 3;
                            break;
                        case 7:
                            objectX = (sectionsWidth * 2 - sectionsWidth / 4);
                            objectY = objectY + objectHeight + sectionsHeight / 3;
                            break;
                        case 8:
                            objectX = (sectionsWidth - sectionsWidth / 6);
                            objectY = sectionsHeight / 2;
                            break;
                        case 9:
                            objectX = (sectionsWidth - sectionsWidth / 6);
                            objectY = objectY + objectHeight + sectionsHeight / 3;
                            break;
                        case 10:
                            objectHeight = screenHeight / 9;
                            objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                            objectX = (sectionsWidth / 2) - (objectHeight / 2);
                            objectY = objectY - (objectHeight / 2) - sectionsHeight / 5;
                            break;
                    }
                    BackgroundHelper.setViewBackground(imgObjects, objectDrawable);
                    FrameLayout.LayoutParams layoutParams10 = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    imgObjects.setLayoutParams(layoutParams10);

                    imgObjects.setX((float) objectX);
                    imgObjects.setY((float) objectY);
                    i++;

                    break;
            }
            // Each object falls from above the top edge to its target Y over 1.5 s; objectY holds
            // this object's final Y at this point.
            PropertyValuesHolder animationHolder1 = PropertyValuesHolder.ofFloat("Y", -objectHeight, objectY);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, animationHolder1);
            objectAnimator.setInterpolator(new BounceInterpolator());
            objectAnimator.setDuration(1500);
            objectAnimator.start();

            // For a count of 1 the counter is never advanced, so the only object gets the
            // listener. For larger counts i equals k + 1 after the k-th object, so the listener
            // goes on object randomNumber - 1; with 4 objects, that is the third.
            if (i == randomNumber) {
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // The numerals start only once this object has landed.
                        buildViewForNumbers();


                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            objectAnimator.start();
        }

    }

    /**
     * Entry point of a round; everything after buildObjects is driven by animation callbacks.
     */
    public void startGame() {

        buildObjects();

    }

    /**
     * Handles taps on the counted objects. Each object grows to 120% once and keeps that size as a
     * visual mark. The spoken number follows the running tap count, not the tapped object's tag.
     */
    @Override
    public void onClick(View v) {
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                holder1, holder2);
        objectAnimator.setDuration(500);

        // Object tag 1..randomNumber, set in buildObjects.
        final int objectClickedNumber = (Integer) v.getTag();

        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // Runs after the increment of currentSelectedObject below, so the first tap plays
                // 1.mp3 and the third plays 3.mp3, whichever objects they hit.
                if (isFirstTimeClick && currentSelectedObject <= randomNumber) {
                    playNumberSound(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Once the spoken count reaches randomNumber counting ends; until then
                            // each finished sound enables clicks again.
                            if (currentSelectedObject == randomNumber) {
                                disableClick();
                                isFirstTimeClick = false;
                            } else {
                                enableClick();
                            }
                        }
                    }, currentSelectedObject);


                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        // A tap counts only if this object was not tapped yet, no numeral animation is blocking,
        // and the numerals have finished landing.
        if (!objectClickCheck[objectClickedNumber] && !isPlayingAnimation && buildAllView) {
            currentSelectedObject++;
            // Tags never exceed 10, the largest possible count.
            if (objectClickedNumber > 0 && objectClickedNumber <= 10) {
                objectAnimator.start();
                objectClickCheck[objectClickedNumber] = true;
            }
        }
    }

    /**
     * Runs once the numerals have landed. Each listener passes the grid slot 1..4, and
     * imgNumbersOnClickListener looks up the value shown there.
     */
    private void onNumberClicked() {
        imgNumber1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedNumber = 1;
                imgNumbersOnClickListener(clickedNumber);

            }
        });

        imgNumber2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedNumber = 2;
                imgNumbersOnClickListener(clickedNumber);
            }
        });

        imgNumber3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedNumber = 3;
                imgNumbersOnClickListener(clickedNumber);

            }
        });

        imgNumber4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedNumber = 4;
                imgNumbersOnClickListener(clickedNumber);

            }
        });
    }

    /**
     * Judges a numeral tap: slot clickedNumber maps to randomNumbersArray[clickedNumber - 1], and
     * that value is compared with the object count.
     */
    private void imgNumbersOnClickListener(final int clickedNumber) {
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 2.0f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("rotation", 0f, -7f, 7f, -5f, 5f, 0f);

        // Target for the winning numeral, centered at 5.5 sections right of the equals sign and on
        // the vertical middle. For 1280x720 and a 120 px numeral, X = 1092 - 60 - 91 = 941 and Y =
        // 360 - 90 = 270.
        numberX = sectionsWidth * 6 - (number1Width / 2) - sectionsWidth / 2;
        numberY = screenHeight / 2 - (sectionsHeight / 2);

        if (randomNumbersArray[clickedNumber - 1] == randomNumber) {
            // Set before either branch below, so object taps stay blocked from the first correct
            // tap until something clears this flag.
            isPlayingAnimation = true;
            // First correct tap: the numeral grows to 1.5x wide and 2x tall and moves beside the
            // equals sign. Then win1.mp3 and the spoken number play before the buttons appear.
            if (!firstObjectAnimationFinish) {
                firstObjectAnimationFinish = true;
                switch (clickedNumber) {
                    case 1:
                        imgNumber = imgNumber1;
                        break;
                    case 2:
                        imgNumber = imgNumber2;
                        break;
                    case 3:
                        imgNumber = imgNumber3;
                        break;
                    case 4:
                        imgNumber = imgNumber4;
                        break;
                }

                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, holder1, holder2);
                objectAnimator.setDuration(1300);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // All four numerals jump off the left edge and only the chosen one comes
                        // back, so the screen reads objects = number.
                        imgNumber1.setX(-screenWidth);
                        imgNumber2.setX(-screenWidth);
                        imgNumber3.setX(-screenWidth);
                        imgNumber4.setX(-screenWidth);
                        imgNumber.setX(numberX);
                        imgNumber.setY(numberY);
                        // Sound chain: win1.mp3, then the spoken number, then startWiningAction,
                        // so the buttons appear only after both sounds finish.
                        playVoice(MediaSource.ASSETS, "game/numbers/win1.mp3", new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                playNumberSound(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        isPlayingAnimation = true;
                                        startWiningAction();
                                    }
                                }, randomNumbersArray[clickedNumber - 1]);

                            }
                        }, TAG);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        firstObjectAnimationFinish = true;

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                objectAnimator.start();
            } else
                if (secondObjectAnimationStart) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, holder3);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(1800);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        playNumberSound(null, randomNumbersArray[clickedNumber - 1]);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Clears the block set at the top of this method.
                        isPlayingAnimation = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                objectAnimator.start();
            }

        } else {
            // Wrong numeral: only no.mp3 plays and no state changes, so another slot can still be
            // tapped.
            playVoice(MediaSource.ASSETS, "game/numbers/no.mp3", null, TAG);
        }
    }

    /**
     * Reveals replay, next and previous after a win. Next and previous rise from the bottom edge
     * while replay bounces in from zero scale, and when replay's 2 s bounce ends the side buttons
     * start pulsing.
     */
    private void startWiningAction() {
        disableClick();
        // buttonWidth is a quarter of the height here only to compute the stop point: on a 720 px
        // screen 720 / 4 = 180, and 360 - 180 / 1.25 / 2 = 288.
        buttonWidth = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonHeight = buttonWidth;

        AnimatorSet animatorSet = new AnimatorSet();
        float buttonY = screenHeight / 2 - buttonHeight / BUTTONS_SCALE_FACTOR / 2;
        ObjectAnimator nextButtonAnimator = ObjectAnimator.ofFloat(nextButton, "y", screenHeight, buttonY);
        nextButtonAnimator.setDuration(500);
        nextButtonAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

        ObjectAnimator previousButtonAnimator = ObjectAnimator.ofFloat(previousButton, "y", screenHeight, buttonY);
        previousButtonAnimator.setDuration(500);
        previousButtonAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

        PropertyValuesHolder animatorHolder1 = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder animatorHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);

        ObjectAnimator replayButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(replayButton, animatorHolder1, animatorHolder2);
        replayButtonAnimator.setDuration(2000);
        replayButtonAnimator.setInterpolator(new BounceInterpolator());
        replayButtonAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                replayButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNavigationIconsAnimations();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Runs once per round. The flags set here enable the wobble on later correct taps and
        // release the object-tap block right away, while the animations are still running.
        if (isFirstShowButtons) {
            isPlayingAnimation = true;

            animatorSet.play(nextButtonAnimator).with(previousButtonAnimator).with(replayButtonAnimator);
            animatorSet.start();
            isFirstShowButtons = false;
            secondObjectAnimationStart = true;
            isPlayingAnimation = false;

        }


    }


    /**
     * Starts a new round in place: it stops the pulse, clears every view, resets all round flags,
     * and rebuilds the buttons, ad strip and objects. A true changeRandomNumber draws a new count.
     */
    public void build(boolean changeRandomNumber) {
        if (navigationAnimatorSet != null) {
            navigationAnimatorSet.cancel();
        }
        // This also removes the ad strip, so it is added back after the new buttons below, keeping
        // it drawn above them as in onCreateView.
        mainLayout.removeAllViews();

        currentSelectedObject = 0;
        isFirstTimeClick = true;
        isFirstShowButtons = true;
        firstObjectAnimationFinish = false;
        isPlayingAnimation = false;
        buildAllView = false;
        secondObjectAnimationStart = false;

        replayButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);

        if (changeRandomNumber) {
            Random random = new Random();
            randomNumber = random.nextInt(10) + 1;
            // Clears the field, which the parameter shadows; next and previous set it to true
            // before each call.
            this.changeRandomNumber = false;
        }
        enableClick();

        // Creates new home, replay, next and previous views, since removeAllViews dropped the old
        // ones.
        buildButtons();
        mainLayout.addView(adLayout);
        startGame();

    }

    /**
     * Animates from the current scale, so a release during a press shrinks from whatever size the
     * press reached; each change takes 100 ms.
     */
    private void changeButtonSizeWithAnimation(View view, float scaledSize) {
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), scaledSize);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), scaledSize);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, holder1, holder2);
        objectAnimator.setDuration(100);
        objectAnimator.start();


    }

    private void disableClick() {
        isClickDisabled = true;
    }

    private void enableClick() {
        isClickDisabled = false;
    }

    /**
     * Plays numbers_balloons/<number>.mp3, for example 7.mp3 for seven. completionListener may be
     * null when nothing follows, as in the wobble.
     */
    private void playNumberSound(MediaPlayer.OnCompletionListener completionListener, int number) {
        StringBuilder address = new StringBuilder(ADDRESS_OF_NUMBERS_SONG_RESOURCES).append(number).append(".mp3");
        playVoice(MediaSource.ASSETS, String.valueOf(address), completionListener, TAG);
    }

    /**
     * Both buttons squash and stretch: width goes 1.0, 1.1, 0.9, 1.0 while height goes 1.0, 0.9,
     * 1.1, 1.0. Each pass takes 750 ms, reverses and repeats until navigationAnimatorSet is
     * cancelled.
     */
    private void startNavigationIconsAnimations() {
        if (nextButton != null && previousButton != null) {
            navigationAnimatorSet = new AnimatorSet();

            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 0.9f, 1.0f);
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 1.1f, 1.0f);

            ObjectAnimator nextButtonAnimatorZoom = ObjectAnimator.ofPropertyValuesHolder(nextButton, holder2, holder1);
            nextButtonAnimatorZoom.setInterpolator(new LinearInterpolator());
            nextButtonAnimatorZoom.setRepeatCount(ObjectAnimator.INFINITE);
            nextButtonAnimatorZoom.setRepeatMode(ObjectAnimator.REVERSE);
            nextButtonAnimatorZoom.setDuration(750);

            ObjectAnimator previousButtonAnimatorZoom = ObjectAnimator.ofPropertyValuesHolder(previousButton, holder2, holder1);
            previousButtonAnimatorZoom.setInterpolator(new LinearInterpolator());
            previousButtonAnimatorZoom.setRepeatCount(ObjectAnimator.INFINITE);
            previousButtonAnimatorZoom.setRepeatMode(ObjectAnimator.REVERSE);
            previousButtonAnimatorZoom.setDuration(750);

            navigationAnimatorSet.play(nextButtonAnimatorZoom).with(previousButtonAnimatorZoom);
            navigationAnimatorSet.start();

        }
    }

    private void buildAdLayout() {
        // layout_ad's root must be a LinearLayout and standardBanner a RelativeLayout; otherwise a
        // ClassCastException is thrown.
        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);

        // Traced for 1280x720: adMargin = (int)(720 / 14.21) = 50, which rounds down to 48 as a
        // multiple of 8. The width is 1280 - 48 - 102 = 1130, X = 1280 - 1130 - 24 = 126 and Y =
        // 720 - 102 = 618.
        int adMargin = (int) (screenHeight / 14.21);

        adLayoutHrzMargin = (adMargin / 8) * 8;
        adLayoutWidth = screenWidth - adLayoutHrzMargin - screenHeight / 7;
        adLayoutHeight = screenHeight / 7;

        // Height wraps the banner content; adLayoutHeight is used only to set Y up from the bottom
        // edge.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(adLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(layoutParams);

        // The banner container that the ad helper fills in onResume.
        tapsellBannerView = adLayout.findViewById(R.id.standardBanner);
        mainLayout.addView(adLayout);
        adLayout.setX(screenWidth - adLayoutWidth - adLayoutHrzMargin / 2);
        adLayout.setY(screenHeight - adLayoutHeight);

    }

    private void startPenguinAnimation() {

    }

}
