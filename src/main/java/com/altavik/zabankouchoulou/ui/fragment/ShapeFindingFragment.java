/*
 * Runs a shape-finding round: a grid of shape pictures is built from the passed word list, the
 * name of one target shape is played as audio, and tapping the matching picture scores points and
 * replaces the grid with a large picture of that shape, its name, a pulsing next button and a
 * replay button. onCreate reads the list and sets up sound and ads. onCreateView measures the
 * screen and builds the layout, grid, buttons and ad strip in that order, and later rounds are
 * rebuilt through restartGame, reset or stepSetting. The inner StepSet holds level state: its part
 * count sets how many pictures a round has, and its row and column counts set the grid.
 * selectedShape, the word list and the shapes list are shared by the round-building, click and
 * winning code, while shapeInTouch and isPlayingAnimation gate the gift, coin and navigation
 * buttons.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.altavik.game.util.audio.SoundManager;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.Coin;
import com.altavik.zabankouchoulou.element.Gift;
import com.altavik.zabankouchoulou.element.ShapeView;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.StandardBannerTapselHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class ShapeFindingFragment extends GameFragment {

    /**
     * Tag passed with every voice request and every listener callback so the host can tell which
     * game sent it.
     */
    public static final String TAG = "finding_shapes_fragment";

    /**
     * Asset folder holding the background image and one png per shape, looked up as folder plus
     * shape name plus ".png".
     */
    static final String ADDRESS_OF_WORD_GLOBAL_IMAGES = "game/finding_shapes/images/";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    /**
     * Asset folder with one mp3 per shape name, plus the "no.mp3" played on a wrong pick.
     */
    static final String ADDRESS_OF_SHAPE_SOUND = "game/finding_shapes/sounds/";
    static final String ADDRESS_OF_NUMBERS_OBJECTS = "game/numbers/";
    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";

    static final String ADDRESS_OF_WINNING_SOUND_IN_ASSET = "game/matching_game/";
    static final String Name_OF_WINNING_SOUND = "matching_winning.mp3";
    static final String ADDRESS_OF_GLOBAL_IMAGES = "game/global/";
    static final String NAME_OF_HOME_BUTTON_IMAGE = "navigation/game_home.png";
    static final String NAME_OF_RESTART_BUTTON_IMAGE = "navigation/restart.png";
    static final String NAME_OF_NEXT_BUTTON_IMAGE = "navigation/next.png";
    static final String NAME_OF_PREVIOUS_BUTTON_IMAGE = "navigation/previous.png";
    static final String NAME_OF_SOUND_OFF_BUTTON_IMAGE = "navigation/sound_off.png";
    static final String NAME_OF_SOUND_ON_BUTTON_IMAGE = "navigation/sound_on.png";
    /**
     * Buttons start at a quarter of the screen height before scaling; on a 1080 pixel tall screen
     * that is 270 pixels.
     */
    static final int HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR = 4;
    /**
     * Pixel margin around each button; also the step that buildAdLayout rounds the ad margin down
     * to.
     */
    static final int BUTTON_MARGINS = 8;

    private static final String LIST_OF_ITEMS_KEY = "list_of_items";
    /**
     * Points reported to the listener for each solved round, whatever animation time increaseScore
     * is given.
     */
    private static final int PLAY_SCORE = 5;
    /**
     * Main buttons are drawn at buttonWidth divided by this factor, and the gift and coin at
     * buttonWidth divided by the next one.
     */
    private static final float BUTTONS_SCALE_FACTOR = 1.25f;
    private static final float SMALL_BUTTONS_SCALE_FACTOR = 1.75f;
    private Context mContext;
    boolean isGameFinished = false;

    /**
     * Set true by any touch on a grid shape and cleared when the resulting sound ends or a round
     * restarts; while it is true, taps on the gift and coin are ignored.
     */
    boolean shapeInTouch=false;
    FrameLayout mainLayout;
    ImageButton homeButton;
    ImageButton replayButton;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton silentModeButton;
    Gift gift;
    Coin scoreCoin;
    private int buttonHeight;
    private int buttonWidth;
    ArrayList<Word> wordListItems;
    /**
     * Candidate names for the wrong pictures, refilled from wordListItems by initializeWords; the
     * target name is removed before decoys are drawn.
     */
    private ArrayList<String> word = new ArrayList<>();
    /**
     * Views of the current round in grid order; filled by randomChooseShape, shuffled by showShape
     * and emptied by winningState.
     */
    private ArrayList<ShapeView> shapes = new ArrayList<>();
    /**
     * Name of the shape to find; empty means a new target must be drawn, which the next button
     * forces by clearing it.
     */
    private String selectedShape = "";
    StepSet stepSet = new StepSet();
    /**
     * Large winning picture; it and title are only created in winningState.
     */
    ShapeView shapeView;
    TextView title;
    StandardBannerTapselHelper standardBannerTapselHelper;
    boolean isTapsellBannerLoaded = false;
    RelativeLayout tapsellBannerView;
    int adLayoutWidth, adLayoutHeight, adLayoutHrzMargin;
    LinearLayout adLayout;
    int sectionsWidth;
    SoundManager mSoundManager;
    /**
     * A sixth of the screen height, taken off the height the grid may use.
     */
    int margin;
    int minSize;
    /**
     * True while the winning picture's click animation runs; home, replay, next, previous, gift
     * and coin clicks do nothing meanwhile.
     */
    boolean isPlayingAnimation = false;
    /**
     * Kept so stopButtonAnimations can cancel the endless pulses started in showButtons.
     */
    private ObjectAnimator replayPulseAnimator;
    private ObjectAnimator nextPulseAnimator;
    /**
     * Factory: args[0] must be an ArrayList of Word; it is stored in the arguments bundle as a
     * parcelable list and read back in onCreate.
     */
    public static ShapeFindingFragment newInstance(Object... args) {

        ShapeFindingFragment myFragment = new ShapeFindingFragment();
        ArrayList<Word> listOfItems = (ArrayList<Word>) args[0];
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LIST_OF_ITEMS_KEY, listOfItems);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    public ShapeFindingFragment() {
        isSilent = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            wordListItems = getArguments().getParcelableArrayList(LIST_OF_ITEMS_KEY);
        }

        // mContext is the host activity and is cast to Activity for the sound manager, so the
        // fragment must already be attached here.
        mContext = getActivity();

        // Registers the looping background track under the key "bg".
        mSoundManager = new SoundManager((Activity) mContext, 1);
        mSoundManager.addSound("bg", "game/word/sounds/" + NAME_OF_BACKGROUND_SOUND);
        standardBannerTapselHelper = new StandardBannerTapselHelper();
    }

    /**
     * Initialise variables and layouts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: screen sizes and margin are needed by buildGame, the root layout must
        // exist before the grid is added to it, and buttons are added after the grid so they are
        // drawn above it in the frame.
        calculateDimensions();
        buildParentLayout();
        calculateButtonsHeight();
        buildGame();
        buildButtons();
        buildAdLayout();
        return mainLayout;
    }

    @Override
    public void onDestroyView() {
        // The ad is torn down and button pulses cancelled before the views are detached; then
        // every view is removed from its parent, recursively.
        if (standardBannerTapselHelper != null) {
            standardBannerTapselHelper.destroyAd();
        }
        stopButtonAnimations();
        super.onDestroyView();
        destroyViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is requested again on every resume, but only once onCreateView has built the
        // ad layout and its banner container.
        if (isAdded() && getActivity() != null) {
            if (adLayout != null) {
                standardBannerTapselHelper.requsetTapsellBannerAd(getActivity(), tapsellBannerView, 0);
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

    /**
     * Set views above everything on the sight.
     * Play background sound and read previous score.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Raises the buttons, gift and coin above the grid cells and the ad strip that
        // onCreateView added after some of them.
        homeButton.bringToFront();
        replayButton.bringToFront();
        silentModeButton.bringToFront();
        gift.bringToFront();
        scoreCoin.bringToFront();

        // Background music starts only when not silent; the coin shows the stored total from
        // GameScoreManager.
        setShouldPlayBackgroundSound(true);
        if (!isSilent) {
            playBackgroundSound();

        }
        scoreCoin.setScore(GameScoreManager.getGameScore(mContext).getScore());
    }

    /**
     * Set setting according to part,sub step and step count .
     *
     * @param subStep current sub level
     * @param step    current level
     */
    public void stepSetting(int subStep, int step) {
        // The part count is set to 2 whatever step is given, so setSize gives 1 row of 2.
        // restartGame reads shapeView and title, which exist only after a round has been won.
        stepSet.setPart(2);
        stepSet.setSubStep(subStep);
        stepSet.setStep(step);
        stepSet.setSize();
        restartGame();
    }

    private void stopButtonAnimations() {
        // Cancelling and nulling both pulses lets showButtons start fresh ones without stacking
        // animators on the same button.
        if (replayPulseAnimator != null) {
            replayPulseAnimator.cancel();
            replayPulseAnimator = null;
        }
        if (nextPulseAnimator != null) {
            nextPulseAnimator.cancel();
            nextPulseAnimator = null;
        }
    }

    private void destroyViews() {
        // The grid, buttons and ad strip all hang under mainLayout, so this detaches everything
        // the fragment built.
        destroyAllViews(mainLayout);
        System.gc();
    }

    private void destroyAllViews(View view) {
        if (view != null && view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Walk backwards so removing a child does not skip the next one.
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                View child = viewGroup.getChildAt(i);
                viewGroup.removeView(child);
                destroyAllViews(child);
            }
        }
    }

    private void noSound(MediaPlayer.OnCompletionListener onCompletionListener) {

        // Wrong-pick sound; the listener passed by showShape clears shapeInTouch when the sound
        // ends.
        String no = ADDRESS_OF_SHAPE_SOUND + "no.mp3";
        playVoice(MediaSource.ASSETS, no, onCompletionListener, TAG);

    }

    private void playShapeSound(MediaPlayer.OnCompletionListener onCompletionListener) {
        // The path is built from selectedShape, so randomChooseShape must have set it; a target
        // named "star" would play "game/finding_shapes/sounds/star.mp3".
        String shape = ADDRESS_OF_SHAPE_SOUND + selectedShape + ".mp3";
        playVoice(MediaSource.ASSETS, shape, onCompletionListener, TAG);

    }

    private void initializeWords() {
        // Clears first so repeated calls do not duplicate names; every entry of wordListItems,
        // including the target, is copied.
        word.clear();

        for (int i = 0; i < wordListItems.size(); i++) {
            word.add(wordListItems.get(i).getWordName());
        }
    }

    /**
     * Hide the result views and build a new round.
     */
    public void restartGame() {
        // Clears the touch flag and the winning views, shows the help and silent buttons again,
        // then builds a round. selectedShape is kept unless the next button cleared it, so replay
        // asks for the same shape.
        shapeInTouch =false;
        stopButtonAnimations();
        shapeView.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        // helpButton is created by buildHelpButton in buildButtons.
        helpButton.setVisibility(View.VISIBLE);
        silentModeButton.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.GONE);
        isGameFinished = false;
        buildGame();
    }

    /**
     * reset game.
     */
    public void reset() {
        // Same view reset as restartGame, but the word list is refilled first so the target can be
        // removed from a full pool again; isGameFinished and shapeInTouch are left unchanged.
        stopButtonAnimations();
        shapeView.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.VISIBLE);
        silentModeButton.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.GONE);
        initializeWords();
        randomChooseShape();
        showShape();
    }

    /**
     * Choose the shapes of the round and show them.
     */
    public void buildGame() {
        randomChooseShape();
        showShape();
    }

    private void randomChooseShape() {
        // A new target is drawn only when none is set: the list is shuffled and its second entry
        // taken, so wordListItems needs at least two items, and the decoy pool is then refilled.
        if (selectedShape.equals("")) {
            Collections.shuffle(wordListItems);
            mWord = wordListItems.get(1);
            selectedShape = mWord.getWordName();
            initializeWords();
        }
        // The target picture is always the first view added to the round.
        ShapeView shapeView = new ShapeView(getActivity(), selectedShape);
        shapes.add(shapeView);
        Log.i("word","" + selectedShape);

        // Below step 8 the target name is taken out of the decoy pool so decoys cannot repeat it;
        // on a replay the name is already absent and removing it changes nothing.
        if (stepSet.getStep() < 8) {
            word.remove(selectedShape);
        }
        // Adds parts minus one decoys, each picked at random from the pool. A picked name is not
        // removed, so two decoys can show the same shape. With 4 parts, the target plus 3 decoys
        // give the 4 views a 2 by 2 grid needs. The pool must not be empty, since nextInt throws
        // on 0.
        for (int i = 0; i < stepSet.getPart() - 1; i++) {
            Collections.shuffle(word);

            Random rnd = new Random();
            int index = rnd.nextInt(word.size());
            String randomWord = word.get(index);
            Log.i("word","" + randomWord);

            ShapeView shapeView1 = new ShapeView(getActivity(), randomWord);
            shapes.add(shapeView1);
        }
    }
    /**
     * Lay out the shapes in a grid and play the sound of the shape to find.
     */
    private void showShape() {
        // Shuffling moves the target to a random cell. Cell (step, number) takes index columnCount
        // times step plus number, so shapes must hold at least rowCount times columnCount views.
        Collections.shuffle(shapes);
        for (int step = 0; step < stepSet.getRowCount(); step++) {
            for (int number = 0; number < stepSet.getColumnCount(); number++) {

                final ShapeView shapeItem = shapes.get(stepSet.getColumnCount() * step + number);
                shapeItem.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false at the end lets the click listener still run after the
                        // shake starts.
                        shapeInTouch=true;
                        switch(event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                // 10 dp converted to pixels gives the shake distance on each side.
                                int distanceX = (int) UnitConverter.convertDpToPixel(mContext,10);

                                shakeWithAnimation(distanceX, v);
                                break;
                        }

                        return false;
                    }
                });
                shapeItem.setOnClickListener
                        (new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Correct pick: play the name, score with a 300 ms coin animation,
                                // then show the winning screen.
                                if (((ShapeView) v).getName().equals(selectedShape)) {
                                    playShapeSound(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {

                                        }
                                    });
                                    increaseScore(300);
                                    winningState();
                                } else {
                                    noSound(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            shapeInTouch = false;
                                        }
                                    });
                                }
                            }
                        });

                Drawable drawable = BackgroundHelper.
                        getDrawableFromAssets(getActivity(), ADDRESS_OF_WORD_GLOBAL_IMAGES + (shapeItem).getName() + ".png");
                // Each picture is as tall as the usable height divided by rows plus two, and its
                // width follows the image's aspect. With a screen height of 1080, a margin of 180
                // and one row, that is (1080 - 180) / 3 = 300 pixels.
                int realHeight=((screenHeight-margin)/(stepSet.getRowCount()+2));
                int realWidth = (int) DisplayScreenUtils.getWidth(drawable, realHeight);

                BackgroundHelper.setViewBackground(shapeItem, drawable);

                FrameLayout.LayoutParams shapeLayoutParams = new FrameLayout.LayoutParams(
                        realWidth, realHeight);


                FrameLayout frameLayout = new FrameLayout(getActivity());
                // Cells split a square of screen-height width into columns, shifted by
                // (screenWidth - screenHeight) / 2 to centre the square. On 1920 by 1080 with two
                // columns, cells are 540 wide at x 420 and 960, and 900 tall.
                int width=screenHeight/stepSet.getColumnCount();
                int height=(screenHeight-margin)/stepSet.getRowCount();
                FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(
                        width, height);
                shapeLayoutParams.gravity = Gravity.CENTER;
                shapeItem.setLayoutParams(shapeLayoutParams);
                // Only rounds with fewer than three parts get 20 dp of padding inside each cell.
                if (stepSet.getPart() < 3) {
                    int size = (int) (UnitConverter.convertDpToPixel(getActivity(), 20));
                    frameLayout.setPadding(size,size,size,size);

                }
                frameLayout.setLayoutParams(frameLayoutParam);

                frameLayout.setX((screenHeight / stepSet.getColumnCount()) * number

                        + (screenWidth-screenHeight)/2);

                // Rows are spaced by (screenHeight - 2 * margin) / rows and start 3/40 of the
                // screen down; at 1080 pixels the first row is at y 81, and three rows are 240
                // apart.
                frameLayout.setY(((screenHeight-margin*2) / stepSet.getRowCount()) * step + (screenHeight*3)/40
                );

                // Stores the offset that centres the shape inside its cell.
                // shakeWithAnimation uses it as the rest X for the shake.
                shapeItem.setXonShape((width-realWidth)/2);
                shapeItem.setYonShape((height-realHeight)/2);

                Log.i("dimensions", "why" + frameLayout.getX() +"   yyy   "+realWidth + "   " +width);
                frameLayout.addView(shapeItem);
                mainLayout.addView(frameLayout);
            }
        }
        // Once the whole grid is placed, the target's name is played; the help button plays it
        // again on demand.
        playShapeSound(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
    }

    private void winningState() {
        // Hides help, checks for the gift dialog, then hides and forgets the grid pictures; their
        // cell frames stay in mainLayout.
        helpButton.setVisibility(View.GONE);
        checkScoreForShowingGiftDialog();

        for (int i = 0; i < shapes.size(); i++) {
            shapes.get(i).setVisibility(View.GONE);
        }
        shapes.clear();

        shapeView = new ShapeView(mContext, selectedShape);
        shapeView.setAlpha(0);

        Drawable drawable = BackgroundHelper.
                getDrawableFromAssets(getActivity(), ADDRESS_OF_WORD_GLOBAL_IMAGES + (selectedShape) + ".png");
        // The winning picture is half the screen tall, centred across and lifted by an eighth of
        // the height: at 1080 pixels it is 540 tall at y 270 - 135 = 135.
        int height = screenHeight * 1 / 2;

        int width = (int) DisplayScreenUtils.getWidth(drawable, height);

        BackgroundHelper.setViewBackground(shapeView, drawable);

        FrameLayout.LayoutParams elementParams = new FrameLayout.LayoutParams(
                width, height);

        elementParams.setMargins(0, 0, 0, screenHeight / 20);

        shapeView.setLayoutParams(elementParams);

        shapeView.setX((screenWidth - width)/2);

        shapeView.setY(((screenHeight - height)/2) - (screenHeight/8) );
        // Clicks on the picture or title animate only once isGameFinished is set, which
        // showButtons does at the end of this method.
        shapeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGameFinished) {
                    startOnClickShapeAnimation();
                }
            }
        });
        title = new TextView(mContext);
        title.setText(selectedShape.toUpperCase());
        // The title colour comes as a string per shape name and is parsed by Color.parseColor,
        // which throws on a string it cannot parse.
        String color = GamePackageManager.colorCodeInShapesGame(selectedShape);
        title.setTextColor(Color.parseColor(color));

        // Font size is a fifteenth of the screen height converted from pixels to sp; the title's y
        // is screenHeight / 2 minus screenHeight / 3.5, which is 232 at 1080 pixels.
        int fontSize=(int) UnitConverter.convertPixelsToSp(mContext,screenHeight/15);

        FontUtils.setViewFont(mContext, title, Font.STANLEE,fontSize );
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;


        title.setLayoutParams(titleParams);
        title.setY((screenHeight/2)-(int)(screenHeight/3.5));


        mainLayout.addView(shapeView);
        mainLayout.addView(title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGameFinished) {

                    startOnClickShapeAnimation();
                }
            }
        });
        // The picture starts at alpha 0 and fades in over 500 ms.
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofPropertyValuesHolder(shapeView, propertyValuesHolder);
        alphaAnimation.setDuration(500);
        alphaAnimation.start();
        showButtons();
    }

    private void shakeWithAnimation(float value, View view) {
        final ShapeView shapeItem =(ShapeView)view;
        // Animates X from the stored centring offset out by value each way and back over 300 ms
        // with a bounce; with 10 dp the view goes to offset + 10 dp, then offset - 10 dp, then
        // offset.
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("X", shapeItem.getXonShape(), shapeItem.getXonShape() + value,shapeItem.getXonShape() - value,shapeItem.getXonShape());
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(shapeItem, xHolder);
        animation.setDuration(300);
        animation.setInterpolator(new BounceInterpolator());
        animation.start();
    }

    /**
     * Set visibility of next button , replay button and hide silent button. Start animation of next and replay button.
     */
    public void showButtons() {
        playWinningSound();
        // isGameFinished enables the click animation on the winning picture and title.
        isGameFinished = true;

        BackgroundHelper.getDrawableFromAssets(getActivity(), ADDRESS_OF_NUMBERS_OBJECTS + "active.png");
        nextButton.setVisibility(View.VISIBLE);
        // The silent and replay buttons share the top left corner, so one is hidden whenever the
        // other is shown; restartGame and reset swap them back.
        silentModeButton.setVisibility(View.GONE);
        replayButton.setVisibility(View.VISIBLE);

        // Old pulses are cancelled first. Replay pulses its height every 1.2 s and next its width
        // every 1 s, both without end until stopButtonAnimations.
        stopButtonAnimations();
        PropertyValuesHolder xScale = PropertyValuesHolder.ofFloat("scaleX", 1, 1.1f, 0.9f, 1);
        PropertyValuesHolder yScale = PropertyValuesHolder.ofFloat("scaleY", 1, 0.9f, 1.1f, 1);
        ObjectAnimator replayAnimator = ObjectAnimator.ofPropertyValuesHolder(replayButton, yScale);
        replayAnimator.setDuration(1200);
        replayAnimator.setRepeatCount(Animation.INFINITE);
        replayAnimator.start();
        replayPulseAnimator = replayAnimator;

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(nextButton, xScale);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(Animation.INFINITE);
        objectAnimator.start();
        nextPulseAnimator = objectAnimator;

    }

    /**
     * Calculate screen dimensions and margins of the game.
     */
    private void calculateDimensions() {
        // Sizes are in pixels; margin is a sixth of the height, e.g. 180 at 1080.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        sectionsWidth = screenWidth / 3;
        margin = (screenHeight/6);
        calculateDimonsForDrawGame();
    }

    /**
     * Change the size of game to found the greatest square size that can fit in screen.
     */
    public void calculateDimonsForDrawGame() {
        // minSize is only assigned here.
        minSize = Math.min(screenHeight, screenWidth);
    }

    /**
     * Root FrameLayout filling its parent; every game view is placed inside it by gravity or by
     * explicit x and y.
     */
    private void buildParentLayout() {
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout
                .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayoutParams.gravity = Gravity.CENTER;
        mainLayoutParams.setMargins(0, 0, 0, 0);

        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(mainLayoutParams);
        setImageBackground();
    }

    private void setImageBackground() {
        Random rand = new Random();
        ArrayList<String> nums = new ArrayList<>();
        nums.add("1");
        nums.add("2");
        nums.add("3");
        Collections.shuffle(nums);

        // The background image comes from the shape image folder.
        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_WORD_GLOBAL_IMAGES + "bg.jpg");
    }

    /**
     * Build the help,next,repeat,previous,voice and  home button for each draw.
     * set setOnClickListener for each button
     * Add left,right,top and bottom margin to buttons.
     */

    private void buildButtons() {
        // Margin is half the space saved by shrinking a button. On a 1080 pixel tall screen, 270
        // shrinks to 216 and margin is 27, and small buttons are 270 / 1.75 = 154. The local
        // buttonWidth and margin shadow the fields, so this.buttonWidth still means the unscaled
        // 270.
        int margin = (int) (buttonWidth - buttonWidth / BUTTONS_SCALE_FACTOR) / 2;
        int buttonWidth = (int) (this.buttonWidth / BUTTONS_SCALE_FACTOR);
        int smallButtonWidth = (int) (this.buttonWidth / SMALL_BUTTONS_SCALE_FACTOR);

        // Show help button.
        buildHelpButton(mainLayout, buttonWidth, buttonWidth, Gravity.BOTTOM | Gravity.RIGHT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Help plays the current target's name again.
                        String shape = ADDRESS_OF_SHAPE_SOUND + selectedShape + ".mp3";
                        playVoice(MediaSource.ASSETS, shape, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                            }
                        }, TAG);
                    }
                });
        helpButton.setVisibility(View.VISIBLE);

        // Create buttons
        homeButton = new ImageButton(mContext);
        replayButton = new ImageButton(mContext);
        nextButton = new ImageButton(mContext);
        previousButton = new ImageButton(mContext);
        silentModeButton = new ImageButton(mContext);

        gift = new Gift(mContext);
        scoreCoin = new Coin(mContext);

        // Set image background for buttons
        BackgroundHelper.setBackgroundFromAssets(homeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_HOME_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(replayButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_RESTART_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(nextButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_NEXT_BUTTON_IMAGE);
        BackgroundHelper.setBackgroundFromAssets(previousButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_PREVIOUS_BUTTON_IMAGE);
        if (isSilent) {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_OFF_BUTTON_IMAGE);
        } else {
            BackgroundHelper.setBackgroundFromAssets(silentModeButton, ADDRESS_OF_GLOBAL_IMAGES + NAME_OF_SOUND_ON_BUTTON_IMAGE);
        }

        // Create params and add the buttons
        // Set left,right,top nad bottom margin to button.
        // Add listener to buttons
        FrameLayout.LayoutParams homeButtonParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        homeButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
        homeButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        homeButton.setLayoutParams(homeButtonParams);
        mainLayout.addView(homeButton);

        FrameLayout.LayoutParams replayButtonParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        replayButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
        replayButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        replayButton.setLayoutParams(replayButtonParams);
        replayButton.setVisibility(View.GONE);
        mainLayout.addView(replayButton);


        FrameLayout.LayoutParams nextButtonParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        nextButtonParams.gravity = Gravity.RIGHT;
        nextButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        nextButton.setLayoutParams(nextButtonParams);
        // Next and previous are vertically centred using the unscaled size: 540 - 135 = 405 at
        // 1080 pixels.
        nextButton.setY((screenHeight / 2) - this.buttonWidth/2);
        mainLayout.addView(nextButton);
        nextButton.setVisibility(View.GONE);


        FrameLayout.LayoutParams previousButtonParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        previousButtonParams.gravity = Gravity.LEFT;
        previousButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        previousButton.setLayoutParams(previousButtonParams);
        previousButton.setY((screenHeight / 2) - this.buttonWidth/2
        );
        mainLayout.addView(previousButton);
        previousButton.setVisibility(View.GONE);


        FrameLayout.LayoutParams silentModeButtonParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
        silentModeButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
        silentModeButtonParams.setMargins(BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS, BUTTON_MARGINS);
        silentModeButton.setLayoutParams(silentModeButtonParams);
        mainLayout.addView(silentModeButton);

        FrameLayout.LayoutParams giftParams = new FrameLayout.LayoutParams(smallButtonWidth, smallButtonWidth);
        // The gift sits below the top buttons at 270 / 1.25 + 8 = 224 pixels at 1080; the coin
        // below uses the scaled width and lands at the same 224.
        gift.setY(buttonHeight / BUTTONS_SCALE_FACTOR + BUTTON_MARGINS);
        giftParams.setMargins(margin + BUTTON_MARGINS, BUTTON_MARGINS, margin + BUTTON_MARGINS, BUTTON_MARGINS);
        gift.setLayoutParams(giftParams);
        mainLayout.addView(gift);
        gift.startGiftAnimation();

        FrameLayout.LayoutParams coinParams = new FrameLayout.LayoutParams(smallButtonWidth, smallButtonWidth);
        coinParams.setMargins(margin + BUTTON_MARGINS, BUTTON_MARGINS, margin + BUTTON_MARGINS, BUTTON_MARGINS);
        coinParams.gravity = Gravity.RIGHT;
        // The coin is drawn at the small size before placement and aligned right, while the gift
        // keeps the frame's default top left gravity.
        scoreCoin.build(smallButtonWidth, smallButtonWidth);
        scoreCoin.setY(buttonWidth + BUTTON_MARGINS);
        scoreCoin.setLayoutParams(coinParams);
        mainLayout.addView(scoreCoin);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home stops the music before handing control to the listener.
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        setShouldPlayBackgroundSound(false);
                        stopBackgroundSound();
                        gameEventListener.onHomeClick(TAG);
                    }
                }
            }
        });
        // Replay leaves rebuilding the round to the listener and restarts the music unless silent.
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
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
            public void onClick(View v) {
                // Clearing the target before anything else makes the next round draw a new shape.
                selectedShape="";
                if (!isPlayingAnimation) {
                    if (gameEventListener != null) {
                        // A part count of 12 is set only at step 6, so after the 12-picture level,
                        // next returns to the 2-picture level through stepSetting(1, 1); otherwise
                        // the sub-level advances and the host is told.
                        if (stepSet.getPart() == 12) {
                            stepSetting(1, 1);
                        } else {
                            stepSet.increaseStep();
                            gameEventListener.onNextClick(TAG);
                            if (!isSilent) {
                                setShouldPlayBackgroundSound(true);
                                playBackgroundSound();
                            }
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
            public void onClick(View v) {
                // Toggles silent mode, tells the listener, swaps the icon and stops or restarts
                // the music.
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
                // The gift and coin both open the gift action, blocked while an animation runs or
                // a grid touch is still pending.
                if (!isPlayingAnimation && gameEventListener != null && !shapeInTouch) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });

        scoreCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlayingAnimation && gameEventListener != null && !shapeInTouch) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }
        });

        // Shared press feedback: grow to 1.1 on down and return to 1 on up or cancel; returning
        // false keeps normal click handling.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        changeButtonSizeWithAnimation(view, 1.1f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        changeButtonSizeWithAnimation(view, 1f);
                        break;
                    default:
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

    private void changeButtonSizeWithAnimation(View view, float value) {
        // Both press and release start from the current scale, so release shrinks back from 1.1
        // to 1.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), value);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), value);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder);
        animation.setDuration(100);
        animation.start();
    }

    private void calculateButtonsHeight() {
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        // Both sizes are a quarter of the screen height, so buttons are square.
        buttonHeight = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
        buttonWidth = screenHeight / HEIGHT_DIVIDE_PARENT_HEIGHT_FACTOR;
    }

    /**
     * Play background sound if not in silent mode and should play background sound
     */
    public void playBackgroundSound() {
        // Silent mode overrides the should-play flag; music also needs the media actions from the
        // parent.
        if (isSilent) {
            return;
        }

        if (mMediaPlayerActions != null && shouldPlayBackgroundSound()) {
            String backgroundSound = ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND;
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, backgroundSound, null, TAG);
        }
    }

    /**
     * Increase score and update the score views.
     *
     */
    private void increaseScore(int animationTime) {
        // The listener is credited with PLAY_SCORE. The animationTime argument only drives the coin
        // animation.
        gameScore = gameEventListener.onSolved(TAG, PLAY_SCORE);
        // The coin counts up to the total returned by the listener over animationTime ms, then the
        // gift dialog check runs.
        scoreCoin.setScoreWithAnimation(gameScore.getScore(), animationTime);
        checkScoreForShowingGiftDialog();
    }

    /**
     * Play voice from asset and pass a completion listener to do action after finish playing voice.
     */
    private void playVoice(MediaSource source, String url, MediaPlayer.OnCompletionListener onCompletionListener, String fragmentTag) {
        // Delegates to the parent's media actions with the given tag.
        mMediaPlayerActions.playVoice(source, url, onCompletionListener, fragmentTag);
    }

    /**
     * Stop background sound.
     */
    public void stopBackgroundSound() {
        // Stops whatever sound the media actions hold under TAG.
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.stopSound(TAG);
        }
    }

    private void playWinningSound() {
        // The winning sound is tagged with ShapeShadowFragment's simple name rather than TAG; when
        // it ends, shapeInTouch is cleared.
        mMediaPlayerActions.playSound(MediaSource.ASSETS, ADDRESS_OF_WINNING_SOUND_IN_ASSET + Name_OF_WINNING_SOUND, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                shapeInTouch=false;
            }
        }, ShapeShadowFragment.class.getSimpleName());
    }

    private void startOnClickShapeAnimation() {
        // Picture and title scale from 1 to 1.1 and back together over 1 s; the set's duration is
        // applied to both child animations.
        PropertyValuesHolder shapeScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1, 1.1f, 1);
        PropertyValuesHolder shapeScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1, 1.1f, 1);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(shapeView, shapeScaleXHolder, shapeScaleYHolder);
        animation.setInterpolator(new LinearInterpolator());

        PropertyValuesHolder titleScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1, 1.1f, 1);
        PropertyValuesHolder titleScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1, 1.1f, 1);
        ObjectAnimator titleAnimation = ObjectAnimator.ofPropertyValuesHolder(title, titleScaleXHolder, titleScaleYHolder);
        titleAnimation.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.play(animation).with(titleAnimation);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The flag is raised at start so navigation clicks are ignored until
                // onAnimationEnd clears it; the shape name plays alongside.
                isPlayingAnimation = true;
                playShapeSound(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        shapeInTouch=false;
                    }
                });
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

    private void buildAdLayout() {
        adLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_ad, null);
        // The horizontal ad margin is screenHeight / 14.21 rounded down to a multiple of
        // BUTTON_MARGINS, so at 1080 pixels 76 becomes 72. The width leaves room for that margin
        // and a seventh of the height: on 1920 by 1080 the strip is 1694 wide at x 190 and y 926.
        adLayoutHrzMargin = ((int) (screenHeight / 14.21) / BUTTON_MARGINS) * BUTTON_MARGINS;
        adLayoutWidth = screenWidth - adLayoutHrzMargin - screenHeight / 7;
        adLayoutHeight = screenHeight / 7;
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(adLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(adLayoutParams);
        tapsellBannerView = adLayout.findViewById(R.id.standardBanner);

        mainLayout.addView(adLayout);
        adLayout.setX(screenWidth - adLayoutWidth - adLayoutHrzMargin / 2);
        adLayout.setY(screenHeight - adLayoutHeight);
    }

    /**
     * Level state: increaseStep moves step from 1 up to 7, subStep counts rounds within a level,
     * parts is the number of pictures per round, and rows and columns form the grid they fill. It
     * starts at step 1 with 2 pictures in 1 row of 2.
     */
    class StepSet {
        int step = 1;
        int subStep = 1;
        int parts = 2;
        int rowCount = 1;
        int columnCount = 2;

        StepSet() {
        }

        StepSet(int step, int subStep) {
            this.step = step;
            this.subStep = subStep;
        }

        void setStep(int step) {
            this.step = step;
        }

        int getStep() {
            return step;
        }

        void setSubStep(int subStep) {
            this.subStep = subStep;
        }

        int getSubStep() {
            return subStep;
        }

        /**
         * Each level has three rounds, and the call that takes subStep to 4 moves to the next
         * level. For example, step 3 with subStep 3 becomes step 4 with 6 parts in 2 rows of 3. At
         * step 7, subStep keeps counting and the level stays.
         */
        void increaseStep() {
            subStep++;
            if (subStep == 4) {
                if (step < 7) {
                    step++;
                    countParts();
                    subStep = 1;
                    setSize();
                }
            }
        }

        /**
         * Going back from sub-level 1 drops one level and lands on its sub-level 1; at step 1,
         * subStep stays at 1 and parts is reset to 2 without resizing.
         */
        void decreaseStep() {
            subStep--;
            if (subStep == 0) {
                if (step > 1) {
                    subStep = 1;
                    step--;
                    countParts();
                    setSize();
                }
            }
            if (subStep == 0 && step == 1) {
                subStep = 1;
                countParts();
            }
        }

        int getPart() {
            return parts;
        }

        void setPart(int part) {
            parts = part;
        }

        int getRowCount() {
            return rowCount;
        }

        int getColumnCount() {
            return columnCount;
        }

        void setRowCount(int rowCount) {
            this.rowCount = rowCount;
        }

        void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        /**
         * Picks rows and columns whose product matches the counts countParts produces: 2 gives 1
         * by 2, 3 gives 1 by 3, 4 gives 2 by 2, 6 gives 2 rows of 3, 9 gives 3 by 3, and 12 gives
         * 3 rows of 4. A count of 7, 8, or 16 and up leaves the grid as it was.
         */
        void setSize() {
            if (parts < 6) {
                rowCount = parts / 2;
                columnCount = parts / rowCount;
            }
            if (parts == 6) {
                columnCount = parts / 2;
                rowCount = parts / columnCount;
            }
            if (parts >= 9 && parts < 16) {
                columnCount = parts / 3;
                rowCount = parts / columnCount;
            }
        }

        /**
         * Maps the level to a picture count: 2, 3, 4, 6, 9 and 12 for steps 1 to 6, and 2 for any
         * other step, so step 7 goes back to two pictures.
         */
        void countParts() {
            switch (step) {
                case 1:
                    parts = 2;
                    break;
                case 2:
                    parts = 3;
                    break;
                case 3:
                    parts = 4;
                    break;
                case 4:
                    parts = 6;
                    break;
                case 5:
                    parts = 9;
                    break;
                case 6:
                    parts = 12;
                    break;
                default:
                    parts = 2;
                    break;
            }
        }
    }
}
