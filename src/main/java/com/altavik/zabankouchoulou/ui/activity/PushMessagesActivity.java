/*
 * Shows a push notification message full screen: an asset background, a framed and scrollable text
 * panel that wobbles gently, and an exit animation that starts on the first tap and then routes
 * the user onward. onCreate reads the payload from the launch intent's extras through PushManager.
 * With no payload or no body text it hands over to the splash screen. Otherwise it sizes and
 * builds the views by hand. The wobble runs between onResume and onPause through the shared
 * viewAnimator field. When the exit animation ends, openNextActivity opens either the launch URL
 * or the splash screen, and both routes end this process.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altavik.game.enumeration.Font;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.onesignal.PushManager;
import com.altavik.zabankouchoulou.onesignal.PushMessage;

public class PushMessagesActivity extends Activity {

    private static final String TAG = "PushMessages";
    /**
     * Parsed notification payload; it stays null when parsing yields nothing, and it supplies the
     * body text, the message type and the launch URL.
     */
    PushMessage message;

    LinearLayout textMessageLayout;
    FrameLayout mainLayout;
    TextView dialogTextView;
    ImageView appNameImageView;
    /**
     * Set by the first tap so the three click listeners start the exit animation only once;
     * onCreate resets it.
     */
    boolean isClickAnimationStarted = false;
    /**
     * The current looping wobble animator, kept so that onPause and the next start can cancel it.
     */
    private ObjectAnimator viewAnimator;

    int screenWidth, screenHeight;
    int messageViewWidth, messageViewY, messageViewHeight;
    int textMessageLayoutWidth, textMessageLayoutHeight;
    int appNameWidth, appNameY, appNameHeight;

    /**
     * Asset folder that is joined with the file names below to load the background and the panel
     * frame.
     */
    static final String ADDRESS_OF_MESSAGE_SCREEN_IMAGES = "game/global/message_view/";
    static final String NAME_OF_APP_NAME_IMAGE = "app_name.png";
    static final String NAME_OF_BACKGROUND = "bg_1.jpg";
    static final String NAME_OF_MESSAGE_FRAME = "message_frame_1.png";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isClickAnimationStarted = false;
        screenWidth = DisplayScreenUtils.getScreenSize(this).x;
        screenHeight = DisplayScreenUtils.getScreenSize(this).y;

        Bundle bundle = getIntent().getExtras();
        Log.d("fcm", bundle.toString());

        // PushManager parses the extras twice, once for the null check and once to keep the
        // result.
        if (PushManager.getDataFromFirebaseNotification(bundle) != null) {
            message = PushManager.getDataFromFirebaseNotification(bundle);
        }

        // No payload or no body text means there is nothing to show, so control passes to the
        // splash screen, which also ends this process.
        if (message == null || message.getDesBodyMsg() == null) {
            startApplication();
        }

        // A window feature must be requested before setContentView, so the untitled full-screen
        // window is set up here, ahead of building the views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        calculateDimensions();
        buildView();

        setContentView(mainLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the wobble on every resume; it repeats until the screen pauses.
        animateView();
    }

    @Override
    protected void onPause() {
        // Cancelling and clearing the looping animator stops the wobble while the screen is
        // hidden; onResume starts a fresh one.
        if (viewAnimator != null) {
            viewAnimator.cancel();
            viewAnimator = null;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Splits the screen height into tenths with integer division: for 1920 px, messageViewY is
     * 192, appNameHeight is 192*2 = 384 and appNameY is 192*8 = 1536; both widths take the full
     * screen width.
     */
    private void calculateDimensions() {
        messageViewWidth = screenWidth;
        messageViewHeight = screenHeight;
        messageViewY = screenHeight / 10;

        appNameWidth = screenWidth;
        appNameHeight = screenHeight / 10 * 2;
        appNameY = screenHeight / 10 * 8;
    }

    /**
     * Builds the view tree: a full-screen background frame, a centered panel sized from its frame
     * image, a scroll view inset inside the panel, and the message text. It also wires the tap
     * listeners.
     */
    private void buildView() {
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout = new FrameLayout(this);
        mainLayout.setLayoutParams(mainLayoutParams);
        BackgroundHelper.setBackgroundFromAssets(mainLayout,ADDRESS_OF_MESSAGE_SCREEN_IMAGES + NAME_OF_BACKGROUND);

        textMessageLayout = new LinearLayout(this);
        // The panel height is about 91% of the screen; 1920 px gives (int)(1920/1.1) = 1745. The
        // width then comes from DisplayScreenUtils.getWidth for the frame drawable at this height.
        textMessageLayoutHeight = (int) (screenHeight / 1.1);
        Drawable textMessageLayoutDrawable = BackgroundHelper
                .getDrawableFromAssets(this,ADDRESS_OF_MESSAGE_SCREEN_IMAGES + NAME_OF_MESSAGE_FRAME);
        BackgroundHelper.setViewBackground(textMessageLayout, textMessageLayoutDrawable);

        textMessageLayout.setOrientation(LinearLayout.VERTICAL);
        textMessageLayoutWidth = (int) DisplayScreenUtils.getWidth(textMessageLayoutDrawable, textMessageLayoutHeight);
        LinearLayout.LayoutParams textMessageLayoutParams = new LinearLayout.LayoutParams(
                textMessageLayoutWidth, textMessageLayoutHeight);
        textMessageLayoutParams.gravity = Gravity.CENTER;
        textMessageLayout.setLayoutParams(textMessageLayoutParams);

        textMessageLayout.setGravity(Gravity.CENTER);
        // Centers the panel horizontally by hand: a 1080 px screen and a 1000 px panel give x =
        // 540 - 500 = 40.
        textMessageLayout.setX((screenWidth / 2) - (textMessageLayoutWidth / 2));
        mainLayout.addView(textMessageLayout);

        ScrollView scrollView = new ScrollView(this);
        LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Insets keep the text inside the frame. With a 1745 px panel, the top is (int)(1745/2.5)
        // = 698, the bottom is 1745/7 = 249, and each side is a tenth of the panel width.
        scrollViewLayoutParams.setMargins(
                textMessageLayoutWidth / 10,
                (int) (textMessageLayoutHeight / 2.5),
                textMessageLayoutWidth / 10,
                textMessageLayoutHeight / 7
        );
        scrollViewLayoutParams.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(scrollViewLayoutParams);
        textMessageLayout.addView(scrollView);

        FrameLayout dialogWrapper = new FrameLayout(this);
        FrameLayout.LayoutParams dialogWrapperLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        dialogWrapperLp.gravity = Gravity.CENTER;
        dialogWrapper.setLayoutParams(dialogWrapperLp);
        scrollView.addView(dialogWrapper);

        dialogTextView = new TextView(this);
        dialogTextView.setGravity(Gravity.CENTER);
        dialogTextView.setTextColor(Color.BLACK);
        FontUtils.setViewFont(this, dialogTextView, Font.KOODAK, Typeface.NORMAL);
        // Text size scales with the panel in raw pixels: 1745/16 = 109 px.
        dialogTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMessageLayoutHeight / 16);
        dialogTextView.setPadding((int) UnitConverter.convertDpToPixel(this, 5), 0,
                (int) UnitConverter.convertDpToPixel(this, 5), 0);
        // Guarded because message can stay null when parsing found nothing.
        if (message != null) {
            dialogTextView.setText(message.getDesBodyMsg());
        }
        dialogWrapper.addView(dialogTextView);

        // The background, the panel and the text each get the same handler, so a tap anywhere
        // starts the exit; the flag keeps repeated taps from restarting it.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickAnimationStarted) {
                    startClickAnimation();
                    isClickAnimationStarted = true;
                }
            }
        });
        textMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClickAnimationStarted) {
                    startClickAnimation();
                    isClickAnimationStarted = true;
                }
            }
        });
        dialogTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClickAnimationStarted) {
                    startClickAnimation();
                    isClickAnimationStarted = true;
                }
            }
        });
    }

    /**
     * Thin wrapper called from onResume.
     */
    private void animateView() {
        startViewAnimation();
    }

    /**
     * Exit animation: over 3000 ms the panel shrinks to 0.2 scale and then settles at 0.6. At the
     * same time it moves from its centered start to x = -screenWidth and downward. In parallel,
     * the app-name image fades out in 400 ms.
     */
    public void startClickAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", (float) 1, (float) 0.2, (float) 0.6);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", (float) 1, (float) 0.2, (float) 0.6);
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder
                .ofFloat("translationX", (screenWidth / 2) - (textMessageLayoutWidth / 2), -screenWidth);
        // Start y for a 1920 px screen and a 1745 px panel is 960 - (int)(1745/1.8) = 960 - 969 =
        // -9; end y is 1745 + 96 = 1841.
        PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofFloat("translationY",
                (screenHeight / 2) - (int) (textMessageLayoutHeight / 1.8),
                textMessageLayoutHeight + (screenHeight / 20));
        ObjectAnimator textMessageLayoutAnimator = ObjectAnimator.ofPropertyValuesHolder(
                textMessageLayout, pvhTranslateX, pvhTranslateY, pvhScaleX, pvhScaleY);
        textMessageLayoutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        textMessageLayoutAnimator.setDuration(3000);

        ObjectAnimator appNameAnimator = ObjectAnimator.ofFloat(appNameImageView, "alpha", new float[]{1f, 0f});
        appNameAnimator.setDuration(400);

        animatorSet.play(textMessageLayoutAnimator).with(appNameAnimator);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {

            // Navigation happens only when the animation ends; cancelling it does nothing.
            @Override
            public void onAnimationEnd(Animator animation) {
                openNextActivity();
            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Wobble: the rotation keyframes 0, 1, -1, 0.5, -0.5, 0 degrees are spread evenly over 1200 ms
     * at a linear pace and repeat without end. Any previous animator is cancelled first so that
     * resumes do not stack rotations.
     */
    public void startViewAnimation() {
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation",
                0, 1, -1, .5f, -.5f, 0);
        if (viewAnimator != null) {
            viewAnimator.cancel();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(textMessageLayout, pvhRotation);
        viewAnimator = objectAnimator;
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(1200);
        objectAnimator.start();
    }

    /**
     * Routes by message type. Discount goes to the splash screen. NEW_APP opens the launch URL
     * when one is set and the splash screen otherwise. A null type also goes to the splash screen.
     */
    private void openNextActivity() {
        if (message.getTypTypeMsg() != null) {
            switch (message.getTypTypeMsg()) {
                case Discount:
                    startApplication();
                    break;
                case NEW_APP:
                    if (message.getDesLaunchUrlMsg() != null) {
                        openLaunchUrl();
                    } else startApplication();

                break;
            }
        }else startApplication();
    }

    /**
     * Opens the launch URL in whatever app handles ACTION_VIEW, then ends this process whether or
     * not such an app was found.
     */
    void openLaunchUrl(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getDesLaunchUrlMsg()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can open this link.
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        return;
    }

    /**
     * Brings the splash activity forward, reordering it to the front if it is already in the task,
     * and then ends this process.
     */
    void startApplication(){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        return;
    }
}
