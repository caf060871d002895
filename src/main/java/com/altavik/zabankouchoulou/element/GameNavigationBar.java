/*
 * Builds a single row of game controls inside a FrameLayout: home, replay, next, previous, a sound
 * toggle, an animated gift and a score coin. Each control is a square placed at absolute x/y
 * coordinates. The constructor first derives sizes from the bar height and screen width, then
 * creates, positions and wires every control, so the sizes must exist before any view is built.
 * Taps go to one OnNavigationButtonsClickListener that is supplied later, and most controls
 * briefly grow while pressed through a shared touch listener. Two public state methods switch
 * between the in-play layout and the after-win layout, and the after-win layout adds a looping
 * pulse on the next and previous arrows.
 */
package com.altavik.zabankouchoulou.element;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.model.GameScore;
import com.altavik.zabankouchoulou.util.GameScoreManager;

public class GameNavigationBar extends FrameLayout {

    /**
     * Square tappable view that starts its own animation once added; it sits in the second slot
     * from the left.
     */
    Gift gift;
    /**
     * Shows the score; setScore and setScoreWithAnimation update it and check it for null first.
     */
    Coin scoreCoin;

    Context mContext;
    ImageButton homeButton, replayButton, nextButton, previousButton, silentModeButton;
    /**
     * Holds the looping arrow pulse so stopNavigationIconsAnimations can end it; it stays null
     * until the first win state.
     */
    AnimatorSet navigationAnimatorSet;
    /**
     * May stay null; every click handler checks it, so taps made before a listener is set are
     * ignored.
     */
    OnNavigationButtonsClickListener onNavigationButtonsClickListener;
    /**
     * Screen size in pixels from DisplayScreenUtils; right-side x positions are measured from the
     * screen width, not from this view's measured width.
     */
    int screenWidth, screenHeight;
    /**
     * Side of every square control: the bar height minus one margin above and one below.
     */
    int buttonWidth;
    /**
     * Height of the bar; each control occupies a slot this wide, counted from the left or right
     * screen edge.
     */
    int navigationHeight;
    int buttonMargin;

    boolean isPlayingAnimation = false;
    /**
     * Chooses the first icon of the sound button; only buildButtons reads it.
     */
    boolean isSilent = false;

    /**
     * The margin is one fifteenth of the bar height, using integer division.
     */
    private static final int BUTTON_MARGIN_FACTOR = 15;

    public static final int NUMBER_OF_BUTTONS = 6;

    public static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    public static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    public static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    public static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    public static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    public static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    public static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";

    public GameNavigationBar(Context context, int navigationHeight, boolean isSilent) {
        super(context);
        this.mContext = context;
        this.isSilent = isSilent;
        this.navigationHeight = navigationHeight;
        // Order matters: mContext and isSilent are read by the later calls, and buildButtons
        // places views with the sizes computed here.
        calculateDimensions(navigationHeight);
        buildButtons();
    }

    public void setOnNavigationButtonsClickListener(OnNavigationButtonsClickListener onNavigationButtonsClickListener) {
        this.onNavigationButtonsClickListener = onNavigationButtonsClickListener;
    }

    /**
     * Passes only the numeric score to the coin, with the duration as the second argument; score
     * must not be null once the coin exists.
     */
    public void setScoreWithAnimation(int animationTime , GameScore score) {
        if (scoreCoin != null) {
            scoreCoin.setScoreWithAnimation(score.getScore(), animationTime);
        }
    }

    /**
     * Shows whatever GameScoreManager currently returns for this context, with no animation.
     */
    public void setScore() {
        if (scoreCoin != null) {
            scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        }
    }

