/*
 * Runs a color-word game screen in which letter-bearing color items (balloons or another
 * ColorItems kind) rise up the screen while the player fills the color's name into a name box by
 * tapping items that carry needed letters. onCreateView sizes everything in calculateDimensions
 * and then builds the layout, the navigation buttons and the play views in that order, because
 * later steps read the sizes and buildViews brings buttons created by buildButtons to the front.
 * Each item's rise is an ObjectAnimator kept in balloonAnimators. When a rise ends,
 * repeatMoveUpBalloon rebuilds the item as either a decoy or the next needed letter and starts it
 * again, until the name box reports the word complete. Completion then runs the winning sequence:
 * hide the items, add to the score, play sounds, and finally check for the gift dialog.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.fragment.GameFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.ColorItemView;
import com.altavik.zabankouchoulou.element.ColorNameBox;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.WhiteFlowerBackground;
import com.altavik.zabankouchoulou.enumeration.ColorItems;
import com.altavik.zabankouchoulou.enumeration.GameColor;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GameColors;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ColorFragment extends GameFragment {
    /**
     * Each rise waits a random 0–1999 ms and lasts 3000–3999 ms (MIN plus a random offset below
     * OFFSET), so the items stay out of step.
     */
    static final int MOVE_UP_BALLONS_MAX_START_DELAY = 2000;
    static final int MOVE_UP_BALLONS_MIN_DURATION = 3000;
    static final int MOVE_UP_BALLONS_OFFSET_DURATION = 1000;
    public static final String TAG = "color_fragment_tag";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    public static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    public static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
    private static final int FIRST_PLAY_SCORE = 5;
    private static final int REPLAY_SCORE = 2;
    private static final String ADDRESS_OF_COLOR_GAME_ASSETS = "game/color_game/";
    static final String ADDRESS_OF_COVERFLOW_IMAGES = "game/coverflow_color/";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    private static final String NAME_OF_COLOR_GAME_BACKGROUND_SOUND = "game_bg.mp3";
    static final String EXTENSION_OF_BACKGROUNDS = ".jpg";
    private static final String NAME_OF_BACKGROUND = "color_list_bg_";
    /**
     * Number of balloons that drawn on the background
     */
    private static final int NUMBER_OF_BALLOONS = 5;
    private static final int WINNING_ANIMATION_DURATION = 1500;
    int buttonMargin;
    ImageButton homeButton;
    ArrayList<ColorItemView> colorItemViewList;
    /**
     * Holds the one current animator per item view, so a restart or teardown can cancel the
     * animator still driving that view.
     */
    private final HashMap<ColorItemView, ObjectAnimator> balloonAnimators = new HashMap<>();
    int buttonWidth;
    /**
     * Main layout that all views and layouts are added to this
     */
    private FrameLayout mainLayout;
    int balloonWidth;
    ColorNameBox colorNameBox;
    final int BALLON_EXPLODE_DURATION = 1000;
    final int COLOR_NAME_BOX_UPDATE_DURATION = 500;
    private GameColor mCurrentGameColor;
    private int mCurrentColor;
    private int mCurrentTextColor;
    /**
     * Target point handed to each item's click animation; calculateDimensions places it at the
     * horizontal middle of the screen and one button margin from the top, where the name box sits.
     */
    float correctXDest;
    float correctYDest;
    private ColorItems selectedColorItem = ColorItems.BALLOON;
    int navigationHeight;
    int balloonHeight;
    /**
     * Set only when an item's rise ends after the name box reports completion; it gates the help
     * voice in onStart and the replay on tapping the name box.
     */
    private boolean isGameCompleted;
    boolean isPlayingAnimation;
    /**
     * Reference contains screen coin and its actions
     */
    Coin scoreCoin;
    /**
     * Reference contains gift and its actions
     */
    Gift gift;
    ImageButton silentModeButton;

    /**
     * Expects a Word at index 0 and a ColorItems at index 1; any other types fail with
     * ClassCastException at the casts. Both go into the argument bundle.
     */
    public static ColorFragment newInstance(Object... objects) {
        ColorFragment fragment = new ColorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("word_parameter", (Word) objects[0]);
        bundle.putSerializable("color_item_key", ((ColorItems) objects[1]));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only the item kind is read back here; if no arguments were set, the BALLOON default
            // stays.
            selectedColorItem = (ColorItems) getArguments().getSerializable("color_item_key");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calculateDimensions();
        // Build default layout and set background
        buildLayouts();
        buildButtons();
        buildViews();
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        setShouldPlayBackgroundSound(true);
        if (!isGameCompleted) {
            playColorHelpVoice(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (!isSilent) {
                        playBackgroundSound();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (colorItemViewList != null) {
            for (ColorItemView balloon : colorItemViewList) {
                ObjectAnimator animator = balloonAnimators.get(balloon);
                if (animator != null) animator.cancel();
                mainLayout.removeView(balloon);
            }
            balloonAnimators.clear();
            colorItemViewList.clear();
            colorItemViewList = null;
        }
    }

    /**
     * Every size comes from the screen; for a 1080-pixel-high screen buttonSize and
     * navigationHeight are 216, buttonMargin is 21 and buttonWidth is 216 − 42 = 174.
     */
    private void calculateDimensions() {
        int buttonSize = screenHeight / 5;
        navigationHeight = buttonSize;
        buttonMargin = buttonSize / 10;
        buttonWidth = buttonSize - buttonMargin * 2;

        // Ten item widths fill the screen, which gives each of the five items a lane two widths
        // wide.
        balloonWidth = screenWidth / 10;
        // Destination of the clicked items, at the color name box
        correctXDest = screenWidth / 2;
        correctYDest = buttonMargin;

    }

    /**
     * Each navigation control is created only when its field is still null, so a rebuild reuses
     * the same buttons. For a 1920×1080 screen, buttonSize is 120, paddingFromLeft is (int)(1920 /
     * 30.96) = 62 and paddingFromTop is 32.
     */
    private void buildButtons() {
        // Build help button
        int buttonSize = screenWidth / 16;
        int paddingFromLeft = (int) (screenWidth / 30.96);
        int paddingFromTop = (int) (screenHeight / 33.75);
        buildHelpButton(mainLayout, buttonSize, buttonSize, Gravity.BOTTOM | Gravity.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playColorHelpVoice(null);
            }
        });

        // Build home button and background
        WhiteFlowerBackground homeBackground = new WhiteFlowerBackground(mContext,
                buttonWidth, screenWidth - (buttonWidth + paddingFromLeft), paddingFromTop);
        mainLayout.addView(homeBackground);
        if (homeButton == null) {
            homeButton = new ImageButton(mContext);
            BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_HOME_BUTTON_IMAGE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
            layoutParams.gravity = (Gravity.CENTER);
            homeButton.setLayoutParams(layoutParams);
            homeBackground.addView(homeButton);
        }
        // Build silent mode button and background
        WhiteFlowerBackground silentModeBackground = new WhiteFlowerBackground(mContext, buttonWidth, paddingFromLeft, paddingFromTop);
        mainLayout.addView(silentModeBackground);
        Drawable drawable;
        // The icon is one eleventh of the screen height (98 pixels at 1080), and its width comes
        // from DisplayScreenUtils.getWidth applied to the drawable at that height.
        int dHeight = screenHeight / 11;
        int dWidth;
        if (silentModeButton == null) {
            silentModeButton = new ImageButton(mContext);
            if (isSilent) {
                BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
                drawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
            } else {
                BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
                drawable = BackgroundHelper.getDrawableFromAssets(mContext, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
            }
            dWidth = (int) DisplayScreenUtils.getWidth(drawable, dHeight);

            BackgroundHelper.setViewBackground(silentModeButton, drawable);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dWidth, dHeight);
            layoutParams.gravity = (Gravity.CENTER);
            silentModeButton.setVisibility(View.VISIBLE);
            silentModeButton.setLayoutParams(layoutParams);
            silentModeBackground.addView(silentModeButton);
            silentModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the shared silent flag, reports the new state to any listener, then
                    // swaps the icon and starts or stops the looped sound.
                    isSilent = !isSilent;
                    if (onSilentStateChanged != null) onSilentStateChanged.onSilentStateChange(isSilent);
                    if (isSilent) {
                        BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
                        stopBackgroundSound();
                    } else {
                        BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
                        playBackgroundSound();
                    }
                }
            });
        }

        // Build gift and its background
        WhiteFlowerBackground giftBackground = new WhiteFlowerBackground(mContext, buttonWidth, navigationHeight + paddingFromLeft, paddingFromTop);
        mainLayout.addView(giftBackground);
        if (gift == null) {
            gift = new Gift(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
            layoutParams.gravity = Gravity.CENTER;
            gift.setLayoutParams(layoutParams);
            giftBackground.addView(gift);
            gift.startGiftAnimation();
            gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gift taps are ignored while isPlayingAnimation is set, and otherwise
                    // forwarded to the listener with this screen's TAG.
                    if (!isPlayingAnimation) {
                        if (gameEventListener != null)
                        // execute onGiftButtonClick() method of GameEventListener
                        {
                            gameEventListener.onGiftButtonClick(TAG);
                        }
                    }
                }
            });
        }
        // Build score coin and its background
        WhiteFlowerBackground scoreCoinBackground = new WhiteFlowerBackground(mContext, buttonWidth,
                screenWidth - navigationHeight - buttonWidth - paddingFromLeft, paddingFromTop);
        mainLayout.addView(scoreCoinBackground);
        if (scoreCoin == null) {
            scoreCoin = new Coin(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
            scoreCoin.build(buttonSize, buttonSize);
            layoutParams.gravity = Gravity.CENTER;
            scoreCoin.setLayoutParams(layoutParams);

            scoreCoinBackground.addView(scoreCoin);
            // The home listener is attached inside the coin's first-creation block, so it is set
            // once, together with the coin.
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPlayingAnimation) {
                        if (gameEventListener != null) {
                            // Stop voice each one of these buttons is clicked
                            stopBackgroundSound();
                            gameEventListener.onHomeClick(TAG);
                        }
                    }
                }
            });

            scoreCoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPlayingAnimation) {

                        if (gameEventListener != null)
                        // execute onGiftButtonClick() method of GameEventListener
                        {
                            gameEventListener.onGiftButtonClick(TAG);
                        }
                    }

                }
            });
        }
        // One shared listener enlarges the gift, home and silent buttons to 110 percent on press
        // and restores them on release or cancel. It returns false, so the buttons' click
        // listeners still receive the events.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Increase view's size to 110 percent in order to show button is clicked
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(view, 1.1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(view, 1);
                        break;
                }
                return false;
            }
        };
        // Add touch listener to buttons in order to do some visual effects on its
        gift.setOnTouchListener(onTouchListener);
        homeButton.setOnTouchListener(onTouchListener);
        silentModeButton.setOnTouchListener(onTouchListener);
    }

    // set colors for template
    private void setColors() {
        // set background and text colors
        mCurrentColor = GameColors.getBackgroundColor(GameColor.valueOf(mWord.getWordName().toUpperCase()));
        mCurrentTextColor = GameColors.getTextColor(GameColor.valueOf(mWord.getWordName().toUpperCase()));
        // get enum of current color
        mCurrentGameColor = GameColor.valueOf(mWord.getWordName().toUpperCase());
    }

    /**
     * Draws letters uniformly from A to Z and rejects any letter found in the upper-cased word
     * name, so a decoy never matches a letter the box needs.
     */
    private char getNextRandomLetter() {
        String wordName = mWord.getWordName().toUpperCase();
        char nextChar;
        Random random = new Random();
        do {
            nextChar = (char) ('A' + random.nextInt(26));
        } while (wordName.contains(String.valueOf(nextChar)));
        return nextChar;
    }


    /**
     * Cancels both any view animation and the previous animator before starting, so only one
     * animator moves the item. It then animates Y from the screen's full height up to
     * navigationHeight at constant speed.
     */
    public void startMoveUpBallon(final ColorItemView ballon, final int indexOfBalloon) {
        if (ballon.getAnimation() != null) ballon.getAnimation().cancel();
        ObjectAnimator previousAnimator = balloonAnimators.get(ballon);
        if (previousAnimator != null) previousAnimator.cancel();
        Random random = new Random();

        ObjectAnimator moveUpBalloonAnimator = ObjectAnimator.ofFloat(ballon, "Y", DisplayScreenUtils.getScreenSize(mContext).y, navigationHeight);
        moveUpBalloonAnimator.setInterpolator(new LinearInterpolator());
        moveUpBalloonAnimator.setStartDelay(random.nextInt(MOVE_UP_BALLONS_MAX_START_DELAY));
        moveUpBalloonAnimator.setDuration(MOVE_UP_BALLONS_MIN_DURATION + random.nextInt(MOVE_UP_BALLONS_OFFSET_DURATION));
        moveUpBalloonAnimator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
            // rise, such as one replaced by build or torn down in onDestroyView, from respawning
            // the item.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (cancelled) return;
                // Once the word is complete, an item that finishes its rise is left where it
                // stopped instead of being rebuilt; the first such ending marks the game
                // completed.
                if (colorNameBox.isGameCompleted()) {
                    isGameCompleted = true;
                } else {
                    repeatMoveUpBalloon(ballon, indexOfBalloon);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        balloonAnimators.put(ballon, moveUpBalloonAnimator);
        moveUpBalloonAnimator.start();
    }

    /**
     * Runs in a fixed order: stop the loop, hide the items and help button, animate the coin over
     * 500 ms, and play the winning sound. After the 1500 ms winning animation the word is spoken,
     * and only when that voice ends does the inherited gift-dialog check run.
     */
    private void startWinningActions() {
        // stop background voice
        stopBackgroundSound();
        updateStateToAfterWinning();
        increaseScore(500);
        playWinningSound();
        colorNameBox.startWinningAnimation(WINNING_ANIMATION_DURATION, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                playWordSound(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        checkScoreForShowingGiftDialog();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * A word's first solve earns 5 points and stores the cleared first-play flag in the database,
     * so later solves earn 2. The listener returns the new total, which the coin animates to over
     * animationTime milliseconds.
     */
    private void increaseScore(int animationTime) {
        int score = 0;
        if (mWord.isFirstPlay()) {
            score = FIRST_PLAY_SCORE;
            mWord.setIsFirstPlay(false);
            DataBaseTools.WordTools.updateWord(mContext, mWord);
        } else {
            score = REPLAY_SCORE;
        }
        gameScore = gameEventListener.onSolved(TAG, score);
        if (scoreCoin != null)
            scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
    }

    /**
     * This method used to set invisible all ballons that are on the screen after winning and to hide the help button
     */
    private void updateStateToAfterWinning() {
        // Only items with their top edge above the bottom of the screen are hidden; those waiting
        // at Y ≥ screenHeight are already out of view.
        for (int i = 0; i < colorItemViewList.size(); i++) {
            if (colorItemViewList.get(i).getY() < screenHeight) {
                colorItemViewList.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // Set invisible help item after winning
        helpButton.setVisibility(View.GONE);
    }


    /**
     * Keeps at least one needed letter in flight. If no item, this one included with its old
     * letter, carries a letter still missing from the box, this item becomes correct with the
     * box's next unsolved letter; otherwise it becomes a decoy in another random color.
     */
    private void repeatMoveUpBalloon(ColorItemView ballon, int indexOfBalloon) {
        String letter = String.valueOf(getNextRandomLetter());
        boolean correct;
        int backgroundColor;
        int textColor;

        if (hasCorrectBalloon()) {
            GameColor gameColor = GameColors.getNextRandomColor(mCurrentGameColor);
            backgroundColor = GameColors.getBackgroundColor(gameColor);
            textColor = GameColors.getTextColor(gameColor);
            correct = false;
        } else {
            backgroundColor = mCurrentColor;
            textColor = GameColors.getTextColor(mCurrentGameColor);
            letter = colorNameBox.getNextUnsolvedLetter();
            correct = true;
        }
        // The random shift stays below three quarters of an item width. With balloonWidth 192 and
        // index 2, X falls between 768 + 48 and 768 + 48 + 143 = 959, so an item 192 wide ends by
        // 1151, inside its lane ending at 1152.
        int ranWidth = new Random().nextInt(balloonWidth / 4 * 3);

        ballon.build(letter, backgroundColor, textColor, balloonWidth, correct, selectedColorItem);
        ballon.setX(balloonWidth * 2 * indexOfBalloon + balloonWidth / 4 + ranWidth);
        // Placed one item height above the top edge; the restarted animator then moves it from the
        // bottom upward.
        ballon.setY(-balloonHeight);
        startMoveUpBallon(ballon, indexOfBalloon);
    }

    /**
     * Check balloons to find the balloon that contains letter that is needed to solve the word
     *
     * @return {@code true} if there is at least one balloon  that contains needed letter to solve the word,
     * otherwise {@code false}
     */
    private boolean hasCorrectBalloon() {
        // The test is whether the unsolved string contains each item's letter, and it stops at the
        // first match.
        String unSolvedString = colorNameBox.getUnsolvedString();
        boolean hasCorrectBalloon = false;
        for (int i = 0; i < colorItemViewList.size(); i++) {
            if (unSolvedString.contains(colorItemViewList.get(i).getLetter())) {
                hasCorrectBalloon = true;
                break;
            }
        }
        return hasCorrectBalloon;
    }

    /**
     * Safe to call again for a new word. The name box and item views are reused if they exist, and
     * are added to the layout only when they have no parent. Every item restarts as a random decoy
     * at the bottom of its lane, so correct letters appear only through repeatMoveUpBalloon.
     */
    private void buildViews() {
        isGameCompleted = false;
        // set background color and text color
        setColors();
        // build color name field
        FrameLayout.LayoutParams colorBoxLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonWidth);

        colorBoxLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;


        if (colorNameBox == null)
            colorNameBox = new ColorNameBox(mContext);

        // The first listener, when the box invokes it, turns off background playback, stops the
        // loop and goes home. The second listener starts the winning sequence when the box reports
        // the word complete.
        colorNameBox.build(buttonWidth, mWord.getWordName().toUpperCase(), mCurrentColor, mCurrentTextColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set false to should play background voice to prevent of playing it
                setShouldPlayBackgroundSound(false);
                // Stop voice each one of these buttons is clicked
                stopBackgroundSound();
                gameEventListener.onHomeClick(TAG);
            }
        }, new ColorNameBox.GameCompleteListener() {
            @Override
            public void gameCompleted() {
                startWinningActions();

            }
        });

        colorNameBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before completion, taps on the name box do nothing; afterwards they replay the
                // word and its text animation.
                if (isGameCompleted) {
                    playWordSound(null);
                    colorNameBox.startTextAnimation();
                }
            }
        });

        colorNameBox.setLayoutParams(colorBoxLayoutParams);

        colorNameBox.setY(buttonMargin);
        if (colorNameBox.getParent() == null) {
            mainLayout.addView(colorNameBox);
        }

        if (colorItemViewList == null) {
            colorItemViewList = new ArrayList<>();
            for (int a = 0; a < NUMBER_OF_BALLOONS; a++) {
                ColorItemView balloon = new ColorItemView(mContext);
                colorItemViewList.add(balloon);
            }
        }

        char letter;
        GameColor gameColor;
        for (int a = 0; a < NUMBER_OF_BALLOONS; a++) {
            gameColor = GameColors.getNextRandomColor(GameColor.valueOf(mWord.getWordName().toUpperCase()));
            letter = getNextRandomLetter();
            colorItemViewList.get(a).build(String.valueOf(letter), GameColors.getBackgroundColor(gameColor), GameColors.getTextColor(gameColor), balloonWidth, false, selectedColorItem);
            colorItemViewList.get(a).setX(a * 2 * balloonWidth);
            // set Y to screen height because animation start from there
            colorItemViewList.get(a).setY(screenHeight);
            if (colorItemViewList.get(a).getParent() == null) {
                mainLayout.addView(colorItemViewList.get(a));
            }
            startMoveUpBallon(colorItemViewList.get(a), a);
            // check balloon position and play sound on its after clicking
            colorItemViewList.get(a).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ColorItemView colorItemView = (ColorItemView) view;
                            if (colorItemView.startClickAnimation(selectedColorItem, correctXDest, correctYDest, BALLON_EXPLODE_DURATION)) {
                                // get the boolean from balloon its item is needed to solve the word
                                boolean correct = colorItemView.isCorrect();
                                // check if is correct call updateText method from colorNameBox
                                if (correct) {
                                    colorNameBox.updateText(colorItemView.getLetter(), BALLON_EXPLODE_DURATION, COLOR_NAME_BOX_UPDATE_DURATION);
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        // Read from the first item after it is built; repeatMoveUpBalloon uses it to place
        // respawned items above the screen.
        balloonHeight = colorItemViewList.get(0).getViewHeight();
        // Brought forward after the items are added so the rising items pass behind the navigation
        // controls and the name box.
        bringToFrontNavigationBarItems();
        helpButton.setVisibility(View.VISIBLE);
    }

    private void changeButtonSizeWithAnimation(View view, float newScale) {
        // Starts from the current scale, so the release call shrinks the button back to 1.
        PropertyValuesHolder scaleXPropertyValues = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), newScale);
        PropertyValuesHolder scaleYPropertyValues = PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), newScale);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                scaleXPropertyValues, scaleYPropertyValues);
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * The layout and its background are made once per fragment instance; later calls keep the
     * existing layout.
     */
    void buildLayouts() {
        // Create new layout only if current layout is not exist
        if (mainLayout == null) {
            mainLayout = new FrameLayout(mContext);
            ViewGroup.LayoutParams mainLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            mainLayout.setLayoutParams(mainLayoutParams);

            setBackground(selectedColorItem);
        }
    }

    private void setBackground(ColorItems gameColor) {
        // The background asset name joins the item kind's value between the color-list prefix and
        // ".jpg", under the coverflow color folder.
        String nameOfImage = ADDRESS_OF_COVERFLOW_IMAGES + NAME_OF_BACKGROUND + gameColor.getValue() + EXTENSION_OF_BACKGROUNDS;
        BackgroundHelper.setBackgroundFromAssets(mainLayout, nameOfImage);
    }

    /**
     * Replaces the word and rebuilds the play views in place, then refreshes the coin from the
     * stored score without animation.
     */
    public void build(Word wordParameter) {
        mWord = wordParameter;
        buildViews();
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
    }

    private void bringToFrontNavigationBarItems() {
        silentModeButton.bringToFront();
        gift.bringToFront();
        scoreCoin.bringToFront();
        homeButton.bringToFront();
        colorNameBox.bringToFront();
    }

    private void playWinningSound() {
        colorNameBox.playWinningSound();
    }

    private void stopBackgroundSound() {
        mMediaPlayerActions.stopSound(TAG);
    }


    private void playWordSound(MediaPlayer.OnCompletionListener onCompletionListener) {
        // The word's sound location comes from GamePackageManager and is played as an asset path
        // through the shared player with this screen's TAG.
        Uri wordUri = GamePackageManager.getWordSoundUri(mContext, mWord);
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, wordUri.toString(), onCompletionListener, TAG);
        }
    }

    private void playColorHelpVoice(MediaPlayer.OnCompletionListener onCompletionListener) {
        // The help voice file is named after the word name as stored, with its original letter
        // case, under the color game's sounds folder.
        String voicePathOfAssets = ADDRESS_OF_COLOR_GAME_ASSETS + "sounds/" + mWord.getWordName() + ".mp3";
        mMediaPlayerActions.playVoice(MediaSource.ASSETS, voicePathOfAssets, onCompletionListener, TAG);
    }

    private void playBackgroundSound() {
        // Nothing starts while muted, so callers such as the silent toggle and onStart need no
        // further check.
        if (!isSilent) {
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_COLOR_GAME_BACKGROUND_SOUND, null, TAG);
        }
    }
}
