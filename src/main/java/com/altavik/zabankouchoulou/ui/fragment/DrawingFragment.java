/*
 * Runs one round of a tracing game for a single number or letter: it shows the item's image, moves
 * a pointer along the item's stroke points while the drawing view demonstrates them, then hands
 * the drawing to the player and rewards completion with sounds, a score and navigation buttons.
 * onCreate turns the Word argument into a DrawItem and its name. onCreateView measures the screen
 * and builds the root frame and buttons, and onStart calls restartGame, which sets up the drawing
 * state and starts the intro sequence. Progress lives in shared fields: points and isTouch hold
 * the stroke points and which ones the player has reached, pointNumber tracks the demonstration,
 * and two Handler/Runnable pairs hold the pending pointer hint and the delayed button reveal,
 * which restartGame and onDestroyView cancel. Button presses reach the host through
 * gameEventListener and onSilentStateChanged.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.fragment.GameFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.SoundManager;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.DrawGameView;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.Letter;
import com.altavik.zabankouchoulou.element.LetterBackground;
import com.altavik.zabankouchoulou.model.DrawItem;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.DrawItemDetail;
import com.altavik.zabankouchoulou.util.GameScoreManager;

import java.util.ArrayList;

public class DrawingFragment extends GameFragment {
    public static final String TAG = "word_fragment";
    /**
     * The visible button side is buttonWidth divided by this factor. With buttonWidth 270 that is
     * 216 px, and buildButtons uses half the difference, 27 px, as extra side margin for the gift
     * and coin.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25F;

    /**
     * Divisor for the gift and coin size: buttonWidth 270 gives (int)(270 / 1.75) = 154 px.
     */
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75F;
    /**
     * Points passed to onSolved the first time a word is completed. increaseScore clears and saves
     * the word's first-play flag, so later completions get REPLAY_SCORE instead.
     */
    private static final int FIRST_PLAY_SCORE = 5;
    private static final int REPLAY_SCORE = 2;
    private Context mContext;
    private DrawItem drawItem;
    private String typeOfItem;
    private String name;
    /**
     * handler and run hold the pending pointer hint posted by setPointerAfterDelay. Only the
     * latest pair is kept, so removeCallbacks(run) cancels just that one.
     */
    Handler handler;
    /**
     * buttonHandler and buttonRun hold the delayed showButtons call scheduled on completion.
     * restartGame and onDestroyView cancel it, so the buttons do not appear on a round that was
     * restarted or torn down.
     */
    Handler buttonHandler;
    Runnable run;
    Runnable buttonRun;
    /**
     * The Layout which contains all views of this fragment
     */
    FrameLayout mainLayout;
    /**
     * Hand image moved across the drawing. It lives inside viewFrame, so its X and Y are point
     * coordinates times minSize.
     */
    ImageView pointer;
    /**
     * The width of buttons
     */
    private int buttonWidth;

    /**
     * The height of buttons
     */
    private int buttonHeight;
    /**
     * variable for saving width of each section of game
     */

    int sectionsWidth;
    ImageView imgPuppy;
    ImageView imgNumber;
    ImageButton homeButton;
    ImageButton replayButton;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton silentModeButton;
    Gift gift;
    Coin scoreCoin;

    /**
     * View in which the player draws
     */
    DrawGameView drawGameView;
    /**
     * Position and size of the item image, computed in buildViewForStartingAnimation from margin
     * and sectionsWidth.
     */
    int imgNumberX, imgNumberY;
    int numberHeight, numberWidth;
    int puppyX, puppyY;
    int puppyHeight, puppyWidth;
    /**
     * Base size used for the views of the starting animation
     */

    int margin;
    /**
     * Gap in raw pixels, not converted from dp, placed around every button.
     */
    static final int BUTTON_MARGINS = 8;
    /**
     * Buttons start at a quarter of the screen height before BUTTONS_SCALE_FACTOR applies: a
     * screen 1080 px tall gives buttonHeight 270.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    /**
     * static variables
     */


    static final String TYPE_OF_ITEM = "typeOfItem";
    static final String ADDRESS_OF_NUMBERS_SOUNDS = "game/numbers_balloons/";
    static final String ADDRESS_OF_NUMBERS_OBJECTS = "game/numbers/";
    static final String ADDRESS_OF_WORD_GLOBAL_IMAGES = "game/drawing/";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String ADDRESS_OF_ALPHABET_SOUNDS = "game/global/letter/sounds/letter-name_audio/";
    static final String ADDRESS_OF_ALPHABET_OBJECTS = "game/global/letter/images/letters/";

    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";

    static final String NAME_OF_APPLAUES_SOUND = "applause.mp3";




    ArrayList<LetterBackground> letterBackgrounds;
    @SuppressWarnings("NullableProblems")
    ArrayList<Letter> letters;
    LinearLayout letterBackgroundsLayout;


    /**
     * Side of the square drawing view, equal to the smaller screen dimension. Stroke point
     * coordinates are multiplied by it to get pixel positions inside viewFrame.
     */
    int minSize;

    boolean isPlayingAnimation;


    /**
     * Index of the point the teachToDraw demonstration has reached. restartGame resets it to 0,
     * and each finished pointer step adds one.
     */
    int pointNumber = 0;
    ObjectAnimator pointerAnimator;
    /**
     * Looping pulse animations started by showButtons. They are kept so stopButtonAnimators can
     * cancel them before new ones start and when the view is destroyed.
     */
    private ObjectAnimator replayPulseAnimator, nextPulseAnimator, previousPulseAnimator;

    /**
     * Stroke points of the current item in drawing order, loaded by buildGame; isStartDrawPoint
     * marks a point that begins a new stroke. Index 0 is read without a size check, so the list
     * must not be empty.
     */
    @SuppressWarnings("NullableProblems")
    private ArrayList<DrawGameView.DrawPoint> points;


    //for detecting if point is touched
    ArrayList isTouch;
    /**
     * Centred wrapper that holds drawGameView and pointer, created together with drawGameView in
     * buildGame.
     */
    FrameLayout viewFrame;
    SoundManager mSoundManager;


    /**
     * Expects params[0] to be the Word and params[1] the item type, which the class compares to
     * "number" and "alphabet". A missing parameter throws on the array access, and a wrong type
     * throws on the cast.
     */
    @SuppressWarnings("unused")
    public static DrawingFragment newInstance(Object... params) {
        DrawingFragment fragment = new DrawingFragment();
        Bundle args = new Bundle();
        Word word = (Word) params[0];
        String name = (String) params[1];
        args.putParcelable("list_of_items", word);
        args.putString(TYPE_OF_ITEM, name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructor of fragment
     */
    public DrawingFragment() {
        // Starts with sound on. buildButtons picks the sound button image from isSilent, and the
        // silent button flips it later.
        isSilent = false;
        isPlayingAnimation = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when present. Without them, typeOfItem stays null and
        // setImageBackground dereferences it, so the fragment must be created through newInstance.
        if (getArguments() != null) {
            mWord = getArguments().getParcelable("list_of_items");
            typeOfItem = getArguments().getString(TYPE_OF_ITEM);
            drawItem = DrawItemDetail.getDrawItem(getActivity(), mWord);
            name=drawItem.getName();
        }
        // The activity is cached for helpers that need a context during onCreateView, such as the
        // screen size lookup, and for setDrawItem.
        mContext = getActivity();
        mSoundManager = new SoundManager(getActivity(), 1);
        mSoundManager.addSound("bg", "game/word/sounds/" + NAME_OF_BACKGROUND_SOUND);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. calculateDimensions must fill the screen sizes, margin and minSize before
        // any view is sized. buildParentLayout must create mainLayout before buildButtons adds to
        // it. calculateButtonsHeight must set buttonWidth before buildButtons divides it.
        calculateDimensions();
        buildParentLayout();
        calculateButtonsHeight();
        buildButtons();
        return mainLayout;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reveal posted by onCompleteGame could otherwise run showButtons after the views below
        // have been removed.
        if (buttonHandler != null && buttonRun != null) {
            buttonHandler.removeCallbacks(buttonRun);
        }
        stopButtonAnimators();
        destroyViews();
    }

    /**
     * Cancels whichever pulse animators exist; each one is null until showButtons first runs.
     */
    private void stopButtonAnimators() {
        if (replayPulseAnimator != null) {
            replayPulseAnimator.cancel();
        }
        if (nextPulseAnimator != null) {
            nextPulseAnimator.cancel();
        }
        if (previousPulseAnimator != null) {
            previousPulseAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // restartGame needs the buttons made in onCreateView, which Android runs before onStart.
        // Because this runs on every start, returning to the fragment begins the round again.
        // buildGame may add viewFrame after the buttons, so the buttons, gift and coin are raised
        // afterwards to stay visible and clickable.
        restartGame();
        homeButton.bringToFront();
        replayButton.bringToFront();
        silentModeButton.bringToFront();
        gift.bringToFront();
        scoreCoin.bringToFront();

    }

    /**
     * Called when user want to quit the fragment. This function delete all elements and stop sounds.
     */
    public void clearGame() {
        // Removes the letter views and lists and stops the background music. The home button calls
        // this after handing the click to the listener.
        if (letterBackgroundsLayout != null) {
            letterBackgroundsLayout.removeAllViews();
        }
        if (mainLayout != null && letters != null) {
            for (int i = 0; i < letters.size(); i++) {
                mainLayout.removeView(letters.get(i));
            }
        }
        if (letters != null) {
            letters.clear();
            letters = null;
        }
        if (letterBackgrounds != null) {
            letterBackgrounds.clear();
            letterBackgrounds = null;
        }
        stopBackgroundSound();
    }


    /**
     * This function delete all view of the game
     */
    private void destroyViews() {
        // Strips the whole view tree and drops the letter lists. The drawing view, pointer and
        // images keep their field references, so buildGame and the starting-animation code check
        // getParent before reusing any of them.
        destroyAllViews(mainLayout);
        if (letters != null) {
            letters.clear();
            letters = null;
        }
        if (letterBackgrounds != null) {
            letterBackgrounds.clear();
            letterBackgrounds = null;
        }

        System.gc();
    }

    /**
     * This functions delete all views in given view
     *
     * @param view given view
     */
    private void destroyAllViews(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            // iterate backwards so that removing a child does not skip the next one
            for (int index = ((ViewGroup) view).getChildCount() - 1; index >= 0; index--) {
                View viewToRemove = ((ViewGroup) view).getChildAt(index);
                ((ViewGroup) view).removeView(viewToRemove);
                destroyAllViews(viewToRemove);
            }
        }
    }

    /**
     * Plays the sound of the number's name
     *
     * @param mediaPlayerCompileListener the listener which called at the end of voice
     */
    private void playNumberSound(MediaPlayer.OnCompletionListener mediaPlayerCompileListener) {

        // Number voices are found by the item name as is: a name of "seven" gives
        // game/numbers_balloons/seven.mp3.
        String pathOfNumberSound =
                ADDRESS_OF_NUMBERS_SOUNDS + name + ".mp3";

        playVoice(MediaSource.ASSETS, pathOfNumberSound, mediaPlayerCompileListener, TAG);
    }

    private void playAlphabetSound(MediaPlayer.OnCompletionListener mediaPlayerCompileListener) {

        // Letter voices use the lower-cased name, so "B" and "b" both play the same b.mp3.
        String pathOfNumberSound =
                ADDRESS_OF_ALPHABET_SOUNDS + name.toLowerCase() + ".mp3";

        playVoice(MediaSource.ASSETS, pathOfNumberSound, mediaPlayerCompileListener, TAG);
    }

    private void playCorrectSound(MediaPlayer.OnCompletionListener mediaPlayerCompileListener) {

        // Short sound played for each accepted move. Its file sits in the drawing image folder.
        String pathOfNumberSound =
                ADDRESS_OF_WORD_GLOBAL_IMAGES + "Plopp" + ".mp3";

        playVoice(MediaSource.ASSETS, pathOfNumberSound, mediaPlayerCompileListener, TAG);
    }
    private void playWinnerSound(MediaPlayer.OnCompletionListener mediaPlayerCompileListener) {

        // Completion sound. In onCompleteGame its listener chains the item's name voice and then
        // the gift check.
        String pathOfNumberSound =
                ADDRESS_OF_NUMBERS_OBJECTS+"win1" + ".mp3";

        playVoice(MediaSource.ASSETS, pathOfNumberSound, mediaPlayerCompileListener, TAG);
    }



    /**
     * Restart the game and screen
     */
    public void restartGame() {


        // Both pending callbacks are cancelled first, so a hint or button reveal from the previous
        // round cannot fire into the new one.
        if (buttonHandler != null && buttonRun != null) {
            buttonHandler.removeCallbacks(buttonRun);
        }

        if (handler != null && run != null) {
            handler.removeCallbacks(run);
        }
        // Navigation and help stay hidden until completion or the end of the demonstration shows
        // them. The silent button takes back the top-left spot it shares with replay.
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);

        silentModeButton.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.GONE);
        pointNumber = 0;


        // buildGame must run before startingAnimation, because the intro ends by reading points
        // and drawGameView.
        buildGame();
        startingAnimation();
    }

    /**
     * Switches the fragment to another word in place. It resolves the word's DrawItem and name
     * through mContext, which onCreate set, then restarts the round and reuses the existing views.
     */
    public void setDrawItem(Word word, String type) {
        mWord = word;
        drawItem = DrawItemDetail.getDrawItem(mContext, mWord);
        this.typeOfItem = type;
        name=drawItem.getName();
        restartGame();
    }

    public void buildGame() {

        // Music starts while the round is built. playBackgroundSound returns early when silent,
        // and also when the shared play flag is off.
        playBackgroundSound();
        // isTouch gets one false entry per point, matched to points by index, so onCorrectMove can
        // mark a point as reached by its position.
        isTouch=new ArrayList();
        points=DrawItemDetail.getDrawPoints(drawItem);
        Log.i("point",points.get(0).isStartDrawPoint()+"   "+points.get(0).getPoint().x+"   "+points.size());
        for(int i=0;i<points.size();i++){
            isTouch.add(false);
        }
        // The drawing view and its frame are built once per layout and reused by later rounds; only the point
        // list and listener are replaced. The frame wraps its content and is centred. The pointer
        // is later added to the same frame, so pointer coordinates share the drawing view's
        // origin.
        if (drawGameView == null || viewFrame.getParent() != mainLayout) {
            drawGameView = new DrawGameView(getActivity(), null, false);
            viewFrame=new FrameLayout(getActivity());
            FrameLayout.LayoutParams param= new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            param.gravity= Gravity.CENTER;
            viewFrame.setLayoutParams(param);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    minSize,
                    minSize);
            drawGameView.setLayoutParams(params);
            viewFrame.addView(drawGameView);
            mainLayout.addView(viewFrame);
        }

        // Points and size are set on every round, even when the view is reused, because
        // setDrawItem may have changed the item.
        drawGameView.setDrawPointList(points);
        drawGameView.setRectArrayList(minSize,minSize);

        // Hidden until the intro fade ends; onCorrectMove ignores moves while the view is not
        // visible.
        drawGameView.setVisibility(View.GONE);
        drawGameView.setOnGameEventListener(new DrawGameView.OnGameEventListener() {
            @Override
            public void onCorrectMove(int position) {
                // During the demonstration the view still reports moves and the sound still plays.
                // Only player moves, where getIsNotTeaching is true, record progress and restart
                // the 5-second hint timer.
                if(drawGameView.getVisibility()==View.VISIBLE ) {
                    if(drawGameView.getIsNotTeaching()) {
                        pointer.setVisibility(View.GONE);
                        handler.removeCallbacks(run);
                        isTouch.set(position,true);
                        setPointerAfterDelay();
                    }
                    playCorrectSound(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {

                        }
                    });
                }
            }

            @Override
            public void onCompleteGame() {
                // Three things run side by side from here: a 5-second timer for showButtons, a
                // sound chain (win sound, then the item's name, then the gift check), and a
                // 3-second fade of the drawing.
                helpButton.setVisibility(View.GONE);

                Drawable drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + "active" + ".png");
                BackgroundHelper.setViewBackground(imgPuppy, drawable);
                setShouldPlayBackgroundSound(false);
                stopBackgroundSound();

                buttonRun = new Runnable() {
                    @Override
                    public void run() {
                        showButtons();
                    }
                };
                buttonHandler=new Handler();
                buttonHandler.postDelayed(buttonRun, 5000);
                playWinnerSound(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Only "number" and "alphabet" continue the chain; for any other type the
                        // gift check is never reached.
                        if(typeOfItem.equals("number")) {
                            playNumberSound(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    checkScoreForShowingGiftDialog();
                                }
                            });
                        }
                        if(typeOfItem.equals("alphabet")){
                            playAlphabetSound(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    checkScoreForShowingGiftDialog();
                                }
                            });
                        }
                    }
                });


                PropertyValuesHolder fade =
                        PropertyValuesHolder.ofFloat("alpha", 1, 0);


                // The listener is attached after start. This still works because the end callback
                // arrives on a later frame.
                ObjectAnimator alpha= ObjectAnimator.ofPropertyValuesHolder(drawGameView,fade);
                alpha.setDuration(3000);
                alpha.start();
                alpha.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // With no listener the method returns before the score step, and the
                        // drawing stays at alpha 0.
                        if (gameEventListener == null)
                            return;
                        // Replaces the faded drawing with the item image and awards the score with
                        // no coin animation delay. Both alphas are restored so the next round's
                        // fades start from 1.
                        drawGameView.setVisibility(View.GONE);
                        imgNumber.setVisibility(View.VISIBLE);
                        increaseScore(0);
                        imgNumber.setAlpha(1f);
                        drawGameView.setAlpha(1f);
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
     * Schedules a hint 5 seconds out, but only when a later point exists and is not yet touched.
     * With 10 points and current point 3, it checks isTouch[4] now. Each call replaces handler and
     * run, so callers remove the previous run first, as onCorrectMove does.
     */
    public void setPointerAfterDelay( ) {
        int nextNum=drawGameView.getCurrentPoint();
        if(nextNum<points.size()-1) {
            if (!(boolean) isTouch.get(nextNum+1)) {
                handler = new Handler();
                run = new Runnable() {
                    @Override
                    public void run() {
                        // The current point is read again when the timer fires, because the player
                        // may have moved on during the 5 seconds.
                        int nextNum = drawGameView.getCurrentPoint();
                        Log.i("next num", nextNum + "");
                        if (!(boolean) isTouch.get(nextNum)) {
                            // Coordinates are scaled by minSize: x 0.25 on a 1080 px drawing puts
                            // the pointer at 270 px inside viewFrame.
                            pointer.setX(points.get(nextNum).getPoint().x * minSize);
                            pointer.setY(points.get(nextNum).getPoint().y * minSize);
                            pointer.setVisibility(View.VISIBLE);
                            // The hand nudges 20 dp down and right and back over 500 ms, using the
                            // keyframes x, x+d, x+d, x.
                            float deltaPx = UnitConverter.convertDpToPixel(mContext, 20);
                            final float x = pointer.getX();
                            final float y = pointer.getY();
                            PropertyValuesHolder radiusXBack =
                                    PropertyValuesHolder.ofFloat("X", x, x + deltaPx, x + deltaPx, x);
                            PropertyValuesHolder radiusYBack =
                                    PropertyValuesHolder.ofFloat("Y", y, y + deltaPx, y + deltaPx, y);
                            ObjectAnimator handBackAnimator = ObjectAnimator.ofPropertyValuesHolder(pointer, radiusXBack, radiusYBack);
                            handBackAnimator.setDuration(500);
                            handBackAnimator.start();
                        }
                    }
                };

                handler.postDelayed(run, 5000);
            }
        }

    }

    /**
     * Runs 5 seconds after completion. It swaps imgPuppy back to the noactive image and reveals
     * the navigation buttons with looping pulses.
     */
    public void showButtons(){
        Drawable drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + "noactive" + ".png");
        BackgroundHelper.setViewBackground(imgPuppy, drawable);
        nextButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        // Silent mode and replay share the top-left spot, so the silent button is hidden while
        // replay shows.
        silentModeButton.setVisibility(View.GONE);
        replayButton.setVisibility(View.VISIBLE);
        PropertyValuesHolder scaleX =
                PropertyValuesHolder.ofFloat("scaleX",
                        1f, 1.1f, 0.9f, 1f);

        PropertyValuesHolder scaleY =
                PropertyValuesHolder.ofFloat("scaleY",
                        1f, 0.9f, 1.1f, 1f);

        // Earlier pulses are cancelled first, so repeated calls do not stack animators on the same
        // buttons.
        stopButtonAnimators();
        // Replay pulses vertically on a 1.2 s cycle, and next and previous pulse horizontally on 1
        // s. All of them repeat until stopButtonAnimators cancels them.
        replayPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(replayButton, scaleY);
        replayPulseAnimator.setDuration(1200);
        replayPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        replayPulseAnimator.start();


        nextPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, scaleX);
        nextPulseAnimator.setDuration(1000);
        nextPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        nextPulseAnimator.start();

       previousPulseAnimator = ObjectAnimator.ofPropertyValuesHolder(previousButton, scaleX);
        previousPulseAnimator.setDuration(1000);
        previousPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        previousPulseAnimator.start();
    }

    /**
     * Walks the pointer through points one step at a time, calling itself from animation end
     * callbacks, with pointNumber as the cursor. For points S0, 1, 2, S3, 4 (S marks a stroke
     * start), it slides 0→1 and 1→2, fades and jumps 2→3, slides 3→4, and then finishes at 4. The
     * walk stops whenever drawGameView is not visible.
     */
    public void teachToDraw() {
        if(drawGameView.getVisibility()==View.VISIBLE) {
            if (pointNumber < points.size() - 1) {
                // A next point that starts a new stroke must not be joined by a slide, so the
                // pointer fades out, jumps there and fades back in instead.
                if (!points.get(pointNumber + 1).isStartDrawPoint()) {
                    PropertyValuesHolder moveX =
                            PropertyValuesHolder.ofFloat("X", points.get(pointNumber).getPoint().x * minSize, points.get(pointNumber + 1).getPoint().x * minSize);
                    PropertyValuesHolder moveY =
                            PropertyValuesHolder.ofFloat("Y", points.get(pointNumber).getPoint().y * minSize, points.get(pointNumber + 1).getPoint().y * minSize);

                    pointerAnimator = ObjectAnimator.ofPropertyValuesHolder(pointer, moveX, moveY);
                    // The view is told to show the current point as the pointer leaves it.
                    drawGameView.TeachtoDraw(points.get(pointNumber),pointNumber);
                    pointerAnimator.setDuration(300);
                    pointerAnimator.setInterpolator(new LinearInterpolator());
                    pointerAnimator.start();
                    pointerAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Each step recurses only while drawGameView is visible, so hiding the
                            // view ends the walk at the next step.
                            pointNumber = pointNumber + 1;
                            teachToDraw();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                } else {
                    drawGameView.TeachtoDraw(points.get(pointNumber),pointNumber);
                    PropertyValuesHolder alpha =
                            PropertyValuesHolder.ofFloat("alpha", 1, 0);
                    ObjectAnimator alphaPointer= ObjectAnimator.ofPropertyValuesHolder(pointer,alpha);
                    alphaPointer.setDuration(300);
                    alphaPointer.setInterpolator(new LinearInterpolator());
                    alphaPointer.start();
                    alphaPointer.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            pointer.setX(points.get(pointNumber + 1).getPoint().x * minSize);
                            pointer.setY(points.get(pointNumber + 1).getPoint().y * minSize);
                            PropertyValuesHolder alpha2 =
                                    PropertyValuesHolder.ofFloat("alpha", 0, 1);
                            ObjectAnimator alphaPointer2= ObjectAnimator.ofPropertyValuesHolder(pointer,alpha2);
                            alphaPointer2.setDuration(300);
                            alphaPointer2.setInterpolator(new LinearInterpolator());
                            alphaPointer2.start();
                            alphaPointer2.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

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

                            // The next step starts right away, while the 300 ms fade-in is still
                            // running.
                            pointNumber = pointNumber + 1;
                            teachToDraw();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            } else {
                // At the last point the demo ends. After 300 ms the point list is set again, the
                // view switches to player mode, the pointer hides, help appears and the hint timer
                // starts.
                drawGameView.TeachtoDraw(points.get(pointNumber),pointNumber);
                Handler handle=new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawGameView.setDrawPointList(points);
                        drawGameView.setIsNotTeaching(true);
                        pointer.setVisibility(View.GONE);
                        helpButton.setVisibility(View.VISIBLE);
                        setPointerAfterDelay();
                    }
                },300);

            }
        }

    }

    // Methods

    /**
     * Calculate dimensions of items
     */
    private void calculateDimensions() {
        // On a 1920×1080 screen this gives sectionsWidth 640, margin 180 and minSize 1080; later
        // layout positions are built from these.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        sectionsWidth = screenWidth / 3;
        margin = screenHeight / 6;
        calculateDimonsForDrawGame();
    }

    /**
     * The drawing is a square with the smaller screen side, so it fits in either orientation:
     * 1920×1080 gives 1080.
     */
    public void calculateDimonsForDrawGame() {
        minSize=Math.min(screenHeight,screenWidth);
    }

    /**
     * Build views that use in starting animation
     */
    private void buildViewForStartingAnimation() {
        // Created once per mainLayout. After onDestroyView and a new onCreateView, the old view's
        // parent no longer matches, so a fresh one is made.
        if (imgPuppy == null || imgPuppy.getParent() != mainLayout) {
            imgPuppy = new ImageView(getActivity());
            mainLayout.addView(imgPuppy);
            Drawable drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + "noactive" + ".png");
            // Height is two margins, and the width comes from the drawable for that height.
            puppyHeight = margin * 2;
            puppyWidth = (int) DisplayScreenUtils.getWidth(drawable, puppyHeight);
            BackgroundHelper.setViewBackground(imgPuppy, drawable);
            FrameLayout.LayoutParams puppyLayoutParams = new FrameLayout.LayoutParams(puppyWidth, puppyHeight);
            imgPuppy.setLayoutParams(puppyLayoutParams);
        }
        // With margin 180 the image is 360 px tall at y = 1080 - 360 = 720, so it rests on the
        // bottom edge. The x value puts its centre sixth of its width left of the middle of the
        // first third.
        puppyX = sectionsWidth / 2 - (puppyWidth * 2) / 3;
        puppyY = screenHeight - margin * 2;

        imgPuppy.setX(puppyX);
        imgPuppy.setY(puppyY);

        // Created once per layout, but its image is reloaded on every call because setDrawItem can change the
        // item.
        if (imgNumber == null || imgNumber.getParent() != mainLayout) {
            imgNumber = new ImageView(getActivity());
            mainLayout.addView(imgNumber);
        }
        Drawable drawable;
        // Letters load by lower-cased name from the alphabet folder. Any other type is treated as
        // a number and loads by name as is.
        if(typeOfItem.equals("alphabet")){
             drawable=BackgroundHelper.getDrawableFromAssets(getActivity(),ADDRESS_OF_ALPHABET_OBJECTS+name.toLowerCase()+".png");

        }
        else {
             drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + name + ".png");
        }
        numberHeight = puppyHeight;
        numberWidth = (int) DisplayScreenUtils.getWidth(drawable, numberHeight);
        BackgroundHelper.setViewBackground(imgNumber, drawable);
        FrameLayout.LayoutParams numberLayoutParams = new FrameLayout.LayoutParams(numberWidth, numberHeight);
        imgNumber.setLayoutParams(numberLayoutParams);

        // sectionsWidth * 3 / 2 is the screen centre (640 * 3 / 2 = 960 on a 1920 px screen), and
        // subtracting half the width centres the image there. The 1.5 scale enlarges it around its
        // own centre without changing its layout size.
        imgNumberX = sectionsWidth * 3 / 2 - numberWidth / 2;
        imgNumberY = margin * 2;

        imgNumber.setX(imgNumberX);
        imgNumber.setY(imgNumberY);
        imgNumber.setScaleX(1.5f);
        imgNumber.setScaleY(1.5f);
    }

    /**
     * Plays start animation
     */
    private void startingAnimation() {
        // The item's name is spoken first, and the fade-in to the drawing starts only when the
        // voice ends. For a type other than "number" or "alphabet" nothing plays and the round
        // does not start.
        buildViewForStartingAnimation();
        if(typeOfItem.equals("number")) {
            playNumberSound(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    startFirstAnimation();
                }


            });
        }
        if(typeOfItem.equals("alphabet")){
            playAlphabetSound(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    startFirstAnimation();
                }
            });
        }
    }
    public void startFirstAnimation(){

        // Visibility and alphas are reset because the previous round's completion may have left
        // the image hidden or faded.
        imgNumber.setVisibility(View.VISIBLE);
        imgNumber.setAlpha(1f);
        drawGameView.setAlpha(1f);
        Drawable drawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + "noactive" + ".png");

        BackgroundHelper.setViewBackground(imgPuppy, drawable);
        PropertyValuesHolder fade =
                PropertyValuesHolder.ofFloat("alpha", 1, 0);


        // The item image fades out over 1 s, and then the drawing takes its place.
        ObjectAnimator alpha= ObjectAnimator.ofPropertyValuesHolder(imgNumber,fade);
        alpha.setDuration(1000);        alpha.start();
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                imgNumber.setVisibility(View.GONE);
                drawGameView.setVisibility(View.VISIBLE);
                if (pointer != null) {
                    pointer.setVisibility(View.GONE);
                }

                // Called again here, but its views already exist, so it only places them again and
                // reloads the item image.
                buildViewForStartingAnimation();
                // The pointer is created once per frame, inside the drawing's frame, so point coordinates
                // times minSize land on the drawing.
                if (pointer == null || pointer.getParent() != viewFrame) {
                    pointer = new ImageView(getActivity());
                    viewFrame.addView(pointer);
                }
                pointer.setVisibility(View.GONE);
                Drawable pointerDrawable = BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_WORD_GLOBAL_IMAGES + "pointer.png");
                // The pointer is half a margin tall (90 px when margin is 180), with its width
                // taken from the drawable. This local margin shadows the field.
                int margin = DrawingFragment.this.margin / 2;
                int width = (int) DisplayScreenUtils.getWidth(pointerDrawable, margin);
                BackgroundHelper.setViewBackground(pointer, pointerDrawable);
                FrameLayout.LayoutParams pointerLayoutParams = new FrameLayout.LayoutParams(width, margin);
                pointer.setLayoutParams(pointerLayoutParams);
                // The pointer's top-left corner starts on the first point.
                pointer.setX(points.get(0).getPoint().x * minSize);
                pointer.setY(points.get(0).getPoint().y * minSize);
                Log.i("getPoint", points.get(0).getPoint().x + "");
                pointer.setVisibility(View.VISIBLE);

                drawGameView.setVisibility(View.VISIBLE);
                // Teaching mode is on for the demo. onCorrectMove records no progress until the
                // last step of teachToDraw turns it off.
                drawGameView.setIsNotTeaching(false);
                drawGameView.TeachtoDraw(points.get(0),0);
                teachToDraw();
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
     * Building main layout of fragment
     */
    private void buildParentLayout() {
        // Full-screen frame that every other view is added to. Its background depends on
        // typeOfItem, so the arguments must already be read.
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        parentParams.gravity = Gravity.CENTER;
        parentParams.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(parentParams);
        setImageBackground();
    }

    /**
     * Sets the background of main layout
     */
    private void setImageBackground() {
        // Only "number" and "alphabet" have backgrounds; for any other type the path passed on is
        // null.
        String pathOfBackground = null;
        if (typeOfItem.equals("number")) {
            pathOfBackground = ADDRESS_OF_WORD_GLOBAL_IMAGES + "bg_number" + ".jpg";
        }
        if (typeOfItem.equals("alphabet")) {
            pathOfBackground = ADDRESS_OF_WORD_GLOBAL_IMAGES + "bg_alphabet" + ".jpg";
        }
        BackgroundHelper.setBackgroundFromAssets(mainLayout, pathOfBackground);
    }

    /**
     * Builds buttons of fragment
     */
    private void buildButtons() {
        // With buttonWidth 270, the buttons are 216 px, the gift and coin are 154 px, and the side
        // margin is (270 - 216) / 2 = 27 px.
        int buttonSideMargins = (int) (buttonWidth - buttonWidth / BUTTONS_SCALE_FACTOR) / 2;
        int buttonWidthReal = (int) (buttonWidth / BUTTONS_SCALE_FACTOR);
        int smallButtonWidthReal = (int) (buttonWidth / SMALL_BUTTONS_SCALE_FACTOR);
        // Help puts the pointer on the point the view reports as current, with no animation. The
        // button stays hidden until the demonstration ends.
        buildHelpButton(mainLayout, buttonWidthReal, buttonWidthReal, Gravity.RIGHT | Gravity.BOTTOM,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nextNum=drawGameView.getCurrentPoint();
                Log.i("next num", nextNum + "");
                pointer.setX(points.get(nextNum).getPoint().x * minSize);
                pointer.setY(points.get(nextNum).getPoint().y * minSize);
                pointer.setVisibility(View.VISIBLE);
            }
        });
        helpButton.setVisibility(View.GONE);

        homeButton = new ImageButton(mContext);
        replayButton = new ImageButton(mContext);
        nextButton = new ImageButton(mContext);
        previousButton = new ImageButton(mContext);
        silentModeButton = new ImageButton(mContext);

        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        gift = new Gift(mContext);
        scoreCoin = new Coin(mContext);

        BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_HOME_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(replayButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_RESTART_BUTTON_IMAGE);

        BackgroundHelper.setBackgroundFromAssets(nextButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_NEXT_BUTTON_IMAGE);

        BackgroundHelper.setBackgroundFromAssets(previousButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_PREVIOUS_BUTTON_IMAGE);
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);

        }

        FrameLayout.LayoutParams homeParams = new FrameLayout.LayoutParams(
                buttonWidthReal,
                buttonWidthReal);
        homeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        homeParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(homeParams);
        mainLayout.addView(homeButton);

        FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(
                buttonWidthReal,
                buttonWidthReal);
        replayParams.gravity = Gravity.LEFT | Gravity.TOP;
        replayParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(replayParams);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);

        FrameLayout.LayoutParams nextParams = new FrameLayout.LayoutParams(
                buttonWidthReal,
                buttonWidthReal);
        nextParams.gravity = Gravity.RIGHT | Gravity.CENTER;
        nextParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(nextParams);
        mainLayout.addView(nextButton);

        FrameLayout.LayoutParams previousParams = new FrameLayout.LayoutParams(
                buttonWidthReal,
                buttonWidthReal);
        previousParams.gravity = Gravity.LEFT | Gravity.CENTER;
        previousParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(previousParams);
        mainLayout.addView(previousButton);

        FrameLayout.LayoutParams isSilentParams = new FrameLayout.LayoutParams(
                buttonWidthReal,
                buttonWidthReal);
        isSilentParams.gravity = Gravity.LEFT | Gravity.TOP;
        isSilentParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(isSilentParams);
        mainLayout.addView(silentModeButton);

        FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(
                smallButtonWidthReal,
                smallButtonWidthReal);

        // No gravity is set, so the gift sits at the left. Its Y moves it one button plus a margin
        // down, below replay: 270 / 1.25 + 8 = 224.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + BUTTON_MARGINS);
        giftParams.setMargins(
                buttonSideMargins + BUTTON_MARGINS,
                BUTTON_MARGINS,
                buttonSideMargins + BUTTON_MARGINS,
                BUTTON_MARGINS
        );

        gift.setLayoutParams(giftParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();


        FrameLayout.LayoutParams scoreCoinParams =
                new FrameLayout.LayoutParams(
                        smallButtonWidthReal,
                        smallButtonWidthReal);

        scoreCoinParams.setMargins(
                buttonSideMargins + BUTTON_MARGINS,
                BUTTON_MARGINS,
                buttonSideMargins + BUTTON_MARGINS,
                BUTTON_MARGINS
        );
        scoreCoinParams.gravity = Gravity.RIGHT;
        scoreCoin.build(smallButtonWidthReal, smallButtonWidthReal);
        // Same 224 px offset as the gift, but on the right, under home.
        scoreCoin.setY(buttonWidthReal + BUTTON_MARGINS);
        scoreCoin.setLayoutParams(scoreCoinParams);
        // Starts at the saved total from GameScoreManager; increaseScore later animates it to the
        // listener's new total.
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());


        mainLayout.addView(scoreCoin);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while isPlayingAnimation is set or no listener is attached;
                // the other navigation buttons, gift and coin follow the same rule.
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        // Music is disabled and stopped before the host is told to go home, and
                        // clearGame then removes the letter views.
                        setShouldPlayBackgroundSound(false);
                        stopBackgroundSound();
                        gameEventListener.onHomeClick(TAG);
                        clearGame();
                    }
                }
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onRepeatClick(TAG);
                        // After the host handles the click, the shared play flag is turned back on
                        // and music resumes, unless silent mode is chosen.
                        if(!isSilent) {
                            setShouldPlayBackgroundSound(true);
                            playBackgroundSound();
                        }
                    }
                }

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onNextClick(TAG);
                        if(!isSilent) {
                            setShouldPlayBackgroundSound(true);
                            playBackgroundSound();
                        }
                    }
                }

            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        gameEventListener.onPreviousClick(TAG);
                        if(!isSilent) {
                            setShouldPlayBackgroundSound(true);
                            playBackgroundSound();
                        }
                    }
                }

            }
        });

        silentModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state goes to the host first, and then the button image and the music
                // follow it.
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
            public void onClick(View view) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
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
        // Returns false so the event still reaches the click listener; the touch only adds the
        // press-scale effect.
        View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(view, 1.1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(view, 1.0f);
                        break;
                }
                return false;
            }
        };

        gift.setOnTouchListener(mOnTouchListener);
        homeButton.setOnTouchListener(mOnTouchListener);
        replayButton.setOnTouchListener(mOnTouchListener);
        nextButton.setOnTouchListener(mOnTouchListener);
        previousButton.setOnTouchListener(mOnTouchListener);
        silentModeButton.setOnTouchListener(mOnTouchListener);

    }

    /**
     * Change button's size and create an scaling animation
     *
     * @param target Button which its size is change
     * @param factor Factor because of change size of button
     */
    private void changeButtonSizeWithAnimation(View target, float factor) {
        // Press and release both animate from the current scale. On release the button shrinks
        // from 1.1 back to normal size.
        PropertyValuesHolder scaleXUp =
                PropertyValuesHolder.ofFloat("scaleX", target.getScaleX(), factor);

        PropertyValuesHolder scaleYUp =
                PropertyValuesHolder.ofFloat("scaleY", target.getScaleY(), factor);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(target, scaleXUp, scaleYUp);
        scaleAnimator.setDuration(100);
        scaleAnimator.start();
    }

    /**
     * Increase and show the score of game
     *
     * @param animationTime time of the coin's score animation
     */
    private void increaseScore(int animationTime) {
        // A first completion gives 5 and saves the cleared flag to the database, so every later
        // completion of that word gives 2. onSolved returns the new total, which gameScore keeps
        // and the coin animates to. gameEventListener must be set; onAnimationEnd checks this
        // before calling.
        int score = REPLAY_SCORE;
        //noinspection ConstantConditions
        if (mWord.isFirstPlay()) {
            mWord.setIsFirstPlay(false);
            //noinspection ConstantConditions
            DataBaseTools.WordTools.updateWord(mContext, mWord);
            score = FIRST_PLAY_SCORE;
        }
        gameScore = gameEventListener.onSolved(TAG, score);
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
    }

    /**
     * Calculate the height and width of buttons
     */
    private void calculateButtonsHeight() {
        // Reads the screen size itself, so the button size does not depend on calculateDimensions
        // having run.
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;

        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = buttonHeight;
    }


    /**
     * Starts the looped background music unless silent mode is on, the media player actions are
     * not set, or the shared play flag is off. Completion turns that flag off, and the navigation
     * buttons turn it back on.
     */
    public void playBackgroundSound(){
        if(isSilent){
            return;
        }
        if (mMediaPlayerActions != null && shouldPlayBackgroundSound()) {
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND,
                    null
                    , TAG);
        }
    }

    /**
     * One-shot applause; it does nothing when the media player actions are not set.
     */
    public void playApplauseSound() {

        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.playSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_APPLAUES_SOUND,
                    null
                    , TAG);
        }
    }

    /**
     * All spoken sounds go through this. Unlike the other sound helpers it does not check
     * mMediaPlayerActions for null, so that must be set before any voice plays.
     */
    @SuppressWarnings("SameParameterValue")
    private void playVoice(MediaSource mediaSource, String path,
                           MediaPlayer.OnCompletionListener mediaPlayerCompileListener, String fragmentTag)
    {
        mMediaPlayerActions.playVoice(mediaSource, path, mediaPlayerCompileListener, fragmentTag);
    }

    /**
     * Asks mMediaPlayerActions to stop sound for this fragment's TAG, the tag every sound here is
     * started with. It does nothing when the actions are not set.
     */
    public void stopBackgroundSound() {


        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.stopSound(
                    TAG);

        }
    }

}
