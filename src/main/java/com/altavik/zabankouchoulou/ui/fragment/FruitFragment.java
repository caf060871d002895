/*
 * Runs a drag-and-drop word round: the player drags one fruit view onto a row of three shadow
 * views, and the shadow whose name matches the fruit's name is the target. Sizes are derived from
 * the screen in calculateDimensions, buildLayouts creates the root, navigation bar, word box and
 * help button, and buildView places the fruit and shadows; build reruns the word-specific part for
 * a new word on the same views. Fruit touch callbacks track the drag, and on release isCorrectMove
 * either sends the fruit back to its start or begins the winning sequence of snap, grow, letter
 * animation, scoring and word voice. Navigation buttons save the next word index to preferences
 * before handing control to the game event listener, and they are ignored while isPlayingAnimation
 * is set.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.fragment.GameFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.zabankouchoulou.element.Fruit;
import com.altavik.zabankouchoulou.element.FruitShadow;
import com.altavik.zabankouchoulou.element.GameNavigationBar;
import com.altavik.zabankouchoulou.element.WordNameBox;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;
import java.util.Random;

/**
 * Receives the fruit's down, move and up touch events through Fruit.OnFruitTouchListener, and
 * keeps layout sizes, the current views and the round's state in fields shared by the building,
 * animation and sound methods.
 */
public class FruitFragment extends GameFragment implements Fruit.OnFruitTouchListener {

    static final String ADDRESS_OF_FRUIT_GAME_ASSETS = "game/fruit_game";
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    public static final String TAG = "puzzle_fragment";

    private static final String NAME_OF_FRUIT_GAME_BACKGROUND_SOUND = "game_bg.mp3";
    static final String NAME_OF_PUZZLE_GAME_BACKGROUND = "fruit_bg.jpg";

    /**
     * Number of shadows buildView creates, each taking the entry at the same index of the
     * wrong-word list, so that list needs at least three elements; the margin formula also assumes
     * three columns (3 * fruitWidth).
     */
    private static final int NUMBER_OF_RANDOM_WRONG_WORD = 3;
    private static final String RANDOM_WRONG_WORD_LIST_KEY = "random_wrong_words_list_key";
    public static final String WORD_INDEX_KEY = "word_index";
    public static final String WORD_LIST_SIZE_KEY = "word_list_size";

    /**
     * Points passed to onSolved: 5 the first time a word is solved and 2 on every later solve,
     * chosen in increaseScore.
     */
    private static final int FIRST_PLAY_SCORE = 5;
    private static final int REPLAY_SCORE = 2;
    private static final int WINNING_ANIMATION_DURATION = 2000;

    /**
     * The area below the navigation bar is split into 12 rows of gridHeight, and the full width
     * into 18 columns of gridWidth.
     */
    static final int GRID_HEIGHT_FACTOR = 12;
    static final int GRID_WIDTH_FACTOR = 18;
    static final float FRUIT_IN_WINNING_SCALE_FACTOR = 2f;
    /**
     * Divides the spare width into six margins, and also sets the inset in isCorrectMove, where
     * each rectangle loses a sixth of its width and height on every side.
     */
    private static final int RECTANGLES_INSET_FACTOR = 6;
    /**
     * The fruit side is the smaller of 4 grid rows and 4 grid columns, so the fruit and shadows
     * are square and fit both directions.
     */
    private static final int FRUIT_GRID_HEIGHT = 4;
    private static final int FRUIT_GRID_WIDTH = 4;

    /**
     * Created once and reused by later builds; after onDestroyView detaches it, buildView re-adds
     * it to the new root because its parent is then null.
     */
    Fruit fruit;
    ArrayList<Word> randomWrongWordsList;
    ArrayList<FruitShadow> fruitShadowList;
    int gridHeight, gridWidth;
    int fruitHeight, fruitWidth;
    int fruitHorizontalMargin, fruitVerticalMargin;
    /**
     * Before-win position is the middle column of the lower row; after-win position centres a
     * fruit twice its size in the area below the bar.
     */
    int fruitBeforeWinX, fruitBeforeWinY;
    int fruitAfterWinX, fruitAfterWinY;
    /**
     * Set only when a shadow's name matches the fruit's name; if none matches it keeps its
     * previous value, which starts at 0.
     */
    int correctShadowIndexInList;
    FrameLayout mainLayout;
    int navigationHeight;
    WordNameBox wordNameBox;
    /**
     * isGameCompleted turns on word taps and is reset by build; isPlayingAnimation blocks the
     * navigation buttons during the win sequence.
     */
    boolean isGameCompleted = false;
    boolean isPlayingAnimation = false;
    /**
     * Offset from the fruit's top-left corner to the finger, set on touch down so the grabbed
     * point stays under the finger while moving.
     */
    float dx, dy;
    GameNavigationBar gameNavigationBar;
    /**
     * Whole-screen rectangle handed to the fruit when it is created.
     */
    Rect movableAreaRect;
    int wordIndex, wordListSize;

