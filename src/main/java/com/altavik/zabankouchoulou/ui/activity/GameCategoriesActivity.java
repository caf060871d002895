/*
 * Hosts the home screen of the game. It builds a full-screen container, attaches the category
 * fragment to it, and handles callbacks from that fragment and from the gift, vote, update,
 * settings, push-message and play-mode dialogs. Choosing a category opens the game directly when
 * its package is bought. Otherwise the play-mode dialog appears: the free choice starts the game
 * with the advertisement flag, and the paid choice opens BillingActivity with the package. When
 * the network is up and the current market is Bazaar, onCreate binds Bazaar's update service,
 * whose connection callback may show the update dialog; onDestroy unbinds only if that bind
 * succeeded.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.farsitel.bazaar.IUpdateCheckService;
import com.altavik.game.ui.activity.MediaPlayableActivity;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.InAppBilling.MarketsHelper;
import com.altavik.game.util.NetworkUtils;
import com.altavik.game.util.SocialNetworksHelper;
import com.altavik.game.util.ToastHelper;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.WordIndex;
import com.altavik.zabankouchoulou.ui.dialog.BillingAlertDialog;
import com.altavik.zabankouchoulou.ui.dialog.GamePlayModeDialog;
import com.altavik.zabankouchoulou.ui.dialog.GetMobileDialogFragment;
import com.altavik.zabankouchoulou.ui.dialog.GiftDialogFragment;
import com.altavik.zabankouchoulou.ui.dialog.PermissionDialog;
import com.altavik.zabankouchoulou.ui.dialog.PushMessageDialogFragment;
import com.altavik.zabankouchoulou.ui.dialog.SettingDialogFragment;
import com.altavik.zabankouchoulou.ui.dialog.UpdateDialogFragment;
import com.altavik.zabankouchoulou.ui.dialog.VoteDialogFragment;
import com.altavik.zabankouchoulou.ui.fragment.GameCategoriesFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

/**
 * Implements seven listener interfaces, so the fragment and the dialogs call back into this
 * activity, which owns navigation to game, billing and social screens.
 */
