/*
 * A counting game built for the numbers 1 to 10. The digit for the current number is shown and
 * spoken, then moves to the right third while that many object pictures fade in across the left
 * three quarters of the screen. Each tap on an object speaks the next count, and the win sequence
 * starts when the count reaches the number. onCreateView builds the layout, the buttons, the digit
 * view and a banner area, and onStart begins a round through startNumber1Animation. The shared
 * fields number and countedNumber steer each round, because playNumberSound speaks countedNumber.
 * After a win the replay, next and previous buttons pulse and report to the host activity through
 * GameEventListener, and buildNextGame, buildPreviousGame and repeatGame start the following
 * round.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.altavik.zabankouchoulou.element.ReplayButton;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * The fields mainLayout, mContext, screenWidth, screenHeight, homeButton, silentModeButton,
 * buttonWidth and isSilent, and the methods playVoice and stopBackgroundSound, are used here but
 * not declared here, so they come from GameListFragment.
 */
public class NumbersCountingFragment extends GameListFragment {

    /**
     * Passed to the host in every button callback and to playVoice, identifying this game.
     */
    public static final String TAG = "number_counting_fragment";

    /**
     * args[0] must be the Integer number to start at and args[1] an ArrayList of Word. Anything
     * else throws on the casts, and fewer than two arguments throws on the index.
     */
    public static NumbersCountingFragment newInstance(Object ... args) {

        NumbersCountingFragment fragment = new NumbersCountingFragment();
        final int startIndex = (int) args[0];
        final ArrayList<Word> listOfItems = (ArrayList<Word>) args[1];

        Bundle args1 = new Bundle();
        // These keys must match the ones onCreate reads back.
        args1.putInt("first_position", startIndex);
        args1.putParcelableArrayList("list_of_items", listOfItems);
        fragment.setArguments(args1);

        return fragment;
    }

    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";

    /**
     * The screen is split into three equal columns of sectionsWidth, and margin, a sixth of the
     * height, is the unit most sizes below derive from.
     */
    int sectionsWidth;
    int margin;
    final String ADDRESS_OF_GLOBAL_RESOURCES = "game/global/";
    /**
     * Folder holding the digit pictures, the obj_ pictures, the bg_ backgrounds and the win clip.
     */
    static final String ADDRESS_OF_NUMBERS_OBJECTS = "game/numbers/";
    /**
     * Folder of spoken clips named by count, such as 3.mp3, chosen through countedNumber.
     */
    static final String ADDRESS_OF_NUMBERS_SONG_INFOS = "game/numbers_balloons/";
    static final String NAME_OF_VIDEO_FILE = "song.mp4";
    ImageView imgNumber;
    ImageView imgPuppy;
    ImageView imgObjects;
    int numberWidth;
    int puppyHeight;
    int puppyWidth;
    int puppyX;
    int puppyY;
    int imgNumberX;
    int imgNumberY;
    int numberHeight;
    int objectWidth;
    int objectHeight;
    int objectX;
    int objectY;
    /**
     * The number to count to in the current round. Next and previous keep it within 1 to 10 by
     * wrapping.
     */
    int number = 1;
    int objectNumber = 1;
    /**
     * The object ImageViews of the current number, in layout order. The list is null until
     * updateObjectView builds it, and it is set back to null whenever number changes so that a new
     * set is built.
     */
    ArrayList images;
    /**
     * Endlessly repeating pulse animators started after a win. They are ended when the next round
     * starts and cancelled in onDestroy.
     */
    private final ArrayList<ObjectAnimator> buttonPulses = new ArrayList<>();
    ViewGroup adLayout;
    int adLayoutWidth;
    int adLayoutHeight;
    int adLayoutHrzMargin;
    static final int  BACKGROUND_COLOR= Color.rgb(0,119,212);
    boolean isClickDisabled = false;
    RelativeLayout tapsellBannerView;
    StandardBannerTapselHelper standardBannerTapselHelper;
    int objectX2;
    /**
     * Drives which clip playNumberSound plays. It equals number while the number is announced and
     * after a win, is 0 while the player counts, and rises by one per tap.
     */
    int countedNumber = 1;
    // Counts the rounds begun, so that a win's animations that end after a new round has begun
    // leave its count alone.
    int round;
    Random rnd = new Random();
    boolean clickingEnable = true;
    /**
     * The x at which the digit parks while the objects are counted, centred in the right third.
     */
    int numberToX;
    /**
     * The rectangle the objects are laid out in and its width and height, set in
     * buildViewForNumbers.
     */
    int rectX1, rectX2, rectY1, rectY2, areaX, areaY;
    /**
     * The host activity, stored in onAttach. It receives the replay, next and previous taps.
     */
    private GameEventListener gameEventListener;
    protected ReplayButton replayButton;
    ImageButton next;
   ImageButton previous;
    private ArrayList<Word> listOfItems;
    boolean isTapsellBannerLoaded = false;