    /**
     * @param objects 0 : word index
     *                1 : word
     *                2 : wrong word list
     *                3 : word count
     */
    public static FruitFragment newInstance(Object... objects) {
        // Arguments are read by position and cast, so a wrong order or type throws
        // ClassCastException; the word goes under its own key, and the list, index and count under
        // the public and private keys that onCreate reads.
        FruitFragment fruitFragment = new FruitFragment();
        Bundle arguments = new Bundle();
        int wordIndex = (int) objects[0];
        Word word = (Word) objects[1];
        ArrayList<Word> randomWrongWordsList = (ArrayList<Word>) objects[2];
        int wordListSize = (int) objects[3];
        arguments.putParcelable("word_parameter", word);
        arguments.putParcelableArrayList(RANDOM_WRONG_WORD_LIST_KEY, randomWrongWordsList);
        arguments.putInt(WORD_INDEX_KEY, wordIndex);
        arguments.putInt(WORD_LIST_SIZE_KEY, wordListSize);
        fruitFragment.setArguments(arguments);
        return fruitFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index and list size feed the wrap-around choice in the next, home and previous handlers.
        if (getArguments() != null) {
            randomWrongWordsList = getArguments().getParcelableArrayList(RANDOM_WRONG_WORD_LIST_KEY);
            wordIndex = getArguments().getInt(WORD_INDEX_KEY);
            wordListSize = getArguments().getInt(WORD_LIST_SIZE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: dimensions first because every builder uses navigationHeight and fruit
        // sizes, buildLayouts before buildWord because it creates wordNameBox, and buildView last
        // because it adds views to mainLayout.
        calculateDimensions();
        buildLayouts();
        wordNameBox.buildWord(mWord);
        gameNavigationBar.setScore();
        updateStateToBeforeWinning();
        buildView();
        return mainLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view tree built in onCreateView. The word list and the fruit field are kept
        // and reused by buildView.
        if (mainLayout != null) {
            // Detaching all children lets the reused fruit report a null parent when the next
            // onCreateView calls buildView.
            mainLayout.removeAllViews();
            mainLayout = null;
        }
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the list received through arguments or build when the fragment itself is
        // destroyed.
        if (randomWrongWordsList != null) {
            randomWrongWordsList.clear();
            randomWrongWordsList = null;
        }
    }

    /**
     * build needed views
     */
    private void buildView() {
        if (fruit == null) {
            fruit = new Fruit(mContext, this, movableAreaRect);
        }
        // Rebuilds the fruit for the current word and resets its size, scale and start position,
        // undoing any winning scale-up from a previous round.
        fruit.build(mWord);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(fruitWidth, fruitHeight);
        fruit.setLayoutParams(layoutParams);
        fruit.setScaleX(1f);
        fruit.setScaleY(1f);
        fruit.setX(fruitBeforeWinX);
        fruit.setY(fruitBeforeWinY);
        if (fruit.getParent() == null) {
            mainLayout.addView(fruit);
        }
        // Tapping the fruit only does something after the round is won: it replays the word voice
        // and the wobble animation.
        fruit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGameCompleted) {
                    playWordSound(null);
                    startWordClickAnimation();
                }
            }
        });
        if (fruitShadowList == null) {
            fruitShadowList = new ArrayList<>();
        }
        // Removes the previous word's shadows from the layout before building new ones, so
        // repeated builds do not stack views.
        for (int i = 0; i < fruitShadowList.size(); i++) {
            mainLayout.removeView(fruitShadowList.get(i));
        }
        fruitShadowList.clear();
        for (int i = 0; i < NUMBER_OF_RANDOM_WRONG_WORD; i++) {
            FruitShadow fruitShadow = new FruitShadow(mContext);
            fruitShadow.build(randomWrongWordsList.get(i));
            fruitShadow.setLayoutParams(new FrameLayout.LayoutParams(fruitWidth, fruitHeight));
            fruitShadowList.add(fruitShadow);
            mainLayout.addView(fruitShadow);
            // Column i sits at margin + i * (fruitWidth + 2 * margin); with width 1920, fruit 300
            // and margin 170 the shadows start at x 170, 810 and 1450.
            fruitShadow.setX(fruitHorizontalMargin + (fruitWidth + 2 * fruitHorizontalMargin) * i);
            fruitShadow.setY(navigationHeight + fruitVerticalMargin);
            // Matching is case-insensitive and picks the drop target used by isCorrectMove and
            // startWinningActions.
            if (fruitShadow.getFruitName().equalsIgnoreCase(fruit.getFruitName())) {
                correctShadowIndexInList = i;
            }
        }
    }

    /**
     * update component status to beginning of game
     */
    public void updateStateToBeforeWinning() {
        // Shows the help button again for the new round.
        gameNavigationBar.updateStateToBeforeWinning();
        helpButton.setVisibility(View.VISIBLE);
    }

    /**
     * update component status to after user finished word
     */
    public void updateStateToAfterWinning() {
        gameNavigationBar.updateStateToAfterWinning();
        helpButton.setVisibility(View.GONE);
    }

    /**
     * method to rebuild words when replay button clicked or the next word clicked
     *
     * @param word                new word
     * @param randomWrongWordList new random wrong word list
     */
    public void build(Word word, ArrayList<Word> randomWrongWordList) {
        // Flags are reset before the isAdded check, so a detached fragment still starts its next
        // round unsolved.
        isPlayingAnimation = false;
        isGameCompleted = false;
        if (!isAdded()) {
            return;
        }
        this.mWord = word;
        this.randomWrongWordsList = randomWrongWordList;
        // A fragment restored with its recreated activity has no views yet; onCreateView builds
        // them from these.
        if (mainLayout == null) {
            return;
        }
        // Rebuilds the letters in the bar, then the fruit and shadows, then restores the
        // before-win controls, restarts the loop and refreshes the score.
        if (wordNameBox != null) {
            wordNameBox.buildWord(mWord);
        }
        buildView();
        updateStateToBeforeWinning();
        playBackgroundSound();
        gameNavigationBar.setScore();

    }

    @Override
    public void onStart() {
        super.onStart();
        setShouldPlayBackgroundSound(true);
        // The help voice plays only once: the preference is set to false before playing, and the
        // background loop starts when the voice completes unless muted.
        if (!isGameCompleted) {
            if (SharedPreferencesTools.shouldPlayHelpVoice(getActivity())) {
                SharedPreferencesTools.saveShouldPlayHelpVoice(getActivity(), false);
                playFruitHelpVoice(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (!isSilent) {
                            playBackgroundSound();
                        }
                    }
                });
            } else {
                if (!isSilent)
                    playBackgroundSound();
            }
        }
    }

    public void playFruitHelpVoice(MediaPlayer.OnCompletionListener onCompletionListener) {
        // nextInt may be negative, and an odd negative gives a remainder of -1 and takes the else
        // branch; each branch builds a path such as game/fruit_game/start_voice_1.mp3.
        Random random = new Random();
        int num = random.nextInt();
        if (num % 2 == 0) {
            playHelpVoice(ADDRESS_OF_FRUIT_GAME_ASSETS + "/" + "start_voice.mp3".replace(".mp3", "") + "_1.mp3", onCompletionListener);
        } else {
            playHelpVoice(ADDRESS_OF_FRUIT_GAME_ASSETS + "/" + "start_voice.mp3".replace(".mp3", "") + "_2.mp3", onCompletionListener);
        }

    }

    /**
     * calculate needed dimensions
     */
    private void calculateDimensions() {
        // Example for 1920 x 1080: navigationHeight 180, gridWidth 106, gridHeight 75, fruit side
        // min(300, 424) = 300, horizontal margin (1920 - 900) / 6 = 170, vertical margin (1080 -
        // 180 - 600) / 4 = 75.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        movableAreaRect = new Rect(0, 0, screenWidth, screenHeight);
        navigationHeight = screenHeight / 6;
        gridWidth = screenWidth / GRID_WIDTH_FACTOR;
        gridHeight = (screenHeight - navigationHeight) / GRID_HEIGHT_FACTOR;
        int tempSize = (gridHeight * FRUIT_GRID_HEIGHT);
        if (tempSize > (gridWidth * FRUIT_GRID_WIDTH)) tempSize = gridWidth * FRUIT_GRID_WIDTH;
        fruitHeight = tempSize;
        fruitWidth = tempSize;
        fruitHorizontalMargin = (screenWidth - (3 * fruitWidth)) / RECTANGLES_INSET_FACTOR;
        fruitVerticalMargin = (screenHeight - navigationHeight - (2 * fruitHeight)) / 4;
        // With those numbers the fruit starts at (170 * 3 + 300, 180 + 225 + 300) = (810, 705),
        // the middle column of the lower row; the shadow row is at y 255.
        fruitBeforeWinX = fruitHorizontalMargin * 3 + fruitWidth;
        fruitBeforeWinY = navigationHeight + fruitVerticalMargin * 3 + fruitHeight;
        // screenWidth / 2 is integer division before the float math; in the example (960 - 300,
        // 180 + 450 - 300) gives (660, 330) for the winning position.
        fruitAfterWinX = (int) (screenWidth / 2 - (FRUIT_IN_WINNING_SCALE_FACTOR * fruitWidth) / 2);
        fruitAfterWinY = (int) (navigationHeight + (screenHeight - navigationHeight) / 2 - (FRUIT_IN_WINNING_SCALE_FACTOR * fruitHeight) / 2);
    }

    private void buildLayouts() {
        FrameLayout.LayoutParams mainLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayout = new FrameLayout(mContext);
        mainLayout.setLayoutParams(mainLayoutLayoutParams);
        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_FRUIT_GAME_ASSETS + "/" + NAME_OF_PUZZLE_GAME_BACKGROUND);
        buildGameNavigationBar();
        buildWordNameBox();
        // The help button is a navigationHeight square at the bottom-left and replays a random
        // help voice.
        buildHelpButton(mainLayout, navigationHeight, navigationHeight, Gravity.BOTTOM | Gravity.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playFruitHelpVoice(null);
            }
        });

    }

    private void buildWordNameBox() {
        FrameLayout.LayoutParams wordNameBoxLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, navigationHeight);
        // The word box is centred inside the navigation bar at the bar's height.
        wordNameBoxLayoutParams.gravity = Gravity.CENTER;
        wordNameBox = new WordNameBox(mContext, navigationHeight);
        wordNameBox.setLayoutParams(wordNameBoxLayoutParams);
        wordNameBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGameCompleted) {
                    playWordSound(null);
                    startWordClickAnimation();
                }
            }
        });
        gameNavigationBar.addView(wordNameBox);
    }

    private void startWinningActions() {
        // Marks the animation as running so navigation buttons are ignored, marks the fruit
        // solved, stops the loop, and starts a 1000 ms score animation.
        isPlayingAnimation = true;
        fruit.setIsSolved(true);
        setShouldPlayBackgroundSound(false);
        stopBackgroundSound();
        increaseScore(1000);
        final AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This listener is handed to both the fruit scale-up and the letter animation, so
                // it can fire twice; the completed flag makes the second call return early.
                if (isGameCompleted) {
                    return;
                }
                isPlayingAnimation = false;
                isGameCompleted = true;
                updateStateToAfterWinning();
                playWordSound(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // After the word voice finishes, control passes to the gift check.
                        checkScoreForShowingGiftDialog();
                    }
                });
            }
        };
        AnimatorListenerAdapter translateAndScaleListener =
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Second phase: hides the shadows, then grows the fruit to twice its size
                        // at the winning position while the letters animate and the winning sound
                        // plays.
                        changeFruitShadowsVisibility(View.INVISIBLE);
                        fruit.translateAndScale(fruit.getX(), fruitAfterWinX, fruit.getY(), fruitAfterWinY,
                                FRUIT_IN_WINNING_SCALE_FACTOR, FRUIT_IN_WINNING_SCALE_FACTOR, WINNING_ANIMATION_DURATION, animatorListenerAdapter);
                        // Each letter gets 2000 / name length ms, for example 400 ms for a
                        // five-letter name; the name must be non-empty or the division throws
                        // ArithmeticException.
                        wordNameBox.startLettersAnimation(WINNING_ANIMATION_DURATION / fruit.getFruitName().length(), animatorListenerAdapter);
                        playWinningSound();
                    }
                };
        // First phase: slides the fruit from where it was dropped onto the target shadow's
        // position, with the correct-move sound.
        fruit.translate(fruit.getX(), fruitShadowList.get(correctShadowIndexInList).getX(), fruit.getY(), fruitShadowList.get(correctShadowIndexInList).getY(), translateAndScaleListener);
        playCorrectMoveSound();
    }

    private void changeFruitShadowsVisibility(int visibility) {
        for (int i = 0; i < fruitShadowList.size(); i++) {
            fruitShadowList.get(i).setVisibility(visibility);
        }
    }


    private void increaseScore(int animationTime) {
        int recentScore;
        // The first solve clears the word's first-play flag and saves it through DataBaseTools
        // before scoring, so later solves earn REPLAY_SCORE.
        if (mWord.isFirstPlay()) {
            mWord.setIsFirstPlay(false);
            DataBaseTools.WordTools.updateWord(mContext, mWord);
            recentScore = FIRST_PLAY_SCORE;
        } else {
            recentScore = REPLAY_SCORE;
        }
        // The event listener returns the running total, which the bar then animates to over
        // animationTime ms.
        gameScore = gameEventListener.onSolved(TAG, recentScore);
        gameNavigationBar.setScoreWithAnimation(animationTime, gameScore);
    }

    private void buildGameNavigationBar() {

        FrameLayout.LayoutParams gameNavigationBarLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, navigationHeight);
        gameNavigationBar = new GameNavigationBar(mContext, navigationHeight, isSilent);
        gameNavigationBar.setLayoutParams(gameNavigationBarLayoutParams);
        mainLayout.addView(gameNavigationBar);

        gameNavigationBar.setOnNavigationButtonsClickListener(new GameNavigationBar.OnNavigationButtonsClickListener() {
            @Override
            public void onClickSilentButton(View silentButton) {
                // Toggles mute, reports the new state if a listener is set, then swaps the icon
                // and starts or stops the loop.
                isSilent = !isSilent;
                if (onSilentStateChanged != null) {
                    onSilentStateChanged.onSilentStateChange(isSilent);
                }
                if (isSilent) {
                    gameNavigationBar.setSilentOffIcon();
                    stopBackgroundSound();
                } else {
                    gameNavigationBar.setSilentOnIcon();
                    playBackgroundSound();
                }
            }

            @Override
            public void onClickGiftButton(View giftButton) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    gameEventListener.onGiftButtonClick(TAG);
                }
            }

            @Override
            public void onClickHomeButton(View homeButton) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    // Leaving for home stops the loop and clears the play flag so it is not
                    // restarted.
                    setShouldPlayBackgroundSound(false);
                    stopBackgroundSound();
                    WordIndex nextWordIndex;
                    // When wordIndex is the last index the next index stays on the same word
                    // with the flag set. Otherwise it moves forward by one.
                    if (wordIndex == wordListSize - 1) {
                        nextWordIndex = new WordIndex(wordIndex, wordIndex, true);
                    } else {
                        nextWordIndex = new WordIndex(wordIndex, wordIndex + 1, false);
                    }
                    SharedPreferencesTools.saveNextFruitWordIndex(mContext, nextWordIndex);
                    gameEventListener.onHomeClick(TAG);
                }
            }

            @Override
            public void onClickReplayButton(View replayButton) {
                // Replay and next re-enable and start the loop before handing control to the
                // listener, which rebuilds the fragment through build.
                if (!isPlayingAnimation && gameEventListener != null) {
                    setShouldPlayBackgroundSound(true);
                    playBackgroundSound();
                    gameEventListener.onRepeatClick(TAG);
                }
            }

            @Override
            public void onClickNextButton(View nextButton) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    setShouldPlayBackgroundSound(true);
                    playBackgroundSound();
                    WordIndex nextWordIndex;
                    // Same wrap-around rule as the home button: at the last index the target stays
                    // on this word with the flag set.
                    if (wordIndex == wordListSize - 1) {
                        nextWordIndex = new WordIndex(wordIndex, wordIndex, true);
                    } else {
                        nextWordIndex = new WordIndex(wordIndex, wordIndex + 1, false);
                    }
                    SharedPreferencesTools.saveNextFruitWordIndex(mContext, nextWordIndex);
                    gameEventListener.onNextClick(TAG);
                }
            }

            @Override
            public void onClickPreviousButton(View previousButton) {
                if (!isPlayingAnimation && gameEventListener != null) {
                    setShouldPlayBackgroundSound(true);
                    playBackgroundSound();
                    WordIndex nextWordIndex;
                    // At index 0 the target stays on the same word with the flag set; otherwise it
                    // steps back by one.
                    if (wordIndex > 0) {
                        nextWordIndex = new WordIndex(wordIndex, wordIndex - 1, false);
                    } else {
                        nextWordIndex = new WordIndex(wordIndex, wordIndex, true);
                    }
                    SharedPreferencesTools.saveNextFruitWordIndex(mContext, nextWordIndex);
                    gameEventListener.onPreviousClick(TAG);
                }
            }
        });
    }

    /**
     * when user completed word and clicked the word an animation is playing to use feels
     * that this is the same word that solved
     */
    private void startWordClickAnimation() {
        if (fruit == null) {
            return;
        }
        // X and Y scales swing in opposite directions around 2.0 (2.1 and 1.9) over 700 ms and end
        // at 2.0, so the winning size is kept after the wobble.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", FRUIT_IN_WINNING_SCALE_FACTOR, 2.1f, FRUIT_IN_WINNING_SCALE_FACTOR, 1.9f, FRUIT_IN_WINNING_SCALE_FACTOR);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", FRUIT_IN_WINNING_SCALE_FACTOR, 1.9f, FRUIT_IN_WINNING_SCALE_FACTOR, 2.1f, FRUIT_IN_WINNING_SCALE_FACTOR);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fruit, pvhX, pvhY);
        animator.setDuration(700);
        animator.start();
    }


    private void playCorrectMoveSound() {
        fruit.playCorrectMoveSound();
    }

    private void playWrongMoveSound() {
        fruit.playWrongMoveSound();
    }

    private void playWinningSound() {
        fruit.playWinningSound();
    }

    /**
     * stop background sound
     */
    private void stopBackgroundSound() {
        mMediaPlayerActions.stopSound(TAG);
    }

    /**
     * play the selected word when user touches the word
     */
    private void playWordSound(MediaPlayer.OnCompletionListener onCompletionListener) {
        // The word voice is taken from assets at the URI GamePackageManager gives for the current
        // word, and nothing plays when mMediaPlayerActions is null.
        Uri wordVoiceUri = GamePackageManager.getWordSoundUri(mContext, mWord);
        if (mMediaPlayerActions != null) {
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, wordVoiceUri.toString(), onCompletionListener, TAG);
        }
    }


    /**
     * play the background sound while the game is running
     */
    private void playBackgroundSound() {
        // The loop plays only when not muted and the play flag is on; that flag is cleared on a
        // win or home and set in onStart and on replay, next and previous.
        if (!isSilent && shouldPlayBackgroundSound()) {
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_FRUIT_GAME_BACKGROUND_SOUND, null, TAG);
        }
    }

    @Override
    public void onTouchActionDown(Fruit fruit, MotionEvent event) {
        // Raw coordinates are screen positions; subtracting the fruit's position stores where
        // inside the fruit the finger landed.
        dx = event.getRawX() - fruit.getX();
        dy = event.getRawY() - fruit.getY();
    }

    @Override
    public void onTouchActionMove(Fruit fruit, MotionEvent event) {
        // Moves the fruit so its corner stays at the stored offset from the finger.
        fruit.move(event.getRawX() - dx, event.getRawY() - dy);
    }

    @Override
    public void onTouchActionUp(Fruit fruit, MotionEvent event) {
        // Every release is judged once: overlap with the target starts the win, anything else
        // sends the fruit back.
        if (isCorrectMove()) {
            startWinningActions();
        } else {
            startWrongMoveActions();
        }
    }

    private void startWrongMoveActions() {
        // Slides the fruit back to its before-win position without a completion listener.
        fruit.translate(fruit.getX(), fruitBeforeWinX, fruit.getY(), fruitBeforeWinY, null);
        playWrongMoveSound();
    }


    /**
     * Both rectangles are taken in screen coordinates and shrunk by a sixth on each side, so a 300
     * px view keeps a 200 px core; the move is correct when the two cores overlap. Rect.intersect
     * also overwrites shadowRect, which is only a local copy here.
     */
    private boolean isCorrectMove() {
        Rect shadowRect = new Rect();
        FruitShadow fruitShadow = fruitShadowList.get(correctShadowIndexInList);
        fruitShadow.getGlobalVisibleRect(shadowRect);
        shadowRect.inset(shadowRect.width() / RECTANGLES_INSET_FACTOR, shadowRect.height() / RECTANGLES_INSET_FACTOR);
        Rect fruitRect = new Rect();
        fruit.getGlobalVisibleRect(fruitRect);
        fruitRect.inset(fruitRect.width() / RECTANGLES_INSET_FACTOR, fruitRect.height() / RECTANGLES_INSET_FACTOR);
        return shadowRect.intersect(fruitRect);

    }

}