public class GameCategoriesActivity
        extends MediaPlayableActivity
        implements GameCategoriesFragment.OnSelectGameCategoryListener,
        GiftDialogFragment.OnGiftDialogButtonsClick,
        VoteDialogFragment.OnVoteDialogButtonsClick,
        UpdateDialogFragment.OnUpdateSelectListener,
        SettingDialogFragment.OnSettingDialogButtonsClick,
        PushMessageDialogFragment.OnPushMessageHomeClick,
        GamePlayModeDialog.OnSelectGameModeListener {
    /**
     * Extra key put with the value true only on intents for games started in free mode from
     * onSelectGameMode; games opened because their package is bought get no such extra.
     */
    public static final String ADVERTISEMENT_KEY = "advertisement_key";


    /**
     * فعال بودن دیالوگ  به روزرسانی برنامه
     */
    boolean isUpdateDialogShown = false;
    /**
     * فعال بودن سرویس به روزرسانی کافه بازار
     */
    Boolean isBazaarUpdateServiceBound = false;
    /**
     * Bazaar Update Check Service Connection
     */
    BazaarUpdateServiceConnection bazaarUpdateServiceConnection;
    /**
     * Set from the binder in onServiceConnected and set back to null in onServiceDisconnected; it
     * is null until the service connects.
     */
    IUpdateCheckService bazaarUpdateService;
    /**
     * Cached by getGameCategoriesFragment; the number-game activation callbacks read it to stop
     * background sound and check it for null first.
     */
    GameCategoriesFragment gameCategoriesFragment;

    /**
     * Fragment tag handed to findOrAddFragment together with the container id.
     */
    private static final String TAG = "game_categories";


    /**
     * Return game category fragment is exist or create it
     *
     * @return GameCategories Fragment
     */
    public GameCategoriesFragment getGameCategoriesFragment() {
        // Lazy lookup: the helper is called only while the field is null, and later calls return
        // the cached reference.
        if (gameCategoriesFragment == null) {
            gameCategoriesFragment = (GameCategoriesFragment)
                    FragmentManagerHelper.findOrAddFragment(this,
                            R.id.main_activity_container,
                            GameCategoriesFragment.class,
                            TAG);
        }
        return gameCategoriesFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Init Super Class
        super.onCreate(savedInstanceState);
        //init content view layout:
        FrameLayout mainFrameLayout = new FrameLayout(this);
        // The id must be set before the fragment is looked up or added, because
        // getGameCategoriesFragment targets main_activity_container.
        mainFrameLayout.setId(R.id.main_activity_container);
        mainFrameLayout.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mainFrameLayout);
        // Attaches the category fragment right away, so the screen has content and the field is
        // filled before any callback needs it.
        getGameCategoriesFragment();
        // The update check is tried only with a network and the Bazaar market; otherwise the bound
        // flag stays false and onDestroy skips unbinding.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // bind cafe bazaar service for checking update info...
            if (MarketsHelper.getCurrentMarket() == MarketsHelper.Markets.CAFE_BAZAAR) {
                // Holds bindService's result, so a failed bind leaves the flag false even though a
                // connection object was created.
                isBazaarUpdateServiceBound = initBazaarUpdateService();
            }
        }

    }

    /**
     * init Bazaar Update Service
     *
     * @return true if connected false if fail
     */
    private boolean initBazaarUpdateService() {
        // A fresh connection object per call; the same object is the key later passed to
        // unbindService.
        bazaarUpdateServiceConnection = new BazaarUpdateServiceConnection();
        Intent intent = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
        // Setting the package makes the intent explicit to Bazaar's app; if no matching service is
        // found, bindService returns false.
        intent.setPackage("com.farsitel.bazaar");
        return bindService(intent, bazaarUpdateServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * release Bazaar Update Service
     */
    private void releaseBazaarUpdateService() {
        // The null check plus clearing the field keeps a second call from unbinding the same
        // connection twice.
        if (bazaarUpdateServiceConnection != null) {
            unbindService(bazaarUpdateServiceConnection);
            bazaarUpdateServiceConnection = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unBind cafe bazaar service
        if (MarketsHelper.getCurrentMarket() == MarketsHelper.Markets.CAFE_BAZAAR) {
            // Only a successful bind is undone, and the market is checked again here as in
            // onCreate.
            if (isBazaarUpdateServiceBound) {
                releaseBazaarUpdateService();
            }
        }
    }
    /*
     * Gift Dialog Fragment Interface Methods
     */

    @Override
    public void onSelectGiftDialogShopButton() {
        // The gift dialog is dismissed first, then the billing screen opens.
        GiftDialogFragment.dismissGiftDialog(this);
        // Start Billing Activity:
        startBillingActivity();
    }

    @Override
    public void onSelectGiftDialogAcceptButton() {
        GiftDialogFragment.dismissGiftDialog(this);
    }

    /**
     * Select Purchase Button in GameCategoriesFragment
     */
    @Override
    public void onSelectPurchaseButton() {
        //Open billing page
        startBillingActivity();
    }

    /**
     * on select Exit button from toolbar exit from application
     */
    @Override
    public void onSelectExitButton() {
        // The free-play reset runs first, ahead of finish and killProcess.
        GamePackageManager.resetFreePlayToStartFromMax(this);
        // Exit from Game Category Activity and kill process
        finish();
        killProcess();
    }

    @Override
    public void onSelectSettingsButton() {
        SettingDialogFragment.showSettingDialog(this);
    }

    @Override
    public void onSelectSimpleVoteButton() {
        // The dialog is told whether the user has already voted, as read from shared preferences.
        VoteDialogFragment.showVoteDialog(this,
                SharedPreferencesTools.isUserVoted(this));
    }

    @Override
    public void onSelectMessageButton() {
        // Replaces the category fragment in the shared container and adds the change to the back
        // stack, using the same string as both tag and back-stack name; onPushMessageHomeClick is
        // the way back from it.
        FragmentManagerHelper.replaceFragmentAndAddToBackStack(
                this,
                R.id.main_activity_container,
                PushMessageDialogFragment.newInstance(),
                "push_message_dialog_fragment",
                "push_message_dialog_fragment",
                4097
        );
    }

    /**
     * save join state to shared preferences and increase user score
     */
    private void saveJoinStateInTelegram() {
        // The flag makes the 25-point reward one-time: the first call sets it and adds 25, and
        // later calls do nothing. Example: a score of 100 becomes 125 on the first join and stays
        // 125 after.
        if (!SharedPreferencesTools.isUserJoinedTelegram(this)) {
            SharedPreferencesTools.setUserJoinTelegramState(this, true);
            //save user score
            GameScoreManager.increaseScore(this, 25);
        }
    }

    /**
     * on select Join Telegram Icon in Setting Dialog fragment
     */
    @Override
    public void onSelectTelegramIcon() {
        // Without a network, the no-internet dialog is shown and neither the reward nor the link
        // runs.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            BillingAlertDialog.showBillingNoInternetDialog(this);
        } else {
            // Links are refreshed first. The reward and the Telegram open happen only in onReady,
            // and the reward is saved before the channel is opened, so it does not depend on the
            // user actually joining.
            SocialNetworksHelper.updateSocialNetworksLink(this,
                    new SocialNetworksHelper.OnReadyForCallJoinMethodListener() {
                        @Override
                        public void onReady() {
                            // save user state and increase score
                            saveJoinStateInTelegram();
                            // open join page in telegram :
                            SocialNetworksHelper.joinTelegramPrivateChannel(
                                    GameCategoriesActivity.this,
                                    SocialNetworksHelper.getTelegramId(GameCategoriesActivity.this)
                            );
                        }
                    });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Show Update Application Dialog
     */
    private void showApplicationUpdateDialog() {
        // The flag is set after the dialog is shown; this path is reached from onServiceConnected.
        UpdateDialogFragment.showDialog(this);
        isUpdateDialogShown = true;
    }


    @Override
    public void onSelectVoteDialogAcceptButton() {
        // The vote is recorded and its points granted once, as the Telegram join's are.
        if (!SharedPreferencesTools.isUserVoted(this)) {
            SharedPreferencesTools.setUserVoteState(this, true);
            GameScoreManager.increaseScore(this, GameScoreManager.EARNED_SCORE_FOR_VOTE);
        }
        // A failure to open the market's vote page is only logged, so the dialog below is still
        // dismissed and any score already granted is kept.
        try {
            MarketsHelper.openVotePage(this, MarketsHelper.getCurrentMarket());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Hide Dialog
        VoteDialogFragment.dismissVoteDialog(this);
    }

    @Override
    public void onSelectVoteDialogCancelButton() {
    }

    /**
     * Open Billing Activity
     */
    void startBillingActivity() {
        startActivity(new Intent(this, BillingActivity.class));
    }

    /**
     * Open Billing Activity
     *
     * @param gamePackage : Selected Game Package
     */
    public void startBillingActivity(@Nullable GamePackage gamePackage) {
        // A null package falls back to the plain billing screen with no extra; otherwise the
        // package travels under the key selected_game_package.
        if (gamePackage == null) {
            startBillingActivity();
        } else {
            Intent intent = new Intent(this, BillingActivity.class);
            intent.putExtra("selected_game_package", gamePackage);
            startActivity(intent);
        }
    }

    /**
     * select game mode from Game Play Mode dialog
     *
     * @param isFree true if select free play and false if select premium play mode
     */
    @Override
    public void onSelectGameMode(GamePackage gamePackage, boolean isFree) {
        // if user wants play in free mode make intent for start game else
        // start In-App Billing for buy Game premium mode.
        if (isFree) {
            Intent startGameIntent;
            startGameIntent = null;
            // create intent to start
            switch (gamePackage.getCategory()) {
                case ALPHABET:
                    //Store Next Animal WordAddress To Shared Preferences...
                    SharedPreferencesTools.saveNextAnimalWordIndex(this, new WordIndex(0, 1, true));
                    startGameIntent = new Intent(this, AlphabetActivity.class);
                    break;
                case ANIMALS_PUZZLE:
                    startGameIntent = new Intent(this, AnimalActivity.class);
                    break;
                case FRUITS:
                    startGameIntent = new Intent(this, FruitListActivity.class);
                    break;
                case COLORS:
                    startGameIntent = new Intent(this, ColorListActivity.class);
                    break;
                case ANIMALS_ALPHABET:
                    startGameIntent = new Intent(this, AnimalsAlphabetListActivity.class);
                    break;
                case DRAWING:
                    startGameIntent = new Intent(this, DrawingGamesListActivity.class);
                    break;
                case MATCHING:
                    startGameIntent = new Intent(this, MatchingGameListActivity.class);
                    break;
                case SHAPES:
                    startGameIntent = new Intent(this, ShapesGamesListActivity.class);
                    break;
                case BODY:
                    startGameIntent = new Intent(this, BodyListActivity.class);
                    break;
                default:
                    Toast.makeText(this, "Wrong Game Category Selected!",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
            // start new activity
            if (startGameIntent != null) {
                startGameIntent.putExtra(ADVERTISEMENT_KEY, true);
                startActivity(startGameIntent);
            }

        } else {
            //Start Billing Activity for selected game
            startBillingActivity(gamePackage);
        }
        // dismiss dialog in both mode
        GamePlayModeDialog.dismissDialog(this);
    }

    @Override
    public void onPushMessageHomeClick() {
        // Calls the superclass back handling directly, which bypasses this class's empty
        // onBackPressed, so the pushed message screen's home action can still go back.
        super.onBackPressed();

    }

    /**
     * select game category
     *
     * @param category Selected game category
     */
    @Override
    public void onSelectGameCategory(GameCategories category) {
        GamePackage gamePackage;
        // Stays null for NUMBERS and unknown categories, which skips the bought-or-dialog step at
        // the end.
        Class<?> activityToStart = null;
        Intent startGameIntent = null;
        // enable help voice playback
        SharedPreferencesTools.saveShouldPlayHelpVoice(this, true);
        //get Game Package from database
        gamePackage =
                DataBaseTools.PackageTools.getPackageById(
                        this,
                        GamePackageManager.getNonFreePackageIdByCategory(category)
                );
        // The package is looked up by the category's non-free id before the switch, so it is read
        // even for NUMBERS, whose branch does not use it.
        switch (category) {
            case ALPHABET:
                activityToStart = AlphabetActivity.class;
                break;
            case ANIMALS_PUZZLE:
                activityToStart = AnimalActivity.class;
                break;
            case FRUITS:
                activityToStart = FruitListActivity.class;
                break;
            case COLORS:
                activityToStart = ColorListActivity.class;
                break;
            case ANIMALS_ALPHABET:
                activityToStart = AnimalsAlphabetListActivity.class;
                break;
            case DRAWING:
                activityToStart = DrawingGamesListActivity.class;
                break;
            case MATCHING:
                activityToStart = MatchingGameListActivity.class;
                break;
            case SHAPES:
                activityToStart = ShapesGamesListActivity.class;
                break;
            case BODY:
                activityToStart = BodyListActivity.class;
                break;
            case NUMBERS:
                // NUMBERS is gated by the validity of the first package in that category rather
                // than by purchase. A valid package opens the list at once; otherwise RECEIVE_SMS
                // must be granted and the mobile activation dialog completed first.
                if (GamePackageManager.isValidPackage(
                        this,
                        DataBaseTools.PackageTools.getGamePackageByGameCategory(
                                this, GameCategories.NUMBERS
                        ).get(0)
                )) {
                    startActivity(new Intent(this, NumberGamesListActivity.class));
                } else {
                    // check for sms read/write permission
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // Without the permission, only the permission dialog is shown here;
                        // onRequestPermissionsResult handles request code 1 with the same
                        // activation dialog.
                        PermissionDialog.showGetSMSPermissionDialog(this);
                    } else {
                        GetMobileDialogFragment.showDialog(
                                this,
                                new GetMobileDialogFragment.OnActivationListener() {
                                    @Override
                                    public void onActivationCompleted() {
                                        Intent startGameIntent = new Intent(
                                                GameCategoriesActivity.this,
                                                NumberGamesListActivity.class);
                                        startActivity(startGameIntent);
                                        // The fragment may not be cached, so the sound is stopped
                                        // only when the field is set.
                                        if (gameCategoriesFragment != null) {
                                            gameCategoriesFragment.stopBackgroundSound();
                                        }
                                    }
                                });
                    }
                }
                break;
            default:
                Toast.makeText(this, "Wrong Game Category Selected!",
                        Toast.LENGTH_SHORT).show();
                break;
        }
        // set game is played in this run:
        SharedPreferencesTools.setGameIsPlayed(this, true);
        // Reached after the played flag is saved, which happens for every category, including
        // NUMBERS and default. A bought package opens the game without the advertisement extra;
        // otherwise the play-mode dialog gets the package and onSelectGameMode completes the
        // choice.
        if (activityToStart != null) {
            // start Selected game category
            // show free or premium option to user
            if (gamePackage.isBought()) {
                //start new activity
                startGameIntent = new Intent(this, activityToStart);
                startActivity(startGameIntent);
            } else {
                //show play mode dialog to user.
                GamePlayModeDialog.showDialog(this, gamePackage);
            }

        }

    }

    @Override
    public void onSelectUpdate() {
        // Opens the app's details page in Bazaar through its URI scheme, restricted to Bazaar's
        // package. If no activity handles it, the error is logged and a toast is shown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("bazaar://details?id=com.altavik.zabankouchoulou"));
            intent.setPackage("com.farsitel.bazaar");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.showDefault(this, getResources().getString(R.string.err_update_error));
        }
    }

    /**
     * select Score Button on Bottom Of Screen
     */
    @Override
    public void onSelectScoreButton() {
        // Both the score button and the gift button open the same gift dialog.
        GiftDialogFragment.showGiftDialog(this);
    }

    /**
     * select Buy Score Button on Bottom Of Screen
     */
    @Override
    public void onSelectGiftButton() {
        GiftDialogFragment.showGiftDialog(this);
    }

    @Override
    public void onSelectInstagramButton() {
        // Same pattern as onSelectTelegramIcon: without a network the no-internet dialog is shown;
        // otherwise links are refreshed, and the Instagram link is read and opened only in
        // onReady, with no score change.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            BillingAlertDialog.showBillingNoInternetDialog(this);
        } else {
            SocialNetworksHelper.updateSocialNetworksLink(this,
                    new SocialNetworksHelper.OnReadyForCallJoinMethodListener() {
                        @Override
                        public void onReady() {
                            // start instagram page
                            SocialNetworksHelper
                                    .openInstagramLink(
                                            GameCategoriesActivity.this,
                                            SocialNetworksHelper.getInstagramLink(
                                                    GameCategoriesActivity.this)
                                    );

                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 1 is handled. It opens the same mobile activation dialog, with the
        // same start-and-stop-sound callback, as the NUMBERS branch.
        switch (requestCode) {
            case 1: {
                GetMobileDialogFragment.showDialog(
                        this,
                        new GetMobileDialogFragment.OnActivationListener() {
                            @Override
                            public void onActivationCompleted() {
                                Intent startGameIntent = new Intent(GameCategoriesActivity.this,
                                        NumberGamesListActivity.class);
                                startActivity(startGameIntent);
                                if (gameCategoriesFragment != null) {
                                    gameCategoriesFragment.stopBackgroundSound();
                                }
                            }
                        });
            }
        }
    }

    /**
     * disable back button
     */
    @Override
    public void onBackPressed() {
        //disable back button
    }

    /**
     * The Bazaar Update Service Connection class
     * that support Bazaar Update Service with Bazaar Market
     */
    class BazaarUpdateServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Wraps the raw binder in the AIDL interface so the version query below can be made.
            bazaarUpdateService = IUpdateCheckService.Stub.asInterface(iBinder);
            try {
                // Any failure of the remote call is caught and logged, so a broken service only
                // means no update dialog.
                long versionCode = bazaarUpdateService.getVersionCode(
                        "com.altavik.zabankouchoulou");
                // Only a reported version code above 37 shows the dialog: 38 does, while 37 and -1
                // do not.
                if (versionCode != -1 && versionCode > 37) {
                    showApplicationUpdateDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so no proxy to the dropped service is kept.
            bazaarUpdateService = null;
        }
    }
}