    public NumbersCountingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement GameEventListener. The rethrown exception names the
            // activity in its message.
            gameEventListener = (GameEventListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement GameEventListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, number and countedNumber keep their defaults of 1 and listOfItems
        // stays null.
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
            // The game starts at the number given to newInstance.
            number = getArguments().getInt("first_position", number);
            countedNumber = number;
        }

        // One helper per fragment instance, shared by onResume, onStop and onDestroy.
        standardBannerTapselHelper = new StandardBannerTapselHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // current screen height
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        //current screen width
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;

        // check silent mode
        isSilent = MediaPlayerHelper.isSilent(getActivity());

        //calculate sizes and positions details
        calculateDimensions();

        //parent layout build
        buildParentLayout();
        // buildParentLayout must run first, because the buttons, digit, objects and banner are all
        // added to the mainLayout it creates.
        buildButtons();
        // images of numbers build
        buildViewForNumbers();
        //build AdLayout that contains tapsell banner
        buildAdLayout();

        // A new mainLayout is made on every call. Views kept in fields from an earlier view are
        // moved onto it by reattach.
        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start begins a round at the current number. The round counter advances, the
        // announcement replays, and any existing object views are hidden and reused.
        startNumberCounting();
    }

    @Override
    public void onResume() {
        super.onResume();

        //requesting Ad on Resume
        if (isAdded() && getActivity() != null) {
            // adLayout is built in onCreateView. The banner is requested into tapsellBannerView
            // again on every resume.
            if (adLayout != null) {

                standardBannerTapselHelper.requsetTapsellBannerAd(
                        getActivity(),
                        tapsellBannerView,
                        0
                );
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (standardBannerTapselHelper != null) {
            standardBannerTapselHelper.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The pulses repeat forever, so they are cancelled here or they would keep animating views
        // of a destroyed fragment.
        for (ObjectAnimator pulse : buttonPulses) {
            pulse.cancel();
        }
        if (standardBannerTapselHelper != null) {
            standardBannerTapselHelper.destroyAd();
        }

        super.onDestroy();
    }

    /**
     * Worked example on a 1920 x 1080 screen: sectionsWidth is 640 and margin is 180. From these,
     * buttons are 180 px and the digit is 360 px high.
     */
    private void calculateDimensions() {

        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        sectionsWidth = screenWidth / 3;
        margin = screenHeight / 6;
    }


    /**
     * Builds or reuses the home, replay, next and previous buttons. Views surviving from an
     * earlier view are reattached first, and only null ones are created.
     */
    private void buildButtons()
    {
        //add buttons
        //define button dimensions
        buttonWidth = screenHeight / 6;
        // This runs before the null checks, so an existing button is moved onto the new mainLayout
        // instead of being created again.
        reattach(homeButton);
        reattach(replayButton);
        reattach(next);
        reattach(previous);

        // if home button is null, create it
        if (homeButton == null) {
            //initialize new instance of home button
            homeButton = new HomeButton(mContext);
            //build it
            homeButton.build(buttonWidth, buttonWidth, Gravity.RIGHT | Gravity.TOP, HomeButton.HomeIcon.GAMES_HOME_ICON);
            mainLayout.addView(homeButton);

            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Background sound is stopped before the host, cast to BaseGameActivity, is
                    // told to kill its process. The cast throws if the host is another type.
                    stopBackgroundSound();
                    ((BaseGameActivity) getActivity()).killProcess();
                }
            });
        }

        // replay button
        if (replayButton == null) {
            replayButton = new ReplayButton(mContext);
            replayButton.build(buttonWidth, buttonWidth, Gravity.LEFT | Gravity.TOP);
            //add replay button to main layout
            mainLayout.addView(replayButton);
            // Hidden until winGame reveals it after the closing sounds.
            replayButton.setVisibility(View.GONE);

            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameEventListener != null) {
                        // Reports the replay tap to the host, with TAG identifying this game.
                        gameEventListener.onRepeatClick(TAG);
                    }
                }
            });
        }

        // A fifth of buttonWidth: 36 px around the next and previous buttons on the example
        // screen, where buttonWidth is 180.
        final int marginWidth = buttonWidth / 5;

        // Press feedback shared by next and previous: the view grows to 1.1 on touch down and
        // returns to 1 on release or cancel.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        changeSizeWithAnimation(v, 1.1f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeSizeWithAnimation(v, 1f);
                        break;

                    default:
                        break;
                }

                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        };

        if (next == null) {

            next = new ImageButton(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    buttonWidth,
                    buttonWidth
            );

            // next sits at the right edge, centred vertically, and previous mirrors it on the
            // left.
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            params.setMargins(marginWidth, marginWidth, marginWidth, marginWidth);

            next.setLayoutParams(params);

            mainLayout.addView(next);

            BackgroundHelper.setBackgroundFromAssets(
                    next,
                    ADDRESS_OF_GLOBAL_RESOURCES +
                            NAME_OF_NEXT_BUTTON_IMAGE
            );
        }

        // The listeners are set on every call, outside the null check, so a button reused from an
        // earlier view gets them as well.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameEventListener.onNextClick(TAG);
            }
        });

        next.setOnTouchListener(touchListener);

        // create previous button and set its listeners
        if (previous == null) {
            previous = new ImageButton(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    buttonWidth,
                    buttonWidth
            );
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.setMargins(marginWidth, marginWidth, marginWidth, marginWidth);

            previous.setLayoutParams(params);

            mainLayout.addView(previous);

            BackgroundHelper.setBackgroundFromAssets(
                    previous,
                    ADDRESS_OF_GLOBAL_RESOURCES +
                            NAME_OF_PREVIOUS_BUTTON_IMAGE
            );
        }

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameEventListener.onPreviousClick(TAG);
            }
        });

        previous.setOnTouchListener(touchListener);
    }


    /**
     * Moves a kept view onto the current mainLayout, detaching it from an old parent first,
     * because addView throws for a view that still has a parent. A null view is left for the
     * caller to create.
     */
    private void reattach(View view) {
        if (view != null && view.getParent() != mainLayout) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mainLayout.addView(view);
        }
    }

    /**
     * Removes the current object views from mainLayout only. Callers then set images to null so a
     * new set is built.
     */
    private void removeObjectViews() {
        if (images != null) {
            for (ImageView objI : (ArrayList<ImageView>) images) {
                mainLayout.removeView(objI);
            }
        }
    }

    /**
     * Animates a button's scale towards sizeRate over 100 ms.
     */
    private void changeSizeWithAnimation(View view, float sizeRate) {

        // The start value is the current scale, so the release call shrinks the button gradually
        // from 1.1.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), sizeRate);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), sizeRate);
        ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvh1, pvh2);
        objAnim.setDuration(100);
        objAnim.start();
    }

    /**
     * Only the home and silent mode buttons are raised. The replay, next and previous buttons keep
     * their drawing order.
     */
    @Override
    public void bringToFrontButtons() {
        // bring buttons to front
        if (homeButton != null) {
            homeButton.bringToFront();
        }
        if (silentModeButton != null) {
            silentModeButton.bringToFront();
        }
    }

    /**
     * Creates a fresh root FrameLayout that fills its parent, with no margins or padding, then
     * gives it a random background.
     */
    private void buildParentLayout()
    {
        //create layout
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fParams.gravity = Gravity.CENTER;
        fParams.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(fParams);
        setBackImage();
    }

    private void setBackImage()
    {
        Random rnd = new Random();
        // nextInt(3) + 1 yields 1, 2 or 3, choosing one of bg_1.jpg to bg_3.jpg.
        int rndInt = rnd.nextInt(3) + 1;
        String backImageName = ADDRESS_OF_NUMBERS_OBJECTS + "bg_" + rndInt + ".jpg";
        BackgroundHelper.setBackgroundFromAssets(mainLayout, backImageName);
    }

    /**
     * Called once per tapped object. playNumberSound then speaks the new value.
     */
    private void increaseNumber() {
        countedNumber++;
    }

    private void disableClick() {
        isClickDisabled = true;
    }

    private void enableClick() {
        isClickDisabled = false;
    }

    // build views for numbers
    private void buildViewForNumbers()
    {
        //set height and width details for images
        puppyHeight = margin * 2;
        // initialize number imageView
        if (imgNumber == null) {
            imgNumber = new ImageView(getActivity());
            mainLayout.addView(imgNumber);
        }
        // Right after creation imgNumber already sits in mainLayout, so this does nothing. On a
        // recreated view it moves the old digit across, and the old object views follow.
        reattach(imgNumber);
        if (images != null) {
            for (ImageView objI : (ArrayList<ImageView>) images) {
                reattach(objI);
            }
        }
        // image of the current number
        Drawable numberDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + number + ".png");
        // The digit is puppyHeight high, twice margin (360 px on the example screen). Its width is
        // computed from the drawable for that height.
        numberHeight = puppyHeight;
        // set width
        numberWidth = (int) DisplayScreenUtils.getWidth(numberDrawable, numberHeight);
        // set background
        BackgroundHelper.setViewBackground(imgNumber, numberDrawable);
        //set frame layout parameters for the number image
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(numberWidth, numberHeight);
        imgNumber.setLayoutParams(fParams);
        // sectionsWidth * 3 / 2 is the screen centre (960 on the example screen), so a 200 px wide
        // digit starts at x 860 and y 360.
        imgNumberX = sectionsWidth * 3 / 2 - numberWidth / 2;
        imgNumberY = margin * 2;
        //set position x y
        imgNumber.setX(imgNumberX);
        imgNumber.setY(imgNumberY);
        //Objects of number
        Drawable objectDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + ("obj_") + number + ".png");
        objectHeight = puppyHeight;
        //calculate width based on height
        objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
        // objectX centres a number-sized object picture in the right third: 1600 - objectWidth / 2
        // on the example screen. The left exit later moves objects to -objectX.
        objectX = sectionsWidth * 2 + sectionsWidth / 2 - objectWidth / 2;
        objectY = margin * 2;
        objectX2 = sectionsWidth - objectWidth / 3;
        // The same formula as objectX, so while objects are counted the digit sits centred in the
        // right third.
        numberToX = sectionsWidth * 2 + sectionsWidth / 2 - objectWidth / 2;
        // Rectangle the counted objects are laid out in. On the same screen: rectX1 320, rectX2
        // 1440, rectY1 216, rectY2 900, so areaX is 1120 and areaY is 900 - 216 = 684.
        rectX1 = sectionsWidth / 2;
        rectX2 = sectionsWidth * 9 / 4;
        rectY1 = margin * 6 / 5;
        rectY2 = margin * 5;
        areaX = rectX2 - rectX1;
        areaY = rectY2 - rectY1;
    }

    /**
     * Reloads the digit picture for the current number and restores its size and home position.
     * Each round calls this because next and previous change number.
     */
    private void updateNumberView() {
        Drawable numberDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + (number) + ".png");
        numberHeight = puppyHeight;
        numberWidth = (int) DisplayScreenUtils.getWidth(numberDrawable, numberHeight);
        BackgroundHelper.setViewBackground (imgNumber, numberDrawable);
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(numberWidth, numberHeight);
        imgNumber.setLayoutParams(fParams);
        imgNumber.setX(imgNumberX);
        imgNumber.setY(imgNumberY);
    }

    private void updateObjectView() {
        // A random picture from obj_1.png to obj_20.png. It is applied only when a new set of
        // views is built below, so a repeated round keeps the old pictures.
        int numberObject = rnd.nextInt(20) + 1;
        Drawable objectDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + ("obj_") + numberObject + ".png");
        objectX = sectionsWidth * 2 + sectionsWidth / 2 - objectWidth / 2;
        objectY = margin * 2;

        // images stays non-null from a win until next or previous, so repeatGame reuses the same
        // views and positions. Only numbers 1 to 10 get views, and other values leave the list
        // empty.
        if (images == null) {
            images = new ArrayList();
            //set parameter for 1 and 2 and 3 and 4 and 5
            if (number <= 5) {
                // Up to 5 objects sit in columns of two, with an odd one in its own column between
                // the two rows. For number 5: base 2, surplus 1, space 4, so with areaX 1120 the
                // column centres lie 280, 560 and 840 px past rectX1. With margin 180 and areaY
                // 684 the rows sit at rectY1 + 90 and + 522, and the odd one at + 342.
                int base = number / 2;
                int surplus = number % 2;
                int space = 1 + base + surplus;
                for (int i = 0; i < base; i++) {
                    for (int j = 0; j < 2; j++) {
                        ImageView objectImageView = new ImageView(getActivity());
                        BackgroundHelper.setViewBackground(objectImageView, objectDrawable);
                        // Objects are a third of areaY high for 1 to 3 and a quarter for 4 and 5:
                        // 228 or 171 px on the example screen.
                        objectHeight = areaY / 3;
                        if (number > 3) {
                            objectHeight = areaY / 4;
                        }
                        objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                        objectImageView.setLayoutParams(fParams);
                        objectImageView.setX(rectX1 + (areaX / space) * (i + 1) - objectWidth / 2);
                        objectImageView.setY(rectY1 + (areaY / 2) * j + (margin / 2) * (j + 1) - objectHeight / 2);
                        objectImageView.setAlpha(0);
                        mainLayout.addView(objectImageView);
                        images.add(objectImageView);
                        Log.i("size", "" + images.size());
                    }
                }
                //for additional objs
                for (int i = 0; i < surplus; i++) {
                    ImageView objectImageView = new ImageView(getActivity());

                    BackgroundHelper.setViewBackground(objectImageView, objectDrawable);
                    objectHeight = areaY / 3;
                    if (number > 3) {
                        objectHeight = areaY / 4;
                    }
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                    FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    objectImageView.setLayoutParams(fParams);
                    objectImageView.setX(rectX1 + (areaX / space) * (i + 1) + (areaX / space * base) - objectWidth / 2);
                    objectImageView.setY(rectY1 + (areaY / 2) * (i + 1) - objectHeight / 2);
                    objectImageView.setAlpha(0);
                    mainLayout.addView(objectImageView);
                    images.add(objectImageView);
                    Log.i("size", "" + images.size());
                }
            }

            // set parameter for 6 and 7 and 8 and 9 an 10

            if (number > 5 && number <= 10) {
                // Numbers 6 to 10 use columns of three. There are base full columns, and the
                // remaining surplus objects share one more column.
                int base = number / 3;
                int surplus = number % 3;
                int space = 1 + base + surplus;
                // With a surplus of 2 the two extras share one column, so one slot fewer is
                // needed. For 8, base 2 and surplus 2 give space 4, and areaX 1120 puts the
                // columns 280, 560 and 840 px past rectX1.
                if (surplus == 2){
                    space--;
                }
                //for full columns of 3 objects
                for (int i = 0; i < base; i++) {
                    for (int j = 0; j < 3; j++) {
                        ImageView objectImageView = new ImageView(getActivity());
                        BackgroundHelper.setViewBackground(objectImageView, objectDrawable);
                        objectHeight = areaY / 4;
                        objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                        objectImageView.setLayoutParams(fParams);
                        objectImageView.setX(rectX1 + (areaX / space) * (i + 1) - objectWidth / 2);
                        // Rows step by areaY / 3 plus margin / 2. With areaY 684 and margin 180
                        // the row centres are 0, 318 and 636 px below rectY1.
                        objectImageView.setY(rectY1 + (areaY / 3) * j + (margin / 2) * j - objectHeight / 2);
                        objectImageView.setAlpha(0);
                        mainLayout.addView(objectImageView);
                        images.add(objectImageView);
                        Log.i("size", "" + images.size());
                    }
                }
                //for additional objects
                for (int i = 0; i < surplus; i++) {
                    ImageView objectImageView = new ImageView(getActivity());

                    BackgroundHelper.setViewBackground(objectImageView, objectDrawable);
                    objectHeight = areaY / 4;
                    objectWidth = (int) DisplayScreenUtils.getWidth(objectDrawable, objectHeight);
                    FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(objectWidth, objectHeight);
                    objectImageView.setLayoutParams(fParams);
                    // Every surplus object uses the column after the full ones, and i only changes
                    // its row. For 8, the two extras sit in rows two and three of the third
                    // column.
                    objectImageView.setX(rectX1 + (areaX / space) + (areaX / space * base) - objectWidth / 2);
                    objectImageView.setY(rectY1 + (areaY / 3) * (i + 1) + (margin / 2) * (i + 1)- objectHeight / 2);
                    objectImageView.setAlpha(0);
                    mainLayout.addView(objectImageView);
                    images.add(objectImageView);
                    Log.i("size", "" + images.size());
                }
            }

        }
        // for all numbers
        for (ImageView objI : (ArrayList<ImageView>) images) {
            objI.setVisibility(View.INVISIBLE);
            objI.setAlpha(0);

        }
    }

    /**
     * Every round start, whether from onStart, next, previous or repeat, goes through here.
     */
    private void startNumberCounting() {
        startNumber1Animation();
    }

    /**
     * The clip is chosen by countedNumber, not number. The same call therefore announces the
     * number, speaks each tap's count, and repeats the final count after a win.
     */
    private void playNumberSound(MediaPlayer.OnCompletionListener listener) {
        String address = ADDRESS_OF_NUMBERS_SONG_INFOS + countedNumber + ".mp3";
        playVoice(MediaSource.ASSETS, address, listener, TAG);
    }

    private void playWinSound(MediaPlayer.OnCompletionListener listener) {
        String address = ADDRESS_OF_NUMBERS_OBJECTS + "win1.mp3";
        playVoice(MediaSource.ASSETS, address, listener, TAG);
    }

    // move to next number
    public void buildNextGame() {
        // Wraps at the ends of 1 to 10: 10 goes to 1 here, and 1 goes to 10 in buildPreviousGame.
        number = ((number + 1) > 10) ? 1 : number + 1;
        // The views leave mainLayout before images is dropped, or the old objects would stay drawn
        // beside the new set.
        removeObjectViews();
        images = null;
        countedNumber = number;
        startNumberCounting();
    }

    //move to previous number
    public void buildPreviousGame() {
        number = ((number - 1) < 1) ? 10 : number - 1;
        removeObjectViews();
        images = null;
        countedNumber = number;
        startNumberCounting();
    }

    /**
     * Keeps number and the object views. startNumber1Animation hides them again and rebinds their
     * tap listeners.
     */
    public void repeatGame() {
        countedNumber = number;
        startNumberCounting();
    }

    /**
     * Runs one round. The digit grows in while its name plays, then moves aside, the objects fade
     * in, and every object gets a one-time tap listener.
     */
    private void startNumber1Animation() {
        round++;
        updateNumberView();
        updateObjectView();
        // The digit starts invisible at scale 0 so the animator below can grow it to 1.75.
        imgNumber.setScaleX(0);
        imgNumber.setScaleY(0);
        imgNumber.setAlpha(0);
        countedNumber = number;
        imgNumber.bringToFront();
        // end() rather than cancel() leaves each button at its final keyframe, scale 1, before the
        // pulses are dropped.
        for (ObjectAnimator pulse : buttonPulses) {
            pulse.end();
        }
        buttonPulses.clear();
        // These stay hidden until winGame shows them at the end of the closing sounds.
        replayButton.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        previous.setVisibility(View.GONE);
        for (final ImageView objI : (ArrayList<ImageView>) images) {
            objI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the listener first makes each object count only once per round.
                    // repeatGame and the next round rebind it.
                    v.setOnClickListener(null);
                    increaseNumber();

                    // The tapped object grows from 1.25, the scale it was shown at, to 2.
                    PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1.25f, 2f);
                    PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1.25f, 2f);
                    ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(objI, pvh1, pvh2);
                    objAnim.setDuration(300);
                    objAnim.start();
                    playNumberSound(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            // The check reads countedNumber when the clip ends. With number 3, the
                            // third tap raises the count from 2 to 3, and that clip's completion
                            // calls winGame.
                            if (countedNumber == number) {
                                winGame();
                            }
                        }
                    });
                }

            });
        }
        // countedNumber equals number here, so this first clip announces the number. Everything
        // after it waits for the clip to finish.
        playNumberSound(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // objectHeight is reset to puppyHeight and doubles as the digit's target y. On the
                // example screen that is 360 px, the same as imgNumberY, so the digit moves only
                // sideways.
                objectHeight = puppyHeight;
                PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1.75f, 1.25f);
                PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1.75f, 1.25f);
                PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("X", imgNumberX, numberToX);
                PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("Y", imgNumberY, objectHeight);
                // For 10 the digit shrinks to 1 instead of 1.25 and stops margin / 10 (18 px)
                // further left.
                if (number == 10) {
                    pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1.75f, 1f);
                    pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1.75f, 1f);
                    pvh3 = PropertyValuesHolder.ofFloat("X", imgNumberX, numberToX - margin / 10);
                }
                ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(imgNumber, pvh1, pvh2, pvh3, pvh4);
                objAnim.setDuration(1000);
                objAnim.start();
                // The count restarts from 0, so the first tap raises it to 1 and speaks 1.
                countedNumber = 0;

                objAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // fade in the objects to count
                        for (int i = 0; i < number; i++) {
                            // Only the first number views are faded in. For 1 to 10,
                            // updateObjectView builds exactly number of them; for example, 8 gives
                            // two columns of three plus two.
                            ImageView objectImageView = (ImageView) images.get(i);
                            float startPos = objectImageView.getY();
                            objectImageView.setAlpha(0);
                            objectImageView.setVisibility(View.VISIBLE);
                            objectImageView.setScaleX(1.25f);
                            objectImageView.setScaleY(1.25f);
                            PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                            ObjectAnimator objAnim1 = ObjectAnimator.ofPropertyValuesHolder(objectImageView, pvhA);
                            objAnim1.setDuration(700);
                            objAnim1.start();
                            Log.i("size", "" + images.size());
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
        // This grow-in runs for 1.3 s alongside the announcement clip. The move aside waits for
        // the clip, not for this animator.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.75f);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.75f);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(imgNumber, pvh1, pvh2, pvh3);
        objAnim.setDuration(1300);
        objAnim.start();

        objAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Called from the completion of the tap clip that brought countedNumber up to number.
     */
    private void winGame() {


        objectNumber = 1;
        countedNumber = number;
        onWinAnimations();

        // The sounds play in order: the win clip, then the number clip, then the buttons appear.
        // The objects' exit animations run meanwhile.
        playWinSound(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // countedNumber was set to number in winGame, so the count just reached is spoken
                // here however long the win sound lasts.
                playNumberSound(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        replayButton.setVisibility(View.VISIBLE);
                        next.setVisibility(View.VISIBLE);
                        previous.setVisibility(View.VISIBLE);
                        // next and previous squash horizontally over 1 s, and the replay button
                        // vertically over 1.2 s. All repeat until they are ended at the next round
                        // start or cancelled in onDestroy.
                        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1f);
                        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 1f);
                        ObjectAnimator objAnim2 = ObjectAnimator.ofPropertyValuesHolder(replayButton, pvh4);
                        objAnim2.setDuration(1200);
                        objAnim2.setRepeatCount(ObjectAnimator.INFINITE);
                        objAnim2.start();
                        ObjectAnimator objAnim3 = ObjectAnimator.ofPropertyValuesHolder(next, pvh3);
                        objAnim3.setDuration(1000);
                        objAnim3.setRepeatCount(ObjectAnimator.INFINITE);
                        objAnim3.start();
                        ObjectAnimator objAnim4 = ObjectAnimator.ofPropertyValuesHolder(previous, pvh3);
                        objAnim4.setDuration(1000);
                        objAnim4.setRepeatCount(ObjectAnimator.INFINITE);
                        objAnim4.start();
                        buttonPulses.add(objAnim2);
                        buttonPulses.add(objAnim3);
                        buttonPulses.add(objAnim4);
                    }
                });
            }
        });
    }

    // objects leave randomly by fading, moving left or moving up, then the number returns
    private void onWinAnimations() {

        // 0 slides the objects left to x = -objectX, 1 lifts them to y = -objectHeight, and 2
        // fades them out. Sliding objects keep alpha 1 and are hidden when their slide ends.
        final int permutation = rnd.nextInt(3);
        final int winRound = round;
        for (int i = 0; i < number; i++) {
            ImageView objectImageView = (ImageView) images.get(i);
            // The start position is kept so the view can be put back after leaving, ready for a
            // repeated round to reuse.
            final float startY = objectImageView.getY();
            final float startX = objectImageView.getX();
            PropertyValuesHolder exitHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            if (permutation == 0) {
                exitHolder = PropertyValuesHolder.ofFloat("X", objectImageView.getX(), -objectX);
            }
            if (permutation == 1) {
                exitHolder = PropertyValuesHolder.ofFloat("Y", objectImageView.getY(), -objectHeight);
            }
            final ObjectAnimator objAnim2 = ObjectAnimator.ofPropertyValuesHolder(objectImageView, exitHolder);
            objAnim2.setDuration(2000);
            objAnim2.start();
            Log.i("size", "" + images.size());


            objAnim2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {


                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden first, then moved back, so the reset to the start position is never
                    // seen.
                    objectImageView.setVisibility(View.INVISIBLE);
                    objectImageView.setX(startX);
                    objectImageView.setY(startY);
                    PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleX", 1.25f, 1.75f);
                    PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleY", 1.25f, 1.75f);
                    // The digit returns from its counting spot to its home, reversing the move in
                    // startNumber1Animation and growing from 1.25 back to 1.75.
                    PropertyValuesHolder pvh5 = PropertyValuesHolder.ofFloat("X", numberToX, imgNumberX);
                    PropertyValuesHolder pvh6 = PropertyValuesHolder.ofFloat("Y", objectHeight, imgNumberY);
                    if (number == 10) {
                        pvh3 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.75f);
                        pvh4 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.75f);
                        pvh5 = PropertyValuesHolder.ofFloat("X", numberToX, imgNumberX- margin / 3);
                    }

                    // One such animator is started per object. All share the same start and end
                    // values, so the digit ends at its home position at scale 1.75.
                    ObjectAnimator objAnim3 = ObjectAnimator.ofPropertyValuesHolder(imgNumber, pvh3, pvh4, pvh5, pvh6);
                    objAnim3.setDuration(1000);
                    objAnim3.start();

                    objAnim3.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Without this guard, an end landing after next, previous or repeat
                            // had begun a new round could overwrite the 0 that round counts from.
                            if (winRound == round)
                                countedNumber = number;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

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


        }
    }

    /**
     * Inflates the banner container, sizes it from the screen, and pins it to the bottom of
     * mainLayout.
     */
    private void buildAdLayout() {

        ViewGroup.LayoutParams adLayoutParams;

        // The cast requires layout_ad to inflate a LinearLayout root. With a null parent, its
        // layout params are set below.
        adLayout = (LinearLayout) LayoutInflater
                .from(getActivity())
                .inflate(R.layout.layout_ad, null);

        // calculate the ad layout dimensions
        adLayoutHrzMargin = (int) (screenHeight / 14.21) / 8 * 8;
        // On the example screen, 1080 / 14.21 truncates to 76, and / 8 * 8 rounds that down to a
        // multiple of 8, giving a margin of 72. The width is then 1920 - 72 - 154 = 1694, and the
        // height is 154.
        adLayoutWidth = screenWidth - adLayoutHrzMargin - screenHeight / 7;
        adLayoutHeight = screenHeight / 7;
        // Only the width is fixed, and the height wraps the content. adLayoutHeight is used only
        // to place the view.
        adLayoutParams = new ViewGroup.LayoutParams(
                adLayoutWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        adLayout.setLayoutParams(adLayoutParams);

        // find UI elements of the layout
        tapsellBannerView = adLayout.findViewById(R.id.standardBanner);

        // add layout to main layout
        mainLayout.addView(adLayout);

        // On the example screen x is 1920 - 1694 - 36 = 190 and y is 1080 - 154 = 926, leaving a
        // 36 px gap on the right.
        adLayout.setX(screenWidth - adLayoutWidth - adLayoutHrzMargin / 2);
        adLayout.setY(screenHeight - adLayoutHeight);
    }
}
