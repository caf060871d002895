/*
 * Plays a ten-step counting sequence: each step animates a character, a numeral and an object
 * image for the current count and plays that count's audio from assets, and after the tenth step a
 * video plays and the activity is asked to end. onCreateView builds a full-screen FrameLayout
 * holding a random background, the home button, a hidden SurfaceView and three ImageViews in three
 * equal columns, and onStart plays step 1. startNextAnimation dispatches on the shared counter
 * number to ten step methods that swap images mid-animation and read the shared position fields.
 * Taps are ignored until each step's sound ends, and that sound's completion listener advances
 * number.
 */
package com.altavik.zabankouchoulou.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.activity.BaseGameActivity;
import com.altavik.game.ui.fragment.GameListFragment;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.element.HomeButton;
import com.altavik.zabankouchoulou.model.Word;

import java.util.ArrayList;
import java.util.Random;

/**
 * mainLayout, mContext, screenWidth, screenHeight, homeButton, buttonWidth, isSilent and playVoice
 * are not declared here and come from the superclass chain; this class fills those fields and
 * relies on them.
 */
public class NumbersSongFragment extends GameListFragment {

    /**
     * Asset folder for the backgrounds (bg_1.jpg to bg_3.jpg) and the numeral images
     * (<number>.png).
     */
    static final String ADDRESS_OF_NUMBERS_SONG_IMAGES = "game/numbers/";
    /**
     * Asset folder for character_<n>.png, obj_<n>.png, the <n>.mp3 count sounds and the closing
     * video.
     */
    static final String ADDRESS_OF_NUMBERS_SONG_RESOURCES = "game/numbers_song/";
    static final String EXTENSION_OF_CHARACTER_RESOURCE = ".png";
    static final String NAME_OF_VIDEO_FILE = "song.mp4";
    /**
     * Passed to playVoice with every count sound.
     */
    public static final String TAG = "color_list_fragment";
    /**
     * Filled in onCreate from the list that newInstance stores in the arguments.
     */
    private ArrayList<Word> listOfItems;

    /**
     * Created once in buildViewForNumbers and reused by every step. At rest the character is in
     * the left column, the numeral in the middle and the object on the right, but steps 3, 4, 6, 9
     * and 10 end with the character on the right and the object on the left.
     */
    ImageView imgObjects;
    ImageView imgNumber;
    ImageView imgPuppy;

    /**
     * Created only when the closing video starts, and released and nulled in onDestroyView.
     */
    MediaPlayer mediaPlayer;
    /**
     * Full-screen surface for the closing video; invisible at all other times.
     */
    SurfaceView surfaceView;
    /**
     * Chooses only the character image that buildViewForNumbers loads first; every later swap
     * loads character_ + number instead.
     */
    int characterNumber = 1;
    /**
     * Current count, 1 to 10: the step the next startNextAnimation call plays. It starts at 1, and
     * increaseNumber moves it on only when a step's sound completes.
     */
    int number = 1;


    /**
     * True from the start of a step until its sound ends, and after step 10 until the video ends;
     * the root click listener ignores taps while it is set.
     */
    boolean isClickDisabled = false;

