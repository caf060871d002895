/*
 * Runs a counting game inside one fragment. Five reusable item views (balloons, or another
 * ColorItems kind picked once in onCreate) rise from the bottom edge to just below the navigation
 * bar, each labelled with a digit, a blank, or the number the NumbersBox currently asks for.
 * Touching a view whose label matches that number advances the box, and each finished rise
 * relabels and restarts that view. When the box reports completion, the fragment stops its music,
 * hides views above the bottom edge, reports the solve, plays the box's winning animation and then
 * chains ten number-image animations, the last of which opens a random video activity.
 * onCreateView runs calculateDimensions first and buildLayouts before the other builders, because
 * later steps read the computed sizes and add views to mainLayout; balloonAnimators and
 * colorItemViewList are shared by the animation callbacks, touch handlers and onDestroyView.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.ui.fragment.GameFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.ColorItemView;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.NumbersBox;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.enumeration.GameColor;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.ui.activity.VideoPlayActivity;
import com.altavik.zabankouchoulou.util.GameColors;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Screen fields such as screenWidth, screenHeight, mContext, isSilent and the listeners are read
 * from GameFragment, and every size here is derived from the screen size in calculateDimensions.
 */
public class NumberBalloonFragment extends GameFragment {
    /**
     * Passed as the sender id in every gameEventListener call and every mMediaPlayerActions call,
     * so the host can tell which fragment a click, solve or sound belongs to.
     */
    public static final String TAG="color_fragment_tag";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    static final String ADDRESS_OF_GLOBAL_IMAGES ="game/global/" ;
    /**
     * One folder holds the per-number voices (n.mp3), number images (n.png, n from 1 to 10) and
     * videos (n.mp4, n from 1 to NUMBER_OF_VIDEO_FILES), all named by number.
     */
    private static final String ADDRESS_OF_NUMBER_GAME_ASSETS ="game/numbers_balloons/" ;
    private static final String NAME_OF_COLOR_GAME_BACKGROUND_SOUND ="game_bg.mp3" ;
    /**
     * buildLayouts appends bg_1.jpg, bg_2.jpg or bg_3.jpg to this folder.
     */
    private static final String ADDRESS_OF_BACKGROUND_IN_ASSETS ="game/numbers/" ;
    public static final String NAME_OF_SOUND_ON_BUTTON_IMAGE ="navigation/sound_on.png" ;
    public static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE ="navigation/sound_off.png" ;
    /**
     * Used as the numbers box length, the count of number images and points, the highest number in
     * the winning chain, and the upper bound in getNextRandomNumber.
     */
    private static final int MAX_NUMBER_IN_GAME = 10;
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    /**
     * A rise lasts MIN_DURATION plus a random 0 to OFFSET_DURATION-1 ms, so 3000 to 3999 ms, after
     * a random start delay of 0 to 1999 ms.
     */
    static final int MOVE_UP_BALLONS_MIN_DURATION=3000;
    static final int MOVE_UP_BALLONS_MAX_START_DELAY=2000;
    static final int MOVE_UP_BALLONS_OFFSET_DURATION=1000;
    /**
     * Passed to ColorItemView.startClickAnimation as the length of the touched item's click
     * animation.
     */
    final int BALLON_EXPLODE_DURATION=1000;
    /**
     * Also sets the horizontal grid: balloonWidth is screenWidth / (2 * 5), so each balloon owns a
     * slot two balloon widths wide, and five slots fill the screen.
     */
    private static final int NUMBER_OF_BALLOONS =5 ;
    /**
     * Shared by the numbers box winning animation and by every number-image animation in the
     * chain.
     */
    private static final int WINNING_ANIMATION_DURATION =1500 ;
    private static final int NUMBER_OF_VIDEO_FILES = 5;
    /**
     * 1-based number whose image animates next in the winning chain; increaseNumberInWinning wraps
     * it from 10 back to 1, so a later win restarts the chain at 1.
     */
    int currentNumberInWinning=1;
    ImageButton silentModeButton;
    ImageButton homeButton;
    Gift gift;
    Coin scoreCoin;
    NumbersBox numbersBox;
    /**
     * Read by the gift, home and coin click handlers, which drop clicks while it is true.
     */
    boolean isPlayingAnimation;
    /**
     * navigationHeight is a fifth of the screen height; the buttons are square, buttonWidth wide,
     * with buttonMargin around them.
     */
    int navigationHeight;
    int buttonWidth;
    int buttonMargin;
    int balloonWidth;
    /**
     * Target point (horizontal centre, top margin) handed to startClickAnimation for a touched
     * item.
     */
    float correctXDest;
    float correctYDest;
    /**
     * Holds the NUMBER_OF_BALLOONS views, which are reused for every rise rather than replaced.
     * onDestroyView sets it to null so the next buildViews creates fresh views.
     */
    ArrayList<ColorItemView> colorItemViewList;
    /**
     * Maps each balloon to its running rise animator, so a restart or onDestroyView can cancel it.
     * Cancelling also prevents the old animator's end callback from starting a second rise chain
     * on the same view.
     */
    private final HashMap<ColorItemView, ObjectAnimator> balloonAnimators = new HashMap<>();
    /**
     * Read from the first view after it is built; repeatMoveUpBalloon parks a view at
     * -balloonHeight, just above the top edge, while it waits for its delayed rise.
     */
    int balloonHeight;
    int numberImagesHeight;
    int numberImagesWidth;
    /**
     * Top-left corners of a 5 by 2 grid of number images below the navigation bar, index i holding
     * number i + 1.
     */
    ArrayList<Point> numberImagesPoints;
    ArrayList<ImageView> numberImagesList;


