/*
 * Runs the body-learning screen, where three body-part thumbnails each open a large picture with
 * touchable regions, and touching a region shows that word's drawing, its real photo and its name,
 * and plays its sound. The startup order matters: initializeViews loads the assets, builds the
 * touch regions from the word data and then selects part 1, which attaches part 1's regions. Every
 * selection or word touch restarts a shared 4-second timer on one Handler and Runnable. When it
 * fires, a help overlay fades in, blinks, hides and schedules itself again. onStart and onStop
 * start and stop the looping music, the animators and that timer.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lukle.clickableareasimage.ClickableArea;
import at.lukle.clickableareasimage.ClickableAreasImage;
import at.lukle.clickableareasimage.OnClickableAreaClickedListener;

import com.altavik.game.enumeration.Font;
import com.altavik.game.enumeration.MediaSource;
import com.altavik.game.ui.activity.MediaPlayableActivity;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BodyLearningActivity extends MediaPlayableActivity {

    //assets addresses
    public static String ADDRESS_OF_RESOURCES = "game/body_learning";
    static final String ADDRESS_OF_WORD_GLOBAL_SOUNDS = "game/word_game/sounds/";
    static final String ADDRESS_OF_BODY_WORD_RESOURCE_IN_ASSETS = "game/word_packages/";
    static final String ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES = "game/global/navigation/";

    //nameoffiles
    static final String REAL_IMAGE_EXTENSION = ".png";
    /**
     * Joined to a word name to form the photo path: a word named "nose" gives
     * "game/word_packages/body_1/nose_real.png".
     */
    static final String REAL_IMAGE_POSTFIX = "_real";
    static final String NAME_OF_BODY_PACKAGE = "body_1";

    //navigation
    static final String NAME_OF_SOUND_ON_ICON = "sound_on.png";
    static final String NAME_OF_SOUND_OFF_ICON = "sound_off.png";
    static final String NAME_OF_FLOWER_BACKGROUND_ICON = "bg_flower.png";

    //view variables
    LinearLayout mainLayout;
    ImageView imgClose;
    ImageView imgSound;
    ImageView imgPreview1;
    ImageView imgPreview2;
    LinearLayout frlPreview2;
    ImageView imgLargeHelp;
    ImageView imgLargePreview;
    TextView txtBody;

    static final String NAME_OF_BACKGROUND_SOUND = "bg_music1.mp3";
    /**
     * Set only by the sound button and kept across stops, so onStart resumes the music only if the
     * user had not muted it.
     */
    private boolean isSilent = false;

    /**
     * Thumbnails for body parts 1, 2 and 3, matched to word sub-category types 1 to 3 and to the
     * view ids that changeBodyPart switches on.
     */
    ImageView imgBodyPart1, imgBodyPart2, imgBodyPart3;
    LinearLayout llBodyContainerLeft;

    Drawable bodyPartDrawable1, bodyPartDrawable2, bodyPartDrawable3;
    Drawable bodyPartHelpDrawable1, bodyPartHelpDrawable2, bodyPartHelpDrawable3;


    ArrayList<Word> wordsList;

    /**
     * Filled once by setupClickableAreas; changeBodyPart hands one of these lists to a new
     * ClickableAreasImage on every selection.
     */
    List<ClickableArea> bodyPart1ClickableAreas;
    List<ClickableArea> bodyPart2ClickableAreas;
    List<ClickableArea> bodyPart3ClickableAreas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_body);


        initializeViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isSilent) {
            playBackgroundSound();
        }
        // The handler exists once initializeViews has scheduled the first help display, so on a
        // return to the screen the pending show is removed before a new one is posted, restarting
        // the 4-second count.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            showHelpImageWithDelay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopBackgroundSound();
        // If an animator is running, cancel() also fires its end listeners: the show animator's
        // listener starts the fade, and the fade's listener schedules the runnable again. The
        // handler removal therefore has to come last, after both cancels.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * The back key does nothing here; the close button is the only exit this screen offers.
     */
    @Override
    public void onBackPressed() {

    }

    void initializeViews() {
        //initialize image views
        mainLayout = findViewById(R.id.body_content);
        imgBodyPart1 = findViewById(R.id.img_body_part_1);
        imgBodyPart2 = findViewById(R.id.img_body_part_2);
        imgBodyPart3 = findViewById(R.id.img_body_part_3);

        imgLargePreview = findViewById(R.id.img_large_body_part);
        imgLargeHelp = findViewById(R.id.img_large_body_part_help);
        imgPreview1 = findViewById(R.id.img_body_1);
        imgPreview2 = findViewById(R.id.img_body_2);
        frlPreview2 = findViewById(R.id.frl_body_2);

        txtBody = findViewById(R.id.txt_body);

        //initialize navigation components
        imgClose = findViewById(R.id.img_body_list_close);
        imgSound = findViewById(R.id.img_body_list_sound);

        llBodyContainerLeft = findViewById(R.id.ll_body_container_left);

        //load navigation background images
        BackgroundHelper.setBackgroundFromAssets(imgClose, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_FLOWER_BACKGROUND_ICON);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killProcess();
            }
        });

        BackgroundHelper.setBackgroundFromAssets(imgSound, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_FLOWER_BACKGROUND_ICON);
        // Toggles between muted and playing; the two helpers also swap the button icon, so
        // isSilent and the icon stay in step.
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSilent) {
                    stopBackgroundSound();
                    isSilent = true;
                } else {
                    playBackgroundSound();
                    isSilent = false;
                }
            }
        });

        //load frames
        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_RESOURCES + "/bg" + ".jpg");

        // Part 1 starts with the blue "selected" frame and parts 2 and 3 with the dark one,
        // matching the initial selection made below.
        BackgroundHelper.setBackgroundFromAssets(imgBodyPart1, ADDRESS_OF_RESOURCES + "/frame_blue" + ".png");
        BackgroundHelper.setBackgroundFromAssets(imgBodyPart2, ADDRESS_OF_RESOURCES + "/frame_dark" + ".png");
        BackgroundHelper.setBackgroundFromAssets(imgBodyPart3, ADDRESS_OF_RESOURCES + "/frame_dark" + ".png");

        BackgroundHelper.setBackgroundFromAssets(imgPreview1, ADDRESS_OF_RESOURCES + "/frame_yellow" + ".png");
        BackgroundHelper.setBackgroundFromAssets(frlPreview2, ADDRESS_OF_RESOURCES + "/frame_yellow" + ".png");

        FontUtils.setViewFont(this, txtBody, Font.STANLEE, (int) UnitConverter.convertDpToPixel(this, 32));
        //load large help and body images
        bodyPartHelpDrawable1 = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_RESOURCES + "/help_body_part_1" + ".png");
        bodyPartHelpDrawable2 = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_RESOURCES + "/help_body_part_2" + ".png");
        bodyPartHelpDrawable3 = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_RESOURCES + "/help_body_part_3" + ".png");

        bodyPartDrawable1 = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_RESOURCES + "/body_part_1" + ".png");
        bodyPartDrawable2 = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_RESOURCES + "/dark_body_part_2" + ".png");
        bodyPartDrawable3 = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_RESOURCES + "/dark_body_part_3" + ".png");

        imgBodyPart1.setImageDrawable(bodyPartDrawable1);
        imgBodyPart2.setImageDrawable(bodyPartDrawable2);
        imgBodyPart3.setImageDrawable(bodyPartDrawable3);


        // The handler is never null by the time this runs, because initializeViews calls
        // showHelpImageWithDelay before it returns. A tap hides a visible overlay at once and
        // switches parts. The pending show is removed before a new one is posted so only one is
        // queued.
        View.OnClickListener listener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imgLargeHelp.getVisibility() == View.VISIBLE){
                    imgLargeHelp.setVisibility(View.GONE);
                }
                changeBodyPart(v.getId());
                handler.removeCallbacks(runnable);
                showHelpImageWithDelay();
            }
        };

        imgBodyPart1.setOnClickListener(listener);

        imgBodyPart2.setOnClickListener(listener);
        imgBodyPart3.setOnClickListener(listener);
        //read words
        setupClickableAreas();


        imgLargePreview.setImageDrawable(bodyPartDrawable1);
        changeBodyPart(imgBodyPart1.getId());
        txtBody.setText("");
        Point mScreenSize = DisplayScreenUtils.getScreenSize(this);

        //text size follows a fifth of the screen width
        int width = mScreenSize.x / 5;

        txtBody.setTextSize(UnitConverter.convertPixelsToSp(this, width / 4));

        imgLargeHelp.setImageDrawable(bodyPartHelpDrawable1);
        // First scheduling of the help overlay; no removal is needed because nothing is queued
        // yet.
        showHelpImageWithDelay();
    }

    /**
     * Each region carries its Word as the item, so only Word payloads are acted on; any other item
     * is ignored.
     */
    OnClickableAreaClickedListener onClickableAreaClickedListener = new OnClickableAreaClickedListener() {
        @Override
        public void onClickableAreaTouched(Object item) {

            if (item instanceof Word) {
                changeWord((Word) item);
                handler.removeCallbacks(runnable);
                showHelpImageWithDelay();
            }
        }
    };

    ObjectAnimator fadeAnimator;
    ObjectAnimator showAnimator;

    /**
     * Both are created lazily and then reused, so removeCallbacks(runnable) cancels exactly the
     * one show that might be pending.
     */
    Handler handler;
    Runnable runnable;

    void setupClickableAreas() {

        bodyPart1ClickableAreas = new ArrayList<>();
        bodyPart2ClickableAreas = new ArrayList<>();
        bodyPart3ClickableAreas = new ArrayList<>();

        // The word list is queried only once; later calls reuse it.
        if (wordsList == null) {
            wordsList = DataBaseTools.WordTools.getWordListInBodyGame(this, GameCategories.BODY.getValue(), null);
        }

        for (int i = 0; i < wordsList.size(); i++) {

            // Words of sub-category type 0 get no region. A type other than 1 to 3 still has its
            // coordinates parsed, but no case of the switch below stores it.
            if (wordsList.get(i).getSubCategoryType() == 0) {
                continue;
            }

            //areas are separated by "-", coordinates by ","
            String details = wordsList.get(i).getNumDetails();
            String[] imagesArea = details.split("-");
            String[] firstArea = imagesArea[0].split(",");

            ClickableArea rect1 = new ClickableArea(
                    (int) UnitConverter.convertPixelsToDp(this, Float.parseFloat(firstArea[0])),
                    (int) UnitConverter.convertPixelsToDp(this, Float.parseFloat(firstArea[1])),
                    (int) UnitConverter.convertPixelsToDp(this, Float.parseFloat(firstArea[2])),
                    (int) UnitConverter.convertPixelsToDp(this, Float.parseFloat(firstArea[3])),
                    wordsList.get(i));

            // Stays null for single-group words; it is added below only under the same length
            // check, so null never enters a list.
            ClickableArea rect2 = null;

            if (imagesArea.length > 1) {
                String[] secondArea = imagesArea[1].split(",");
                rect2 = new ClickableArea(
                        (int) UnitConverter.convertPixelsToDp(this, Float.parseFloat(secondArea[0])),
                        (int) UnitConverter.convertPixelsToDp(this, Float.parseFloat(secondArea[1])),
                        (int) UnitConverter.convertPixelsToDp(this, Float.parseFloat(secondArea[2])),
                        (int) UnitConverter.convertPixelsToDp(this, Float.parseFloat(secondArea[3])),
                        wordsList.get(i));
            }

            switch (wordsList.get(i).getSubCategoryType()) {
                case 1:
                    bodyPart1ClickableAreas.add(rect1);
                    if (imagesArea.length > 1) {
                        bodyPart1ClickableAreas.add(rect2);
                    }
                    break;
                case 2:
                    bodyPart2ClickableAreas.add(rect1);
                    if (imagesArea.length > 1) {
                        bodyPart2ClickableAreas.add(rect2);
                    }
                    break;
                case 3:
                    bodyPart3ClickableAreas.add(rect1);
                    if (imagesArea.length > 1) {
                        bodyPart3ClickableAreas.add(rect2);
                    }
                    break;
            }
        }

    }

    /**
     * The previews and word text are cleared first so a word from the previous part does not stay
     * on screen. Each case wraps the large preview in a new attacher and ClickableAreasImage
     * holding that part's regions. An unknown id clears the previews and changes nothing else.
     */
    void changeBodyPart(int viewId) {
        imgPreview1.setImageDrawable(null);
        imgPreview2.setImageDrawable(null);
        txtBody.setText("");

        switch (viewId) {
            case R.id.img_body_part_1:
                changeDrawableOfSelectedFrame(1, imgBodyPart1);
                new ClickableAreasImage(new NoZoomPhotoViewAttacher(imgLargePreview), onClickableAreaClickedListener).setClickableAreas(bodyPart1ClickableAreas);
                imgLargeHelp.setImageDrawable(bodyPartHelpDrawable1);
                changeDrawableOfUnSelectedFrame(2, imgBodyPart2);
                changeDrawableOfUnSelectedFrame(3, imgBodyPart3);
                break;
            case R.id.img_body_part_2:
                changeDrawableOfSelectedFrame(2, imgBodyPart2);
                new ClickableAreasImage(new NoZoomPhotoViewAttacher(imgLargePreview), onClickableAreaClickedListener).setClickableAreas(bodyPart2ClickableAreas);
                imgLargeHelp.setImageDrawable(bodyPartHelpDrawable2);
                changeDrawableOfUnSelectedFrame(1, imgBodyPart1);
                changeDrawableOfUnSelectedFrame(3, imgBodyPart3);
                break;
            case R.id.img_body_part_3:
                changeDrawableOfSelectedFrame(3, imgBodyPart3);
                new ClickableAreasImage(new NoZoomPhotoViewAttacher(imgLargePreview), onClickableAreaClickedListener).setClickableAreas(bodyPart3ClickableAreas);
                imgLargeHelp.setImageDrawable(bodyPartHelpDrawable3);
                changeDrawableOfUnSelectedFrame(1, imgBodyPart1);
                changeDrawableOfUnSelectedFrame(2, imgBodyPart2);
                break;
        }
    }

    /**
     * Gives the blue frame and bright image to the chosen thumbnail and puts the same image in the
     * large preview; for part 2 the path is "game/body_learning/body_part_2.png".
     */
    Drawable changeDrawableOfSelectedFrame(int bodyPart, ImageView img) {
        BackgroundHelper.setBackgroundFromAssets(img, ADDRESS_OF_RESOURCES + "/frame_blue" + ".png");
        Drawable drawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_RESOURCES + "/body_part_" + bodyPart + ".png");
        img.setImageDrawable(drawable);
        imgLargePreview.setImageDrawable(drawable);

        return drawable;
    }

    /**
     * Restores the dark frame and dark image, for part 3
     * "game/body_learning/dark_body_part_3.png".
     */
    void changeDrawableOfUnSelectedFrame(int bodyPart, ImageView img) {
        BackgroundHelper.setBackgroundFromAssets(img, ADDRESS_OF_RESOURCES + "/frame_dark" + ".png");
        img.setImageDrawable(BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_RESOURCES + "/dark_body_part_" + bodyPart + ".png"));
    }

    void changeWord(Word word) {
        Drawable drawable1 = GamePackageManager.getWordDrawable(this, word);
        Drawable drawable2 = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_BODY_WORD_RESOURCE_IN_ASSETS + NAME_OF_BODY_PACKAGE + "/" + word.getWordName() + REAL_IMAGE_POSTFIX + REAL_IMAGE_EXTENSION);

        txtBody.setText(word.getWordName());

        // The photo is sized from the frame's current size divided by 1.45 and then stretched with
        // FIT_XY; a 290 × 290 frame gives a 200 × 200 image, centered.
        int previewWidth = frlPreview2.getWidth();
        int previewHeight = frlPreview2.getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((double) previewWidth / 1.45), (int) ((double) previewHeight / 1.45));
        layoutParams.gravity = Gravity.CENTER;
        frlPreview2.setGravity(Gravity.CENTER);
        imgPreview2.setLayoutParams(layoutParams);
        imgPreview2.setScaleType(ImageView.ScaleType.FIT_XY);

        imgPreview1.setImageDrawable(drawable1);
        imgPreview2.setImageDrawable(drawable2);

        playWordSound(word);

    }

    void playWordSound(Word word) {
        Uri sound = GamePackageManager.getWordSoundUri(this, word);
        // The sound URI is passed as a string with an assets source; the completion callback does
        // nothing, and the class name is passed as the tag.
        playVoice(MediaSource.ASSETS, String.valueOf(sound), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        }, BodyLearningActivity.class.getSimpleName());
    }

    void playBackgroundSound() {
        imgSound.setImageDrawable(BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_SOUND_ON_ICON));
        // The icon is switched to "sound on" before the looped track starts, so the button shows
        // the state the user will hear.
        playLoopedSound(MediaSource.ASSETS, ADDRESS_OF_WORD_GLOBAL_SOUNDS + NAME_OF_BACKGROUND_SOUND, null, BodyLearningActivity.class.getSimpleName());
    }

    void stopBackgroundSound() {
        imgSound.setImageDrawable(BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_COVERFLOW_ALPHABET_RESOURCES + NAME_OF_SOUND_OFF_ICON));
        stopSound(BodyLearningActivity.class.getSimpleName());
    }

    void startFadeAnimation() {
        if (fadeAnimator == null) {
            // The alpha keyframes go 1→0 four times in one second, after a one-second hold, so the
            // overlay blinks and ends transparent. Built once and restarted on later cycles. The
            // full cycle is 4 s wait, 0.3 s fade-in, 1 s hold, 1 s blink, hide, then wait again.
            fadeAnimator = ObjectAnimator.ofFloat(imgLargeHelp, "alpha", 1f, 0f, 1f, 0f, 1f, 0f, 1f, 0f);
            fadeAnimator.setStartDelay(1000);
            fadeAnimator.setDuration(1000);

            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imgLargeHelp.setVisibility(View.GONE);
                    // The pending show is removed before a new one is posted, so the next cycle is
                    // scheduled exactly once.
                    handler.removeCallbacks(runnable);
                    showHelpImageWithDelay();
                }
            });
        }

        fadeAnimator.start();
    }

    /**
     * Marks the overlay visible, fades it in over 300 ms, then starts the blink. The animator is
     * built once, like the fade.
     */
    void startShowAnimation() {

        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(imgLargeHelp, "alpha", 0, 1f);
            showAnimator.setDuration(300);

            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imgLargeHelp.setVisibility(View.VISIBLE);
                    startFadeAnimation();

                }
            });
        }

        // The overlay must be visible before the alpha animation starts, or the fade-in could not
        // be seen; the end listener only sets it again.
        imgLargeHelp.setVisibility(View.VISIBLE);
        showAnimator.start();
    }

    void showHelpImageWithDelay() {
        if (handler == null) {
            handler = new Handler();
        }

        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    startShowAnimation();
                }
            };

        }

        // The posted runnable is not removed here, so each caller that may already have one queued
        // removes it first; otherwise two shows could fire.
        handler.postDelayed(runnable, 4000);
    }


    /**
     * Fling and pinch-scale gestures on the large preview are turned into no-ops, so the picture
     * stays in place and the touch regions stay aligned with it.
     */
    public class NoZoomPhotoViewAttacher extends PhotoViewAttacher {

        public NoZoomPhotoViewAttacher(ImageView imageView) {
            super(imageView);
        }

        public NoZoomPhotoViewAttacher(ImageView imageView, boolean zoomable) {
            super(imageView, zoomable);
        }

        @Override
        public void onFling(float startX, float startY, float velocityX,
                            float velocityY) {

        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {

        }
    }
}
