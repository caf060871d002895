/*
 * Shows an animated splash screen with sounds while it prepares game packages and refreshes
 * purchase state in the background, then opens GameCategoriesActivity. onCreate builds the view
 * tree and starts the package work. On a first run that work is package preparation on an
 * AsyncTask; otherwise it is a market billing query that passes through checkMarketLoginState,
 * startBillingSetup, queryInventory and queryInventoryFinishedListener. onResume starts one chain
 * of animators whose last step, after a further delay, clears isDoingOtherJobs. Two flags form a
 * gate in showGameActivity: the next screen opens only once both the animation chain and any
 * purchase refresh have finished, so whichever ends last triggers the launch. If the launching
 * intent carries a push message with a body, the message is stored and PushMessagesActivity is
 * opened as this activity finishes.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.altavik.game.service.CafebazaarLoginCheckServiceConnection;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.InAppBilling.IabHelper;
import com.altavik.game.util.InAppBilling.IabResult;
import com.altavik.game.util.InAppBilling.Inventory;
import com.altavik.game.util.InAppBilling.MarketsHelper;
import com.altavik.game.util.InAppBilling.Purchase;
import com.altavik.game.util.NetworkUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.game.util.audio.MediaPlayerHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.db.GameDbOpenHelper;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.onesignal.PushManager;
import com.altavik.zabankouchoulou.onesignal.PushMessage;
import com.altavik.zabankouchoulou.service.SendPurchaseInformationService;
import com.altavik.zabankouchoulou.sync.SyncAdapter;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;

public class SplashActivity extends Activity {

    private static final String TAG = "splash";
    /**
     * Asset folder prefix shared by every splash image and by the sound file paths built in
     * playSound.
     */
    static final String ADDRESS_OF_SPLASH_SCREEN_IMAGES = "game/splash_screen/";

    static final String NAME_OF_BACKGROUND = "splash_bg.jpg";
    static final String NAME_OF_APP_NAME_IMAGE_ZA = "app_name_za.png";
    static final String NAME_OF_APP_NAME_IMAGE_BA = "app_name_ba.png";
    static final String NAME_OF_APP_NAME_IMAGE_NON = "app_name_non.png";
    static final String NAME_OF_APP_NAME_IMAGE_KO = "app_name_ko.png";
    static final String NAME_OF_APP_NAME_IMAGE_CHO = "app_name_cho.png";
    static final String NAME_OF_APP_NAME_IMAGE_LO = "app_name_lo.png";
    static final String NAME_OF_APP_DESCRIPTION_IMAGE = "app_description.png";
    static final String NAME_OF_APP_GREEN_CHARACTER = "app_green_character.png";
    static final String NAME_OF_APP_YELLOW_CHARACTER = "app_yellow_character.png";
    static final String NAME_OF_STARS="stars.png";
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 1000;
    /**
     * Root view built by buildView. The images are stacked in it in the order they are added, so
     * later views draw over earlier ones: the stars go over the name images and the two characters
     * go on top.
     */
    FrameLayout mainLayout;
    ImageView zaAppNameImageView;
    ImageView baAppNameImageView;
    ImageView nonAppNameImageView;
    ImageView koAppNameImageView;
    ImageView loAppNameImageView;
    ImageView choAppNameImageView;
    ImageView appDescriptionImageView;
    ImageView starsView;
    ImageView appGreenCharacterView;
    ImageView appYellowCharacterView;
    MediaPlayer mediaPlayer;
    /**
     * Resting positions in pixels. buildView computes them and animateView uses them as animation
     * targets, so buildView must run first; onCreate running before onResume guarantees this.
     */
    int appGreenCharacterX, appGreenCharacterY;
    int appYellowCharacterX, appYellowCharacterY;
    /**
     * Set only when checkMarketLoginState binds the login-check service, and handed to
     * releaseService in onDestroy.
     */
    CafebazaarLoginCheckServiceConnection connection;

    /**
     * Gate flags read by showGameActivity. isUpdatingPurchaseInfo is raised only in
     * updatePackageInformation and cleared by finishPackageUpdateProccess. isDoingOtherJobs is set
     * in onCreate and cleared only when the splash animation chain ends.
     */
    boolean isUpdatingPurchaseInfo = false;
    boolean isDoingOtherJobs = false;

    /**
     * Loaded once from the database by getGamePackagesFromDatabase. queryInventory builds its SKU
     * list from it, and updateGamePackagesPurchaseState unlocks its entries.
     */
    private ArrayList<GamePackage> gamePackageArrayList;
    private IabHelper mHelper;
    /**
     * Set after billing setup succeeds; queryInventory does nothing while it is false.
     */
    boolean isSetupSuccessful = false;

    /**
     * Final step of the purchase refresh. Every path through it, including a thrown exception,
     * ends in finishPackageUpdateProccess, so the gate in showGameActivity is released whatever
     * the market answers.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            try {
                // Have we been disposed of in the meantime? If so, quit.
                if (result.isFailure() || mHelper == null) {
                    finishPackageUpdateProccess();
                    return;
                }

                // On success the steps run in order: package data is refreshed from the inventory,
                // unlocks are applied, the purchase flag is stored and
                // SendPurchaseInformationService is started. Only then is the gate released.
                GamePackageManager.updatePackagesAfterQueryMarket(SplashActivity.this,inv,gamePackageArrayList);
                updateGamePackagesPurchaseState(inv);
                SharedPreferencesTools.updatePurchaseFlag(SplashActivity.this, true);
                SendPurchaseInformationService.start(SplashActivity.this);
                finishPackageUpdateProccess();
            }catch (Exception ex){
                ex.printStackTrace();
                finishPackageUpdateProccess();
            }
        }
    };

    void notificationSetting(){


        try {
            Bundle bundle = this.getIntent().getExtras();
            if(bundle!=null){
                Log.d("fcm",bundle.toString());
                // Opening and closing the database once readable and once writable makes
                // SQLiteOpenHelper run its create or upgrade step before the push message is
                // inserted below.
                GameDbOpenHelper dbHelper = new GameDbOpenHelper(this);
                dbHelper.getReadableDatabase().close();
                dbHelper.getWritableDatabase().close();
                PushMessage pushMessage=PushManager.getDataFromFirebaseNotification(bundle);
                // Only extras whose parsed message has a body are treated as a push message; any
                // other extras are ignored and the splash carries on as normal.
                if(pushMessage.getDesBodyMsg()!=null)
                {
                    DataBaseTools.PushMessageTools.insert(this, pushMessage);

                    Intent intent=new Intent(this, PushMessagesActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The package work and the animation already started from onCreate are not
                    // cancelled here.
                    finish();
                }
            }

        }catch (Exception e){
            // Any failure while reading the notification is logged and swallowed, so the splash
            // continues.
            e.printStackTrace();
        }

    }


    /**
     * Plays one clip from the splash asset folder; soundNumber 3, for example, resolves to
     * game/splash_screen/sound_3.mp3. The listener, when given, is passed to MediaPlayerHelper;
     * animateView uses it to play sound 4 after sound 3 completes.
     */
    void playSound(int soundNumber, MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        String nameOfSound = "sound_" + String.valueOf(soundNumber) + ".mp3";
        String addressOfSound = ADDRESS_OF_SPLASH_SCREEN_IMAGES + nameOfSound;
        MediaPlayerHelper.playSoundFromAssets(this, new MediaPlayer(), addressOfSound, listener, false);
    }

    /**
     * Guards onResume so the animation chain starts only on the first resume; returning to the
     * activity later does not restart it.
     */
    boolean isAnimationPlayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        buildView();

        setContentView(mainLayout);

        boolean isFirstRun = SharedPreferencesTools.getFirstRunState(this);

        // Only on the first run in AVAL_MARKET are single packages hidden and prices adjusted.
        // This runs on the main thread before package preparation begins.
        if (MarketsHelper.getCurrentMarket() == MarketsHelper.Markets.AVAL_MARKET && isFirstRun) {
            hideSinglePackages();
            updatePackagesPriceInAvalMarket();
        }

        // Must be set before preparePackage or updatePackageInformation, because both can reach
        // showGameActivity, and this flag holds the launch until the animation chain ends.
        isDoingOtherJobs = true;
        // A first run prepares packages on a background task, which calls updatePackageInformation
        // itself on success; later runs go straight to the purchase check.
        if (isFirstRun)
            preparePackage();
        else {
            updatePackageInformation();
        }
        // Asks the game server for package and word changes now, and lets the host sync the
        // account whenever it syncs automatically.
        SyncAdapter.syncAutomatically(this);
        SyncAdapter.syncImmediately(this);





        // The registration token is only fetched and logged; on failure a warning is logged and
        // nothing else happens.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                Log.d(TAG, token);
            }
        });


        notificationSetting();





    }

    /**
     * Starts a market purchase refresh only when packages are due for an update or purchase info
     * has not been refreshed yet. It also requires an installed market app and an available
     * network. When any condition fails, isUpdatingPurchaseInfo stays false and only the animation
     * holds the launch. The flag is raised before the asynchronous work begins, so an early
     * showGameActivity call waits for it.
     */
    void updatePackageInformation() {
        if (GamePackageManager.shouldUpdateGamePackages(this) || !SharedPreferencesTools.isPurchaseInformationUpdated(this)) {
            if (MarketsHelper.isMarketInstalled(this) && NetworkUtils.isNetworkAvailable(this)) {
                isUpdatingPurchaseInfo = true;
                // The package list must be loaded before checkMarketLoginState, because
                // queryInventory later builds its SKU list from it.
                getGamePackagesFromDatabase();
                checkMarketLoginState();
            }
        }
    }

    private void updatePackagesPriceInAvalMarket() {
        DataBaseTools.PackageTools.updatePriceInAvalMarket(this);
    }

    private void hideSinglePackages() {
        DataBaseTools.PackageTools.hideSinglePackages(this);
    }

    private void updatePackagesPrice() {
        DataBaseTools.PackageTools.discountPrices(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isAnimationPlayed) {
            isAnimationPlayed = true;
            animateView();
        }
    }

    /**
     * Builds the FrameLayout from asset images. Both characters are a fifth of the screen height
     * tall; on a 1920 px tall screen that is 384 px. Their widths come from
     * DisplayScreenUtils.getWidth, using each drawable and that height. The method ends by hiding
     * the views that animateView reveals later.
     */
    private void buildView() {
        int appGreenCharacterHeight, appGreenCharacterWidth;
        int appYellowCharacterHeight, appYellowCharacterWidth;
        appGreenCharacterHeight = appGreenCharacterWidth = DisplayScreenUtils.getScreenSize(this).y / 5;
        appYellowCharacterHeight = appYellowCharacterWidth = DisplayScreenUtils.getScreenSize(this).y / 5;

        int screenHeight = DisplayScreenUtils.getScreenSize(this).y;
        int screenWidth = DisplayScreenUtils.getScreenSize(this).x;

        Drawable appDescriptionDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_APP_DESCRIPTION_IMAGE);

        Drawable appNameZaDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_APP_NAME_IMAGE_ZA);
        Drawable appNameBaDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_APP_NAME_IMAGE_BA);

        Drawable appNameNonDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_APP_NAME_IMAGE_NON);
        Drawable appNameKoDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_APP_NAME_IMAGE_KO);

        Drawable appNameChoDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_APP_NAME_IMAGE_CHO);
        Drawable appNameLoDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_APP_NAME_IMAGE_LO);

        Drawable starsDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_STARS);

        Drawable appGreenCharacterDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_APP_GREEN_CHARACTER);
        Drawable appYellowCharacterDrawable = BackgroundHelper.getDrawableFromAssets(this, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_APP_YELLOW_CHARACTER);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout = new FrameLayout(this);
        mainLayout.setLayoutParams(layoutParams);

        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_SPLASH_SCREEN_IMAGES + NAME_OF_BACKGROUND);

        /** app description **/
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        appDescriptionImageView = new ImageView(this);
        appDescriptionImageView.setLayoutParams(layoutParams);
        appDescriptionImageView.setImageDrawable(appDescriptionDrawable);
        mainLayout.addView(appDescriptionImageView);

        /** app name ZA**/

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        zaAppNameImageView = new ImageView(this);
        zaAppNameImageView.setLayoutParams(layoutParams);
        zaAppNameImageView.setImageDrawable(appNameZaDrawable);
        mainLayout.addView(zaAppNameImageView);

        /** app name BA**/

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        baAppNameImageView = new ImageView(this);
        baAppNameImageView.setLayoutParams(layoutParams);
        baAppNameImageView.setImageDrawable(appNameBaDrawable);
        mainLayout.addView(baAppNameImageView);

        /** app name NON**/

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        nonAppNameImageView = new ImageView(this);
        nonAppNameImageView.setLayoutParams(layoutParams);
        nonAppNameImageView.setImageDrawable(appNameNonDrawable);
        mainLayout.addView(nonAppNameImageView);

        /** app name KO**/

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        koAppNameImageView = new ImageView(this);
        koAppNameImageView.setLayoutParams(layoutParams);
        koAppNameImageView.setImageDrawable(appNameKoDrawable);
        mainLayout.addView(koAppNameImageView);

        /** app name CHO **/

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        choAppNameImageView = new ImageView(this);
        choAppNameImageView.setLayoutParams(layoutParams);
        choAppNameImageView.setImageDrawable(appNameChoDrawable);
        mainLayout.addView(choAppNameImageView);

        /** app name LO**/

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        loAppNameImageView = new ImageView(this);
        loAppNameImageView.setLayoutParams(layoutParams);
        loAppNameImageView.setImageDrawable(appNameLoDrawable);
        mainLayout.addView(loAppNameImageView);




        /** stars**/
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        starsView = new ImageView(this);
        starsView.setLayoutParams(layoutParams);
        starsView.setImageDrawable(starsDrawable);
        // The stars view is never hidden or animated, so it shows from the first frame.
        mainLayout.addView(starsView);

        /** app yellow character **/

        appYellowCharacterWidth = (int) DisplayScreenUtils.getWidth(appYellowCharacterDrawable, appYellowCharacterHeight);

        layoutParams = new LinearLayout.LayoutParams(appYellowCharacterWidth, appYellowCharacterHeight);
        layoutParams.setMargins((int) UnitConverter.convertDpToPixel(this, 16), 0, 0, 0);
        appYellowCharacterView = new ImageView(this);
        appYellowCharacterView.setLayoutParams(layoutParams);
        appYellowCharacterView.setImageDrawable(appYellowCharacterDrawable);
        mainLayout.addView(appYellowCharacterView);
        // The yellow character rests one tenth of the screen above the bottom edge: with a 1920 px
        // height and a 384 px character, y = 1920 - 384 - 192 = 1344. Its X target is screenWidth
        // / 25, which is 43 px on a 1080 px wide screen.
        int y = screenHeight - appYellowCharacterHeight - (screenHeight / 10);
        appYellowCharacterView.setY(y);
        appYellowCharacterY = y;
        appYellowCharacterX = screenWidth / 25;

        /** app green character **/
        appGreenCharacterWidth = (int) DisplayScreenUtils.getWidth(appGreenCharacterDrawable, appGreenCharacterHeight);
        layoutParams = new LinearLayout.LayoutParams(appGreenCharacterWidth, appGreenCharacterHeight);
        layoutParams.setMargins(screenWidth / 7 - appGreenCharacterWidth / 4, 0, 0, 0);
        appGreenCharacterView = new ImageView(this);
        appGreenCharacterView.setLayoutParams(layoutParams);
        appGreenCharacterView.setImageDrawable(appGreenCharacterDrawable);
        mainLayout.addView(appGreenCharacterView);
        // The green character sits flush with the bottom edge: 1920 - 384 = 1536. Its X target is
        // screenWidth / 8, which is 135 px on a 1080 px wide screen. animateView drives the X
        // property, which offsets the view from its margin-based left edge, so this target sets
        // the final horizontal position.
        int greenCharacterY = screenHeight - appGreenCharacterHeight;
        appGreenCharacterX = screenWidth / 8;
        appGreenCharacterY = greenCharacterY;
        appGreenCharacterView.setY(greenCharacterY);

        // ba and cho stay VISIBLE at zero alpha because alpha animators fade them in. The other
        // hidden views are GONE and are switched to VISIBLE just before or as their animator
        // starts.
        baAppNameImageView.setAlpha(0);
        choAppNameImageView.setAlpha(0);

        appDescriptionImageView.setVisibility(View.GONE);
        zaAppNameImageView.setVisibility(View.GONE);
        nonAppNameImageView.setVisibility(View.GONE);
        koAppNameImageView.setVisibility(View.GONE);
        loAppNameImageView.setVisibility(View.GONE);
        appGreenCharacterView.setVisibility(View.GONE);
        appYellowCharacterView.setVisibility(View.GONE);
    }

    /**
     * Runs one sequential chain in which each step is started from the previous step's
     * onAnimationEnd. The order is the za, ba, non, ko, cho and lo name images at 700 ms each,
     * then the green and yellow characters at 1500 ms each, then the description at 5000 ms, then
     * the SPLASH_TIME_OUT delay. That adds up to 4200 + 1500 + 1500 + 5000 + 1000 = 13200 ms
     * before finishAnimationAndStartNextActivity.
     */
    private void animateView() {

        int screenHeight = DisplayScreenUtils.getScreenSize(this).y;

        /** app name animation **/
        PropertyValuesHolder descriptionScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f,
                1f);
        // Only the horizontal scale changes, going 0 to 0.5 to 1 about the view's center while the
        // height stays unscaled, so the description appears to widen into place.
        PropertyValuesHolder descriptionScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f,
                0.5f,
                1f);
        PropertyValuesHolder appNameXHolder = PropertyValuesHolder.ofFloat("X", 0,
                0);
        // These Y keyframes drop each sliding name image from half a screen above, bounce it up by
        // one fifteenth of the screen and let it settle; on a 1920 px screen that is -960, 0,
        // -128, 0. The za, non, ko and lo animators share these holders, and X stays pinned at 0.
        PropertyValuesHolder appNameYHolder = PropertyValuesHolder.ofFloat("Y", -screenHeight / 2, 0, -screenHeight / 15, 0);

        ObjectAnimator appNameZaAnimator, appNameBaAnimator;
        ObjectAnimator appNameNonAnimator, appNameKoAnimator;
        ObjectAnimator appNameChoAnimator, appNameLoAnimator;

        appNameZaAnimator = ObjectAnimator.ofPropertyValuesHolder(zaAppNameImageView, appNameXHolder, appNameYHolder);
        appNameZaAnimator.setDuration(700);

        appNameBaAnimator = ObjectAnimator.ofFloat(baAppNameImageView, "alpha", 0f, 1f);
        appNameBaAnimator.setDuration(700);

        appNameNonAnimator = ObjectAnimator.ofPropertyValuesHolder(nonAppNameImageView, appNameXHolder, appNameYHolder);
        appNameNonAnimator.setDuration(700);

        appNameKoAnimator = ObjectAnimator.ofPropertyValuesHolder(koAppNameImageView, appNameXHolder, appNameYHolder);
        appNameKoAnimator.setDuration(700);

        appNameChoAnimator = ObjectAnimator.ofFloat(choAppNameImageView, "alpha", 0f, 1f);
        appNameChoAnimator.setDuration(700);

        appNameLoAnimator = ObjectAnimator.ofPropertyValuesHolder(loAppNameImageView, appNameXHolder, appNameYHolder);
        appNameLoAnimator.setDuration(700);


        PropertyValuesHolder greenCharacterX = PropertyValuesHolder.ofFloat("X", appGreenCharacterX, appGreenCharacterX);
        // Both characters start 1.2 screen heights down (2304 px on a 1920 px screen), below the
        // visible area. They rise to their resting Y, and OvershootInterpolator makes them pass it
        // and spring back.
        PropertyValuesHolder greenCharacterY = PropertyValuesHolder.ofFloat("Y", screenHeight+(screenHeight / 5), appGreenCharacterY);

        PropertyValuesHolder yellowCharacterX = PropertyValuesHolder.ofFloat("X", appYellowCharacterX, appYellowCharacterX);
        PropertyValuesHolder yellowCharacterY = PropertyValuesHolder.ofFloat("Y", screenHeight+(screenHeight / 5), appYellowCharacterY);

        ObjectAnimator appGreenCharacterAnimator = ObjectAnimator.ofPropertyValuesHolder(appGreenCharacterView, greenCharacterX, greenCharacterY);
        appGreenCharacterAnimator.setInterpolator(new OvershootInterpolator());
        appGreenCharacterAnimator.setDuration(1500);

        ObjectAnimator appYellowCharacterAnimator = ObjectAnimator.ofPropertyValuesHolder(appYellowCharacterView, yellowCharacterX, yellowCharacterY);
        appYellowCharacterAnimator.setInterpolator(new OvershootInterpolator());
        appYellowCharacterAnimator.setDuration(1500);

        ObjectAnimator descriptionAlphaAnimator = ObjectAnimator.ofFloat(appDescriptionImageView, "alpha", 0f, 1f);
        ObjectAnimator descriptionScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(appDescriptionImageView, descriptionScaleYHolder, descriptionScaleXHolder);
        AnimatorSet appDescriptionAnimatorSet = new AnimatorSet();
        appDescriptionAnimatorSet.play(descriptionAlphaAnimator).with(descriptionScaleAnimator);
        // A duration set on the AnimatorSet applies to both children, so the alpha and scale
        // animators run together for 5000 ms.
        appDescriptionAnimatorSet.setDuration(5000);

        appDescriptionAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The Handler binds to the main thread, where animator callbacks run, so the
                // delayed launch attempt also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishAnimationAndStartNextActivity();
                    }
                }, SPLASH_TIME_OUT);
            }
        });


        appGreenCharacterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                appYellowCharacterView.setVisibility(View.VISIBLE);
                appYellowCharacterAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                appGreenCharacterView.setVisibility(View.VISIBLE);
            }
        });

        // The yellow character's end reveals the description. The description's end is what
        // eventually clears isDoingOtherJobs.
        appYellowCharacterAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                appDescriptionImageView.setVisibility(View.VISIBLE);
                appDescriptionAnimatorSet.start();
            }
        });

        appNameZaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                zaAppNameImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                appNameBaAnimator.start();
                playSound(2, null);
            }
        });

        appNameBaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                nonAppNameImageView.setVisibility(View.VISIBLE);
                appNameNonAnimator.start();
                playSound(3, null);
            }
        });

        appNameNonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                koAppNameImageView.setVisibility(View.VISIBLE);
                appNameKoAnimator.start();
                playSound(1, null);
            }
        });


        appNameKoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                appNameChoAnimator.start();
                playSound(2, null);
            }
        });

        appNameChoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loAppNameImageView.setVisibility(View.VISIBLE);
                appNameLoAnimator.start();
                // Sound 4 follows sound 3 only here, and it is chained on playback completion
                // rather than on an animator.
                playSound(3, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playSound(4, null);
                    }
                });
            }
        });

        appNameLoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                appGreenCharacterAnimator.start();
            }
        });

        // Starting za with sound 1 begins the whole chain; every other animator is started only
        // from a listener.
        appNameZaAnimator.start();
        playSound(1, null);


    }


    /**
     * Releases the animation half of the gate; the launch still waits while isUpdatingPurchaseInfo
     * is true.
     */
    private void finishAnimationAndStartNextActivity() {
        isDoingOtherJobs = false;
        showGameActivity();
    }


    private void preparePackage() {

        new preparePackagesTask().execute();
    }

    /**
     * Called when the animation ends, when the purchase refresh ends and when first-run
     * preparation succeeds. It does nothing until both flags are false, so only the last of these
     * callers opens GameCategoriesActivity. After the launch it finishes this activity, stops the
     * sound through MediaPlayerHelper and ends the process.
     */
    private void showGameActivity() {
        if (!isDoingOtherJobs && !isUpdatingPurchaseInfo) {
            startActivity(new Intent(this, GameCategoriesActivity.class));
            finish();
            MediaPlayerHelper.stopSound(this, mediaPlayer);
            killProcess();
        }
    }

    /**
     * For CAFE_BAZAAR with the login-check service supported, the outcome depends on the listener:
     * noLogin true proceeds to startBillingSetup, and false ends the refresh at once. If the
     * service is unsupported, or for any other market, the code goes straight to billing setup.
     */
    private void checkMarketLoginState(){
        Log.d("purchaseed","start");
        if(MarketsHelper.getCurrentMarket()== MarketsHelper.Markets.CAFE_BAZAAR) {
            if (CafebazaarLoginCheckServiceConnection.isServiceSupported(this)) {
                connection = CafebazaarLoginCheckServiceConnection.initService(this, new CafebazaarLoginCheckServiceConnection.LoginStateListener() {
                    @Override
                    public void LoginState(boolean noLogin) {
                        if (noLogin) {
                            Log.d("purchaseed","NoLogin");
                            startBillingSetup();
                        } else {
                            Log.d("purchaseed","finishPackageUpdateProccess");
                            finishPackageUpdateProccess();
                        }
                    }
                });
            }else{
                startBillingSetup();
            }
        }else{
            Log.d("purchaseed","startBillingSetup");
            startBillingSetup();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the login-check binding that checkMarketLoginState may have created.
        CafebazaarLoginCheckServiceConnection.releaseService(this, connection);
    }

    /**
     * Releases the purchase-refresh half of the gate and retries the launch.
     */
    void finishPackageUpdateProccess() {
        isUpdatingPurchaseInfo = false;
        showGameActivity();
    }

    /**
     * Creates IabHelper with the current market's public key and starts asynchronous setup. A
     * failed setup, a null helper or any exception during construction all release the gate
     * through finishPackageUpdateProccess. A successful setup queries the inventory with the
     * shared listener.
     */
    private void startBillingSetup() {

        try {

            MarketsHelper.Markets markets = MarketsHelper.getCurrentMarket();
            String base64EncodedPublicKey = getBase64PublicKey(markets);
            mHelper = new IabHelper(getApplicationContext(), base64EncodedPublicKey);
            // enable debug logging only for debug builds
            String BUILD_TYPE_RELEASE = "release";
            if (BUILD_TYPE_RELEASE.toLowerCase().contains("debug")) {
                mHelper.enableDebugLogging(true);
            }

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(markets, new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess() || mHelper == null) {
                        // Setup failed or helper was disposed.
                        finishPackageUpdateProccess();
                    } else {
                        isSetupSuccessful = true;
                        queryInventory(queryInventoryFinishedListener);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            finishPackageUpdateProccess();
        }
    }

    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Collects each package SKU in list order. gamePackageArrayList must already be loaded, which
     * updatePackageInformation does before the market check.
     */
    private void queryInventory(IabHelper.QueryInventoryFinishedListener listener) {
        if (isSetupSuccessful) {
            ArrayList<String> skuList = new ArrayList<String>();

            for (int i = 0; i < gamePackageArrayList.size(); i++) {
                skuList.add(gamePackageArrayList.get(i).getSku());
            }

            mHelper.queryInventoryAsync(true, skuList, listener);
        }
    }

    /**
     * Picks the string resource that holds the billing public key for the given market.
     */
    private String getBase64PublicKey(MarketsHelper.Markets markets) {
        switch (markets) {
            case CAFE_BAZAAR:
                return getResources().getString(R.string.bazaar_in_app_billing_public_key);
            case CANDO:
                return getResources().getString(R.string.cando_in_app_billing_public_key);
            case IRAN_APPS:
                return getResources().getString(R.string.iran_apps_in_app_billing_public_key);
            case MYKET:
                return getResources().getString(R.string.myket_in_app_billing_public_key);
            case AVAL_MARKET:
                return getResources().getString(R.string.aval_market_in_app_billing_public_key);

            default:
                return "";

        }
    }

    /**
     * Loads the list only on the first call; later calls keep the existing list.
     */
    private void getGamePackagesFromDatabase() {
        if (gamePackageArrayList == null) {
            gamePackageArrayList = DataBaseTools.PackageTools.getPackagesList(this);
        }
    }

    /**
     * Runs three passes over the package list. If complete package 2 is in the inventory, its own
     * entry and all of its subpackages are unlocked. If complete package 1 is in the inventory,
     * its own entry and those of its subpackages not already bought are unlocked. Finally, each
     * package whose own SKU is in the inventory and which is not marked bought is unlocked.
     */
    private void updateGamePackagesPurchaseState(Inventory inventory) {

        if (GamePackageManager.isGamePackagePurchased(inventory, GamePackageManager.getCompletePackage_2_SKU())) {
            for (int i = 0; i < gamePackageArrayList.size(); i++) {
                GamePackage gamePackage = gamePackageArrayList.get(i);
                if (gamePackage.getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_2_SKU()))
                    GamePackageManager.unlockCompletePackage_2(this, gamePackage);
                else if (GamePackageManager.isSubpackageOfCompletePackage_2(gamePackage.getSku()))
                    GamePackageManager.unLockPackage(this, gamePackage);
            }
        }
        if (GamePackageManager.isGamePackagePurchased(inventory, GamePackageManager.getCompletePackage_1_SKU())) {
            for (int i = 0; i < gamePackageArrayList.size(); i++) {
                GamePackage gamePackage = gamePackageArrayList.get(i);
                if (gamePackage.getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_1_SKU()))
                    GamePackageManager.unlockCompletePackage_1(this, gamePackage);
                else if (!gamePackage.isBought() && GamePackageManager.isSubpackageOfCompletePackage_1(gamePackage.getSku()))
                    GamePackageManager.unLockPackage(this, gamePackage);
            }
        }

        for (int i = 0; i < gamePackageArrayList.size(); i++) {
            GamePackage gamePackage = gamePackageArrayList.get(i);
            if (GamePackageManager.isGamePackagePurchased(inventory, gamePackage.getSku()) && !gamePackage.isBought()) {
                GamePackageManager.unLockPackage(this, gamePackage);
            }

        }
    }

    /**
     * Ends the app process by its own pid. showGameActivity calls this right after starting
     * GameCategoriesActivity and finishing this activity.
     */
    public void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Because super is not called, back presses never finish the splash. It closes only through
     * showGameActivity, the push-message branch or the preparation-failure toast.
     */
    @Override
    public void onBackPressed()
    {
        // Back button is ignored on the splash screen
    }

    /**
     * First-run package preparation: doInBackground calls
     * GamePackageManager.preparePackagesInFirstRun off the main thread, and onPostExecute handles
     * the result on the main thread.
     */
    class preparePackagesTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return GamePackageManager.preparePackagesInFirstRun(SplashActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // On success the purchase refresh may start, and the first-run flag is cleared so the
            // next launch takes the other path. The launch is then attempted, still held by the
            // gate. On failure the flag stays set, so preparation runs again on the next launch,
            // and the splash closes after an error toast.
            if (success) {
                updatePackageInformation();
                SharedPreferencesTools.saveFirstRunState(SplashActivity.this, false);
                showGameActivity();
            } else {
                Toast.makeText(SplashActivity.this, getResources().getString(R.string.ERROR_IN_COPY_RESOURCES), Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }
}
