/*
 * Runs a drag-and-drop picture puzzle for one word: the word's picture sits on the left, and
 * shuffled picture slices sit in a right-hand column over slot backgrounds. On release, a dragged
 * slice either snaps and scales into the picture cell for its part number or slides back to its
 * slot. Once every active slice is solved, a chain of picture, letter and sound animations runs
 * and the score rises. The flags isPlayingAnimation and isPuzzleSlicesMoving are shared by the
 * touch handlers, the animations and the buttons, so the type toggle and the navigation buttons
 * are ignored mid-animation. Views are built once in onCreateView and reused by build(), which
 * reruns the picture and slice steps for a new word or after the part toggle; navigation buttons
 * save the next word index in shared preferences before handing control to gameEventListener.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.fragment.GameFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.element.GameNavigationBar;
import com.altavik.zabankouchoulou.element.PuzzlePicture;
import com.altavik.zabankouchoulou.element.PuzzleSliceBackground;
import com.altavik.zabankouchoulou.element.PuzzleSlicePicture;
import com.altavik.zabankouchoulou.element.PuzzleToggleButton;
import com.altavik.zabankouchoulou.element.WordNameBox;
import com.altavik.zabankouchoulou.enumeration.PuzzleType;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Passes itself as the touch listener to each PuzzleSlicePicture it creates, so the three
 * onTouchAction callbacks below handle every drag of a slice.
 */
public class PuzzleFragment extends GameFragment implements PuzzleSlicePicture.OnPuzzleSlicePictureTouchListener {

    /**
     * Identifies this fragment to the media player and to gameEventListener, so sounds started
     * here are stopped by the same tag.
     */
    public static final String TAG = "puzzle_fragment";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String WORD_INDEX_KEY = "word_index";
    public static final String WORD_LIST_SIZE_KEY = "word_list_size";

    /**
     * Divisor for shrinking a dropped slice's rectangle before the hit test: each side moves in by
     * a sixth, so a 180 by 150 px slice keeps a 120 by 100 px core that must overlap the target
     * cell.
     */
    private static final int PUZZLE_SLICE_INSET_FACTOR = 6;
    /**
     * Score passed to onSolved while the word's first-play flag is still set; REPLAY_SCORE is used
     * otherwise.
     */
    private static final int FIRST_PLAY_SCORE = 5;
    private static final int REPLAY_SCORE = 2;
    /**
     * Length handed to the word box's letter animation, which starts only after the winning
     * picture animation ends.
     */
    private static final int SHOW_LETTERS_ANIMATION_DURATION = 100;
    private static final int WINNING_ANIMATION_DURATION = 3000;
    /**
     * Black with alpha 200 of 255, so the separator line is mostly opaque.
     */
    private static final int SEPARATOR_VIEW_COLOR = Color.argb(200, 0, 0, 0);

    /**
     * Ends with a slash and is joined directly to a file name; ADDRESS_OF_PUZZLE_GAME_ASSETS has
     * none, so its callers insert "/" themselves.
     */
    static final String ADDRESS_OF_GLOBAL_SOUNDS = "game/global_sounds/";
    static final String ADDRESS_OF_PUZZLE_GAME_ASSETS = "game/puzzle_game";
    static final String NAME_OF_PUZZLE_GAME_BACKGROUND = "puzzle_bg.jpg";
    private static final String NAME_OF_PUZZLE_GAME_BACKGROUND_SOUND = "game_bg.mp3";

    LinearLayout mainLayout;
    FrameLayout puzzleLayout;
    GameNavigationBar gameNavigationBar;
    WordNameBox wordNameBox;
    PuzzlePicture puzzlePicture;
    ArrayList<PuzzleSliceBackground> puzzleSliceBackgroundList;
    ArrayList<PuzzleSlicePicture> puzzleSlicePictureList;
    ArrayList<Rect> fourPartRectangleList;
    ArrayList<Rect> sixPartRectangleList;
    PuzzleToggleButton puzzleTypeToggleButton;
    View separatorView;

    /**
     * Offset from the touch point to the slice's top-left, captured at touch down so the slice
     * keeps the same grip point while dragged.
     */
    float dx, dy;
    /**
     * True from a touch down and while a slice snaps or slides back; the toggle button refuses to
     * rebuild while it is set, and build() clears it.
     */
    boolean isPuzzleSlicesMoving = false;
    boolean isAllowToMovePuzzleSlide = false;
    /**
     * Position of this word in the word list and that list's length, both from the arguments; the
     * navigation buttons use them to pick the index saved for the next screen.
     */
    int wordIndex;
    int wordListSize;

    // dimensions:
    int navigationHeight;
    /**
     * Width of every slice and slot: the height left below the navigation bar divided by one more
     * than the part count.
     */
    int puzzleSlicesWidth;
    /**
     * Derived from the first slot background's image side ratio in buildPuzzleSliceBackground;
     * slices use the same size.
     */
    int puzzleSliceHeight;
    int puzzleSlicesMargin;
    int puzzleSlicesX;
    /**
     * Four navigation heights, that is two thirds of the screen height.
     */
    int puzzlePictureHeight;
    int puzzlePictureWidth;
    /**
     * Offsets that place each slice slightly up and left of its slot; the integer division happens
     * before the value becomes float, so a 200 px width gives exactly 5.
     */
    float backgroundPuzzleOffsetX;
    float backgroundPuzzleOffsetY;

    /**
     * Starts at FOUR_PARTS; a change shows only on the next build, and it selects which cached
     * cell list the hit test reads.
     */
    private PuzzleType currentPuzzleType = PuzzleType.FOUR_PARTS;
    /**
     * Set when the winning sequence starts and cleared only when the letter animation ends; while
     * it is set the toggle and every navigation button except silent do nothing.
     */
    boolean isPlayingAnimation = false;

