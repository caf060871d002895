/*
 * Runs a connect-the-points tracing game for one shape at a time, building its whole screen in
 * code: navigation, sound, gift and coin controls around a DrawGameView. onCreateView measures the
 * screen, builds the root layout and the controls, then calls startShapeDrawingGame, which resets
 * state, loads the points into the drawing view and places a hint pointer on the first point. The
 * drawing view's callbacks drive the rest. Each correct point schedules the next hint. Finishing
 * fades the drawing out, shows the shape picture and name, awards the score and brings in the
 * navigation buttons. shapeIndex chooses the item from the static listOfItems, isPlayingAnimation
 * blocks most clicks during animations, and the handler and run fields hold the single pending
 * hint.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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
import com.altavik.zabankouchoulou.element.DrawGameView;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.model.DrawItem;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.DrawItemDetail;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;
import java.util.Random;

public class ShapeDrawingFragment extends GameFragment {
    /**
     * Bundle key for the item list; newInstance writes it and onCreate reads it back, so a
     * recreated fragment gets the same list.
     */
    public static final String LIST_OF_ITEMS_KEY = "list_of_items";
    public final static String TAG = "shape_drawing_fragment";
    /**
     * Points passed to gameEventListener.onSolved each time a shape is finished.
     */
    private static final int PLAY_SCORE = 5;
    /**
     * Divisor for the gift and coin size: with buttonWidth 270 they get (int)(270 / 1.75) = 154
     * px.
     */
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
    /**
     * Divisor for the navigation button size: with buttonWidth 270 the buttons get (int)(270 /
     * 1.25) = 216 px, and the same factor sets the y of the gift and the winning position of the
     * next button.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    /**
     * Milliseconds the coin takes to count up to the new score in increaseScore.
     */
    final int UPDATE_SCORE_DURATION = 500;
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    static final int WORD_IMAGE_APEAR_TIME = 500;
    /**
     * Pixel margin on every side of each top and side control.
     */
    static final int BUTTON_MARGINS = 8;
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    static final String ADDRESS_OF_WORD_GLOBAL_IMAGES = "game/drawing/";
    static final String Name_OF_WINNING_SOUND = "matching_winning.mp3";
    static final String ADDRESS_OF_WINNING_SOUND_IN_ASSET = "game/matching_game/";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    static final String ADDRESS_OF_NUMBERS_OBJECTS = "game/numbers/";
    static final String ADDRESS_OF_NUMBERS_EQUALITY_GAME_RESOURCES = "game/numbers/";
    static final String ADDRESS_OF_SHAPE_DRAWING_GAME_RESOURCES = "game/finding_shapes/";
    /**
     * Static, so every instance sees the same list: newInstance sets it, and onCreate replaces it
     * with the copy from the arguments.
     */
    private static ArrayList<Word> listOfItems;
    /**
     * Index of the current shape in listOfItems. It is read from preferences in onCreateView,
     * moved by next and previous, and reset to 0 when it equals the list size.
     */
    int shapeIndex = 0;
    int pointNumber = 0;
    StringBuilder soundAddressBuilder;
    Word[] word;
    /**
     * Filled by calculateDimensions, except shapeWidth and shapeHeight, which buildShape sets. The
     * field margin is screenHeight / 6 and sizes the pointer; buildButtons uses a local margin of
     * its own.
     */
    int margin, minSize, shapeWidth, shapeHeight, buttonWidth, buttonHeight, sectionsWidth;
    /**
     * Click guard: the show, tap and winning animations set it true while they run and false when
     * they end, and onPause clears it.
     */
    boolean isPlayingAnimation = false;
    AnimatorSet navigationAnimatorSet;
    Drawable drawable;
    DrawItem drawItem;
    DrawGameView drawGameView;
    FrameLayout mainLayout;
    FrameLayout viewFrame;
    Runnable run;
    Gift gift;
    Coin scoreCoin;
    ImageButton homeButton;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton replayButton;
    ImageButton silentModeButton;
    ImageView shape;
    ImageView pointer;
    TextView shapeName;
    /**
     * One Boolean per draw point, all false at the start of buildGame. onCorrectMove sets entry n
     * to true, and setPointerAfterDelay reads it to decide whether a hint is still needed.
     */
    ArrayList isTouch;
    Handler handler;
    /**
     * Draw points for the current item from DrawItemDetail. Their coordinates are multiplied by
     * minSize to place the pointer inside the minSize-square drawing area.
     */
    private ArrayList<DrawGameView.DrawPoint> points;

    /**
     * Starts with sound on; onCreateView replaces isSilent with the value stored by
     * MediaPlayerHelper.
     */
    public ShapeDrawingFragment() {
        super();
        isSilent = false;
    }

    /**
     * params[0] must be an ArrayList of Word. It goes into the static field and into the arguments
     * as a parcelable list, so onCreate can read it back after recreation.
     */
    public static ShapeDrawingFragment newInstance(Object... params) {
        final ShapeDrawingFragment fragment = new ShapeDrawingFragment();
        listOfItems = (ArrayList) params[0];
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LIST_OF_ITEMS_KEY, listOfItems);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the static list from newInstance stays in use.
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList(LIST_OF_ITEMS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // shapeIndex must be loaded before startShapeDrawingGame, which reads it. The controls
        // must be built before that call, because updateStateToBeforeStarting changes their
        // visibility.
        shapeIndex = SharedPreferencesTools.getLevelNumberInShapeDrawingGame(mContext);
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        isSilent = MediaPlayerHelper.isSilent(getActivity());
        calculateDimensions();
        buildParentLayout();
        buildButtons();
        startShapeDrawingGame();
        return mainLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns the background flag back on each time the fragment starts, since the home button
        // and the end of the show animation turn it off.
        setShouldPlayBackgroundSound(true);
        if (!isSilent) {
            playBackgroundSound();
        }
    }

    /**
     * Example for a 1920 x 1080 screen: sectionsWidth 640, margin 180, minSize 1080, buttonWidth
     * and buttonHeight 270.
     */
    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        sectionsWidth = screenWidth / 3;
        margin = screenHeight / 6;
        minSize = Math.min(screenHeight, screenWidth);
        buttonWidth = buttonHeight = screenHeight / 4;
    }

    private void buildParentLayout() {
        // Full-screen root that onCreateView returns; every control, the drawing frame and the
        // shape views are added to it.
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parentParams.gravity = Gravity.CENTER;
        parentParams.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(parentParams);
    }

    private void buildButtons() {
        // Half the space lost when a button is scaled down: with buttonWidth 270 it is (270 - 216)
        // / 2 = 27.
        int margin = (int) ((buttonWidth - buttonWidth / BUTTONS_SCALE_FACTOR) / 2);
        int buttonsDimens = (int) (buttonWidth / BUTTONS_SCALE_FACTOR);
        int scoreButtonDimens = (int) (buttonWidth / SMALL_BUTTONS_SCALE_FACTOR);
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
        BackgroundHelper.setBackgroundFromAssets(previousButton,
                ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_PREVIOUS_BUTTON_IMAGE);
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,
                    ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,
                    ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }

        FrameLayout.LayoutParams homeButtonParams = new FrameLayout.LayoutParams(buttonsDimens, buttonsDimens);
        // Home sits at the top right.
        homeButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;
        homeButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(homeButtonParams);
        mainLayout.addView(homeButton);

        FrameLayout.LayoutParams replayButtonParams = new FrameLayout.LayoutParams(buttonsDimens, buttonsDimens);
        // Replay shares the top-left corner with the sound button. It stays hidden until the
        // winning animation hides the sound button and shows replay.
        replayButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
        replayButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(replayButtonParams);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);

        FrameLayout.LayoutParams nextButtonParams = new FrameLayout.LayoutParams(buttonsDimens, buttonsDimens);
        nextButtonParams.gravity = Gravity.RIGHT;
        nextButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(nextButtonParams);
        // Centres the button vertically using the unscaled buttonWidth;
        // buttonsAnimationAfterWinning later slides it to a y based on the scaled size.
        nextButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(nextButton);
        nextButton.setVisibility(View.GONE);

        FrameLayout.LayoutParams previousButtonParams = new FrameLayout.LayoutParams(buttonsDimens, buttonsDimens);
        previousButtonParams.gravity = Gravity.LEFT;
        previousButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(previousButtonParams);
        previousButton.setY(screenHeight / 2 - buttonWidth / 2);
        mainLayout.addView(previousButton);
        previousButton.setVisibility(View.GONE);

        FrameLayout.LayoutParams silentModeParams = new FrameLayout.LayoutParams(buttonsDimens, buttonsDimens);
        silentModeParams.gravity = Gravity.LEFT | Gravity.TOP;
        silentModeParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(silentModeParams);
        mainLayout.addView(silentModeButton);

        FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(scoreButtonDimens, scoreButtonDimens);
        // Puts the gift just under the top-left controls: 270 / 1.25 + 8 = 224 px.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + BUTTON_MARGINS);
        // The local inset becomes 27 + 8 = 35, so the 154 px gift centre (35 + 77 = 112) lines up
        // close to the 216 px button centre above it (8 + 108 = 116).
        margin += BUTTON_MARGINS;
        giftParams.setMargins(margin, BUTTON_MARGINS, margin, BUTTON_MARGINS);
        gift.setLayoutParams(giftParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();

        FrameLayout.LayoutParams scoreParams = new FrameLayout.LayoutParams(scoreButtonDimens, scoreButtonDimens);
        scoreParams.setMargins(margin, BUTTON_MARGINS, margin, BUTTON_MARGINS);
        scoreParams.gravity = Gravity.RIGHT;
        scoreCoin.build(scoreButtonDimens, scoreButtonDimens);
        // Coin y is 216 + 8 = 224 in the same example, level with the gift on the opposite side.
        scoreCoin.setY(buttonsDimens + BUTTON_MARGINS);
        scoreCoin.setLayoutParams(scoreParams);
        mainLayout.addView(scoreCoin);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        setShouldPlayBackgroundSound(false);
                        stopBackgroundSound();
                        // Stores the current shape so that the next onCreateView resumes at it.
                        SharedPreferencesTools.saveLevelNumberInShapeDrawingGame(mContext, shapeIndex);
                        gameEventListener.onHomeClick(TAG);
                    }
                }
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        // Rebuilding the round is left to the listener; this fragment only
                        // restarts the background music when sound is on.
                        gameEventListener.onRepeatClick(TAG);
                        if (!isSilent) {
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
                        // shapeIndex is moved before the listener is told. Going past the last
                        // item is wrapped back to 0 by updateStateToBeforeStarting or buildShape,
                        // not here.
                        shapeIndex = shapeIndex + 1;
                        gameEventListener.onNextClick(TAG);
                        if (!isSilent) {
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
                        // Previous is only made visible when shapeIndex is not 0, so this does not
                        // normally go below zero.
                        shapeIndex = shapeIndex - 1;
                        gameEventListener.onPreviousClick(TAG);
                        if (!isSilent) {
                            setShouldPlayBackgroundSound(true);
                            playBackgroundSound();
                        }
                    }
                }
            }
        });

        silentModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sound toggle is not blocked by isPlayingAnimation. It flips the state, tells
                // onSilentStateChanged, swaps the icon and stops or starts the music.
                isSilent = !isSilent;
                if (onSilentStateChanged != null) {
                    onSilentStateChanged.onSilentStateChange(isSilent);
                }
                if (isSilent) {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton,
                            ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
                    stopBackgroundSound();
                } else {
                    BackgroundHelper.setBackgroundFromAssets(silentModeButton,
                            ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
                    playBackgroundSound();
                }
            }
        });

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        // Gift and coin both open the gift screen through the same callback.
                        gameEventListener.onGiftButtonClick(TAG);
                    }
                }
            }
        });

        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onGiftButtonClick(TAG);
                    }
                }
            }
        });

        // Press feedback: grow to 1.1 on down, return to 1 on up or cancel.
        View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(v, 1.1f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(v, 1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listeners above still
                // fire.
                return false;
            }
        };

        // The same press feedback is shared by these controls.
        gift.setOnTouchListener(buttonTouchListener);
        homeButton.setOnTouchListener(buttonTouchListener);
        replayButton.setOnTouchListener(buttonTouchListener);
        nextButton.setOnTouchListener(buttonTouchListener);
        silentModeButton.setOnTouchListener(buttonTouchListener);
    }

    /**
     * Order matters: state and the current item come first, then the coin shows the stored score,
     * then buildGame loads the points, and buildPointer reads them.
     */
    public void startShapeDrawingGame() {
        updateStateToBeforeStarting();
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
        buildGame();
        buildPointer();
    }

    public void updateStateToBeforeStarting() {
        // Wraps past the end: with 5 items an index of 5 becomes 0.
        if (shapeIndex == listOfItems.size()) {
            shapeIndex = 0;
        }
        drawItem = DrawItemDetail.getDrawItem(getActivity(), listOfItems.get(shapeIndex));
        mWord = listOfItems.get(shapeIndex);
        // Drops any hint still pending from the previous shape before new points are loaded.
        if (handler != null && run != null) {
            handler.removeCallbacks(run);
        }
        new Random().nextInt(3);
        // Every shape uses the same background image.
        String path = ADDRESS_OF_SHAPE_DRAWING_GAME_RESOURCES + "images/" + "bg" + ".jpg";
        BackgroundHelper.setBackgroundFromAssets(mainLayout, path);
        nextButton.setVisibility(View.GONE);
        silentModeButton.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.GONE);
        gift.setVisibility(View.VISIBLE);
        scoreCoin.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.GONE);
        // Hides the winning controls again, shows the in-game ones and stops the navigation pulse
        // left from the last win.
        pointNumber = 0;
        stopNavigationIconsAnimations();
    }

    /**
     * Loads the points for the current item and marks each one untouched. The drawing view and its
     * frame are created only once; later shapes reuse them and only replace the point list, the
     * area size and the listener.
     */
    public void buildGame() {
        playBackgroundSound();
        isTouch = new ArrayList();
        points = DrawItemDetail.getDrawPoints(drawItem);
        for (int i = 0; i < points.size(); i++) {
            isTouch.add(false);
        }
        if (drawGameView == null) {
            drawGameView = new DrawGameView(getActivity(), null, false, true);
            viewFrame = new FrameLayout(getActivity());
            FrameLayout.LayoutParams viewFrameLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            viewFrameLayoutParams.gravity = Gravity.CENTER;
            viewFrame.setLayoutParams(viewFrameLayoutParams);
            // The drawing area is a square with side minSize, the shorter screen side.
            FrameLayout.LayoutParams drawGameViewLayoutParams = new FrameLayout.LayoutParams(minSize, minSize);
            drawGameView.setLayoutParams(drawGameViewLayoutParams);
            viewFrame.addView(drawGameView);
            mainLayout.addView(viewFrame);
        }
        drawGameView.setDrawPointList(points);
        drawGameView.setRectArrayList(minSize, minSize);
        drawGameView.setOnGameEventListener(new DrawGameView.OnGameEventListener() {
            @Override
            public void onCorrectMove(int number) {
                pointer.setVisibility(View.GONE);
                isTouch.set(number, true);
                setPointerAfterDelay();
                playCorrectSound(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                    }
                });
            }

            @Override
            public void onCompleteGame() {
                playCompleteGameSound();
                PropertyValuesHolder transparency = PropertyValuesHolder.ofFloat("alpha",
                        1f, 0f);
                ObjectAnimator flashAnim = ObjectAnimator.ofPropertyValuesHolder(drawGameView,
                        transparency);
                flashAnim.setDuration(2000);
                flashAnim.start();
                flashAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // onDestroyView sets drawGameView to null, so a fade that ends after the
                        // view is torn down stops here.
                        if (drawGameView == null)
                            return;
                        drawGameView.setVisibility(View.GONE);
                        // Restores full opacity on the hidden view so it is opaque when reused for
                        // the next shape.
                        drawGameView.setAlpha(1f);
                        buildShape();
                        buildShapeName();
                        startShapeShowingAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }
        });
    }

    /**
     * Makes the drawing view visible again and puts the hint pointer on the first point. The
     * pointer is created once inside viewFrame and reused, so it shares the drawing area's
     * coordinates.
     */
    public void buildPointer() {
        drawGameView.setAlpha(1f);
        drawGameView.setVisibility(View.VISIBLE);
        if (pointer != null) {
            pointer.setVisibility(View.GONE);
        }
        if (pointer == null) {
            pointer = new ImageView(getActivity());
            viewFrame.addView(pointer);
        }
        pointer.setVisibility(View.GONE);
        String destfilePath;
        destfilePath = ADDRESS_OF_WORD_GLOBAL_IMAGES + "pointer.png";
        Drawable drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), destfilePath);
        // Pointer height is margin / 2, for example 1080 / 6 / 2 = 90 px;
        // DisplayScreenUtils.getWidth derives the width from the drawable and that height.
        int height = margin / 2;
        int width = (int) DisplayScreenUtils.getWidth(drawable, height);
        BackgroundHelper.setViewBackground(pointer, drawable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        pointer.setLayoutParams(params);
        // Example: a point x of 0.25 with minSize 1080 puts the pointer 270 px from the left edge
        // of the frame.
        pointer.setX((points.get(0).getPoint().x) * minSize);
        pointer.setY((points.get(0).getPoint().y) * minSize);
        pointer.setVisibility(View.VISIBLE);
        drawGameView.setVisibility(View.VISIBLE);
        drawGameView.setIsNotTeaching(true);
    }

    /**
     * Shows the finished shape's picture. A new ImageView is made on every completion; clear()
     * removes it from the layout.
     */
    private void buildShape() {
        shape = new ImageView(mContext);
        if (shapeIndex == listOfItems.size()) {
            shapeIndex = 0;
        }
        String shapePathName = listOfItems.get(shapeIndex).getWordName();
        String shapePath = ADDRESS_OF_SHAPE_DRAWING_GAME_RESOURCES + "images/" + shapePathName + ".png";
        Drawable shapeDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), shapePath);
        // For a 1080 px tall screen: 1080 - 360 - 135 = 585 px tall, with the width scaled from
        // the drawable.
        shapeHeight = screenHeight - screenHeight / 3 - buttonHeight / 2;
        shapeWidth = (int) DisplayScreenUtils.getWidth(shapeDrawable, shapeHeight);
        BackgroundHelper.setViewBackground(shape, shapeDrawable);
        FrameLayout.LayoutParams wordParams = new FrameLayout.LayoutParams(shapeWidth, shapeHeight, Gravity.CENTER_HORIZONTAL);
        shape.setLayoutParams(wordParams);
        // 540 - 292 - 135 = 113, so the picture sits a little above the vertical centre.
        int topMargin = screenHeight / 2 - shapeHeight / 2 - screenHeight / 8;
        shape.setY(topMargin);
        mainLayout.addView(shape);
        shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    startOnClickShapeAnimation();
                }
            }
        });
    }

    /**
     * Adds the item's name as text. Like the shape, a new view is made each time and clear()
     * removes it.
     */
    private void buildShapeName() {
        String wordName = listOfItems.get(shapeIndex).getWordName();
        shapeName = new TextView(mContext);
        shapeName.setText(wordName);
        // The font size is screenHeight / 15 px (72 px on a 1080 px screen), converted to sp so
        // setTextSize gives back about that pixel height.
        int textSize = (int) UnitConverter.convertPixelsToSp(mContext, (screenHeight / 15));
        FontUtils.setViewFont(mContext, shapeName, Font.STANLEE, textSize);
        shapeName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Each shape name has its own text colour, looked up by GamePackageManager.
        shapeName.setTextColor(Color.parseColor(GamePackageManager.colorCodeInShapesGame(wordName)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        shapeName.setLayoutParams(params);
        // 540 - (int) 308.57 = 232 px, which places the name above the picture's centre.
        shapeName.setY((screenHeight / 2) - (int) (screenHeight / 3.5));
        mainLayout.addView(shapeName);
        shapeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    startOnClickShapeAnimation();
                }
            }
        });
    }

    /**
     * Shape and name grow from zero together over 2 s; the name passes through half size halfway.
     * Starting locks clicks and plays the shape's sound. Ending shows the navigation buttons,
     * stops the music, adds the score, plays the winning sound and runs the button animation.
     */
    private void startShapeShowingAnimation() {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator shapeAnimator = ObjectAnimator.ofPropertyValuesHolder(shape,
                scaleXHolder, scaleYHolder);
        shapeAnimator.setDuration(2000);

        PropertyValuesHolder textScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 0.5f, 1f);
        PropertyValuesHolder textScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 0.5f, 1f);
        ObjectAnimator textAnimator = ObjectAnimator.ofPropertyValuesHolder(shapeName,
                textScaleXHolder, textScaleYHolder);
        textAnimator.setDuration(2000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isPlayingAnimation = true;
                playShapeSound();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                nextButton.setVisibility(View.VISIBLE);
                // There is no earlier shape to go back to from the first one.
                if (shapeIndex != 0) {
                    previousButton.setVisibility(View.VISIBLE);
                }
                isPlayingAnimation = false;
                setShouldPlayBackgroundSound(false);
                stopBackgroundSound();
                increaseScore(UPDATE_SCORE_DURATION);
                playWinningSound();
                buttonsAnimationAfterWinning();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.play(shapeAnimator).with(textAnimator);
        animatorSet.start();
    }

    private void startOnClickShapeAnimation() {
        // Both animators share these holders, so the picture and its name pulse 1 to 1.1 to 1 in
        // step over the set's 1 s.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
        ObjectAnimator shapeAnimator = ObjectAnimator.ofPropertyValuesHolder(shape,
                scaleXHolder, scaleYHolder);
        shapeAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator textAnimator = ObjectAnimator.ofPropertyValuesHolder(shapeName,
                scaleXHolder, scaleYHolder);
        textAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.play(shapeAnimator).with(textAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Clicks are blocked while the tap pulse plays, so repeated taps cannot stack the
                // shape sound.
                isPlayingAnimation = true;
                playShapeSound();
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
        animatorSet.start();
    }

    public void setPointerAfterDelay() {
        // Only the latest hint may stay pending: one left over from an earlier point would read
        // past the point list once the shape is finished.
        if (handler != null && run != null) {
            handler.removeCallbacks(run);
        }
        // A hint is only scheduled when a next point exists and is still untouched. Example: with
        // 4 points and current point 3, 3 < 3 fails and nothing is scheduled.
        int number = drawGameView.getCurrentPoint();
        if (number < points.size() - 1 && !(boolean) isTouch.get(number + 1)) {
            // Each call makes a new Handler and Runnable and keeps them in the fields, so that
            // the next call and updateStateToBeforeStarting can remove the pending one.
            handler = new Handler();
            run = new Runnable() {
                @Override
                public void run() {
                    // The current point is read again when the timer fires, because the player may
                    // have moved on during the 5 s wait.
                    int number = drawGameView.getCurrentPoint();
                    if (!(boolean) isTouch.get(number)) {
                        pointer.setX((points.get(number).getPoint().x) * minSize);
                        pointer.setY((points.get(number).getPoint().y) * minSize);
                        pointer.setVisibility(View.VISIBLE);
                        float shakeOffset = UnitConverter.convertDpToPixel(mContext,
                                20f);
                        float startX = pointer.getX();
                        float startY = pointer.getY();
                        // The pointer shakes 20 dp right and down, pauses, and returns, over 500
                        // ms.
                        float endX = startX + shakeOffset;
                        float endY = startY + shakeOffset;
                        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("X", startX, endX,
                                endX, startX);

                        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("Y", startY, endY,
                                endY, startY);
                        ObjectAnimator shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(pointer,
                                xHolder, yHolder);
                        shakeAnimator.setDuration(500);
                        shakeAnimator.start();
                    }
                }
            };
            int delay = 5000;
            handler.postDelayed(run, delay);
        }
    }

    private void increaseScore(int animationTime) {
        // Needs gameEventListener to be set. onSolved returns the updated score, which the coin
        // animates to before the gift check runs.
        gameScore = gameEventListener.onSolved(TAG, PLAY_SCORE);
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
        checkScoreForShowingGiftDialog();
    }

    private void playCorrectSound(MediaPlayer.OnCompletionListener onCompletionListener) {
        // Short sound played for every correct point; the file is in the drawing image folder.
        mMediaPlayerActions.playVoice(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_IMAGES + "Plopp.mp3",
                onCompletionListener, TAG);
    }

    private void playCompleteGameSound() {
        // Sound played when the last point is reached, before the fade.
        soundAddressBuilder = new StringBuilder();
        soundAddressBuilder.append(ADDRESS_OF_SHAPE_DRAWING_GAME_RESOURCES + "sounds/");
        soundAddressBuilder.append("start").append(".mp3");
        mMediaPlayerActions.playVoice(MediaSource.ASSETS, String.valueOf(soundAddressBuilder), null,
                TAG);
    }

    private void playWinningSound() {
        mMediaPlayerActions.playSound(MediaSource.ASSETS,
                ADDRESS_OF_WINNING_SOUND_IN_ASSET + Name_OF_WINNING_SOUND, null,
                ShapeShadowFragment.class.getSimpleName());
    }

    public void playShapeSound() {
        // Plays the file named after the current word in the shape sounds folder.
        soundAddressBuilder = new StringBuilder();
        soundAddressBuilder.append(ADDRESS_OF_SHAPE_DRAWING_GAME_RESOURCES + "sounds/");
        soundAddressBuilder.append(mWord.getWordName()).append(".mp3");
        mMediaPlayerActions.playVoice(MediaSource.ASSETS, String.valueOf(soundAddressBuilder),
                null, TAG);
    }

    /**
     * Silent mode always stops here. Otherwise the loop only starts when the player helper exists
     * and the background flag is set, so the unconditional call in buildGame respects both.
     */
    public void playBackgroundSound() {
        if (isSilent) {
            return;
        }
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound()) {
            // Resets the icon to sound on whenever music starts.
            BackgroundHelper.setBackgroundFromAssets(silentModeButton,
                    ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS,
                    ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND, null, TAG);
        }
    }

    public void stopBackgroundSound() {
        if (mMediaPlayerActions != null) {
            // Stops whatever was played under this fragment's tag.
            mMediaPlayerActions.stopSound(TAG);
        }
    }

    /**
     * The next button slides up from the bottom edge to y = 540 - 108 = 432 on a 1080 px screen,
     * while replay and home bounce in from zero scale.
     */
    private void buttonsAnimationAfterWinning() {
        float yDestination = screenHeight / 2 - (buttonHeight / BUTTONS_SCALE_FACTOR) / 2f;
        ObjectAnimator nextAnimation = ObjectAnimator.ofFloat(nextButton, "y",
                screenHeight, yDestination);
        nextAnimation.setDuration(500);
        nextAnimation.setInterpolator(new AccelerateInterpolator(1.5f));

        ObjectAnimator previousAnimation = ObjectAnimator.ofFloat(previousButton, "y",
                screenHeight, yDestination);
        previousAnimation.setDuration(500);
        previousAnimation.setInterpolator(new AccelerateInterpolator(1.5f));

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator replayAnimation = ObjectAnimator.ofPropertyValuesHolder(replayButton,
                scaleXHolder, scaleYHolder);
        replayAnimation.setDuration(1000);
        replayAnimation.setInterpolator(new BounceInterpolator());

        ObjectAnimator homeAnimation = ObjectAnimator.ofPropertyValuesHolder(homeButton,
                scaleXHolder, scaleYHolder);
        homeAnimation.setDuration(1000);
        homeAnimation.setInterpolator(new BounceInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // The replay listener changes control visibility: the sound button, gift and coin are
        // hidden, and the navigation controls are shown. After the bounce it starts the endless
        // pulse on next and previous.
        replayAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isPlayingAnimation = true;
                silentModeButton.setVisibility(View.GONE);
                replayButton.setVisibility(View.VISIBLE);
                homeButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                gift.setVisibility(View.GONE);
                scoreCoin.setVisibility(View.GONE);
                if (shapeIndex != 0) {
                    previousButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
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
        animatorSet.play(nextAnimation).with(replayAnimation).with(homeAnimation);
        animatorSet.start();
    }

    private void changeButtonSizeWithAnimation(View view, float scaleFactor) {
        // Starts from the current scale, so a press released halfway shrinks back from where it
        // stopped.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), scaleFactor);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), scaleFactor);
        ObjectAnimator buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                scaleXHolder, scaleYHolder);
        buttonAnimator.setDuration(100);
        buttonAnimator.start();
    }

    /**
     * Pulses next and previous endlessly, mirroring each cycle, with 750 ms per pass. The set is
     * kept in a field so stopNavigationIconsAnimations and onDestroyView can stop it.
     */
    private void startNavigationIconsAnimations() {
        if (nextButton != null && previousButton != null) {
            navigationAnimatorSet = new AnimatorSet();

            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX",
                    1f, 1.1f, 0.9f, 1f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY",
                    1f, 0.9f, 1.1f, 1f);
            ObjectAnimator nextButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton,
                    scaleYHolder, scaleXHolder);
            nextButtonAnimator.setInterpolator(new LinearInterpolator());
            nextButtonAnimator.setRepeatCount(ValueAnimator.INFINITE);
            nextButtonAnimator.setRepeatMode(ValueAnimator.REVERSE);
            int duration = 750;
            nextButtonAnimator.setDuration(duration);

            ObjectAnimator previousButtonAnimator = ObjectAnimator.ofPropertyValuesHolder(previousButton,
                    scaleYHolder, scaleXHolder);
            previousButtonAnimator.setInterpolator(new LinearInterpolator());
            previousButtonAnimator.setRepeatCount(ValueAnimator.INFINITE);
            previousButtonAnimator.setRepeatMode(ValueAnimator.REVERSE);
            previousButtonAnimator.setDuration(duration);

            navigationAnimatorSet.play(nextButtonAnimator).with(previousButtonAnimator);
            navigationAnimatorSet.start();
        }
    }

    private void stopNavigationIconsAnimations() {
        // Stops the pulse only when it is running; called at the start of each new shape.
        if (navigationAnimatorSet != null && navigationAnimatorSet.isRunning()) {
            navigationAnimatorSet.end();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the click guard on pause, so an animation cut short cannot leave the buttons
        // locked.
        isPlayingAnimation = false;
    }

    /**
     * Removes the picture and name added at the end of a shape and stops the music.
     */
    public void clear() {
        if (mainLayout != null) {
            mainLayout.removeView(shape);
            mainLayout.removeView(shapeName);
        }

        stopBackgroundSound();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the endless pulse and any pending hint, because both still point at views that are
        // about to be removed.
        if (navigationAnimatorSet != null) {
            navigationAnimatorSet.cancel();
        }
        if (handler != null && run != null) {
            handler.removeCallbacks(run);
        }
        destroyAllViews(mainLayout);
        // Clearing these makes the null checks in buildGame and buildPointer create fresh views on
        // the next onCreateView.
        drawGameView = null;
        viewFrame = null;
        pointer = null;
    }

    /**
     * Walks the tree depth first. It keeps detaching the first child until the group is empty,
     * then handles each detached child the same way.
     */
    private void destroyAllViews(View parent) {
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                while (((ViewGroup) parent).getChildCount() > 0) {
                    View child = ((ViewGroup) parent).getChildAt(0);
                    ((ViewGroup) parent).removeView(child);
                    destroyAllViews(child);
                }
            }
        }

        // Ask the VM to reclaim the released views.
        System.gc();
    }

}