    /**
     * Shows the sound-off image, the same one buildButtons picks when isSilent is true.
     */
    public void setSilentOffIcon() {
        if (silentModeButton != null) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        }
    }

    /**
     * Shows the sound-on image, the same one buildButtons picks when isSilent is false.
     */
    public void setSilentOnIcon() {
        if (silentModeButton != null) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }
    }

    /**
     * Example: a 150 px bar gives buttonMargin 150 / 15 = 10 and buttonWidth 150 - 20 = 130, which
     * centres each control vertically in its slot. A 100 px bar gives margin 6 and width 88.
     */
    private void calculateDimensions(int navigationHeight) {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        buttonMargin =  navigationHeight / BUTTON_MARGIN_FACTOR;
        buttonWidth = navigationHeight - (2 * buttonMargin);
    }

    /**
     * Creates all views and loads their images from assets. It lays them out in
     * navigationHeight-wide slots from both screen edges, then attaches click and touch listeners.
     */
    private void buildButtons() {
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
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }

        // home btn layout config
        FrameLayout.LayoutParams homeLayoutParam = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        // Rightmost slot. With a 1080 px screen and a 150 px bar: 1080 - 130 - 10 = 940, which
        // leaves the same 10 px margin on the right.
        homeButton.setX(screenWidth - buttonWidth - buttonMargin);
        homeButton.setY(buttonMargin);
        homeButton.setLayoutParams(homeLayoutParam);
        addView(homeButton);

        // replay btn layout config
        FrameLayout.LayoutParams replayLayoutParam = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        // Leftmost slot, shared with the sound button. Replay starts GONE and the state methods
        // always show exactly one of the two.
        replayButton.setX(buttonMargin);
        replayButton.setY(buttonMargin);
        replayButton.setLayoutParams(replayLayoutParam);
        replayButton.setVisibility(GONE);
        addView(replayButton);

        // gift btn layout config
        FrameLayout.LayoutParams giftLayoutParam = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        // Second slot from the left: 150 + 10 = 160 in the example.
        gift.setX(navigationHeight + buttonMargin);
        gift.setY(buttonMargin);
        gift.setLayoutParams(giftLayoutParam);
        addView(gift);
        // The gift animation starts as soon as the bar is built, whatever the win state.
        gift.startGiftAnimation();

        // score config
        FrameLayout.LayoutParams scoreLayoutParam = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        scoreCoin.build(buttonWidth,buttonWidth);
        // Second slot from the right: 1080 - 150 - 130 - 10 = 790 in the example.
        scoreCoin.setX(screenWidth - navigationHeight - buttonWidth - buttonMargin);
        scoreCoin.setY(buttonMargin);
        scoreCoin.setLayoutParams(scoreLayoutParam);
        addView(scoreCoin);

        // next btn layout config
        FrameLayout.LayoutParams nextLayoutParam = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        // Third slot from the right: 1080 - 300 - 130 - 10 = 640 in the example. Next and previous
        // are left VISIBLE here; updateStateToBeforeWinning is what hides them.
        nextButton.setX(screenWidth - navigationHeight * 2 - buttonWidth - buttonMargin);
        nextButton.setY(buttonMargin);
        nextButton.setLayoutParams(nextLayoutParam);
        addView(nextButton);

        // previous btn layout config
        FrameLayout.LayoutParams previousLayoutParam = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        // Third slot from the left: 300 + 10 = 310, mirroring next.
        previousButton.setX(navigationHeight * 2 + buttonMargin);
        previousButton.setY(buttonMargin);
        previousButton.setLayoutParams(previousLayoutParam);
        addView(previousButton);

        // silent btn layout config
        FrameLayout.LayoutParams silentLayoutParam = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        // Same position as replayButton; updateStateToAfterWinning hides this button and shows
        // replay in its place.
        silentModeButton.setX(buttonMargin);
        silentModeButton.setY(buttonMargin);
        silentModeButton.setVisibility(VISIBLE);
        silentModeButton.setLayoutParams(silentLayoutParam);
        addView(silentModeButton);

        // set click listeners
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNavigationButtonsClickListener != null) {
                    onNavigationButtonsClickListener.onClickHomeButton(v);
                }
            }
        });

        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNavigationButtonsClickListener != null) {
                    onNavigationButtonsClickListener.onClickReplayButton(v);
                }
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNavigationButtonsClickListener != null) {
                    onNavigationButtonsClickListener.onClickNextButton(v);
                }
            }
        });

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNavigationButtonsClickListener != null) {
                    onNavigationButtonsClickListener.onClickPreviousButton(v);
                }
            }
        });

        silentModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNavigationButtonsClickListener != null) {
                    onNavigationButtonsClickListener.onClickSilentButton(v);
                }
            }
        });

        gift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNavigationButtonsClickListener != null) {
                    onNavigationButtonsClickListener.onClickGiftButton(v);
                }
            }
        });
        
        // Taps on the score coin are reported through onClickGiftButton, with the coin as the view
        // argument.
        scoreCoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNavigationButtonsClickListener != null) {
                    onNavigationButtonsClickListener.onClickGiftButton(v);
                }
            }
        });

        // set touch listeners
         OnTouchListener buttonOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(v, 1.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        changeButtonSizeWithAnimation(v, 1.0f);
                        break;
                }
                return false;
            }
        };

        homeButton.setOnTouchListener(buttonOnTouchListener);
        replayButton.setOnTouchListener(buttonOnTouchListener);
        nextButton.setOnTouchListener(buttonOnTouchListener);
        previousButton.setOnTouchListener(buttonOnTouchListener);
        silentModeButton.setOnTouchListener(buttonOnTouchListener);
        gift.setOnTouchListener(buttonOnTouchListener);
    }

    /**
     * Win layout: the sound button gives its slot to replay, and the next and previous arrows
     * appear and start pulsing. Gift and coin are left as they are.
     */
    public void updateStateToAfterWinning() {
        silentModeButton.setVisibility(GONE);
        replayButton.setVisibility(VISIBLE);
        nextButton.setVisibility(VISIBLE);
        previousButton.setVisibility(VISIBLE);

        startNavigationIconsAnimations();
    }

    /**
     * Restores the in-play layout, including gift and coin visibility, and ends the arrow pulse.
     */
    public void updateStateToBeforeWinning() {
        nextButton.setVisibility(GONE);
        previousButton.setVisibility(GONE);
        replayButton.setVisibility(GONE);
        silentModeButton.setVisibility(VISIBLE);
        gift.setVisibility(VISIBLE);
        scoreCoin.setVisibility(VISIBLE);

        stopNavigationIconsAnimations();
    }

    /**
     * The scale starts from its current value and runs over 100 ms. Pressing grows the button to 1.2
     * times its size.
     */
    private void changeButtonSizeWithAnimation(View view, float finalScaleSize) {
        // create scale animation
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, view.getScaleX(), finalScaleSize);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, view.getScaleY(), finalScaleSize);

        // One animator drives both axes, so width and height scale together.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * Each call builds a new set and stores it in navigationAnimatorSet; both arrows share one 750
     * ms cycle and start together.
     */
    private void startNavigationIconsAnimations() {
        if (nextButton != null && previousButton != null) {
            navigationAnimatorSet = new AnimatorSet();

            // create scale animation
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.1f, 0.9f, 1.0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.9f, 1.1f, 1.0f);

            ObjectAnimator nextArrowObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, scaleY, scaleX);
            // A null interpolator makes Android use linear timing, so each keyframe segment runs
            // at constant speed.
            nextArrowObjectAnimator.setInterpolator(null);
            // Repeats until stopNavigationIconsAnimations ends the set.
            nextArrowObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            nextArrowObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            nextArrowObjectAnimator.setDuration(750);

            ObjectAnimator backArrowObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(previousButton, scaleY, scaleX);
            backArrowObjectAnimator.setInterpolator(null);
            backArrowObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            backArrowObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            backArrowObjectAnimator.setDuration(750);

            // with() starts the back arrow at the same moment as the next arrow.
            navigationAnimatorSet.play(nextArrowObjectAnimator).with(backArrowObjectAnimator);

            navigationAnimatorSet.start();
        }
    }

    private void stopNavigationIconsAnimations() {
        // Does nothing if no win layout has been shown yet or if the set has already stopped.
        if (navigationAnimatorSet != null && navigationAnimatorSet.isRunning()) {
            // end() rather than cancel() jumps the arrows to the final keyframe, scale 1.0, so
            // they are not shown mid-pulse the next time they appear.
            navigationAnimatorSet.end();
        }
    }

    /**
     * Callbacks for taps on the bar; each receives the tapped view, and onClickGiftButton serves
     * both the gift and the score coin.
     */
    public interface OnNavigationButtonsClickListener {
        void onClickHomeButton(View view);
        void onClickNextButton(View view);
        void onClickReplayButton(View view);
        void onClickPreviousButton(View view);
        void onClickSilentButton(View view);
        void onClickGiftButton(View view);
    }
}