    /**
     * params are positional: index 0 the word index, 1 the Word, 2 the list size; a wrong type or
     * too few entries fails with a cast or index exception. Only the two ints are read back in
     * onCreate.
     */
    public static PuzzleFragment newInstance(Object... params) {
        PuzzleFragment fragment = new PuzzleFragment();
        Bundle args = new Bundle();
        int wordIndex = (int) params[0];
        Word word = (Word) params[1];
        int wordListSize = (int) params[2];
        args.putParcelable("word_parameter", word);
        args.putInt(WORD_INDEX_KEY, wordIndex);
        args.putInt(WORD_LIST_SIZE_KEY, wordListSize);
        fragment.setArguments(args);
        return fragment;
    }

    public PuzzleType getCurrentPuzzleType() {
        return currentPuzzleType;
    }

    /**
     * Only stores the value; no views are rebuilt until build or onCreateView runs.
     */
    public void setCurrentPuzzleType(PuzzleType currentPuzzleType) {
        this.currentPuzzleType = currentPuzzleType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0.
        if (getArguments() != null) {
            wordIndex = getArguments().getInt(WORD_INDEX_KEY);
            wordListSize = getArguments().getInt(WORD_LIST_SIZE_KEY);
        }
    }

    /**
     * Builds the whole view tree in code and ignores inflater and container. Order matters: sizes
     * must exist before any view, puzzleLayout must exist before the picture and slices are added
     * to it, and slots must be placed before the slices copy their positions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calculateDimensions();
        buildLayouts();
        buildPuzzlePicture();
        buildPuzzleSlices();
        wordNameBox.buildWord(mWord);
        gameNavigationBar.setScore();
        updateStateToBeforeWinning();
        return mainLayout;
    }

    public void updateStateToBeforeWinning() {
        gameNavigationBar.updateStateToBeforeWinning();
        helpButton.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
    }

    /**
     * The help button is removed from layout, while the separator only turns invisible and keeps
     * its space.
     */
    public void updateStateToAfterWinning() {
        gameNavigationBar.updateStateToAfterWinning();
        helpButton.setVisibility(View.GONE);
        separatorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the puzzle for a word while reusing existing views; the toggle button calls it with
     * the current word. Both flags are cleared even when the fragment is not attached.
     */
    public void build(Word word) {
        isPlayingAnimation = false;
        isPuzzleSlicesMoving = false;
        if (!isAdded())
            return;
        this.mWord = word;
        // A fragment restored with its recreated activity has no views yet; onCreateView builds
        // them for this word.
        if (mainLayout == null)
            return;
        // Dropping the cached cells makes the next drop measure the picture again, since its size
        // and cell layout may have changed.
        fourPartRectangleList = null;
        sixPartRectangleList = null;
        // Same formula as in calculateDimensions, rerun because the part count may differ after a
        // toggle.
        puzzleSlicesWidth = (screenHeight - navigationHeight) / (currentPuzzleType.getNumberOfPuzzleParts() + 1);
        buildPuzzlePicture();
        buildPuzzleSlices();
        wordNameBox.buildWord(mWord);
        updateStateToBeforeWinning();
        playBackgroundSound();
        gameNavigationBar.setScore();
    }

    /**
     * Background sound starts only while the puzzle is unsolved. The help voice plays once per
     * stored flag: the flag is saved as false before playback, and the background sound follows
     * when the voice completes, unless silent.
     */
    @Override
    public void onStart() {
        super.onStart();
        setShouldPlayBackgroundSound(true);
        if (!isPuzzleSolved()) {
            if (SharedPreferencesTools.shouldPlayHelpVoice(getActivity())) {
                SharedPreferencesTools.saveShouldPlayHelpVoice(getActivity(), false);
                playHelpVoice(ADDRESS_OF_PUZZLE_GAME_ASSETS + "/start_voice.mp3", new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (!isSilent)
                            playBackgroundSound();
                    }
                });
            } else {
                if (!isSilent)
                    playBackgroundSound();
            }
        }
    }

    /**
     * Derives all layout sizes from the screen. For a 1920 by 1080 screen, 4 dp at 8 px and a part
     * count of 4: navigation 180, slice width 900 / 5 = 180, picture height 720, slice column x =
     * 1920 - (180 + 24) = 1716.
     */
    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        navigationHeight = screenHeight / 6;
        puzzleSlicesWidth = (screenHeight - navigationHeight) / (currentPuzzleType.getNumberOfPuzzleParts() + 1);
        puzzlePictureHeight = navigationHeight * 4;
        puzzleSlicesMargin = (int) UnitConverter.convertDpToPixel(mContext, 4);
        puzzleSlicesX = screenWidth - (puzzleSlicesWidth + puzzleSlicesMargin * 3);
    }

    /**
     * Stacks the navigation bar, which holds the word box, above a FrameLayout for the picture,
     * slots, slices and both buttons; the help button sits at the bottom left and replays the
     * start voice.
     */
    private void buildLayouts() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout = new LinearLayout(mContext);
        mainLayout.setLayoutParams(params);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_PUZZLE_GAME_ASSETS + "/" + NAME_OF_PUZZLE_GAME_BACKGROUND);
        buildGameNavigationBar();
        buildWordNameBox();
        FrameLayout.LayoutParams puzzleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        puzzleLayout = new FrameLayout(mContext);
        puzzleLayout.setLayoutParams(puzzleLayoutParams);
        mainLayout.addView(puzzleLayout);
        buildHelpButton(puzzleLayout,navigationHeight, navigationHeight, Gravity.BOTTOM | Gravity.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHelpVoice(ADDRESS_OF_PUZZLE_GAME_ASSETS + "/start_voice.mp3", null);
            }
        });
        buildPuzzleTypeToggleButton(puzzleLayout, navigationHeight, navigationHeight);
    }

    /**
     * Only flips the type; callers must update the toggle button and call build for the change to
     * show.
     */
    public void togglePuzzleType() {
        if (currentPuzzleType == PuzzleType.FOUR_PARTS) {
            currentPuzzleType = PuzzleType.SIX_PARTS;
        } else {
            currentPuzzleType = PuzzleType.FOUR_PARTS;
        }
    }

    /**
     * Creates the button once, so later calls do nothing. It sits left of the separator: with the
     * sizes above, height 180 gives margins 12 and 22, x = 1920 - (180 + 40) - 180 - 12 = 1508 and
     * y = 1080 - 360 - 22 = 698.
     */
    public void buildPuzzleTypeToggleButton(ViewGroup parent, int height, int width) {
        int horizontalMargin = height / 15;
        int verticalMargin = height / 8;
        if (puzzleTypeToggleButton == null) {
            puzzleTypeToggleButton = new PuzzleToggleButton(mContext, currentPuzzleType);
            puzzleTypeToggleButton.build(height, width);
            puzzleTypeToggleButton.setX(screenWidth - (puzzleSlicesWidth + puzzleSlicesMargin * 5) - height - horizontalMargin);
            puzzleTypeToggleButton.setY(screenHeight - height * 2 - verticalMargin);
            puzzleTypeToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored during the winning sequence and while a slice is dragged or
                    // animating, since build would reposition every slice.
                    if (isPlayingAnimation || isPuzzleSlicesMoving)
                        return;
                    togglePuzzleType();
                    puzzleTypeToggleButton.setPuzzleType(currentPuzzleType);
                    build(mWord);
                }
            });
            parent.addView(puzzleTypeToggleButton);
        }
    }

    /**
     * Places the word box centred inside the navigation bar; tapping it replays the word sound and
     * a random picture animation, but only once the puzzle is solved.
     */
    private void buildWordNameBox() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        wordNameBox = new WordNameBox(mContext, navigationHeight);
        wordNameBox.setLayoutParams(params);
        wordNameBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPuzzleSolved()) {
                    playWordSound(null);
                    startWordClickAnimation();
                }
            }
        });
        gameNavigationBar.addView(wordNameBox);
    }

    private void buildPuzzleSlices() {
        buildPuzzleSliceBackground();
        buildPuzzleSlicePicture();
    }

    /**
     * Lays out one slot background per active part in a vertical column. The list only grows:
     * missing views are added, every view in it is rebuilt for the current type, and those past
     * the part count are hidden, so a smaller part count leaves extra slots hidden rather than
     * removed.
     */
    private void buildPuzzleSliceBackground() {
        int margin = 0;
        puzzleSliceHeight = 0;
        if (puzzleSliceBackgroundList == null)
            puzzleSliceBackgroundList = new ArrayList<>();
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            if (puzzleSliceBackgroundList.size() <= i) {
                PuzzleSliceBackground puzzleSliceBackground = new PuzzleSliceBackground(mContext);
                puzzleSliceBackgroundList.add(puzzleSliceBackground);
                puzzleLayout.addView(puzzleSliceBackground);
            }
        }
        for (int i = 0; i < puzzleSliceBackgroundList.size(); i++) {
            puzzleSliceBackgroundList.get(i).build(currentPuzzleType);
            // puzzleSliceHeight was reset to 0 above, so height and margin come from the first
            // slot's image ratio and are reused for the rest.
            if (puzzleSliceHeight == 0) {
                puzzleSliceHeight = (int) (puzzleSlicesWidth / puzzleSliceBackgroundList.get(i).getImageSideRatio());
                margin = puzzleSliceHeight / 10;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(puzzleSlicesWidth, puzzleSliceHeight);
            puzzleSliceBackgroundList.get(i).setLayoutParams(params);
            // Slots stack with a gap of a tenth of their height: with height 150 the margin is 15
            // and slots sit at y 15, 180, 345 and so on.
            puzzleSliceBackgroundList.get(i).setY((puzzleSliceHeight + margin) * i + margin);
            puzzleSliceBackgroundList.get(i).setX(puzzleSlicesX);
            puzzleSliceBackgroundList.get(i).setVisibility(View.VISIBLE);
        }
        if (puzzleSliceBackgroundList.size() > currentPuzzleType.getNumberOfPuzzleParts()) {
            for (int i = currentPuzzleType.getNumberOfPuzzleParts(); i < puzzleSliceBackgroundList.size(); i++) {
                puzzleSliceBackgroundList.get(i).setVisibility(View.GONE);
            }
        }
        // The separator is created once, 3 dp wide and full height, just left of the slice column
        // at screenWidth - (slice width + 5 margins); later rebuilds do not move it.
        if (separatorView == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) UnitConverter.convertDpToPixel(mContext, 3), ViewGroup.LayoutParams.MATCH_PARENT);
            separatorView = new View(mContext);
            separatorView.setLayoutParams(params);
            separatorView.setBackgroundColor(SEPARATOR_VIEW_COLOR);
            separatorView.setX(screenWidth - (puzzleSlicesWidth + puzzleSlicesMargin * 5));
            separatorView.setY(0);
            puzzleLayout.addView(separatorView);
        }
    }

    /**
     * Creates or reuses one slice per active part, numbers them, shuffles the list, then places
     * list entry i over slot i and tells that slot which part sits on it. Each new slice gets a
     * rectangle covering the puzzle area below the navigation bar.
     */
    private void buildPuzzleSlicePicture() {
        backgroundPuzzleOffsetX = puzzleSlicesWidth / 40;
        backgroundPuzzleOffsetY = puzzleSliceHeight / 30;
        if (puzzleSlicePictureList == null)
            puzzleSlicePictureList = new ArrayList<>();
        Rect puzzleBounds = new Rect(0, 0, screenWidth, screenHeight - navigationHeight);
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            if (puzzleSlicePictureList.size() <= i) {
                PuzzleSlicePicture puzzleSlicePicture = new PuzzleSlicePicture(mContext, this, puzzleBounds);
                puzzleSlicePictureList.add(puzzleSlicePicture);
                puzzleLayout.addView(puzzleSlicePicture);
            }else {
                puzzleSlicePictureList.get(i).setVisibility(View.VISIBLE);
            }
        }
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            // Part numbers 1 to n are given in list order before the shuffle, so afterwards a
            // slice's list position no longer matches its part number; the hit test uses the part
            // number and the slide-back uses the list position.
            puzzleSlicePictureList.get(i).build(mWord, currentPuzzleType, i + 1);
        }
        if (puzzleSlicePictureList.size() > currentPuzzleType.getNumberOfPuzzleParts()) {
            for (int i = currentPuzzleType.getNumberOfPuzzleParts(); i < puzzleSlicePictureList.size(); i++) {
                puzzleSlicePictureList.get(i).setVisibility(View.GONE);
            }
        }
        // Must run between numbering and placement, because placement reads the shuffled order.
        randomizeSlices();
        // One LayoutParams instance is shared by all active slices, all sized like the slots.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(puzzleSlicesWidth, puzzleSliceHeight);
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            puzzleSliceBackgroundList.get(i).setPuzzlePartNumber(puzzleSlicePictureList.get(i).getPuzzlePartNumber());
            puzzleSlicePictureList.get(i).setLayoutParams(params);
            puzzleSlicePictureList.get(i).setX(puzzleSliceBackgroundList.get(i).getX() - backgroundPuzzleOffsetX);
            puzzleSlicePictureList.get(i).setY(puzzleSliceBackgroundList.get(i).getY() - backgroundPuzzleOffsetY);
            puzzleSlicePictureList.get(i).setVisibility(View.VISIBLE);
            // Raised above the slots and picture added earlier to the same FrameLayout, so slices
            // are drawn on top.
            puzzleSlicePictureList.get(i).bringToFront();
        }
    }

    /**
     * Swaps each position with some other random position, seeded from the nano clock. It needs at
     * least two parts, or the retry loop never finds a different index. Swaps can undo each other:
     * with four parts, swapping 0 with 2 and later 2 with 0 restores both, so a slice can keep its
     * starting place.
     */
    private void randomizeSlices() {
        long seed = System.nanoTime();
        Random generator = new Random(seed);
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            int randIntPosition = generator.nextInt(currentPuzzleType.getNumberOfPuzzleParts());
            while (i == randIntPosition)
                randIntPosition = generator.nextInt(currentPuzzleType.getNumberOfPuzzleParts());
            Collections.swap(puzzleSlicePictureList, i, randIntPosition);
        }
    }

    /**
     * The picture view is created once and added to puzzleLayout only when that layout exists. Its
     * height is fixed by calculateDimensions and its width follows the image ratio; gravity
     * centres it vertically and the x centres it left of the slice column. With the sizes above
     * and a ratio of 1.5: width 1080, x = (1920 - 196) / 2 - 540 = 322.
     */
    private void buildPuzzlePicture() {
        if (puzzlePicture == null) {
            puzzlePicture = new PuzzlePicture(mContext);
            if (puzzleLayout != null)
                puzzleLayout.addView(puzzlePicture);
        }
        puzzlePicture.build(mWord, currentPuzzleType);
        puzzlePictureWidth = (int) (puzzlePictureHeight * puzzlePicture.getImageSideRatio());
        int puzzlePictureX = ((screenWidth - puzzleSlicesWidth - puzzleSlicesMargin * 2) / 2) - (puzzlePictureWidth / 2);
        puzzlePicture.setX(puzzlePictureX);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(puzzlePictureWidth, puzzlePictureHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        puzzlePicture.setLayoutParams(params);
        // Reassigned on every build; a tap does something only once the puzzle is solved.
        puzzlePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPuzzleSolved()) {
                    playWordSound(null);
                    startWordClickAnimation();
                }
            }
        });
    }

    /**
     * Builds the target cells once per puzzle type and picture and caches them. They are built on the first
     * drop rather than while the views are built, because getGlobalVisibleRect needs a laid-out
     * picture. Later calls reuse the cached list as long as it is non-null.
     */
    private void updatePuzzlePictureSlicesRectangles() {
        // Cells are measured in global screen coordinates, the same space the dropped slice's
        // rectangle uses in checkPuzzleSliceMove.
        switch (currentPuzzleType) {
            case FOUR_PARTS:
                if (fourPartRectangleList == null) {
                    Rect pictureRect = new Rect();
                    puzzlePicture.getGlobalVisibleRect(pictureRect);
                    int puzzlePictureX = pictureRect.left;
                    int puzzlePictureY = pictureRect.top;
                    int puzzlePictureWidth = pictureRect.width();
                    int puzzlePictureHeight = pictureRect.height();
                    int halfSlideWidth = puzzlePictureWidth / 2;
                    int halfSlideHeight = puzzlePictureHeight / 2;
                    // A two by two grid listed row by row, so list index is part number minus one.
                    // Right and lower cells start one pixel past the half line so neighbours do
                    // not share an edge: a 1080 by 720 picture at (322, 360) gives top-left (322,
                    // 360, 862, 720) and top-right (863, 360, 1402, 720).
                    Rect topLeftPuzzleRectangle = new Rect(puzzlePictureX, puzzlePictureY, halfSlideWidth + puzzlePictureX, halfSlideHeight + puzzlePictureY);
                    Rect topRightPuzzleRectangle = new Rect(halfSlideWidth + puzzlePictureX + 1, puzzlePictureY, puzzlePictureWidth + puzzlePictureX, halfSlideHeight + puzzlePictureY);
                    Rect bottomLeftPuzzleRectangle = new Rect(puzzlePictureX, halfSlideHeight + puzzlePictureY + 1, halfSlideWidth + puzzlePictureX, puzzlePictureY + puzzlePictureHeight);
                    Rect bottomRightPuzzleRectangle = new Rect(halfSlideWidth + puzzlePictureX + 1, halfSlideHeight + puzzlePictureY + 1, puzzlePictureWidth + puzzlePictureX, puzzlePictureY + puzzlePictureHeight);
                    fourPartRectangleList = new ArrayList<>();
                    fourPartRectangleList.add(topLeftPuzzleRectangle);
                    fourPartRectangleList.add(topRightPuzzleRectangle);
                    fourPartRectangleList.add(bottomLeftPuzzleRectangle);
                    fourPartRectangleList.add(bottomRightPuzzleRectangle);
                }
                break;
            case SIX_PARTS:
                if (sixPartRectangleList == null) {
                    Rect pictureRect = new Rect();
                    puzzlePicture.getGlobalVisibleRect(pictureRect);
                    int puzzlePictureX = pictureRect.left;
                    int puzzlePictureY = pictureRect.top;
                    int puzzlePictureWidth = pictureRect.width();
                    int puzzlePictureHeight = pictureRect.height();
                    int thirdSlideWidth = puzzlePictureWidth / 3;
                    int halfSlideHeight = puzzlePictureHeight / 2;
                    // Three columns by two rows, again row by row; the middle column ends one
                    // pixel past two thirds and the last starts two pixels past, so with width
                    // 1080 at x 322 the columns span 322-682, 683-1043 and 1044-1402.
                    Rect topLeftPuzzleRectangle = new Rect(puzzlePictureX, puzzlePictureY, thirdSlideWidth + puzzlePictureX, halfSlideHeight + puzzlePictureY);
                    Rect topRightPuzzleRectangle = new Rect(thirdSlideWidth + puzzlePictureX + 1, puzzlePictureY, (thirdSlideWidth * 2) + puzzlePictureX + 1, halfSlideHeight + puzzlePictureY);
                    Rect topLastPuzzleRectangle = new Rect((thirdSlideWidth * 2) + puzzlePictureX + 2, puzzlePictureY, puzzlePictureWidth + puzzlePictureX, halfSlideHeight + puzzlePictureY);
                    Rect bottomLeftPuzzleRectangle = new Rect(puzzlePictureX, halfSlideHeight + puzzlePictureY + 1, thirdSlideWidth + puzzlePictureX, puzzlePictureY + puzzlePictureHeight);
                    Rect bottomRightPuzzleRectangle = new Rect(thirdSlideWidth + puzzlePictureX + 1, halfSlideHeight + puzzlePictureY + 1, (thirdSlideWidth * 2) + puzzlePictureX + 1, puzzlePictureY + puzzlePictureHeight);
                    Rect bottomLastPuzzleRectangle = new Rect((thirdSlideWidth * 2) + puzzlePictureX + 2, halfSlideHeight + puzzlePictureY + 1, puzzlePictureWidth + puzzlePictureX, puzzlePictureY + puzzlePictureHeight);
                    sixPartRectangleList = new ArrayList<>();
                    sixPartRectangleList.add(topLeftPuzzleRectangle);
                    sixPartRectangleList.add(topRightPuzzleRectangle);
                    sixPartRectangleList.add(topLastPuzzleRectangle);
                    sixPartRectangleList.add(bottomLeftPuzzleRectangle);
                    sixPartRectangleList.add(bottomRightPuzzleRectangle);
                    sixPartRectangleList.add(bottomLastPuzzleRectangle);
                }
                break;
        }
    }

    /**
     * Returns the slice's index in the shuffled list, which is also the index of the slot it was
     * placed on; the part count is returned when the slice is not among the active entries.
     */
    private int findPuzzleSlicePlaceInList(PuzzleSlicePicture puzzleSlicePicture) {
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            if (puzzleSlicePicture.equals(puzzleSlicePictureList.get(i)))
                return i;
        }
        return currentPuzzleType.getNumberOfPuzzleParts();
    }

    /**
     * Counts active slices that are not locked. A touch down locks all but the dragged slice, and
     * a release locks all for 500 ms, so one unlocked slice means a drag is under way and zero
     * means a release is settling; both refuse a new drag. Any other count allows it.
     */
    private boolean allowToMovePuzzleSlice() {
        int numberOfUnlockedSlices = 0;
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            if (!puzzleSlicePictureList.get(i).isLockMoving())
                numberOfUnlockedSlices++;
        }
        if (numberOfUnlockedSlices == currentPuzzleType.getNumberOfPuzzleParts()) {
            return true;
        } else if (numberOfUnlockedSlices == 1) {
            return false;
        } else if (numberOfUnlockedSlices != 0) {
            return true;
        }
        return false;
    }

    /**
     * Applies to the active slices only; hidden extras keep their state.
     */
    private void changePuzzleSlicesMovingLock(boolean lock) {
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            puzzleSlicePictureList.get(i).setIsLockMoving(lock);
        }
    }

    /**
     * The cached cells are built first if needed, then the slice's shrunk screen rectangle must
     * overlap the cell for its own part number. Overlapping any other cell counts as a miss, and
     * Rect.intersects needs a real overlap, so rectangles that only touch do not match.
     */
    private boolean checkPuzzleSliceMove(PuzzleSlicePicture puzzleSlicePicture) {
        updatePuzzlePictureSlicesRectangles();
        Rect rect = new Rect();
        puzzleSlicePicture.getGlobalVisibleRect(rect);
        rect.inset(rect.width() / PUZZLE_SLICE_INSET_FACTOR, rect.height() / PUZZLE_SLICE_INSET_FACTOR);
        Rect puzzlePartRectangle;
        int puzzlePartNumber = puzzleSlicePicture.getPuzzlePartNumber();
        int listIndex = puzzlePartNumber - 1;
        switch (currentPuzzleType) {
            case FOUR_PARTS:
                puzzlePartRectangle = fourPartRectangleList.get(listIndex);
                break;
            case SIX_PARTS:
                puzzlePartRectangle = sixPartRectangleList.get(listIndex);
                break;
            // The default mirrors the four-part lookup.
            default:
                puzzlePartRectangle = fourPartRectangleList.get(listIndex);
                break;
        }
        return Rect.intersects(rect, puzzlePartRectangle);
    }

    /**
     * Marks movement as started even when the drag is refused. When allowed, stores the grab
     * offset and locks every other slice so a second slice cannot start moving.
     */
    @Override
    public void onTouchActionDown(PuzzleSlicePicture puzzleSlicePicture, MotionEvent event) {
        isPuzzleSlicesMoving = true;
        isAllowToMovePuzzleSlide = allowToMovePuzzleSlice();
        if (!isAllowToMovePuzzleSlide) {
            return;
        }
        // A raw x of 1800 on a slice at x 1711 gives dx 89; a later raw x of 1000 then places the
        // slice at 911.
        dx = event.getRawX() - puzzleSlicePicture.getX();
        dy = event.getRawY() - puzzleSlicePicture.getY();
        changePuzzleSlicesMovingLock(true);
        puzzleSlicePicture.setIsLockMoving(false);
    }

    /**
     * The slice follows the finger minus the grab offset captured at touch down.
     */
    @Override
    public void onTouchActionMove(PuzzleSlicePicture puzzleSlicePicture, MotionEvent event) {
        float x = event.getRawX() - dx;
        float y = event.getRawY() - dy;
        puzzleSlicePicture.move(x, y);
    }

    /**
     * Locks every slice for the release handling and 500 ms more, so none can be grabbed while the
     * dropped one animates. The slot index is read before any animation moves the slice, and
     * startCorrectMoveActions marks the slice solved, so the solved check right after it counts
     * this drop.
     */
    @Override
    public void onTouchActionUp(final PuzzleSlicePicture puzzleSlicePicture, MotionEvent event) {
        changePuzzleSlicesMovingLock(true);
        int place = findPuzzleSlicePlaceInList(puzzleSlicePicture);
        if (checkPuzzleSliceMove(puzzleSlicePicture)) {
            startCorrectMoveActions(puzzleSlicePicture, place);
            if (isPuzzleSolved()) {
                startWinningActions();
            }
        } else {
            startWrongMoveActions(puzzleSlicePicture, place);
        }
        // The Handler uses the calling thread's looper; the delayed unlock frees all active
        // slices, solved ones included.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                changePuzzleSlicesMovingLock(false);
            }
        }, 500);
    }

    /**
     * Raises isPlayingAnimation first so the buttons stay inert for the whole sequence, and
     * disallows background sound so later calls do not restart it. The score animation is given
     * 1500 ms.
     */
    private void startWinningActions() {
        isPlayingAnimation = true;
        setShouldPlayBackgroundSound(false);
        stopBackgroundSound();
        hidePuzzleSlices();
        startPuzzlePictureAnimation(WINNING_ANIMATION_DURATION);
        playWinningSound();
        increaseScore(1500);
        updateStateToAfterWinning();
    }

    /**
     * Chains three steps: the picture's foreground is hidden and it bounces through scales 1, 1.1,
     * 0.7 and 1; when that ends the word box animates its letters; when those end
     * isPlayingAnimation is cleared and the word sound plays, after which the gift dialog check
     * runs. The letter listener is declared first because the outer listener passes it on.
     */
    public void startPuzzlePictureAnimation(int duration) {
        puzzlePicture.hideForeground();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(puzzlePicture, "scaleX", 1.0f, 1.1f, 0.7f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(puzzlePicture, "scaleY", 1.0f, 1.1f, 0.7f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new BounceInterpolator());
        set.setDuration(duration);
        set.play(scaleX).with(scaleY);
        final Animator.AnimatorListener lettersAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPlayingAnimation = false;
                playWordSound(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        checkScoreForShowingGiftDialog();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                wordNameBox.startLettersAnimation(SHOW_LETTERS_ANIMATION_DURATION, lettersAnimatorListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * The first solve of a word clears its first-play flag and saves the word through
     * DataBaseTools, so later solves of it score REPLAY_SCORE. The new total comes back from
     * gameEventListener.onSolved and is shown over animationTime ms.
     */
    private void increaseScore(int animationTime) {
        int wordScore;
        if (mWord.isFirstPlay()) {
            mWord.setIsFirstPlay(false);
            DataBaseTools.WordTools.updateWord(mContext, mWord);
            wordScore = FIRST_PLAY_SCORE;
        } else {
            wordScore = REPLAY_SCORE;
        }
        gameScore = gameEventListener.onSolved(TAG, wordScore);
        gameNavigationBar.setScoreWithAnimation(animationTime, gameScore);
    }

    /**
     * Hides only the active slices.
     */
    private void hidePuzzleSlices() {
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            puzzleSlicePictureList.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * False before the slices exist; otherwise true only when every active slice is marked solved,
     * so hidden extras are ignored.
     */
    private boolean isPuzzleSolved() {
        if (currentPuzzleType == null || puzzleSlicePictureList == null)
            return false;
        for (int i = 0; i < currentPuzzleType.getNumberOfPuzzleParts(); i++) {
            if (!puzzleSlicePictureList.get(i).isSolved())
                return false;
        }
        return true;
    }

    /**
     * Slides the slice from where it was dropped back to its slot, less the offsets used when
     * placing it, keeping isPuzzleSlicesMoving set while the animation runs.
     */
    private void startWrongMoveActions(PuzzleSlicePicture puzzleSlicePicture, int place) {
        playWrongMoveSound();
        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPuzzleSlicesMoving = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPuzzleSlicesMoving = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isPuzzleSlicesMoving = false;
            }
        };
        puzzleSlicePicture.translate(puzzleSlicePicture.getX(), puzzleSliceBackgroundList.get(place).getX() - backgroundPuzzleOffsetX, puzzleSlicePicture.getY(), puzzleSliceBackgroundList.get(place).getY() - backgroundPuzzleOffsetY, animatorListenerAdapter);
    }

    /**
     * Moves and resizes the slice from its current box to its target cell. The cell is in screen
     * coordinates, so navigationHeight is taken off its top to convert it into puzzleLayout space,
     * which begins below the navigation bar. The slice is marked solved as soon as the animation
     * starts.
     */
    private void startCorrectMoveActions(PuzzleSlicePicture puzzleSlicePicture, int place) {
        playCorrectMoveSound();
        Rect puzzlePartRectangle;
        int puzzlePartNumber = puzzleSlicePicture.getPuzzlePartNumber();
        int listIndex = puzzlePartNumber - 1;
        switch (currentPuzzleType) {
            case FOUR_PARTS:
                puzzlePartRectangle = fourPartRectangleList.get(listIndex);
                break;
            case SIX_PARTS:
                puzzlePartRectangle = sixPartRectangleList.get(listIndex);
                break;
            default:
                puzzlePartRectangle = fourPartRectangleList.get(listIndex);
                break;
        }
        AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isPuzzleSlicesMoving = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isPuzzleSlicesMoving = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isPuzzleSlicesMoving = false;
            }
        };
        puzzleSlicePicture.translateAndScale(puzzleSlicePicture.getX(), puzzlePartRectangle.left, puzzleSlicePicture.getY(), puzzlePartRectangle.top - navigationHeight, puzzleSlicePicture.getWidth(), puzzlePartRectangle.width(), puzzleSlicePicture.getHeight(), puzzlePartRectangle.height(), animatorListenerAdapter);
        puzzleSlicePicture.setIsSolved(true);
        // The slot the slice came from, found by list position, starts its own disappearing
        // animation.
        puzzleSliceBackgroundList.get(place).starDisapearingAnimation();
    }

    /**
     * The bar spans the full width at navigationHeight. Every button but silent does nothing
     * during the winning sequence, and the word-changing buttons act only when gameEventListener
     * is set.
     */
    private void buildGameNavigationBar() {
        FrameLayout.LayoutParams gameNavigationParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navigationHeight);
        gameNavigationBar = new GameNavigationBar(mContext, navigationHeight, isSilent);
        gameNavigationBar.setLayoutParams(gameNavigationParams);
        mainLayout.addView(gameNavigationBar);
        gameNavigationBar.setOnNavigationButtonsClickListener(new GameNavigationBar.OnNavigationButtonsClickListener() {

            @Override
            public void onClickSilentButton(View view) {
                // The silent state is flipped here, reported to onSilentStateChanged if set, and
                // background sound is then stopped or restarted to match.
                isSilent = !isSilent;
                if (onSilentStateChanged != null)
                    onSilentStateChanged.onSilentStateChange(isSilent);
                if (isSilent) {
                    gameNavigationBar.setSilentOffIcon();
                    stopBackgroundSound();
                } else {
                    gameNavigationBar.setSilentOnIcon();
                    playBackgroundSound();
                }
            }

            @Override
            public void onClickGiftButton(View view) {
                if (isPlayingAnimation)
                    return;
                if (gameEventListener != null)
                    gameEventListener.onGiftButtonClick(TAG);
            }

            @Override
            public void onClickHomeButton(View v) {
                if (isPlayingAnimation)
                    return;
                if (gameEventListener != null) {
                    setShouldPlayBackgroundSound(false);
                    stopBackgroundSound();
                    // WordIndex takes the current index, the index to go to, and a flag. With a
                    // list of 10, index 9 saves (9, 9, true) and index 3 saves (3, 4, false).
                    WordIndex wordIndex;
                    // At the last index, the same index is saved with the flag
                    // set instead of advancing. The Next handler repeats this rule.
                    if (PuzzleFragment.this.wordIndex == wordListSize - 1) {
                        wordIndex = new WordIndex(PuzzleFragment.this.wordIndex, PuzzleFragment.this.wordIndex, true);
                    } else {
                        wordIndex = new WordIndex(PuzzleFragment.this.wordIndex, PuzzleFragment.this.wordIndex + 1, false);
                    }
                    SharedPreferencesTools.saveNextAnimalWordIndex(mContext, wordIndex);
                    gameEventListener.onHomeClick(TAG);
                }
            }

            @Override
            public void onClickReplayButton(View v) {
                if (isPlayingAnimation)
                    return;
                if (gameEventListener != null) {
                    // Replay restarts background sound and saves no index.
                    setShouldPlayBackgroundSound(true);
                    playBackgroundSound();
                    gameEventListener.onRepeatClick(TAG);
                }
            }

            @Override
            public void onClickNextButton(View v) {
                if (isPlayingAnimation)
                    return;
                if (gameEventListener != null) {
                    setShouldPlayBackgroundSound(true);
                    playBackgroundSound();
                    WordIndex wordIndex;
                    if (PuzzleFragment.this.wordIndex == wordListSize - 1) {
                        wordIndex = new WordIndex(PuzzleFragment.this.wordIndex, PuzzleFragment.this.wordIndex, true);
                    } else {
                        wordIndex = new WordIndex(PuzzleFragment.this.wordIndex, PuzzleFragment.this.wordIndex + 1, false);
                    }
                    SharedPreferencesTools.saveNextAnimalWordIndex(mContext, wordIndex);
                    gameEventListener.onNextClick(TAG);
                }
            }

            @Override
            public void onClickPreviousButton(View v) {
                if (isPlayingAnimation)
                    return;
                if (gameEventListener != null) {
                    setShouldPlayBackgroundSound(true);
                    playBackgroundSound();
                    // Going back mirrors the Next rule at the other end: index 3 saves (3, 2,
                    // false) and index 0 saves (0, 0, true).
                    WordIndex wordIndex;
                    if (PuzzleFragment.this.wordIndex > 0) {
                        wordIndex = new WordIndex(PuzzleFragment.this.wordIndex, PuzzleFragment.this.wordIndex - 1, false);
                    } else {
                        wordIndex = new WordIndex(PuzzleFragment.this.wordIndex, PuzzleFragment.this.wordIndex, true);
                    }
                    SharedPreferencesTools.saveNextAnimalWordIndex(mContext, wordIndex);
                    gameEventListener.onPreviousClick(TAG);
                }
            }
        });
    }

    /**
     * Runs one of three one-second animations chosen at random: a damped rotation wobble, an
     * opposite squash of scaleX and scaleY, or a sideways shake while the alpha blinks twice. Does
     * nothing before the picture exists.
     */
    private void startWordClickAnimation() {
        if (puzzlePicture == null)
            return;
        int animationType = new Random().nextInt(3);
        switch (animationType) {
            case 0: {
                ObjectAnimator animator = ObjectAnimator.ofFloat(puzzlePicture, "rotation", 0f, 7f, -5f, 3f, -1f, 0f);
                animator.setDuration(1000);
                animator.start();
                break;
            }
            case 1: {
                PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.8f, 1.1f, 1f);
                PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1.1f, 0.8f, 1f);

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(puzzlePicture, propertyValuesHolderX, propertyValuesHolderY);
                animator.setDuration(1000);
                animator.start();
                break;
            }
            case 2: {
                AnimatorSet animatorSet = new AnimatorSet();
                float puzzlePictureX = puzzlePicture.getX();
                // Shake amplitude is a twelfth of the picture width, integer divided: 1080 px
                // gives 90 px either side of the starting x, and the shake ends back at that x.
                ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(puzzlePicture, "x", puzzlePictureX, puzzlePictureX + (puzzlePicture.getWidth() / 12), puzzlePictureX - (puzzlePicture.getWidth() / 12), puzzlePictureX + (puzzlePicture.getWidth() / 12), puzzlePictureX - (puzzlePicture.getWidth() / 12), puzzlePictureX + (puzzlePicture.getWidth() / 12), puzzlePictureX);
                moveAnimator.setDuration(1000);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(puzzlePicture, "alpha", 1.0f, 0.0f, 1.0f, 0.0f, 1.0f);
                alphaAnimator.setDuration(1000);
                animatorSet.play(moveAnimator).with(alphaAnimator);
                animatorSet.start();
                break;
            }
        }
    }


    /**
     * Move and winning sounds are delegated to the picture view.
     */
    private void playCorrectMoveSound() {
        puzzlePicture.playCorrectMoveSound();
    }

    private void playWrongMoveSound() {
        puzzlePicture.playWrongMoveSound();
    }

    private void playWinningSound() {
        puzzlePicture.playWinningSound();
    }

    /**
     * Stops whatever the media player holds under this fragment's tag.
     */
    private void stopBackgroundSound() {
        mMediaPlayerActions.stopSound(TAG);
    }

    /**
     * The word's sound URI comes from GamePackageManager and is played from assets under this
     * fragment's tag; nothing plays when mMediaPlayerActions is null.
     */
    private void playWordSound(MediaPlayer.OnCompletionListener onCompletionListener) {
        Uri uri = GamePackageManager.getWordSoundUri(mContext, mWord);
        if (mMediaPlayerActions != null)
            mMediaPlayerActions.playVoice(MediaSource.ASSETS, uri.toString(), onCompletionListener, TAG);
    }

    /**
     * Loops the background track only when not silent and background sound is allowed; onStart
     * allows it, while the winning sequence and Home disallow it.
     */
    private void playBackgroundSound() {
        if (!isSilent && shouldPlayBackgroundSound())
            mMediaPlayerActions.playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_GLOBAL_SOUNDS + NAME_OF_PUZZLE_GAME_BACKGROUND_SOUND, null, TAG);
    }
}