    /**
     * Expects obj[0] to be an Integer, unboxed to int, and obj[1] an ArrayList of Word. Other
     * types throw ClassCastException, a null first item throws NullPointerException on unboxing,
     * and fewer than two items throw ArrayIndexOutOfBoundsException. Both values go into the
     * argument Bundle, which Android keeps across fragment re-creation, and putParcelableArrayList
     * needs Word to be Parcelable.
     */
    public static NumbersSongFragment newInstance(Object... obj) {
        NumbersSongFragment fragment = new NumbersSongFragment();
        int firstPosition = (int) obj[0];
        ArrayList<Word> list = (ArrayList<Word>) obj[1];
        Bundle b = new Bundle();
        b.putInt("first_position", firstPosition);
        b.putParcelableArrayList("list_of_items", list);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance, and listOfItems
        // then stays null.
        if (getArguments() != null) {
            listOfItems = getArguments().getParcelableArrayList("list_of_items");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The build order matters. Dimensions must exist before anything is sized, mainLayout must
        // exist before views are added, and children added later draw above earlier ones: home
        // button, then surface, then the three images.
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        // Stores the helper's silent flag in the inherited isSilent field when the view is built.
        isSilent = MediaPlayerHelper.isSilent(getActivity());
        calculateDimensions();
        buildParentLayout();
        buildButtons();
        buildSurfaceView();
        buildViewForNumbers();
        return mainLayout;
    }

    /**
     * Sized in pixels to the whole screen and kept INVISIBLE until startPlayingVideo. Because it
     * is added after the home button, it draws over that button while shown.
     */
    private void buildSurfaceView() {
        surfaceView = new SurfaceView(getActivity());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        surfaceView.setLayoutParams(flp);
        mainLayout.addView(surfaceView);
        surfaceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Plays the step number currently holds as soon as the fragment starts, with no tap, and that
     * disables taps until the sound ends. onStart runs again every time the fragment returns to
     * the started state, and each run starts a step.
     */
    @Override
    public void onStart() {
        super.onStart();
        startNextAnimation();
    }

    /**
     * Releases the video player before the view is torn down; nulling the field keeps a second
     * onDestroyView from releasing it again.
     */
    @Override
    public void onDestroyView() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Splits the screen into three equal columns and a vertical unit of one sixth of its height.
     * Example: 1920 x 1080 px gives sectionsWidth 640 and margin 180. Integer division drops
     * remainders, so a width of 1000 px gives columns of 333.
     */
    private void calculateDimensions() {
        screenHeight = DisplayScreenUtils.getScreenSize(mContext).y;
        screenWidth = DisplayScreenUtils.getScreenSize(mContext).x;
        sectionsWidth = screenWidth / 3;
        margin = screenHeight / 6;
    }

    /**
     * The home button is a square one sixth of the screen height on each side (180 px on a 1080 px
     * screen), pinned top-right. The null check builds it at most once per fragment instance.
     */
    private void buildButtons() {
        buttonWidth = screenHeight / 6;
        if (homeButton == null) {
            homeButton = new HomeButton(mContext);
            homeButton.build(buttonWidth, buttonWidth, Gravity.TOP | Gravity.RIGHT,
                    HomeButton.HomeIcon.GAMES_HOME_ICON);
            mainLayout.addView(homeButton);

            // Stops the background sound before asking the activity to end. The cast assumes the
            // host activity is a BaseGameActivity.
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopBackgroundSound();
                    ((BaseGameActivity) getActivity()).killProcess();
                }
            });
        }
    }

    /**
     * Raises the home button and flowerSilentBackground above the views added after them;
     * flowerSilentBackground is raised only when silentModeButton is non-null.
     */
    @Override
    public void bringToFrontButtons() {
        if (homeButton != null)
            homeButton.bringToFront();

        if (silentModeButton != null)
            flowerSilentBackground.bringToFront();
    }

    /**
     * The root fills its parent with no margins or padding. The ImageViews have no click listeners
     * of their own, so taps on them reach this listener, and it starts the next step unless one is
     * still sounding.
     */
    private void buildParentLayout() {
        mainLayout = new FrameLayout(getActivity());
        FrameLayout.LayoutParams parentFrame = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentFrame.gravity = Gravity.CENTER;
        parentFrame.setMargins(0, 0, 0, 0);
        mainLayout.setPadding(0, 0, 0, 0);
        mainLayout.setLayoutParams(parentFrame);
        Random rand = new Random();
        // nextInt(3) returns 0 to 2, so n is 1 to 3 and the background is bg_1.jpg, bg_2.jpg or
        // bg_3.jpg, chosen again each time the layout is built.
        int n = rand.nextInt(3) + 1;
        String address = ADDRESS_OF_NUMBERS_SONG_IMAGES + "bg_" + n + ".jpg";
        BackgroundHelper.setBackgroundFromAssets(mainLayout, address);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickDisabled) {
                    startNextAnimation();
                }
            }
        });
    }

    /**
     * Wraps the counter: 9 becomes 10, and 10 becomes 11 and then resets to 1, so number stays
     * within 1..10.
     */
    private void increaseNumber() {
        number++;
        if (number > 10)
            number = 1;
    }

    /**
     * Blocks the root click listener while a step's sound plays.
     */
    private void disableClick() {
        isClickDisabled = true;
    }

    /**
     * Called from the sound completion listener for steps 1 to 9, and after the video ends.
     */
    private void enableClick() {
        isClickDisabled = false;

    }

    /**
     * Vertical unit, screenHeight / 6. Every image rests at Y = margin * 2 and is screenHeight -
     * margin * 3 tall; on 1080 px that is Y 360 and height 540, leaving 180 px below.
     */
    int margin;

    /**
     * One third of the screen width; column k is centred at k * sectionsWidth + sectionsWidth / 2.
     */
    int sectionsWidth;

    /**
     * Resting left-column position and size of the character. The size is fixed once in
     * buildViewForNumbers, and puppyHeight is also the height of the numeral and object images.
     */
    int puppyY;
    int puppyX;
    int puppyWidth;
    int puppyHeight;

    /**
     * Resting middle-column position and size of the numeral, recomputed by updateNumberView for
     * each new image.
     */
    int numberY;
    int numberX;
    int numberWidth;
    int numberHeight;

    /**
     * Resting right-column position and size of the object, recomputed by updateObjectView.
     * Several steps place the object in other columns by offsetting objectX or by using puppyX.
     */
    int objectY;
    int objectX;
    int objectWidth;
    int objectHeight;

    /**
     * Creates the three ImageViews once and shows the step-1 images in their columns. The
     * character sets the shared height of screenHeight - margin * 3, about half the screen, and
     * each width is what DisplayScreenUtils.getWidth returns for that height. Each image is
     * centred in its column: x = k * sectionsWidth + sectionsWidth / 2 - width / 2. Example: 640
     * px columns and a 300 px numeral give 640 + 320 - 150 = 810.
     */
    private void buildViewForNumbers() {

        if (imgPuppy == null) {
            imgPuppy = new ImageView(getActivity());
            mainLayout.addView(imgPuppy);
            String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + characterNumber + EXTENSION_OF_CHARACTER_RESOURCE;
            Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
            puppyHeight = screenHeight - margin * 3;
            puppyWidth = (int) DisplayScreenUtils.getWidth(drawablePuppy, puppyHeight);
            BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);
            FrameLayout.LayoutParams puppyFrameLayoutParams = new FrameLayout.LayoutParams(puppyWidth,
                    puppyHeight);
            imgPuppy.setLayoutParams(puppyFrameLayoutParams);
        }
        // The position is set on every call, outside the null check, but it uses the puppyWidth
        // computed when the view was first created.
        puppyX = sectionsWidth / 2 - puppyWidth / 2;
        puppyY = margin * 2;
        imgPuppy.setX(puppyX);
        imgPuppy.setY(puppyY);
        // Unlike the character, the numeral and object images and their sizes are reloaded from
        // the current number on every call.
        if (imgNumber == null) {
            imgNumber = new ImageView(getActivity());
            mainLayout.addView(imgNumber);
        }
        String numberAddress = ADDRESS_OF_NUMBERS_SONG_IMAGES + number + EXTENSION_OF_CHARACTER_RESOURCE;
        Drawable drawableNumber = BackgroundHelper.getDrawableFromAssets(getActivity(), numberAddress);
        numberHeight = puppyHeight;
        numberWidth = (int) DisplayScreenUtils.getWidth(drawableNumber, numberHeight);
        BackgroundHelper.setViewBackground(imgNumber, drawableNumber);
        FrameLayout.LayoutParams numberFrameLayoutParams = new FrameLayout.LayoutParams(numberWidth,
                numberHeight);
        imgNumber.setLayoutParams(numberFrameLayoutParams);
        // Positions imgNumber without storing numberX or numberY. Those fields are first filled by
        // updateNumberView, which step 1 calls before any later step reads them.
        imgNumber.setX(sectionsWidth + sectionsWidth / 2 - numberWidth / 2);
        imgNumber.setY(margin * 2);
        if (imgObjects == null) {
            imgObjects = new ImageView(getActivity());
            mainLayout.addView(imgObjects);
        }
        String objectAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "obj_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
        Drawable drawableObject = BackgroundHelper.getDrawableFromAssets(getActivity(), objectAddress);
        objectHeight = puppyHeight;
        objectWidth = (int) DisplayScreenUtils.getWidth(drawableObject, objectHeight);
        BackgroundHelper.setViewBackground(imgObjects, drawableObject);
        FrameLayout.LayoutParams objectFrameLayoutParams = new FrameLayout.LayoutParams(objectWidth,
                objectHeight);
        imgObjects.setLayoutParams(objectFrameLayoutParams);
        // Right-column centre: with 640 px columns and a 400 px object, 1280 + 320 - 200 = 1400.
        objectX = sectionsWidth * 2 + sectionsWidth / 2 - objectWidth / 2;
        objectY = margin * 2;
        imgObjects.setX(objectX);
        imgObjects.setY(objectY);
    }

    /**
     * Loads <number>.png, sizes it to the shared height, and both stores and applies its centred
     * middle-column position. New LayoutParams replace the old ones, so a numeral of a different
     * width is re-centred. Scale is not touched, so callers that want the numeral to grow in set
     * its scale themselves.
     */
    private void updateNumberView() {
        String numberAddress = ADDRESS_OF_NUMBERS_SONG_IMAGES + number + EXTENSION_OF_CHARACTER_RESOURCE;
        Drawable drawableNumber = BackgroundHelper.getDrawableFromAssets(getActivity(), numberAddress);
        numberHeight = puppyHeight;
        numberWidth = (int) DisplayScreenUtils.getWidth(drawableNumber, numberHeight);
        BackgroundHelper.setViewBackground(imgNumber, drawableNumber);
        FrameLayout.LayoutParams numberFrameLayoutParams = new FrameLayout.LayoutParams(numberWidth,
                numberHeight);
        imgNumber.setLayoutParams(numberFrameLayoutParams);
        numberX = sectionsWidth + sectionsWidth / 2 - numberWidth / 2;
        numberY = margin * 2;
        imgNumber.setX(numberX);
        imgNumber.setY(numberY);
    }

    /**
     * Loads obj_<number>.png and recomputes objectX and objectY for the right column, but does not
     * move the view. Each caller sets X or animates Y itself, which lets a step place the new
     * object in any column.
     */
    private void updateObjectView() {
        String objectAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "obj_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
        Drawable drawableObject = BackgroundHelper.getDrawableFromAssets(getActivity(), objectAddress);
        objectHeight = puppyHeight;
        objectWidth = (int) DisplayScreenUtils.getWidth(drawableObject, objectHeight);
        BackgroundHelper.setViewBackground(imgObjects, drawableObject);
        FrameLayout.LayoutParams objectFrameLayoutParams = new FrameLayout.LayoutParams(objectWidth,
                objectHeight);
        imgObjects.setLayoutParams(objectFrameLayoutParams);
        objectX = sectionsWidth * 2 + sectionsWidth / 2 - objectWidth / 2;
        objectY = margin * 2;
    }

    /**
     * Each step method only starts its animators and returns, and the sound is started next to
     * them. Animation and audio therefore run in parallel, and the end of the sound, not of the
     * animation, gates the next tap. The default branch handles any number outside 1..10, which
     * increaseNumber never produces.
     */
    private void startNextAnimation() {
        switch (number) {
            case 1: {
                startNumber1Animation();
                break;
            }
            case 2: {
                startNumber2Animation();
                break;
            }
            case 3: {
                startNumber3Animation();
                break;
            }
            case 4: {
                startNumber4Animation();
                break;
            }
            case 5: {
                startNumber5Animation();
                break;
            }
            case 6: {
                startNumber6Animation();
                break;
            }
            case 7: {
                startNumber7Animation();
                break;
            }
            case 8: {
                startNumber8Animation();
                break;
            }
            case 9: {
                startNumber9Animation();
                break;
            }
            case 10: {
                startNumber10Animation();
                break;
            }
            default: {
                startNumber1Animation();
                break;
            }
        }
        // After step 10 the video starts and taps stay blocked; after any other step taps are
        // re-enabled. number advances in both cases, so step 10 leaves it at 1.
        playNumberSound(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (number == 10)
                    startPlayingVideo();
                else
                    enableClick();
                increaseNumber();
            }
        });
        // Runs after the sound is started, and the click stays blocked until the completion
        // listener above runs.
        disableClick();
    }

    /**
     * Plays <number>.mp3 from the numbers_song asset folder through the inherited playVoice, using
     * the value number holds at call time.
     */
    private void playNumberSound(MediaPlayer.OnCompletionListener listener) {
        String path = ADDRESS_OF_NUMBERS_SONG_RESOURCES + number + ".mp3";
        playVoice(MediaSource.ASSETS, path, listener, TAG);
    }

    /**
     * Builds the scene for step 1. The numeral grows from scale 0 over 1300 ms while the character
     * waits off the left edge and the object waits above the top. The character then hops in over
     * 1200 ms, and when it lands the object drops into the right column with a bounce over 1500
     * ms.
     */
    private void startNumber1Animation() {
        updateNumberView();
        updateObjectView();
        // Parks the object above the screen so it stays out of view until its drop.
        imgObjects.setY(-objectHeight);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, scaleXHolder, scaleYHolder);
        numberGrowAnimator.setDuration(1300);
        numberGrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Keeps the character off the left edge while the numeral grows.
                imgPuppy.setX(-puppyWidth);
                imgObjects.setY(-objectHeight);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // puppyHopAnimator starts X back at -puppyWidth, so these settings mainly restore
                // Y; imgObjects gets its column X so the later drop lands in the right column.
                imgPuppy.setX(puppyX);
                imgPuppy.setY(puppyY);
                imgObjects.setX(objectX);
                PropertyValuesHolder puppyXHolder = PropertyValuesHolder.ofFloat("X", -puppyWidth, puppyX);
                // The keyframes below are absolute Y coordinates, not offsets from puppyY. With
                // puppyWidth 420 the path is puppyY, -60, 42, puppyY, so the character's top
                // briefly goes above the screen's top edge.
                int firstJumpY = -puppyWidth / 7;
                int secondJumpY = puppyWidth / 10;
                PropertyValuesHolder puppyYHolder = PropertyValuesHolder.ofFloat("Y",
                        puppyY,
                        firstJumpY,
                        secondJumpY,
                        puppyY);
                ObjectAnimator puppyHopAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyXHolder, puppyYHolder);
                puppyHopAnimator.setDuration(1200);
                puppyHopAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Starts from the parked position set above and lands at the resting row.
                        PropertyValuesHolder objectDropHolder = PropertyValuesHolder.ofFloat("Y",
                                -objectHeight,
                                objectY
                        );
                        ObjectAnimator objectDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectDropHolder);
                        objectDropAnimator.setInterpolator(new BounceInterpolator());
                        objectDropAnimator.setDuration(1500);
                        objectDropAnimator.start();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                puppyHopAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        numberGrowAnimator.start();
    }

    /**
     * Replaces all three images in place for step 2. The numeral shrinks in 800 ms, swaps and
     * grows back over 1800 ms. The object spins once while falling below the screen in 800 ms,
     * swaps, bounces back in over 1800 ms and then pulses. The character rises off the top in 800
     * ms, swaps, bounces back down over 1800 ms and then rocks.
     */
    private void startNumber2Animation() {
        PropertyValuesHolder shrinkXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder shrinkYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        ObjectAnimator numberShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, shrinkXHolder, shrinkYHolder);
        numberShrinkAnimator.setDuration(800);
        numberShrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateNumberView();
                PropertyValuesHolder growXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                PropertyValuesHolder growYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, growXHolder, growYHolder);
                numberGrowAnimator.setDuration(1800);
                numberGrowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        numberShrinkAnimator.start();
        // A full turn ends at 360 degrees, which looks the same as 0; the rotation property keeps
        // the value 360 afterwards.
        PropertyValuesHolder objectRotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        ObjectAnimator objectRotationAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectRotationHolder);
        objectRotationAnimator.setDuration(800);
        objectRotationAnimator.start();
        PropertyValuesHolder objectFallHolder = PropertyValuesHolder.ofFloat("Y", objectY, screenHeight);
        ObjectAnimator objectFallAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectFallHolder);
        objectFallAnimator.setDuration(800);
        objectFallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // updateObjectView runs only after the old object has left the screen, so the
                // image swap happens out of view.
                updateObjectView();
                PropertyValuesHolder objectDropHolder = PropertyValuesHolder.ofFloat("Y",
                        -objectHeight,
                        objectY
                );
                ObjectAnimator objectDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectDropHolder);
                objectDropAnimator.setDuration(1800);
                objectDropAnimator.setInterpolator(new BounceInterpolator());
                objectDropAnimator.start();

                PropertyValuesHolder objectScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f, 1.2f, 0.8f, 1.2f, 1f);
                PropertyValuesHolder objectScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f, 1.2f, 0.8f, 1.2f, 1f);
                ObjectAnimator objectScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectScaleXHolder, objectScaleYHolder);
                // The delay is counted from the start of the drop, so the 0.8 to 1.2 squash begins
                // 800 ms after the 1800 ms bounce ends.
                objectScaleAnimator.setStartDelay(2600);
                objectScaleAnimator.setDuration(1800);
                objectScaleAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectFallAnimator.start();
        // Starts from objectY, which always equals puppyY (both are margin * 2), so the character
        // rises from where it stands.
        PropertyValuesHolder puppyRiseHolder = PropertyValuesHolder.ofFloat("Y", objectY, -puppyHeight);
        ObjectAnimator puppyRiseAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyRiseHolder);
        puppyRiseAnimator.setDuration(800);
        puppyRiseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The character image is taken from number at the moment the rise ends.
                String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
                Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
                BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);

                PropertyValuesHolder puppyDropHolder = PropertyValuesHolder.ofFloat("Y", -puppyHeight, puppyY);
                ObjectAnimator puppyDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyDropHolder);
                puppyDropAnimator.setDuration(1800);
                puppyDropAnimator.setInterpolator(new BounceInterpolator());
                puppyDropAnimator.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        puppyRiseAnimator.start();
        PropertyValuesHolder puppyRotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, -7f, 7f, -5f, 5f, 0f);
        ObjectAnimator puppyRotationAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyRotationHolder);
        puppyRotationAnimator.setInterpolator(new LinearInterpolator());
        // Delay 2600 = 800 ms rise + 1800 ms drop, so the rocking begins as the character lands.
        puppyRotationAnimator.setStartDelay(2600);
        puppyRotationAnimator.setDuration(1800);
        puppyRotationAnimator.start();
    }

    /**
     * Shifts the scene two columns right over 500 ms for step 3. The old object and the numeral
     * slide past the right edge, and the character hops from the left column into the right one.
     * The numeral then snaps back to the middle at scale 0 and grows as 3, while the new object
     * enters from the left edge into the left column. The step leaves the character on the right
     * and the object on the left.
     */
    private void startNumber3Animation() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Two columns, for example 1280 px with 640 px columns. The left column plus two lands in
        // the right column, while the middle and right columns land beyond the right edge.
        int gap = sectionsWidth * 2;
        PropertyValuesHolder objectXHolder = PropertyValuesHolder.ofFloat("X", objectX, objectX + gap);
        ObjectAnimator objectSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectXHolder);

        PropertyValuesHolder numberXHolder = PropertyValuesHolder.ofFloat("X", numberX, numberX + gap);
        ObjectAnimator numberSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, numberXHolder);
        numberSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateNumberView();
                imgNumber.setX(numberX);
                imgNumber.setY(numberY);
                // Reset at scale 0 so numberGrowAnimator below grows the new number from nothing.
                imgNumber.setScaleX(0f);
                imgNumber.setScaleY(0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The character image changes before the slide begins, so the character arrives already
        // showing character_<number>.
        String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
        Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
        BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);
        PropertyValuesHolder puppyXHolder = PropertyValuesHolder.ofFloat("X", puppyX, puppyX + gap);
        int bounceHeight = puppyHeight / 5;
        PropertyValuesHolder puppyYHolder = PropertyValuesHolder.ofFloat("Y",
                puppyY,
                puppyY + bounceHeight,
                puppyY - bounceHeight,
                puppyY);
        ObjectAnimator puppySlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyXHolder, puppyYHolder);

        // setDuration on a set overrides each child's duration, so all three slides run together
        // for 500 ms.
        animatorSet.play(objectSlideAnimator).with(numberSlideAnimator).with(puppySlideAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();

        AnimatorSet animator = new AnimatorSet();
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, scaleXHolder, scaleYHolder);
        // Growth begins at 500 ms, when the slide has ended and its listener has reset the numeral
        // to the middle at scale 0.
        numberGrowAnimator.setStartDelay(500);
        numberGrowAnimator.setDuration(700);

        updateObjectView();
        imgObjects.setX(-objectWidth);
        // objectX - sectionsWidth * 2 is the left column's centred x. With 640 px columns and a
        // 400 px object, objectX is 1400 and the target is 120, which equals 320 - 200.
        PropertyValuesHolder objectEnterHolder = PropertyValuesHolder.ofFloat("X", -objectWidth, objectX - sectionsWidth * 2);
        ObjectAnimator objectEnterAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectEnterHolder);
        objectEnterAnimator.setDuration(700);
        objectEnterAnimator.setStartDelay(200);

        PropertyValuesHolder objectScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1.1f, 0.9f, 1.1f, 0.9f, 1f);
        PropertyValuesHolder objectScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 0.9f, 1.1f, 0.9f, 1.1f, 1f);
        ObjectAnimator objectScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectScaleXHolder, objectScaleYHolder);
        objectScaleAnimator.setInterpolator(new LinearInterpolator());
        objectScaleAnimator.setStartDelay(800);
        objectScaleAnimator.setDuration(2500);
        objectScaleAnimator.start();
        // Both after calls attach to the same builder, so objectScaleAnimator is ordered after objectEnterAnimator and after
        // numberGrowAnimator.
        animator.play(objectScaleAnimator).after(objectEnterAnimator).after(numberGrowAnimator);
        animator.start();
    }

    /**
     * Swaps all three images in place for step 4, starting from step 3's arrangement with the
     * character on the right. The numeral shrinks in 800 ms, swaps and grows over 1200 ms. The
     * object falls off the bottom in 800 ms, swaps, then enters from the left edge into the left
     * column with a vertical wobble over 1200 ms. The character hops off the right edge, swaps and
     * hops back into the right column.
     */
    private void startNumber4Animation() {
        PropertyValuesHolder shrinkXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder shrinkYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        ObjectAnimator numberShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, shrinkXHolder, shrinkYHolder);
        numberShrinkAnimator.setDuration(800);
        numberShrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateNumberView();
                PropertyValuesHolder growXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                PropertyValuesHolder growYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, growXHolder, growYHolder);
                numberGrowAnimator.setDuration(1200);
                numberGrowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        numberShrinkAnimator.start();

        PropertyValuesHolder objectFallHolder = PropertyValuesHolder.ofFloat("Y", objectY, screenHeight);
        ObjectAnimator objectFallAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectFallHolder);
        objectFallAnimator.setDuration(800);
        objectFallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateObjectView();
                // The wobble is one seventh of the image height: with objectHeight 540 the object
                // swings between objectY - 77 and objectY + 77.
                int objectBounceHeight = objectHeight / 7;
                PropertyValuesHolder objectYHolder = PropertyValuesHolder.ofFloat("Y",
                        objectY, objectY - objectBounceHeight, objectY + objectBounceHeight, objectY - objectBounceHeight, objectY + objectBounceHeight, objectY);
                // puppyX is the character's left-column x, used here as the object's target
                // column.
                PropertyValuesHolder objectXHolder = PropertyValuesHolder.ofFloat("X", -objectWidth, puppyX);
                ObjectAnimator objectEnterAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectYHolder, objectXHolder);
                objectEnterAnimator.setDuration(1200);
                objectEnterAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectFallAnimator.start();

        int gap = puppyHeight / 7;
        PropertyValuesHolder puppyYHolder = PropertyValuesHolder.ofFloat("Y", puppyY, puppyY + gap, puppyY - gap, puppyY);
        // Starts from objectX, the right column, where step 3 left the character.
        PropertyValuesHolder puppyXHolder = PropertyValuesHolder.ofFloat("X", objectX, screenWidth);
        ObjectAnimator puppyExitAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyYHolder, puppyXHolder);
        puppyExitAnimator.setDuration(800);
        puppyExitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
                Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
                BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);

                int bounceHeight = puppyHeight / 7;
                // The return wobbles by one seventh of puppyHeight, 77 px for a 540 px character,
                // twice up and twice down before settling on puppyY.
                PropertyValuesHolder puppyReturnYHolder = PropertyValuesHolder.ofFloat("Y", puppyY, puppyY - bounceHeight, puppyY + bounceHeight, puppyY - bounceHeight, puppyY + bounceHeight, puppyY);
                PropertyValuesHolder puppyReturnXHolder = PropertyValuesHolder.ofFloat("X", screenWidth, objectX);
                ObjectAnimator puppyReturnAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyReturnYHolder, puppyReturnXHolder);
                puppyReturnAnimator.setDuration(1200);
                puppyReturnAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        puppyExitAnimator.start();
        PropertyValuesHolder puppyRotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, -7f, 7f, -5f, 5f, -3f, 3f, 0f);
        ObjectAnimator puppyRotationAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyRotationHolder);
        puppyRotationAnimator.setInterpolator(new LinearInterpolator());
        // Delay 2000 = 800 ms exit + 1200 ms return, so the rocking starts once the character is
        // back.
        puppyRotationAnimator.setStartDelay(2000);
        puppyRotationAnimator.setDuration(1200);
        puppyRotationAnimator.start();
        PropertyValuesHolder objectScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f, 1.1f, 0.9f, 1f);
        PropertyValuesHolder objectScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.1f, 0.9f, 1.1f, 1f);
        ObjectAnimator objectScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectScaleXHolder, objectScaleYHolder);
        objectScaleAnimator.setInterpolator(new LinearInterpolator());
        // Delay 3200 = 2000 + 1200, so the object pulses after the character's rocking has ended.
        objectScaleAnimator.setStartDelay(3200);
        objectScaleAnimator.setDuration(1200);
        objectScaleAnimator.start();

    }

    /**
     * Clears the scene for step 5 and rebuilds it with the character on the left and the object on
     * the right. The first set lifts the character off the top, then slides the numeral and the
     * object, which starts in the left column, by three columns, both past the right edge. When
     * that set ends, all three images are swapped and parked. A second set, delayed 1200 ms, grows
     * the numeral, then drops the object into the right column and hops the character into the
     * left.
     */
    private void startNumber5Animation() {
        AnimatorSet animatorSet = new AnimatorSet();
        int gap = sectionsWidth * 3;
        PropertyValuesHolder puppyRiseHolder = PropertyValuesHolder.ofFloat("Y", puppyY, -puppyHeight);
        ObjectAnimator puppyRiseAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyRiseHolder);
        PropertyValuesHolder numberXHolder = PropertyValuesHolder.ofFloat("X", numberX, numberX + gap);
        ObjectAnimator numberSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, numberXHolder);
        PropertyValuesHolder objectXHolder = PropertyValuesHolder.ofFloat("X", puppyX, puppyX + gap);
        ObjectAnimator objectSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectXHolder);
        // Applies 800 ms to every child, so rise plus slide take 1600 ms.
        animatorSet.setDuration(800);
        // Two play calls on one set: the first orders the rise before the numeral slide, and the
        // second starts the object slide together with the numeral slide.
        animatorSet.play(puppyRiseAnimator).before(numberSlideAnimator);
        animatorSet.play(numberSlideAnimator).with(objectSlideAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateNumberView();
                imgNumber.setX(numberX);
                imgNumber.setY(numberY);
                imgNumber.setScaleX(0f);
                imgNumber.setScaleY(0f);
                updateObjectView();
                // The object returns to the right column above the screen. The character is not
                // moved; it waits off the top for puppyHopAnimator, which starts it at
                // -puppyWidth.
                imgObjects.setX(objectX);
                // Parks the new object above the screen so objectDropAnimator can drop it in.
                imgObjects.setY(-objectHeight);
                String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
                Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
                BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        AnimatorSet animator = new AnimatorSet();
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, scaleXHolder, scaleYHolder);
        numberGrowAnimator.setDuration(700);
        PropertyValuesHolder objectDropHolder = PropertyValuesHolder.ofFloat("Y", -objectHeight, objectY);
        ObjectAnimator objectDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectDropHolder);
        objectDropAnimator.setInterpolator(new BounceInterpolator());
        objectDropAnimator.setDuration(700);
        PropertyValuesHolder puppyXHolder = PropertyValuesHolder.ofFloat("X", -puppyWidth, puppyX);

        // Same absolute keyframes as step 1: for puppyWidth 420 the Y path is puppyY, -60, 42,
        // puppyY.
        PropertyValuesHolder puppyYHolder = PropertyValuesHolder.ofFloat("Y",
                puppyY,
                -puppyWidth / 7,
                puppyWidth / 10,
                puppyY
        );
        ObjectAnimator puppyHopAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyXHolder, puppyYHolder);
        puppyHopAnimator.setDuration(900);
        // numberGrowAnimator plays first, and objectDropAnimator and puppyHopAnimator both start when it ends.
        animator.play(numberGrowAnimator).before(objectDropAnimator).before(puppyHopAnimator);
        // The delay counts from this call, while the first set is still running.
        animator.setStartDelay(1200);
        animator.start();
    }

    /**
     * Swaps all three images for step 6 and ends with the character on the right and the object on
     * the left. The numeral shrinks in 800 ms, swaps and grows over 1200 ms. The object falls off
     * the bottom in 800 ms, swaps, reappears in the left column and drops in over 1200 ms while
     * squashing for 3000 ms. The character rises off the top, moves to the right column, swaps and
     * bounces down over 1200 ms.
     */
    private void startNumber6Animation() {

        PropertyValuesHolder shrinkXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder shrinkYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        ObjectAnimator numberShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, shrinkXHolder, shrinkYHolder);
        numberShrinkAnimator.setDuration(800);
        numberShrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateNumberView();
                PropertyValuesHolder growXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                PropertyValuesHolder growYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, growXHolder, growYHolder);
                numberGrowAnimator.setDuration(1200);
                numberGrowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        numberShrinkAnimator.start();

        PropertyValuesHolder objectFallHolder = PropertyValuesHolder.ofFloat("Y", objectY, screenHeight);
        ObjectAnimator objectFallAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectFallHolder);
        objectFallAnimator.setDuration(800);
        // BounceInterpolator makes the fall bounce at its end value, screenHeight, which lies
        // below the visible area.
        objectFallAnimator.setInterpolator(new BounceInterpolator());
        objectFallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateObjectView();
                // The new object is placed in the left column (puppyX) and drops with the default
                // interpolator.
                imgObjects.setX(puppyX);
                PropertyValuesHolder objectDropHolder = PropertyValuesHolder.ofFloat("Y", -objectHeight, objectY);
                ObjectAnimator objectDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectDropHolder);
                objectDropAnimator.setDuration(1200);
                objectDropAnimator.start();
                PropertyValuesHolder objectScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.95f, 1.1f, 0.9f, 1.1f, 1f);
                PropertyValuesHolder objectScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 0.9f, 1.15f, 0.95f, 1f);
                ObjectAnimator objectScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectScaleXHolder, objectScaleYHolder);
                objectScaleAnimator.setDuration(3000);
                objectScaleAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectFallAnimator.start();

        PropertyValuesHolder puppyRiseHolder = PropertyValuesHolder.ofFloat("Y", puppyY, -puppyHeight);
        ObjectAnimator puppyRiseAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyRiseHolder);
        puppyRiseAnimator.setDuration(800);
        puppyRiseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Moved to the right column while above the screen, so the drop lands there.
                imgPuppy.setX(objectX);
                String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
                Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
                BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);

                PropertyValuesHolder puppyDropHolder = PropertyValuesHolder.ofFloat("Y", -puppyHeight, puppyY);
                ObjectAnimator puppyDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyDropHolder);
                puppyDropAnimator.setDuration(1200);
                puppyDropAnimator.setInterpolator(new BounceInterpolator());
                puppyDropAnimator.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        puppyRiseAnimator.start();

        PropertyValuesHolder puppyRotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, -5f, 7f, -3f, 5f, -5f, 5f, -2f, 3f, 0f);
        ObjectAnimator puppyRotationAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyRotationHolder);
        puppyRotationAnimator.setInterpolator(new LinearInterpolator());
        // Delay 2000 = 800 ms rise + 1200 ms drop.
        puppyRotationAnimator.setStartDelay(2000);
        puppyRotationAnimator.setDuration(2400);
        puppyRotationAnimator.start();
    }

    /**
     * Shifts the scene two columns left over 800 ms for step 7. The object leaves past the left
     * edge from the left column, the numeral slides left from the middle, and the character hops
     * from the right column back to the left. The numeral then resets to the middle at scale 0 and
     * grows as 7 from 800 ms, while the new object travels into the right column over 6000 ms. The
     * step ends with the character on the left and the object on the right.
     */
    private void startNumber7Animation() {
        AnimatorSet animatorSet = new AnimatorSet();
        int gap = sectionsWidth * 2;

        // Starts from puppyX because step 6 left the object in the left column.
        PropertyValuesHolder objectXHolder = PropertyValuesHolder.ofFloat("X", puppyX, puppyX - gap);
        ObjectAnimator objectSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectXHolder);
        PropertyValuesHolder numberXHolder = PropertyValuesHolder.ofFloat("X", numberX, numberX - gap);
        ObjectAnimator numberSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, numberXHolder);
        numberSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateNumberView();
                imgNumber.setX(numberX);
                imgNumber.setY(numberY);
                imgNumber.setScaleX(0f);
                imgNumber.setScaleY(0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The character hops from objectX, the right column where step 6 left it, back to its own
        // column.
        PropertyValuesHolder puppyXHolder = PropertyValuesHolder.ofFloat("X", objectX, puppyX);
        int bounceHeight = puppyHeight / 5;
        PropertyValuesHolder puppyYHolder = PropertyValuesHolder.ofFloat("Y",
                puppyY,
                puppyY + bounceHeight,
                puppyY - bounceHeight,
                puppyY
        );
        ObjectAnimator puppyHopAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyYHolder, puppyXHolder);
        String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
        Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
        BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);
        animatorSet.play(objectSlideAnimator).with(numberSlideAnimator).with(puppyHopAnimator);
        animatorSet.setDuration(800);
        animatorSet.start();

        AnimatorSet animator = new AnimatorSet();
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, scaleXHolder, scaleYHolder);
        // Delay 800 matches the slide, so growth starts after the numeral has been reset to the
        // middle at scale 0.
        numberGrowAnimator.setStartDelay(800);
        numberGrowAnimator.setDuration(1200);
        updateObjectView();
        // updateObjectView has just loaded obj_<number>; the view is moved to the right edge
        // before its entry.
        imgObjects.setX(screenWidth);

        PropertyValuesHolder objectScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f, 0.95f, 1.05f, 0.95f, 1.05f, 0.95f, 1f);
        PropertyValuesHolder objectScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.95f, 1.05f, 0.95f, 1.05f, 0.95f, 1.05f, 1f);
        PropertyValuesHolder objectEnterXHolder = PropertyValuesHolder.ofFloat("X", screenWidth, objectX);
        PropertyValuesHolder objectEnterYHolder = PropertyValuesHolder.ofFloat("Y", screenHeight, objectY);
        // One animator carries position and pulse: X from screenWidth to objectX and Y from
        // screenHeight to objectY, so the object comes in diagonally from beyond the bottom-right
        // corner.
        ObjectAnimator objectEnterAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectEnterXHolder, objectEnterYHolder, objectScaleXHolder, objectScaleYHolder);
        objectEnterAnimator.setDuration(6000);
        animator.play(objectEnterAnimator).with(numberGrowAnimator);
        animator.start();
    }

    /**
     * Plays step 8, starting and ending with the character on the left and the object on the
     * right. The character hops off the left edge in 800 ms. The numeral shrinks in 400 ms, swaps
     * and grows over 1200 ms. After 200 ms the object flies up and over the middle column in 800
     * ms. Once it is gone it is swapped, and 600 ms later it rises from below into the right
     * column while the character, also swapped, drops from above into the left. From 3200 ms the
     * object shakes and pulses for 6000 ms.
     */
    private void startNumber8Animation() {

        // animation for puppy
        PropertyValuesHolder puppyXHolder = PropertyValuesHolder.ofFloat("X", puppyX, -puppyWidth);
        int bounceHeight = puppyHeight / 5;
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("Y",
                puppyY,
                puppyY + bounceHeight,
                puppyY - bounceHeight,
                puppyY
        );
        ObjectAnimator puppyExitAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyXHolder, yHolder);
        puppyExitAnimator.setDuration(800);
        puppyExitAnimator.start();

        // animation for number
        PropertyValuesHolder shrinkXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder shrinkYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        ObjectAnimator numberShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, shrinkXHolder, shrinkYHolder);
        numberShrinkAnimator.setDuration(400);
        numberShrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateNumberView();
                PropertyValuesHolder growXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                PropertyValuesHolder growYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, growXHolder, growYHolder);
                numberGrowAnimator.setDuration(1200);
                numberGrowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        numberShrinkAnimator.start();


        // animation for object
        PropertyValuesHolder objectExitYHolder = PropertyValuesHolder.ofFloat("Y", objectY, -objectHeight);
        // Drifts toward numberX while rising, so the object leaves through the top edge above the
        // middle column.
        PropertyValuesHolder objectExitXHolder = PropertyValuesHolder.ofFloat("X", objectX, numberX);
        ObjectAnimator objectExitAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectExitYHolder, objectExitXHolder);
        objectExitAnimator.setDuration(800);
        objectExitAnimator.setStartDelay(200);
        objectExitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateObjectView();
                imgObjects.setX(objectX);
                PropertyValuesHolder objectReturnHolder = PropertyValuesHolder.ofFloat("Y", screenHeight, objectY);
                ObjectAnimator objectReturnAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectReturnHolder);
                // Both returns wait 600 ms, so they start together 1600 ms after this method was
                // called: 200 ms delay + 800 ms exit + 600 ms.
                objectReturnAnimator.setStartDelay(600);
                objectReturnAnimator.setDuration(1200);
                objectReturnAnimator.start();
                // puppyExitAnimator left the character off the left edge; it is moved above its
                // own column so the drop comes from the top.
                imgPuppy.setX(puppyX);
                imgPuppy.setY(-puppyHeight);
                PropertyValuesHolder puppyDropHolder = PropertyValuesHolder.ofFloat("Y", -puppyHeight, puppyY);
                ObjectAnimator puppyDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyDropHolder);
                puppyDropAnimator.setDuration(800);
                puppyDropAnimator.setStartDelay(600);
                puppyDropAnimator.setInterpolator(new BounceInterpolator());
                puppyDropAnimator.start();
                // The image swap happens while the character is still above the screen.
                String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
                Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
                BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);
                PropertyValuesHolder puppyRotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, -7f, 7f, -5f, 5f, -3f, 0f);
                ObjectAnimator puppyRotationAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyRotationHolder);
                puppyRotationAnimator.setInterpolator(new LinearInterpolator());
                // Counted from this listener: the rocking starts 2000 ms after the object has
                // left, after the 600 ms delay and 800 ms drop have both finished.
                puppyRotationAnimator.setStartDelay(2000);
                puppyRotationAnimator.setDuration(3000);
                puppyRotationAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectExitAnimator.start();
        // Sized from the object image on screen now, before the swap. Random.nextInt needs a
        // positive bound, so objectWidth must be at least 50 px for the X jitter and 25 px for the
        // Y jitter. Example: width 400 gives shakeRange 16, X offsets below 8 px and Y offsets below
        // 16 px.
        int shakeRange = objectWidth / 25;
        int gap = shakeRange / 2;
        Random rand = new Random();
        PropertyValuesHolder objectScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.02f, 0.98f, 1.02f, 0.98f, 1.02f, 0.98f, 1f);
        PropertyValuesHolder objectScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.98f, 1.05f, 0.98f, 1.05f, 0.98f, 1.02f, 1f);
        // Each keyframe adds or subtracts nextInt(gap), 0 to gap - 1 px, from objectX. The values
        // are drawn once here, so the shake path is fixed before the animation starts.
        PropertyValuesHolder shakeXHolder = PropertyValuesHolder.ofFloat("X",
                objectX,
                objectX + rand.nextInt(gap),
                objectX - rand.nextInt(gap),
                objectX + rand.nextInt(gap),
                objectX - rand.nextInt(gap),
                objectX + rand.nextInt(gap),
                objectX - rand.nextInt(gap),
                objectX + rand.nextInt(gap),
                objectX - rand.nextInt(gap),
                objectX);
        // Y uses the full shakeRange, twice the X range. Reassigning yHolder reuses a local
        // variable; puppyExitAnimator already holds the holder it was built with.
        gap = shakeRange;
        yHolder = PropertyValuesHolder.ofFloat("Y",
                objectY,
                objectY + rand.nextInt(gap),
                objectY - rand.nextInt(gap),
                objectY + rand.nextInt(gap),
                objectY - rand.nextInt(gap),
                objectY + rand.nextInt(gap),
                objectY - rand.nextInt(gap),
                objectY + rand.nextInt(gap),
                objectY - rand.nextInt(gap),
                objectY);
        ObjectAnimator objectShakeAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, shakeXHolder, yHolder, objectScaleXHolder, objectScaleYHolder);
        // Counted from this call: the object is back at objectY after 200 + 800 + 600 + 1200 =
        // 2800 ms, so the shake starts 400 ms after it settles.
        objectShakeAnimator.setStartDelay(3200);
        objectShakeAnimator.setDuration(6000);
        objectShakeAnimator.start();


    }

    /**
     * Repeats step 3's two-column shift to the right over 500 ms for step 9. The object and
     * numeral leave past the right edge, and the character hops into the right column, swapping
     * its image as the slide starts. The numeral then resets to the middle at scale 0 and grows
     * for 700 ms from 500 ms. After that, and its own 200 ms delay, the new object bounces into
     * the left column. Step 10 keeps this arrangement.
     */
    private void startNumber9Animation() {
        AnimatorSet animatorSet = new AnimatorSet();
        int gap = sectionsWidth * 2;
        PropertyValuesHolder objectXHolder = PropertyValuesHolder.ofFloat("X", objectX, objectX + gap);
        ObjectAnimator objectSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectXHolder);
        PropertyValuesHolder numberXHolder = PropertyValuesHolder.ofFloat("X", numberX, numberX + gap);
        ObjectAnimator numberSlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, numberXHolder);
        numberSlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateNumberView();
                imgNumber.setX(numberX);
                imgNumber.setY(numberY);
                imgNumber.setScaleX(0f);
                imgNumber.setScaleY(0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        PropertyValuesHolder puppyXHolder = PropertyValuesHolder.ofFloat("X", puppyX, puppyX + gap);
        int bounceHeight = puppyHeight / 5;
        PropertyValuesHolder puppyYHolder = PropertyValuesHolder.ofFloat("Y",
                puppyY,
                puppyY + bounceHeight,
                puppyY - bounceHeight,
                puppyY
        );
        ObjectAnimator puppySlideAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyXHolder, puppyYHolder);
        puppySlideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Runs when the set starts the slide, so the image comes from number at that
                // moment.
                String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
                Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
                BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);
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
        animatorSet.play(objectSlideAnimator).with(numberSlideAnimator).with(puppySlideAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();

        AnimatorSet animator = new AnimatorSet();
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, scaleXHolder, scaleYHolder);

        numberGrowAnimator.setStartDelay(500);
        numberGrowAnimator.setDuration(700);
        PropertyValuesHolder objectDropHolder = PropertyValuesHolder.ofFloat("Y", -objectHeight, objectY);
        ObjectAnimator objectDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectDropHolder);
        objectDropAnimator.setInterpolator(new BounceInterpolator());
        objectDropAnimator.setDuration(900);
        objectDropAnimator.setStartDelay(200);
        objectDropAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The object image is chosen and the view is placed in the left column (objectX -
                // 2 * sectionsWidth) when the drop begins, using number at that moment.
                updateObjectView();
                imgObjects.setX(objectX - sectionsWidth * 2);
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
        // The drop is ordered after numberGrowAnimator, which has a 500 ms delay of its own.
        animator.play(objectDropAnimator).after(numberGrowAnimator);
        animator.start();
    }

    /**
     * Swaps all three images in place for step 10, keeping step 9's arrangement with the character
     * on the right. The numeral shrinks in 1000 ms, swaps and grows over 1500 ms. The object falls
     * off the bottom, swaps, drops back into the same column over 1500 ms, then spins. The
     * character rises off the top, swaps, bounces back down over 1500 ms, then rocks.
     */
    private void startNumber10Animation() {
        PropertyValuesHolder shrinkXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder shrinkYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        ObjectAnimator numberShrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, shrinkXHolder, shrinkYHolder);
        numberShrinkAnimator.setDuration(1000);
        numberShrinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateNumberView();
                PropertyValuesHolder growXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                PropertyValuesHolder growYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                ObjectAnimator numberGrowAnimator = ObjectAnimator.ofPropertyValuesHolder(imgNumber, growXHolder, growYHolder);
                numberGrowAnimator.setDuration(1500);
                numberGrowAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        numberShrinkAnimator.start();

        PropertyValuesHolder objectFallHolder = PropertyValuesHolder.ofFloat("Y", objectY, screenHeight);
        ObjectAnimator objectFallAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectFallHolder);
        objectFallAnimator.setDuration(1000);
        objectFallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // updateObjectView leaves X unchanged, so the new object drops into the column the
                // old one fell from, which is the left column after step 9.
                updateObjectView();
                PropertyValuesHolder objectDropHolder = PropertyValuesHolder.ofFloat("Y", -objectHeight, objectY);
                ObjectAnimator objectDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectDropHolder);
                objectDropAnimator.setDuration(1500);
                objectDropAnimator.start();

                PropertyValuesHolder objectRotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
                ObjectAnimator objectRotationAnimator = ObjectAnimator.ofPropertyValuesHolder(imgObjects, objectRotationHolder);
                // repeatCount 2 means three plays, each 0 to 360 degrees over 1000 ms, starting
                // 3500 ms after the drop began.
                objectRotationAnimator.setRepeatCount(2);
                objectRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
                objectRotationAnimator.setInterpolator(new LinearInterpolator());
                objectRotationAnimator.setStartDelay(3500);
                objectRotationAnimator.setDuration(1000);
                objectRotationAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectFallAnimator.start();
        // objectY equals puppyY, so the character rises from its resting row.
        PropertyValuesHolder puppyRiseHolder = PropertyValuesHolder.ofFloat("Y", objectY, -puppyHeight);
        ObjectAnimator puppyRiseAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyRiseHolder);
        puppyRiseAnimator.setDuration(1000);
        puppyRiseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                String puppyAddress = ADDRESS_OF_NUMBERS_SONG_RESOURCES + "character_" + number + EXTENSION_OF_CHARACTER_RESOURCE;
                Drawable drawablePuppy = BackgroundHelper.getDrawableFromAssets(getActivity(), puppyAddress);
                BackgroundHelper.setViewBackground(imgPuppy, drawablePuppy);
                PropertyValuesHolder puppyDropHolder = PropertyValuesHolder.ofFloat("Y", -puppyHeight, puppyY);
                ObjectAnimator puppyDropAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyDropHolder);
                puppyDropAnimator.setDuration(1500);
                puppyDropAnimator.setInterpolator(new BounceInterpolator());
                puppyDropAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        puppyRiseAnimator.start();

        PropertyValuesHolder puppyRotationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, -7f, 7f, -5f, 5f, 0f);
        ObjectAnimator puppyRotationAnimator = ObjectAnimator.ofPropertyValuesHolder(imgPuppy, puppyRotationHolder);
        puppyRotationAnimator.setInterpolator(new LinearInterpolator());
        // Delay 2500 = 1000 ms rise + 1500 ms drop, so the rocking begins as the character lands.
        puppyRotationAnimator.setStartDelay(2500);
        puppyRotationAnimator.setDuration(1500);
        puppyRotationAnimator.start();
    }

    /**
     * Runs from step 10's sound completion, with taps still blocked. The three images are hidden
     * and the full-screen surface is shown. MediaPlayerHelper then plays song.mp4 from the
     * numbers_song assets on a new player bound to the surface's holder.
     */
    private void startPlayingVideo() {
        surfaceView.setVisibility(View.VISIBLE);
        imgObjects.setVisibility(View.INVISIBLE);
        imgNumber.setVisibility(View.INVISIBLE);
        imgPuppy.setVisibility(View.INVISIBLE);
        // Stored in the field so that onDestroyView can release it.
        mediaPlayer = new MediaPlayer();
        MediaPlayerHelper.playVideoFromAssets(getActivity(), mediaPlayer, ADDRESS_OF_NUMBERS_SONG_RESOURCES + NAME_OF_VIDEO_FILE, surfaceView.getHolder(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the video ends, the images are restored and taps re-enabled before
                // killProcess is called on the activity. This is the same exit the home button
                // uses, and the cast assumes the host is a BaseGameActivity.
                surfaceView.setVisibility(View.INVISIBLE);
                imgObjects.setVisibility(View.VISIBLE);
                imgNumber.setVisibility(View.VISIBLE);
                imgPuppy.setVisibility(View.VISIBLE);
                enableClick();
                ((BaseGameActivity) getActivity()).killProcess();
            }
        }, false);
    }
}