    private FrameLayout mainLayout;

    /**
     * Starts as BALLOON and is replaced once per instance in onCreate, so rebuilt views keep the
     * same item kind.
     */
    private ColorItems selectedColorItem;
    /**
     * Background and text colour from one GameColor, set together by randomizeColors and consumed
     * by the next build call on an item view.
     */
    private int mCurrentRandomColor;
    private int mCurrentTextColor;
    public NumberBalloonFragment() {
        selectedColorItem=ColorItems.BALLOON;
    }

    /**
     * Static constructor for creating new instance of fragment
     * NOTE : Send parameters using bundle and avoid of using constructor
     */
    public static NumberBalloonFragment newInstance() {


        // Arguments stay empty; the fragment needs none, and newInstance keeps the no-argument
        // constructor that Android uses when it recreates fragments.
        NumberBalloonFragment fragment=new NumberBalloonFragment();
        Bundle args=new Bundle();
        fragment.setArguments(args);
        return fragment;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs once per fragment instance, not per view creation, so the item kind survives
        // onDestroyView and a later onCreateView.
        choseRandomColorItem();

    }

    /**
     * Redraws until the pick is not BUTTERFLY, so ColorItems needs at least one other value for
     * the loop to end. Each draw is uniform over all enum values.
     */
    private void choseRandomColorItem() {
        Random random=new Random();
        do {
            int num=random.nextInt(ColorItems.values().length);
            selectedColorItem=ColorItems.values()[num];
        }while (selectedColorItem==ColorItems.BUTTERFLY);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: sizes first, then mainLayout, which buildButtons, buildViews and
        // buildNumberImages all add views to. buildViews also reads numbersBox after
        // calculateDimensions has set buttonWidth.
        calculateDimensions();
        buildLayouts();
        buildButtons();
        buildViews();
        // Added last, so the ten hidden number images sit above the items and buttons in the
        // FrameLayout's drawing order.
        buildNumberImages();
        // Shows the stored score without animation; increaseScore later animates it to the value
        // returned by the listener.
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set on every start, including after the numbers box click handler turned it off.
        setShouldPlayBackgroundSound(true);

        // The background loop restarts on each onStart unless silent; playBackgroundSound checks
        // isSilent itself as well.
        if(! isSilent)
        playBackgroundSound();



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each animator is cancelled before its view is removed. Its listener then sees
        // onAnimationCancel, and the end callback returns early instead of calling
        // repeatMoveUpBalloon, which would read the list this block nulls.
        if (colorItemViewList!=null){
            for (ColorItemView balloon : colorItemViewList) {
                ObjectAnimator animator = balloonAnimators.get(balloon);
                if (animator != null) animator.cancel();
                mainLayout.removeView(balloon);
            }
            balloonAnimators.clear();
            colorItemViewList.clear();

            // mainLayout, the buttons and numbersBox are kept, so the null checks in buildLayouts,
            // buildButtons and buildViews reuse them on the next onCreateView.
            colorItemViewList=null;
        }



    }
    /**
     * calculate necessary values for showing views
     */
    private void calculateDimensions() {
        // Example with screenWidth 1920 and screenHeight 1080: navigationHeight 216, buttonMargin
        // 21, buttonWidth 216 - 42 = 174, balloonWidth 192, numberImagesHeight (1080 - 216) / 2 =
        // 432, numberImagesWidth 384.
        navigationHeight=screenHeight / 5;
        // buttonMargin is assigned inside this expression, so it is set by this same line and is
        // ready for correctYDest below.
        buttonWidth=navigationHeight - ((buttonMargin=(navigationHeight /10)) * 2);
        balloonWidth=(int) (screenWidth / (NUMBER_OF_BALLOONS * 2.0f));
        correctXDest=screenWidth / 2;
        correctYDest=buttonMargin;
        numberImagesHeight=(screenHeight - navigationHeight) / 2;
        numberImagesWidth=(int) (screenWidth / (NUMBER_OF_BALLOONS * 1.0f));
        numberImagesPoints=new ArrayList<>();
        int x,y;
        // Fills two rows of five cells. For i = 7 on the example screen: x = 2 * 384 = 768, y =
        // 216 + 1 * 432 = 648.
        for (int i=0; i < MAX_NUMBER_IN_GAME; i++) {
            x=(i % 5) * numberImagesWidth;
            y=(navigationHeight) + (i / 5) * numberImagesHeight;
            Point point=new Point(x, y);
            numberImagesPoints.add(point);
        }
    }
    /**
     * buildButtons all external components ( views ) which placed outside of numbers box like home button
     * and sound button ...
     */
    private void buildButtons() {
        // Home Button
        if (homeButton==null) {
            // Each button block runs only while its field is null, so a repeated onCreateView
            // reuses the existing button, which is still a child of mainLayout.
            homeButton=new ImageButton(mContext);
            BackgroundHelper.setBackgroundFromAssets(homeButton,ADDRESS_OF_GLOBAL_IMAGES+ NAME_OF_HOME_BUTTON_IMAGE);
            FrameLayout.LayoutParams homeLayoutParams=new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
            // Right-aligned with one margin: 1920 - 174 - 21 = 1725 on the example screen.
            homeButton.setX((screenWidth - buttonWidth) - buttonMargin);
            homeButton.setY(buttonMargin);
            homeButton.setLayoutParams(homeLayoutParams);
            mainLayout.addView(homeButton);


        }


        // Sound Mode Button
        if (silentModeButton==null) {
            silentModeButton=new ImageButton(mContext);

            // The first image matches the current isSilent value, which can already be true when
            // the fragment is shown.
            if (isSilent) {
                BackgroundHelper.setBackgroundFromAssets(silentModeButton,ADDRESS_OF_GLOBAL_IMAGES+ NAME_OF_SOUND_OFF_BUTTON_IMAGE);
            } else {
                BackgroundHelper.setBackgroundFromAssets(silentModeButton,ADDRESS_OF_GLOBAL_IMAGES+ NAME_OF_SOUND_ON_BUTTON_IMAGE);
            }

            FrameLayout.LayoutParams soundModeLayoutParams=new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
            silentModeButton.setX(buttonMargin);
            silentModeButton.setY(buttonMargin);
            silentModeButton.setVisibility(View.VISIBLE);
            silentModeButton.setLayoutParams(soundModeLayoutParams);
            mainLayout.addView(silentModeButton);
            silentModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // make reverse voice status
                    isSilent=!isSilent;
                    // The host is told of the new state before this fragment updates its own image
                    // and music.
                    if (onSilentStateChanged!=null)
                        onSilentStateChanged.onSilentStateChange(isSilent);


                    if (isSilent) {

                        //change image of button when sound is off
                        BackgroundHelper.setBackgroundFromAssets(silentModeButton,ADDRESS_OF_GLOBAL_IMAGES+ NAME_OF_SOUND_OFF_BUTTON_IMAGE);

                        // stop background song
                        stopBackgroundSound();

                    } else {
                        //change image of button when sound is on
                        BackgroundHelper.setBackgroundFromAssets(silentModeButton,ADDRESS_OF_GLOBAL_IMAGES+ NAME_OF_SOUND_ON_BUTTON_IMAGE);

                        // play background song
                        playBackgroundSound();

                    }
                }
            });

        }

        // Gift Button
        if (gift==null) {
            gift=new Gift(mContext);
            FrameLayout.LayoutParams giftLayoutParams=new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
            // Placed one navigation cell right of the sound button: 216 + 21 = 237 on the example
            // screen.
            gift.setX(navigationHeight + buttonMargin);
            gift.setY(buttonMargin);
            gift.setLayoutParams(giftLayoutParams);
            mainLayout.addView(gift);
            // The gift animation starts once, when the gift is first created.
            gift.startGiftAnimation();
            gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //while an animation is playing, don't send the click event
                    if (!isPlayingAnimation)
                        // send click event if gameEventListener exists
                        if (gameEventListener!=null) gameEventListener.onGiftButtonClick(TAG);

                }
            });


        }

        // Score Coin Button :
        if (this.scoreCoin==null) {
            this.scoreCoin=new Coin(mContext);
            FrameLayout.LayoutParams scoreCoinLayoutParams=new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
            scoreCoin.build(buttonWidth, buttonWidth);
            // Mirrors the gift from the right, just left of the home button: 1920 - 216 - 174 - 21
            // = 1509 on the example screen.
            this.scoreCoin.setX(screenWidth - navigationHeight - buttonWidth - buttonMargin);
            this.scoreCoin.setY(buttonMargin);
            this.scoreCoin.setLayoutParams(scoreCoinLayoutParams);
            mainLayout.addView(this.scoreCoin);
            // The home click handler is attached inside the coin's null check, so it is set once,
            // when the coin is created. Music stops before onHomeClick is sent, and nothing
            // happens while isPlayingAnimation is true or no listener is set.
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //while an animation is playing, don't send the click event
                    if (!isPlayingAnimation)
                        // send click event if gameEventListener exists
                        if (gameEventListener!=null) {
                            // stop background song
                            stopBackgroundSound();


                            gameEventListener.onHomeClick(TAG);
                        }

                }
            });
            // A coin click raises the same onGiftButtonClick event as the gift.
            this.scoreCoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //while an animation is playing, don't send the click event
                    if (!isPlayingAnimation)
                        // send click event if gameEventListener exists
                        if (gameEventListener!=null) gameEventListener.onGiftButtonClick(TAG);

                }
            });
        }


        // define touch listener which change button size on down and up actions :
        View.OnTouchListener buttonsScaleController=new View.OnTouchListener() {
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
        //  apply this touch listener on navigation items :
        gift.setOnTouchListener(buttonsScaleController);
        homeButton.setOnTouchListener(buttonsScaleController);
        silentModeButton.setOnTouchListener(buttonsScaleController);
    }
    /**
     * calc and set mCurrentRandomColor and mCurrentTextColor
     */
    private void randomizeColors() {
        // pick next random color

        GameColor currentColor = GameColors.getNextRandomColor();

        // Background and text colours come from the same GameColor, so the label stays paired with
        // its fill.
        mCurrentRandomColor = GameColors.getBackgroundColor(currentColor);
        mCurrentTextColor = GameColors.getTextColor(currentColor);
    }

    /**
     * Draws from 0 to 11 (MAX_NUMBER_IN_GAME + 2 values) and redraws any value equal to the box's
     * current number. 0 to 9 map to the characters '0' to '9', and 10 or 11 give a blank label.
     * Example: 7 gives '7', 11 gives ' '. Labels with more than one digit therefore come only from
     * the correct-label branch in repeatMoveUpBalloon.
     */
    private char getNextRandomNumber() {
        Random random = new Random();
        int num ;
        do {
             num = random.nextInt(MAX_NUMBER_IN_GAME + 2);
        }while (num == numbersBox.getCurrentNumber());

        if (num< MAX_NUMBER_IN_GAME) {


            return Character.forDigit(num, 10);
        }
        return ' ';
    }
    /**
     * Start moveUp animation of ColorItemView in vertical direction
     * (   repeat of move up it is implemented )
     *
     * @param ballon - which color Item want to animation move
     */
    public void startMoveUpBallon(final ColorItemView ballon,final int indexOfBalloon) {
        //cancel of any exist animation
        if (ballon.getAnimation()!=null) ballon.getAnimation().cancel();
        // A new rise first cancels this view's tracked animator. That sets the old listener's
        // cancelled flag, so its end callback cannot start a second chain for the same view.
        ObjectAnimator previousAnimator = balloonAnimators.get(ballon);
        if (previousAnimator != null) previousAnimator.cancel();
        Random random=new Random();
        // Y runs from the full display height up to navigationHeight, so items stop just below the
        // buttons and never cover them.
        ObjectAnimator objectAnimator=ObjectAnimator.ofPropertyValuesHolder(ballon,
          PropertyValuesHolder.ofFloat("Y", DisplayScreenUtils.getScreenSize(mContext).y,  (navigationHeight))
        );
        // create random delay :
        objectAnimator.setInterpolator(new LinearInterpolator());
        // The random delay staggers the five items. Until it passes, the view stays where the
        // caller put it: the bottom edge on first build, or above the top edge on a repeat.
        objectAnimator.setStartDelay(random.nextInt(MOVE_UP_BALLONS_MAX_START_DELAY));
        // create random animation duration :
        objectAnimator.setDuration(MOVE_UP_BALLONS_MIN_DURATION + random.nextInt(MOVE_UP_BALLONS_OFFSET_DURATION));
        objectAnimator.addListener(new Animator.AnimatorListener() {
            // One flag per animator. When an ObjectAnimator is cancelled, it calls
            // onAnimationCancel before onAnimationEnd, so the end handler can tell a cancel from a
            // finished rise.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {


                // A cancelled rise ends its chain here; only a rise that reaches the top is
                // repeated.
                if (cancelled) return;
                // if game have not completed then repeat animation
                if (!numbersBox.isGameCompleted()) {

                    // start new random animation for just ended animation object with little differences
                    randomizeColors();
                       repeatMoveUpBalloon(ballon,indexOfBalloon);
                }else {
                    // cancel move up animation
                    if (ballon.getAnimation()!=null) ballon.getAnimation().cancel();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // Stored before start so the next startMoveUpBallon or onDestroyView on this view finds
        // and cancels it.
        balloonAnimators.put(ballon, objectAnimator);
        objectAnimator.start();

    }


    /**
     * Actions need to do just after user completes the numbers

     */
    private void startWinningActions() {

        // stop any voice
        stopBackgroundSound();

        // hide balloons that are still on screen
        updateStateToAfterWinning();

        // send solve game to game event listener  and  increase some score for this game
       increaseScore(500);

        // play general game success sound
        playWinningSound();

        // start the winning animation of the numbers box
        numbersBox.startWinningAnimation(WINNING_ANIMATION_DURATION,new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // check maybe suggest gift dialog for user is necessary
                checkScoreForShowingGiftDialog();
                // After the box's winning animation, the gift dialog check runs, then the
                // number-image chain starts at currentNumberInWinning, which is 1 on a first win.
                startNextNumbersWiningAnimation();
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
     * increase score of user game
     * @param animationTime
     */
    private void increaseScore(int animationTime) {
        // animationTime only drives the coin's animation; the listener is told 5, and the score it
        // returns replaces gameScore and is what the coin shows.
        gameScore = gameEventListener.onSolved(TAG,5);
        // increase score of GameScoreView with animation

        if (scoreCoin!=null)
            scoreCoin.setScoreWithAnimation(gameScore.getScore(),animationTime);
    }
    /**
     * Hide balloons which are still on screen after winning
     */
    private void updateStateToAfterWinning(){

        // A view counts as on screen when its Y is above screenHeight. Views still resting at the
        // bottom edge from buildViews fail this test and stay visible, but they are off screen.
        // Their rises continue, and their end callbacks stop repeating because the box is
        // complete.
        for (int i=0;i< colorItemViewList.size();i++){

            if(colorItemViewList.get(i).getY()<screenHeight){

                colorItemViewList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * repeat animation move up xBalloon
     * @param balloon - xBalloon for repeat its animation
     * @param indexOfBalloon - index of new xBalloon ( or previous xBalloon with correction of correct)
     */

    private void repeatMoveUpBalloon(ColorItemView balloon,int indexOfBalloon) {
        // At most one correct label is handed out per repeat. If any view already shows the
        // current number, this one gets a random other label; otherwise it becomes the correct
        // one.
        String letter;
        boolean isCorrect;
        // The check runs before build, so this view's old label counts too. Example: current
        // number 4 and this view rose uncaught showing '4'. The check is true, so the view gets a
        // non-4 label, and the next view to finish its rise, seeing no '4', becomes correct.
        if (hasCorrectBalloon()) {

            letter=String.valueOf(getNextRandomNumber());

            isCorrect=false;
        } else {
            letter=String.valueOf(numbersBox.getCurrentNumber());

            isCorrect=true;

        }
        int size;
        // items other than balloons are drawn larger

        if (selectedColorItem!=ColorItems.BALLOON) {
            // Non-balloon items are built 1.6 times as wide: 192 gives 307 on the example screen.
            size =(int)(balloonWidth * 1.6f);
        }else{
            size=balloonWidth;
        }

        balloon.build(letter, mCurrentRandomColor, mCurrentTextColor, size, isCorrect,selectedColorItem);

        Random random=new Random();
        // x = balloonWidth/4 + slot start + random 0 to 3*balloonWidth/4 - 1. For index 2 with
        // balloonWidth 192: 48 + 768 + 0..143, so 816 to 959, keeping a 192-wide balloon inside
        // its 768 to 1152 slot. nextInt needs a positive bound, so balloonWidth must be at least
        // 4.
        int xOffset=balloonWidth / 4;
        int randomXMove=random.nextInt((balloonWidth/4)*3);
        balloon.setX(xOffset + (balloonWidth * 2) * indexOfBalloon + randomXMove);

        // Parks the view just above the top edge while its start delay runs; the animator moves it
        // to the bottom when it actually starts.
        balloon.setY(-balloonHeight);

        // call create and start another animation
        startMoveUpBallon(balloon,indexOfBalloon);
    }

    /**
     * Compares the current number as text with each label, ignoring case. Blank labels never
     * match.
     */
    private boolean hasCorrectBalloon() {
        for (int i = 0; i< colorItemViewList.size(); i++){
            if(String.valueOf(numbersBox.getCurrentNumber()).equalsIgnoreCase(colorItemViewList.get(i).getLetter())){
                return true;
            }
        }
        return false;
    }



    /**
     *
     *  initialize all of Objects and Views in current game fragment ...
     *
     *  NOTE : this method should only used if you want rebuild all of views in fragment
     */
    private void  buildViews(){





        // generate new random colors

         randomizeColors();

        // create lp for numbers box
        FrameLayout.LayoutParams numbersBoxLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, buttonWidth);
        // The box is centred across the top with the same height as the buttons, between the gift
        // and the coin.
        numbersBoxLayoutParams.gravity= Gravity.CENTER_HORIZONTAL;
        // set parameters need and build views

        if (numbersBox==null){
            // The box is created once and rebuilt on every buildViews, for example when
            // build(Word) runs again.
            numbersBox=new NumbersBox(mContext);
        }
        // The click handler passed here clears the background-sound flag before leaving, so
        // onStart is what turns it on again.
        numbersBox.build(buttonWidth,Color.argb(200,250,250,250),Color.WHITE,MAX_NUMBER_IN_GAME,

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setShouldPlayBackgroundSound(false);
                        stopBackgroundSound();
                        gameEventListener.onHomeClick(TAG);
                    }
                },

                new NumbersBox.GameProcessListener() {
                    // The number's voice plays first, then the winning steps, so the final number
                    // is announced as the game completes.
                    @Override
                    public void onGameCompleted(int currentNumber) {

                        playNumberSong(currentNumber);
                        startWinningActions();
                    }

                    @Override
                    public void onGoToNextNumber(int currentNumber) {

                        playNumberSong(currentNumber);
                    }
                }
        );
        numbersBox.setLayoutParams(numbersBoxLayoutParams);

        numbersBox.setY(buttonMargin);
        // A View that already has a parent cannot be added again, since addView throws, so views
        // kept from an earlier build are not re-added.
        if (numbersBox.getParent()==null){
            mainLayout.addView(numbersBox);
        }



        // The list is created only on first build or after onDestroyView; build(Word) reuses the
        // same views and relabels them.
        if(colorItemViewList==null) {
            colorItemViewList = new ArrayList<>();

            for (int i = 0; i < NUMBER_OF_BALLOONS; i++) {

                ColorItemView colorItemView = new ColorItemView(mContext);

                colorItemViewList.add(colorItemView);
            }
        }
        // Initial labels come from getNextRandomNumber, which excludes the current number, so no
        // view starts correct. The first view to finish a rise finds no match in hasCorrectBalloon
        // and gets the correct label.
        for (int i=0;i< NUMBER_OF_BALLOONS;i++) {
            randomizeColors();
            char ch  = getNextRandomNumber();
            int size;
            if (selectedColorItem!=ColorItems.BALLOON) {
                size =(int)(balloonWidth * 1.6f);
            }else{
                size=balloonWidth;
            }
            colorItemViewList.get(i).build(String.valueOf(ch), mCurrentRandomColor, mCurrentTextColor,size, false, selectedColorItem);
            // First placement uses the slot start without the random shift that
            // repeatMoveUpBalloon adds.
            colorItemViewList.get(i).setX(i*(balloonWidth *2));
            // Starts at the bottom edge, so it stays out of view until its delayed rise begins.
            colorItemViewList.get(i).setY(screenHeight);
           if (  colorItemViewList.get(i).getParent()==null)
            mainLayout.addView(colorItemViewList.get(i));

            // send colored balloon for check its correction and moved up
            startMoveUpBallon(colorItemViewList.get(i),i);


            // The handler consumes every event it sees by returning true and acts only on
            // ACTION_DOWN.
            colorItemViewList.get(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    ColorItemView clickedBalloon=(ColorItemView) v;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // set balloon correction property :
                       clickedBalloon.setIsCorrect(String.valueOf(numbersBox.getCurrentNumber()).equalsIgnoreCase(clickedBalloon.getLetter()));
                            // The box advances only when startClickAnimation returns true and the
                            // label matches; the touched view itself is passed to goToNextNumber.
                            if (clickedBalloon.startClickAnimation(selectedColorItem,correctXDest,correctYDest,BALLON_EXPLODE_DURATION)) {
                                if (clickedBalloon.isCorrect()) {


                                    numbersBox.goToNextNumber(clickedBalloon);



                                }
                            }


                            break;

                    }
                    return true;
                }
            });
        }
        // Set after every view is built. The first repeat, which reads this value, can only come
        // from an animator end on a later frame.
        balloonHeight=colorItemViewList.get(0).getViewHeight();
        // send buttons to front  view
        bringToFrontNavigationBarItems();


    }

    private void playNumberSong(int numberInBox) {
        // Voices are named by number, e.g. game/numbers_balloons/7.mp3, the same folder as the
        // .png number images and .mp4 videos. The host is gone once the game is left during the
        // winning numbers, which go on to their end.
        if (mMediaPlayerActions != null)
            mMediaPlayerActions.playVoice(MediaSource.ASSETS,ADDRESS_OF_NUMBER_GAME_ASSETS+numberInBox+".mp3",null,TAG);

    }

    /**
     * changeButtonSizeWithAnimation size of given view in X and Y
     * @param view - view witch want to change size on it
     * @param value - new changed value of size
     */
    private void changeButtonSizeWithAnimation(View view, float value) {

        // The start value is read from the view, so the release call with 1.0 shrinks the button
        // back from 1.1.
        ObjectAnimator objectAnimator=ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), value),
                PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), value));
        // A 100 ms scale step; starting from the current scale lets a quick release reverse a grow
        // that is still running.
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }
    /**
     * Build all of containers and layouts
     */
    void buildLayouts() {
        // initialize MainLayout
        if (mainLayout==null) {
            // Created once; the null check keeps the same layout, with its children, for later
            // onCreateView calls.
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainLayout=new FrameLayout(mContext);
            mainLayout.setLayoutParams(layoutParams);
// generate random index of any bg
            Random random=new Random();
            // nextInt(3) + 1 picks 1, 2 or 3, choosing bg_1.jpg to bg_3.jpg.
            int bgIndex=random.nextInt(3) + 1;

            String imageAddress = ADDRESS_OF_BACKGROUND_IN_ASSETS +
                    "bg_" + bgIndex + ".jpg";

            BackgroundHelper.setBackgroundFromAssets(mainLayout, imageAddress);





        }

    }

    /**
     *
     * set given word to fragment and build all of views
     *
     */
    public void build(Word word) {
        // set new word values to fragment override word
        this.mWord = word;

        // build all of views :
        buildViews();

        // set current score value
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());

    }

    private void bringToFrontNavigationBarItems() {
        // In a FrameLayout, bringToFront moves a child to the end of the drawing order. Buttons
        // added before the items would otherwise be drawn under them. numbersBox is moved last and
        // ends on top.
        silentModeButton.bringToFront();
        gift.bringToFront();
            scoreCoin.bringToFront();
        homeButton.bringToFront();
        numbersBox.bringToFront();
    }

    private void playWinningSound() {
        numbersBox.playWinningSound();

    }

    private void stopBackgroundSound() {
        // Stops whatever the player is playing under this fragment's TAG, which covers both the
        // background loop and number voices.
        mMediaPlayerActions.stopSound(TAG);
    }

    private void playBackgroundSound() {
        // Nothing starts while silent; the sound button's handler calls this after un-silencing.
        if (!isSilent)
        mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_COLOR_GAME_BACKGROUND_SOUND ,null,TAG);



    }
    private void buildNumberImages() {

        // Ten image views, all sharing one LayoutParams object of one cell size, hidden until the
        // winning chain shows them.
        numberImagesList=new ArrayList<>();
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(numberImagesWidth, numberImagesHeight);
        int number;
        for (int i=0; i < MAX_NUMBER_IN_GAME; i++) {
            ImageView imageView=new ImageView(getActivity());
            imageView.setLayoutParams(layoutParams);
            imageView.setX(numberImagesPoints.get(i).x);
            imageView.setY(numberImagesPoints.get(i).y);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Since i stays below 10, i % 10 is just i, so view i shows number i + 1 and sits at
            // numberImagesPoints[i].
            number=(i % 10) + 1;
            imageView.setVisibility(View.INVISIBLE);

            BackgroundHelper.setBackgroundFromAssets(imageView, ADDRESS_OF_NUMBER_GAME_ASSETS + number +
                    ".png");

            mainLayout.addView(imageView);
            numberImagesList.add(imageView);
        }

    }



    /**
     * Steps 1 to 10 and wraps 10 back to 1.
     */
    private void increaseNumberInWinning() {
        currentNumberInWinning++;
        if (currentNumberInWinning > MAX_NUMBER_IN_GAME)
            currentNumberInWinning =1;
    }

    /**
     * Starts the animation for the current number, then increments at once; the animation has
     * captured its own index, so the increment only affects the next call. Numbers 1 to 9 call
     * back here when they end, and 10 ends the chain.
     */
    private void startNextNumbersWiningAnimation() {
        switch (currentNumberInWinning) {
            case 1:
                startNumber1Animation();
                break;
            case 2:
                startNumber2Animation();
                break;
            case 3:
                startNumber3Animation();
                break;
            case 4:
                startNumber4Animation();
                break;
            case 5:
                startNumber5Animation();
                break;
            case 6:
                startNumber6Animation();
                break;
            case 7:
                startNumber7Animation();
                break;
            case 8:
                startNumber8Animation();
                break;
            case 9:
                startNumber9Animation();
                break;
            case 10:
                startNumber10Animation();
                break;
        }
        increaseNumberInWinning();
    }

    private void startNumber1Animation() {
        // The view index is captured before the dispatcher increments currentNumberInWinning, so
        // the end callback and visibility change act on this number's view.
        final int indexOfNumberImageView= currentNumberInWinning-1;
        // repeat play voice of number in normal size
        playNumberSong(currentNumberInWinning);
        // Wobble amplitude: a seventh of the cell height, 432 / 7 = 61 on the example screen.
        int offsetY=(int) (numberImagesHeight / 7.0f);
        // Number 1 slides in from just off the left edge while Y swings down, up, down, up and
        // back to its row.
        PropertyValuesHolder translationHolderX=PropertyValuesHolder.ofFloat("X", -numberImagesWidth,
                numberImagesPoints.get(indexOfNumberImageView).x
        );
        PropertyValuesHolder translationHolderY=PropertyValuesHolder.ofFloat("Y",
                numberImagesPoints.get(indexOfNumberImageView).y,
                numberImagesPoints.get(indexOfNumberImageView).y + offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y - offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y + offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y - offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y);
        ObjectAnimator objectAnimatorNumber1=ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), translationHolderX
                , translationHolderY);

        objectAnimatorNumber1.setDuration(WINNING_ANIMATION_DURATION);
        // Only number 1 waits 500 ms, leaving a gap after the box's winning animation before the
        // chain begins.
        objectAnimatorNumber1.setStartDelay(500);
        objectAnimatorNumber1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Views start invisible, so each is shown only when its own animation starts; they
                // stay visible after the chain.
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Moves the chain on to the number the dispatcher already stored.
                startNextNumbersWiningAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber1.start();
    }

    private void startNumber2Animation() {
        final int indexOfNumberImageView= currentNumberInWinning-1;

        playNumberSong(currentNumberInWinning);
        // Pops from zero size to 1.2 and settles at 1.0 around the view's centre.
        PropertyValuesHolder scaleHolderX=PropertyValuesHolder.ofFloat("scaleX", 0.0f,1.2f, 1.0f);
        PropertyValuesHolder scaleHolderY=PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.2f, 1.0f);
        ObjectAnimator objectAnimatorNumber2=ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), scaleHolderX
                , scaleHolderY);
        objectAnimatorNumber2.setDuration(WINNING_ANIMATION_DURATION);
        objectAnimatorNumber2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNextNumbersWiningAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber2.start();
    }

    private void startNumber3Animation() {
        final int indexOfNumberImageView= currentNumberInWinning-1;

        playNumberSong(currentNumberInWinning);
        // Drops from one cell height above the top edge to its row, bouncing at the end.
        PropertyValuesHolder translationHolderY=PropertyValuesHolder.ofFloat("Y",
                (-numberImagesHeight),
                numberImagesPoints.get(indexOfNumberImageView).y);
        ObjectAnimator objectAnimatorNumber3=ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), translationHolderY);
        objectAnimatorNumber3.setDuration(WINNING_ANIMATION_DURATION);
        objectAnimatorNumber3.setInterpolator(new BounceInterpolator());
        objectAnimatorNumber3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNextNumbersWiningAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber3.start();
    }

    private void startNumber4Animation() {
        final int indexOfNumberImageView= currentNumberInWinning-1;

        playNumberSong(currentNumberInWinning);

        PropertyValuesHolder scaleHolderX=PropertyValuesHolder.ofFloat("scaleX", 0.0f,1.2f, 1.0f);
        PropertyValuesHolder scaleHolderY=PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.2f, 1.0f);
        ObjectAnimator objectAnimatorNumber4=ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), scaleHolderX
                , scaleHolderY);
        objectAnimatorNumber4.setDuration(WINNING_ANIMATION_DURATION);
        objectAnimatorNumber4.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNextNumbersWiningAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber4.start();
    }

    private void startNumber5Animation() {
        final int indexOfNumberImageView= currentNumberInWinning-1;

        playNumberSong(currentNumberInWinning);

        int offsetY=(int) (numberImagesHeight / 7.0f);
        // Number 5 enters from the right edge with the same vertical wobble, because it closes the
        // first row.
        PropertyValuesHolder translationHolderX=PropertyValuesHolder.ofFloat("X", screenWidth
                , numberImagesPoints.get(indexOfNumberImageView).x
        );
        PropertyValuesHolder translationHolderY=PropertyValuesHolder.ofFloat("Y",
                numberImagesPoints.get(indexOfNumberImageView).y,
                numberImagesPoints.get(indexOfNumberImageView).y + offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y - offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y + offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y - offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y);
        ObjectAnimator objectAnimatorNumber5=ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), translationHolderX
                , translationHolderY);

        objectAnimatorNumber5.setDuration(WINNING_ANIMATION_DURATION);
        objectAnimatorNumber5.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNextNumbersWiningAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber5.start();
    }

    private void startNumber6Animation() {
        final int indexOfNumberImageView= currentNumberInWinning-1;

        playNumberSong(currentNumberInWinning);
        int offsetY=(int) (numberImagesHeight / 7.0f);
        // Same entry as number 1, from the left, but without the start delay.
        PropertyValuesHolder translationHolderX=PropertyValuesHolder.ofFloat("X", -numberImagesWidth,
                numberImagesPoints.get(indexOfNumberImageView).x
        );
        PropertyValuesHolder translationHolderY=PropertyValuesHolder.ofFloat("Y",
                numberImagesPoints.get(indexOfNumberImageView).y,
                numberImagesPoints.get(indexOfNumberImageView).y + offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y - offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y + offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y - offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y);
        ObjectAnimator objectAnimatorNumber6=ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), translationHolderX
                , translationHolderY);
        objectAnimatorNumber6.setDuration(WINNING_ANIMATION_DURATION);
        objectAnimatorNumber6.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNextNumbersWiningAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber6.start();
    }

    private void startNumber7Animation() {
        final int indexOfNumberImageView= currentNumberInWinning-1;

        playNumberSong(currentNumberInWinning);
        PropertyValuesHolder scaleHolderX=PropertyValuesHolder.ofFloat("scaleX", 0.0f,1.2f, 1.0f);
        PropertyValuesHolder scaleHolderY=PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.2f, 1.0f);
        ObjectAnimator objectAnimatorNumber7=ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), scaleHolderX
                , scaleHolderY);
        objectAnimatorNumber7.setDuration(WINNING_ANIMATION_DURATION);
        objectAnimatorNumber7.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNextNumbersWiningAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber7.start();
    }

    private void startNumber8Animation() {
        final int indexOfNumberImageView= currentNumberInWinning-1;

        playNumberSong(currentNumberInWinning);

        // Rises from the bottom edge to its row with a bounce, the reverse of number 3.
        PropertyValuesHolder translationHolderY=PropertyValuesHolder.ofFloat("Y",screenHeight, numberImagesPoints.get(indexOfNumberImageView).y);
        ObjectAnimator objectAnimatorNumber8=ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), translationHolderY);
        objectAnimatorNumber8.setInterpolator(new BounceInterpolator());
        objectAnimatorNumber8.setDuration(WINNING_ANIMATION_DURATION);
        objectAnimatorNumber8.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNextNumbersWiningAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber8.start();
    }

    private void startNumber9Animation() {
        final int indexOfNumberImageView= currentNumberInWinning-1;

        playNumberSong(currentNumberInWinning);
        PropertyValuesHolder scaleHolderX=PropertyValuesHolder.ofFloat("scaleX", 0.0f,1.2f, 1.0f);
        PropertyValuesHolder scaleHolderY=PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.2f, 1.0f);
        ObjectAnimator objectAnimatorNumber9=ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), scaleHolderX
                , scaleHolderY);
        objectAnimatorNumber9.setDuration(WINNING_ANIMATION_DURATION);
        objectAnimatorNumber9.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNextNumbersWiningAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber9.start();
    }

    private void startNumber10Animation() {
        final int indexOfNumberImageView= currentNumberInWinning-1;

        playNumberSong(currentNumberInWinning);

        int offsetY=(int) (numberImagesHeight / 7.0f);
        // Number 10 enters from the right edge with the wobble, closing the second row as 5 closes
        // the first.
        PropertyValuesHolder translationHolderX=PropertyValuesHolder.ofFloat("X", screenWidth
                , numberImagesPoints.get(indexOfNumberImageView).x
        );
        PropertyValuesHolder translationHolderY=PropertyValuesHolder.ofFloat("Y",
                numberImagesPoints.get(indexOfNumberImageView).y,
                numberImagesPoints.get(indexOfNumberImageView).y + offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y - offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y + offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y - offsetY,
                numberImagesPoints.get(indexOfNumberImageView).y);
        ObjectAnimator objectAnimatorNumber10 =ObjectAnimator.ofPropertyValuesHolder(numberImagesList.get(indexOfNumberImageView), translationHolderX
                , translationHolderY);

        objectAnimatorNumber10.setDuration(WINNING_ANIMATION_DURATION);
        objectAnimatorNumber10.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                numberImagesList.get(indexOfNumberImageView).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The last number ends the chain: instead of calling the dispatcher it waits 1000
                // ms and opens a video, unless the game has been left by then. A Handler built
                // without arguments posts to the looper of the current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getActivity() returns null once the fragment is detached, so the video
                        // is skipped if the game was left during the wait.
                        if (getActivity() != null)
                            playNumberVideo();
                    }
                },1000);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimatorNumber10.start();
    }

    private void playNumberVideo() {

            // The index is picked and stored before the intent is built, so the next game avoids
            // repeating this video.
            int randomIndex = getNextRandomIndexOfVideoFile();

            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            // VideoPlayActivity reads the asset path and its media source from these extra keys.
            // Example: index 3 gives game/numbers_balloons/3.mp4.
            intent.putExtra("video_address_key", ADDRESS_OF_NUMBER_GAME_ASSETS +
              randomIndex + ".mp4");
             intent.putExtra("media_source_key", MediaSource.ASSETS);
            // The host must be a BaseGameActivity, since the cast on the next line would otherwise
            // throw; killProcess runs right after the video activity is started.
            getActivity().startActivity(intent);
            ((BaseGameActivity) getActivity()).killProcess();


    }


    /**
     * pick a 1-based video index that differs from the last played one and remember it
     */
    private int getNextRandomIndexOfVideoFile() {
        // The last index comes from shared preferences and is replaced by the new pick below.
        int lastRandomIndex = SharedPreferencesTools.getNumbersPlayedVideoIndex(getActivity());
        Random random = new Random();
        int result;
        do{
            // Picks 1 to NUMBER_OF_VIDEO_FILES and redraws while it equals the last index.
            // Example: last 3, a draw of 3 is rejected and a draw of 5 is kept and saved. The loop
            // can end only while more than one file exists.
            result = random.nextInt(NUMBER_OF_VIDEO_FILES) + 1;
        }while (result == lastRandomIndex);
        SharedPreferencesTools.saveNumbersPlayedVideoIndex(getActivity(), result);
        return result;
    }



}
