/*
 * Runs the in-app purchase screen for game packages: it loads the package list from the local
 * database, builds its layout in code, and shows either a list of all packages or one package's
 * purchase page. On create it checks the network, that a market app is installed and, for one
 * market, the login state, before setting up the billing helper. A purchase request sets flags and
 * shows a wait screen; the inventory query listener then refreshes unlock state from the market
 * and redraws the fragment, and, if a purchase was submitted, either leaves or launches the market
 * purchase flow. The purchase result listener unlocks the bought package and related packages and
 * leaves through backFromPurchase. The flags isSetupSuccessful, isBillingSetupInProgress and
 * isPurchaseSubmitted are shared by these callbacks and decide which step runs next.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altavik.game.enumeration.Font;
import com.altavik.game.service.CafebazaarLoginCheckServiceConnection;
import com.altavik.game.ui.activity.MediaPlayableActivity;
import com.altavik.game.util.BackgroundHelper;
import com.altavik.game.util.DisplayScreenUtils;
import com.altavik.game.util.FontUtils;
import com.altavik.game.util.FragmentManagerHelper;
import com.altavik.game.util.InAppBilling.IabHelper;
import com.altavik.game.util.InAppBilling.IabResult;
import com.altavik.game.util.InAppBilling.Inventory;
import com.altavik.game.util.InAppBilling.MarketsHelper;
import com.altavik.game.util.InAppBilling.Purchase;
import com.altavik.game.util.NetworkUtils;
import com.altavik.game.util.UnitConverter;
import com.altavik.zabankouchoulou.BuildConfig;
import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.BillingActivityOpenMode;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.service.SendPurchaseInformationService;
import com.altavik.zabankouchoulou.ui.dialog.BillingAlertDialog;
import com.altavik.zabankouchoulou.ui.dialog.GiftDialogFragment;
import com.altavik.zabankouchoulou.ui.fragment.GamePackagesFragment;
import com.altavik.zabankouchoulou.ui.fragment.PurchaseGamePackageFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;
import com.altavik.zabankouchoulou.util.GameScoreManager;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;

import java.util.ArrayList;

/**
 * Acts as the listener for the packages list fragment, the purchase fragment and the gift dialog,
 * so their buttons call back into this activity, which owns all billing state.
 */
public class BillingActivity extends MediaPlayableActivity
        implements GamePackagesFragment.OnSelectGamePackageListener,
        GiftDialogFragment.OnGiftDialogButtonsClick,
        PurchaseGamePackageFragment.OnSubmitPurchaseListener {

    /**
     * Asset folder that buildView joins with the three file names below to load the background and
     * the two character images.
     */
    static final String ADDRESS_OF_RESOURCES = "game/game_package/";
    static final String NAME_OF_BACKGROUND = "packages_bg.jpg";
    static final String NAME_GREEN_CHARACTER = "green_character.png";
    static final String NAME_YELLOW_CHARACTER = "yellow_character.png";

    /**
     * Status tags added to the negotiate list in updateCheshmakTags after the per-package tags.
     */
    public static final String PURCHASE_ERROR = "PURCHASE_ERROR";
    public static final String PURCHASE_CANCEL = "PURCHASE_CANCEL";
    public static String PURCHASE_ERROR_TAG = "error_in_purchase";

    /**
     * Appended to a package SKU when the player has a gift: launchPurchaseFlow buys "sku_d"
     * instead of "sku", and unlockGamePackageAfterPurchase recognizes that exact form to take 100
     * points from the score.
     */
    private static final String DISCOUNTED_PACKAGE_POSTFIX = "_d";
    /**
     * Used as the tag in every replaceFragment call here, including when the packages list is put
     * back.
     */
    private static final String PURCHASE_GAME_PACKAGE_FRAGMENT_TAG = "purchase_game_package_fragment";
    private static final String GAME_PACKAGES_FRAGMENT_TAG = "game_packages_fragment";
    /**
     * Intent extra holding a parcelable GamePackage; when present, showCorrectFragment opens the
     * single-package purchase page.
     */
    public static final String SELECTED_GAME_PACKAGE_KEY = "selected_game_package";

    public static final String TAG = "billing";

    /**
     * Set in showCorrectFragment; decides whether a finished purchase or a back press returns to
     * the list or ends the screen, and whether onStart submits the purchase automatically.
     */
    BillingActivityOpenMode openMode = BillingActivityOpenMode.ALL_PACKAGES_MODE;

    //Views
    FrameLayout mainLayout;
    /**
     * Holds the current fragment under the id billingActivityContainer; hidden while the wait
     * screen shows.
     */
    FrameLayout containerLayout;
    TextView alertMessageTextView;
    TextView waitingTextView;
    ProgressBar progressBar;

    //Fragments
    GamePackagesFragment gamePackagesFragment;
    PurchaseGamePackageFragment purchaseGamePackageFragment;

    //Billing
    GamePackage selectedGamePackage;
    /**
     * Created in startBillingSetup, disposed and nulled in onDestroy; the listeners check it for
     * null so callbacks arriving after destroy stop early.
     */
    private IabHelper mHelper;
    /**
     * True once helper setup has reported success; queryInventory does nothing until then, and
     * onSubmitPurchase restarts the whole check chain while it is false.
     */
    boolean isSetupSuccessful = false;
    /**
     * True from startBillingSetup until a setup, query or purchase callback finishes; while it is
     * true, onSubmitPurchase only records the request and leaves the running query to continue it.
     */
    boolean isBillingSetupInProgress = false;
    /**
     * Set by onSubmitPurchase and consumed by the inventory listener, which then goes on to buy
     * the selected package or leaves if it is already bought.
     */
    boolean isPurchaseSubmitted = false;

    //Game Package
    ArrayList<GamePackage> gamePackageArrayList;

    //Request Code
    static final int RC_REQUEST = 237;

    /**
     * Login-check service binding, set only for one market when the service is supported; released
     * in onDestroy.
     */
    CafebazaarLoginCheckServiceConnection connection;

    /**
     * Builds two tag lists from the package list, skipping free packages (price 0): a bought
     * package "p1" adds "y_p1" to the deal list and "n_p1" to the negotiate list, an unbought one
     * the reverse.
     */
    void updateCheshmakTags(ArrayList<GamePackage> gamePackagesList) {

        ArrayList<String> dealTagsList = new ArrayList<>();
        ArrayList<String> negotiateTagsList = new ArrayList<>();

        for (int i = 0; i < gamePackagesList.size(); i++) {
            GamePackage gamePackage = gamePackagesList.get(i);
            if (gamePackage.getPrice() == 0) {
                continue;
            }
            if (gamePackage.isBought()) {
                dealTagsList.add("y_" + gamePackage.getSku());
                negotiateTagsList.add("n_" + gamePackage.getSku());
            } else {
                dealTagsList.add("n_" + gamePackage.getSku());
                negotiateTagsList.add("y_" + gamePackage.getSku());
            }
        }
        // After the per-package tags, the two purchase status tags close the negotiate list.
        negotiateTagsList.add(PURCHASE_ERROR);
        negotiateTagsList.add(PURCHASE_CANCEL);


    }

    void initCheshmak() {

    }

    /**
     * Wraps a known billing error code in an Exception whose message carries the code and its text
     * from IabHelper.IAB_MESSAGES; code 0 and codes absent from that map give null.
     */
    public static Exception getBillingException(int errorCode) {
        if (errorCode == 0) {
            return null;
        } else if (!IabHelper.IAB_MESSAGES.containsKey(errorCode)) {
            return null;
        }
        return new Exception("Billing error: "
                + errorCode + " : " + IabHelper.IAB_MESSAGES.get(errorCode));
    }

    /**
     * Same lookup as getBillingException but returns only the message text, or null for 0 or an
     * unknown code.
     */
    public static String getBillingMessage(int errorCode) {
        if (errorCode == 0) {
            return null;
        } else if (!IabHelper.IAB_MESSAGES.containsKey(errorCode)) {
            return null;
        }
        return IabHelper.IAB_MESSAGES.get(errorCode);
    }

    /**
     * For a known nonzero code returns the map's message, the same value getBillingMessage gives;
     * null otherwise.
     */
    public static String getBillingErrorEvent(int errorCode) {
        if (errorCode == 0) {
            return null;
        } else if (!IabHelper.IAB_MESSAGES.containsKey(errorCode)) {
            return null;
        }
        String errorEvent = "billing code: " + errorCode + " & msg: " + getBillingMessage(errorCode);
        return IabHelper.IAB_MESSAGES.get(errorCode);
    }


    /**
     * The order matters: the package list must exist before the fragments use it, buildView must
     * set the content view so the container id exists for fragment transactions, and the billing
     * checks start last with the content visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGamePackagesFromDatabase();
        buildView();
        showCorrectFragment(savedInstanceState);
        setWaitScreen(false);
        updatePackagesInformation();
    }

    /**
     * Three seconds after each start, if the purchase button has not been pressed yet and the
     * screen was opened for one package, the purchase is submitted automatically;
     * isPurchaseButtonClicked, set by onSubmitPurchase, keeps a manual press from being followed
     * by an automatic one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPurchaseButtonClicked) {
                    if (openMode == BillingActivityOpenMode.SINGLE_PACKAGE_MODE
                            && selectedGamePackage != null) {
                        onSubmitPurchase(selectedGamePackage);
                    }
                }
            }
        }, 3000);

    }

    void sendPurchaseError(int errorCode) {

    }

    /**
     * First step of the setup chain: with no network or no market app installed it shows a dialog
     * and clears the wait screen; otherwise it goes on to the login check, which leads to
     * startBillingSetup.
     */
    void updatePackagesInformation() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            BillingAlertDialog.showBillingNoInternetDialog(this);
            setWaitScreen(false);
        } else if (!MarketsHelper.isMarketInstalled(this)) {
            BillingAlertDialog.showInstallMarketDialog(this);
            setWaitScreen(false);
        } else {
            checkMarketLoginState();
        }
    }

    /**
     * Only for one specific market with a supported login-check service does setup wait for the
     * login state; a logged-out user gets the login dialog, but only while the network is up.
     * Every other case starts billing setup directly.
     */
    private void checkMarketLoginState() {
        if (MarketsHelper.getCurrentMarket() == MarketsHelper.Markets.CAFE_BAZAAR) {
            if (CafebazaarLoginCheckServiceConnection.isServiceSupported(this)) {
                connection = CafebazaarLoginCheckServiceConnection
                        .initService(this, new CafebazaarLoginCheckServiceConnection.LoginStateListener() {
                            @Override
                            public void LoginState(boolean isLogin) {
                                if (isLogin) {
                                    startBillingSetup();
                                } else {
                                    if (NetworkUtils.isNetworkAvailable(BillingActivity.this)) {
                                        BillingAlertDialog.showLoginMarketDialog(BillingActivity.this);
                                        setWaitScreen(false);
                                    }
                                }
                            }
                        });
            } else {
                startBillingSetup();
            }

        } else {
            startBillingSetup();
        }

    }

    /**
     * Disposes the billing helper and nulls it so late callbacks see null, then releases the
     * login-check binding; connection stays null when no login check was started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        CafebazaarLoginCheckServiceConnection.releaseService(this, connection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Without a helper, because setup never started or it was already disposed, the method
        // returns before any handling, so the parent class does not see the result either.
        if (mHelper == null) return;
        // Pass on the activity result to the mHelper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Not handled by the mHelper, so let the parent class handle it.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Set on the first manual or automatic purchase submit; read only by the delayed task in
     * onStart.
     */
    boolean isPurchaseButtonClicked = false;

    /**
     * Bought packages get a toast and no network gets a dialog; otherwise the request is recorded
     * and the wait screen shown. If setup is still running, the pending inventory listener picks
     * up isPurchaseSubmitted; if setup succeeded, a fresh inventory query does; if not, the whole
     * network, market and login check chain restarts.
     */
    @Override
    public void onSubmitPurchase(GamePackage gamePackage) {
        isPurchaseButtonClicked = true;
        if (gamePackage.isBought()) {
            Toast t = Toast.makeText(this, getResources().getString(R.string.package_is_bought_message), Toast.LENGTH_LONG);
            FontUtils.setViewGroupFont(this, Font.YEKAN, Typeface.NORMAL, (ViewGroup) t.getView());
            t.show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            BillingAlertDialog.showBillingNoInternetDialog(this);
            return;
        }
        isPurchaseSubmitted = true;

        setWaitScreen(true);

        if (!isBillingSetupInProgress) {
            if (isSetupSuccessful) {
                queryInventory(queryInventoryFinishedListener);
            } else {
                updatePackagesInformation();
            }
        }
    }

    //Billing Listeners
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Handles the purchase flow result. Response -1005 returns at once without touching the
        // wait screen or flags. Response 6 shows the login dialog. A failure or a disposed helper
        // clears the wait screen and passes the code to sendPurchaseError. A success unlocks the
        // content, rebuilds the tags and leaves through backFromPurchase.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.getResponse() == -1005) {
                return;
            }
            if (result.getResponse() == 6) {
                BillingAlertDialog.showLoginMarketDialog(BillingActivity.this);
                setWaitScreen(false);
                isBillingSetupInProgress = false;
            } else if (mHelper == null || result.isFailure()) {
                setWaitScreen(false);
                isBillingSetupInProgress = false;
                sendPurchaseError(result.getResponse());
            } else if (!verifyDeveloperPayload(purchase)) {
                setWaitScreen(false);
                isBillingSetupInProgress = false;
            } else {
                unlockGamePackageAfterPurchase(purchase);
                updateCheshmakTags(gamePackageArrayList);
                backFromPurchase();
            }
        }
    };

    /**
     * Returns true for every purchase, so any successful result reaches the unlock branch.
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        return true;
    }

    /**
     * Brings the in-memory list in line with the market inventory in three passes. Owning complete
     * package 2 unlocks it and every subpackage of it; owning complete package 1 unlocks it and
     * only those of its subpackages not yet bought; then each package whose own SKU is in the
     * inventory and is not yet bought is unlocked.
     */
    private void updateGamePackagesPurchaseState(Inventory inventory) {
        if (GamePackageManager.isGamePackagePurchased(inventory, GamePackageManager.getCompletePackage_2_SKU())) {
            for (int i = 0; i < gamePackageArrayList.size(); i++) {
                GamePackage gamePackage = gamePackageArrayList.get(i);
                if (gamePackage.getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_2_SKU())) {
                    GamePackageManager.unlockCompletePackage_2(this, gamePackage);
                } else if (GamePackageManager.isSubpackageOfCompletePackage_2(gamePackage.getSku())) {
                    GamePackageManager.unLockPackage(this, gamePackage);
                }
            }
        }

        if (GamePackageManager.isGamePackagePurchased(inventory, GamePackageManager.getCompletePackage_1_SKU())) {
            for (int i = 0; i < gamePackageArrayList.size(); i++) {
                GamePackage gamePackage = gamePackageArrayList.get(i);
                if (gamePackage.getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_1_SKU())) {
                    GamePackageManager.unlockCompletePackage_1(this, gamePackage);
                } else if (!gamePackage.isBought() && GamePackageManager.isSubpackageOfCompletePackage_1(gamePackage.getSku())) {
                    GamePackageManager.unLockPackage(this, gamePackage);
                }
            }
        }

        for (int i = 0; i < gamePackageArrayList.size(); i++) {
            GamePackage gamePackage = gamePackageArrayList.get(i);
            if (GamePackageManager.isGamePackagePurchased(inventory, gamePackage.getSku()) && !gamePackage.isBought()) {
                GamePackageManager.unLockPackage(this, gamePackage);
            }
        }

        // selectedGamePackage comes from the intent, the database or the list fragment rather than
        // from this list, so its bought flag is copied from the entry that equals it.
        if (selectedGamePackage != null) {
            for (int i = 0; i < gamePackageArrayList.size(); i++) {
                if (gamePackageArrayList.get(i).equals(selectedGamePackage)) {
                    selectedGamePackage.setIsBought(gamePackageArrayList.get(i).isBought());
                }
            }
        }

    }

    /**
     * Shared listener for every inventory query, whether started by setup or by a purchase
     * request.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {

                // Response 6 is handled as in the purchase listener, with the login dialog; any
                // other failure, or a helper already disposed, shows the general error dialog.
                if (result.getResponse() == 6) {
                    BillingAlertDialog.showLoginMarketDialog(BillingActivity.this);
                    isBillingSetupInProgress = false;
                    setWaitScreen(false);
                    return;
                } else if (result.isFailure() || mHelper == null) {
                    BillingAlertDialog.showBillingGeneralErrorDialog(BillingActivity.this);
                    isBillingSetupInProgress = false;
                    setWaitScreen(false);
                    sendPurchaseError(result.getResponse());
                    return;
                }

                // On success the package data is refreshed from the inventory, unlock state
                // recomputed, the purchase flag stored, the purchase information service started
                // and the visible fragment redrawn, in that order, so the check below sees the
                // updated bought flag of selectedGamePackage.
                GamePackageManager.updatePackagesAfterQueryMarket(BillingActivity.this, inventory, gamePackageArrayList);
                updateGamePackagesPurchaseState(inventory);
                SharedPreferencesTools.updatePurchaseFlag(BillingActivity.this, true);
                SendPurchaseInformationService.start(BillingActivity.this);
                updateUI();

                //continue a submitted purchase
                if (isPurchaseSubmitted) {
                    // Cleared before continuing so a later query does not start the purchase
                    // again.
                    isPurchaseSubmitted = false;
                    // If the query shows the selected package is already owned, it leaves as after
                    // a successful purchase; otherwise it starts the market purchase flow.
                    if (selectedGamePackage.isBought()) {
                        backFromPurchase();
                    } else {
                        launchPurchaseFlow();
                    }
                }

                //query in inventory complete task successfully
                isBillingSetupInProgress = false;
                setWaitScreen(false);
            } catch (Exception e) {
                e.printStackTrace();

                isBillingSetupInProgress = false;
                setWaitScreen(false);
            }
        }
    };

    /**
     * Clears the busy state, then unlocks by the purchased SKU, matched case-insensitively by
     * containment so the discounted form "sku_d" also matches "sku". Buying complete package 2
     * also unlocks complete package 1 and every subpackage of package 2; buying complete package 1
     * unlocks its subpackages. A SKU exactly equal to a base SKU plus "_d" costs 100 score points.
     */
    private void unlockGamePackageAfterPurchase(Purchase purchase) {
        isBillingSetupInProgress = false;
        setWaitScreen(false);
        if (purchase.getSku().toLowerCase().contains(GamePackageManager.getCompletePackage_2_SKU().toLowerCase())) {
            if (purchase.getSku().toLowerCase().equals(GamePackageManager.getCompletePackage_2_SKU().toLowerCase() + DISCOUNTED_PACKAGE_POSTFIX)) {
                GameScoreManager.decreaseScore(BillingActivity.this, 100);
            }
            for (GamePackage gamePackage : gamePackageArrayList) {
                if (gamePackage.getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_2_SKU())) {
                    GamePackageManager.unlockCompletePackage_2(BillingActivity.this, gamePackage);
                } else if (gamePackage.getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_1_SKU())) {
                    GamePackageManager.unlockCompletePackage_1(BillingActivity.this, gamePackage);
                } else if (GamePackageManager.isSubpackageOfCompletePackage_2(gamePackage.getSku())) {
                    GamePackageManager.unLockPackage(BillingActivity.this, gamePackage);
                }
            }
        } else if (purchase.getSku().toLowerCase().contains(GamePackageManager.getCompletePackage_1_SKU().toLowerCase())) {
            if (purchase.getSku().toLowerCase().equals(GamePackageManager.getCompletePackage_1_SKU().toLowerCase() + DISCOUNTED_PACKAGE_POSTFIX)) {
                GameScoreManager.decreaseScore(BillingActivity.this, 100);
            }
            for (GamePackage gamePackage : gamePackageArrayList) {
                if (gamePackage.getSku().equalsIgnoreCase(GamePackageManager.getCompletePackage_1_SKU())) {
                    GamePackageManager.unlockCompletePackage_1(BillingActivity.this, gamePackage);
                } else if (GamePackageManager.isSubpackageOfCompletePackage_1(gamePackage.getSku())) {
                    GamePackageManager.unLockPackage(BillingActivity.this, gamePackage);
                }
            }
        } else {
            // Any other SKU unlocks each list package whose SKU it contains; for "p1_d" the entry
            // "p1" is unlocked and the score drops by 100, for "p1" only the unlock happens.
            for (GamePackage gamePackage : gamePackageArrayList) {
                if (purchase.getSku().toLowerCase().contains(gamePackage.getSku().toLowerCase())) {
                    if (purchase.getSku().toLowerCase().equals(gamePackage.getSku().toLowerCase() + DISCOUNTED_PACKAGE_POSTFIX)) {
                        GameScoreManager.decreaseScore(BillingActivity.this, 100);
                    }
                    GamePackageManager.unLockPackage(BillingActivity.this, gamePackage);
                }
            }
        }
    }

    //Billing methods
    private void getGamePackagesFromDatabase() {
        // Loads once; the null check keeps a list that already exists.
        if (gamePackageArrayList == null) {
            gamePackageArrayList = DataBaseTools.PackageTools.getPackagesList(this);
        }
    }

    /**
     * An intent extra or one specific market picks a single package, the latter the package with
     * id 0 from the database, which overrides any extra. With no package the list fragment is
     * added only on a fresh start, since a recreated activity gets its fragments back from the
     * fragment manager; the single-package fragment is created and swapped in every time.
     */
    private void showCorrectFragment(Bundle savedInstanceState) {

        if (getIntent().getExtras() != null) {
            selectedGamePackage = getIntent().getExtras().getParcelable(SELECTED_GAME_PACKAGE_KEY);
        }

        if (MarketsHelper.getCurrentMarket() == MarketsHelper.Markets.AVAL_MARKET) {
            selectedGamePackage = DataBaseTools.PackageTools.getPackageById(this, 0);
        }

        if (selectedGamePackage == null) {
            //all packages mode
            openMode = BillingActivityOpenMode.ALL_PACKAGES_MODE;
            //show Game Packages fragment
            if (savedInstanceState == null) {
                addGamePackagesFragment();
            }
        } else {
            //single purchaseMode
            openMode = BillingActivityOpenMode.SINGLE_PACKAGE_MODE;
            showPurchaseGamePackageFragment(selectedGamePackage);
        }
    }

    /**
     * Pushes the current data into whichever fragment is in the container: the whole list to the
     * packages fragment, the selected package to the purchase fragment.
     */
    private void updateUI() {
        Fragment fragment = FragmentManagerHelper.findFragmentById(this, R.id.billingActivityContainer);
        if (fragment instanceof GamePackagesFragment) {
            ((GamePackagesFragment) fragment).updateUI(gamePackageArrayList);
        }
        if (fragment instanceof PurchaseGamePackageFragment) {
            ((PurchaseGamePackageFragment) fragment).updateUI(selectedGamePackage);
        }
    }

    /**
     * Builds the whole layout in code: a full-screen frame with the asset background, the fragment
     * container, a bottom strip with two character images and a message box between them, and on
     * top the waiting text and progress bar that setWaitScreen toggles against the container.
     */
    private void buildView() {

        //main main layout
        mainLayout = new FrameLayout(this);
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        mainLayout.setLayoutParams(mainLayoutParams);

        //background
        BackgroundHelper.setBackgroundFromAssets(mainLayout, ADDRESS_OF_RESOURCES + NAME_OF_BACKGROUND);

        //container layout
        containerLayout = new FrameLayout(this);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        containerParams.gravity = Gravity.CENTER;
        mainLayout.addView(containerLayout);
        containerLayout.setId(R.id.billingActivityContainer);


        //Animated Layout
        int screenWidth = DisplayScreenUtils.getScreenSize(this).y;

        FrameLayout animatedLayout = new FrameLayout(this);
        FrameLayout.LayoutParams animatedLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        animatedLayoutParams.gravity = Gravity.BOTTOM;
        animatedLayoutParams.setMargins((int) (screenWidth / 5.5), 0, 0, 0);
        animatedLayout.setLayoutParams(animatedLayoutParams);
        containerLayout.addView(animatedLayout);


        //image view green
        ImageView imageViewGreen = new ImageView(this);
        BackgroundHelper.setViewBackground(imageViewGreen, BackgroundHelper.getDrawableFromAssets(
                this, ADDRESS_OF_RESOURCES + NAME_GREEN_CHARACTER)
        );
        FrameLayout.LayoutParams imageViewGreenParams = new FrameLayout.LayoutParams(
                screenWidth / 6,
                screenWidth / 6
        );
        imageViewGreenParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        imageViewGreenParams.setMargins(0, 0, 0, 0);
        imageViewGreen.setLayoutParams(imageViewGreenParams);
        animatedLayout.addView(imageViewGreen);

        // image view yellow
        ImageView imageViewYellow = new ImageView(this);
        BackgroundHelper.setViewBackground(imageViewYellow, BackgroundHelper.getDrawableFromAssets(
                this, ADDRESS_OF_RESOURCES + NAME_YELLOW_CHARACTER)
        );
        FrameLayout.LayoutParams imageViewYellowParams = new FrameLayout.LayoutParams(
                screenWidth / 6,
                screenWidth / 6
        );
        imageViewYellowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        imageViewYellowParams.setMargins(0, 0, 0, 0);
        imageViewYellow.setLayoutParams(imageViewYellowParams);
        animatedLayout.addView(imageViewYellow);


        //Alert message root layout
        FrameLayout alertMessageLayout = new FrameLayout(this);
        // Gives 30 dp rounded corners and a 3 dp red border over a white fill with alpha 100.
        int radius = (int) UnitConverter.convertDpToPixel(this, 30f);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.argb(100, 255, 255, 255));
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke((int) UnitConverter.convertDpToPixel(this, 3f), Color.RED);
        BackgroundHelper.setViewBackground(alertMessageLayout, gradientDrawable);

        FrameLayout.LayoutParams alertMessageLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        alertMessageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Side margins equal to the character size keep the message box clear of the two images at
        // the left and right edges.
        alertMessageLayoutParams.setMargins(
                screenWidth / 6,
                0,
                screenWidth / 6,
                0
        );
        alertMessageLayout.setLayoutParams(alertMessageLayoutParams);
        animatedLayout.addView(alertMessageLayout);

        //Alert message text view
        alertMessageTextView = new TextView(this);
        FrameLayout.LayoutParams alertMessageTextViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        alertMessageTextViewParams.gravity = Gravity.CENTER;
        alertMessageTextView.setLayoutParams(alertMessageTextViewParams);

        float textSize = getResources().getDimension(R.dimen.alert_text_size);
        FontUtils.setViewFont(this, this.alertMessageTextView, Font.KOODAK, (int) textSize);

        int padding = (int) UnitConverter.convertDpToPixel(this, 2f);
        int height = DisplayScreenUtils.getScreenSize(this).y / 5;
        alertMessageTextView.setPadding(3 * padding, padding, 3 * padding, padding);
        alertMessageTextView.setGravity(Gravity.CENTER);
        alertMessageTextView.setTextColor(Color.WHITE);
        // Size in raw pixels, one twenty-fifth of the same screen value, with integer division
        // done before the conversion to float.
        float textSizePx = screenWidth / 25;
        this.alertMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        this.alertMessageTextView.setText(getResources().getString(com.altavik.zabankouchoulou.R.string.purchase_alert_message));
        alertMessageLayout.addView(this.alertMessageTextView);


        //text view
        waitingTextView = new TextView(this);
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        messageParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        waitingTextView.setLayoutParams(messageParams);
        // 26 sp converted to pixels for the font helper.
        int waitingFontSize = UnitConverter.convertSpToPixels(this, 26);
        FontUtils.setViewFont(this, waitingTextView, Font.FARNAZ, waitingFontSize);
        waitingTextView.setGravity(Gravity.CENTER);
        waitingTextView.setTextColor(Color.BLACK);
        waitingTextView.setBackgroundColor(Color.argb(100, 255, 255, 255));
        waitingTextView.setText(getResources().getString(R.string.wait_message));
        // Added after the container, so the waiting text and the progress bar are drawn above it.
        mainLayout.addView(waitingTextView);

        //progress bar
         progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams progressBarLayoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT 
        );
        progressBarLayoutParam.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarLayoutParam);
        mainLayout.addView(progressBar);

        setContentView(mainLayout);

    }

    /**
     * Keeps the fragment in gamePackagesFragment so backFromPurchase and
     * onBackFromGamePackagePurchase can put the list back later.
     */
    private void addGamePackagesFragment() {
        if (gamePackagesFragment == null) {
            gamePackagesFragment = (GamePackagesFragment) FragmentManagerHelper.findOrAddFragment(
                    this,
                    R.id.billingActivityContainer,
                    GamePackagesFragment.class,
                    GAME_PACKAGES_FRAGMENT_TAG,
                    gamePackageArrayList
            );
        }
    }

    /**
     * Null checks let it run before buildView has created the views. Loading shows the spinner and
     * text and hides the fragment container; not loading does the reverse.
     */
    public void setWaitScreen(boolean isLoading) {

        if (isLoading) {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            if (waitingTextView != null) waitingTextView.setVisibility(View.VISIBLE);
            if (containerLayout != null) containerLayout.setVisibility(View.GONE);
        } else {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            if (waitingTextView != null) waitingTextView.setVisibility(View.GONE);
            if (containerLayout != null) containerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks setup busy, then builds a helper with the current market's public key from resources,
     * with debug logging for build types whose name contains "debug". On success the inventory is
     * queried only when GamePackageManager says packages need updating or purchase information has
     * not been updated yet, and the busy flag is cleared right after the query is requested.
     * Failure, in the callback or as an exception, shows the general error dialog.
     */
    private void startBillingSetup() {
        isBillingSetupInProgress = true;
        try {
            MarketsHelper.Markets currentMarket = MarketsHelper.getCurrentMarket();
            String base64EncodedPublicKey = getBase64PublicKey(currentMarket);
            mHelper = new IabHelper(getApplicationContext(), base64EncodedPublicKey);
            if (BuildConfig.BUILD_TYPE.toLowerCase().contains("debug")) {
                mHelper.enableDebugLogging(true);
            }
            mHelper.startSetup(currentMarket, new IabHelper.OnIabSetupFinishedListener() {

                public void onIabSetupFinished(IabResult result) {

                    if (result.isSuccess() && mHelper != null) {
                        isSetupSuccessful = true;
                        if (GamePackageManager.shouldUpdateGamePackages(BillingActivity.this) || !SharedPreferencesTools.isPurchaseInformationUpdated(BillingActivity.this)) {
                            queryInventory(queryInventoryFinishedListener);
                        }

                        isBillingSetupInProgress = false;

                    } else {
                        BillingAlertDialog.showBillingGeneralErrorDialog(BillingActivity.this);
                        setWaitScreen(false);
                        isBillingSetupInProgress = false;

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setWaitScreen(false);
            isBillingSetupInProgress = false;
            BillingAlertDialog.showBillingGeneralErrorDialog(BillingActivity.this);
        }
    }

    /**
     * Collects every package SKU from the list and requests their inventory with details; does
     * nothing until setup has succeeded.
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
     * Maps the current market to its key string resource; a market not listed in the switch
     * returns the initial value unchanged.
     */
    private String getBase64PublicKey(MarketsHelper.Markets currentMarket) {
        String base64EncodedPublicKey = "";

        switch (currentMarket) {
            case CAFE_BAZAAR:
                base64EncodedPublicKey = getResources().getString(R.string.bazaar_in_app_billing_public_key);
                break;
            case MYKET:
                base64EncodedPublicKey = getResources().getString(R.string.myket_in_app_billing_public_key);
                break;
            case IRAN_APPS:
                base64EncodedPublicKey = getResources().getString(R.string.iran_apps_in_app_billing_public_key);
                break;
            case CANDO:
                base64EncodedPublicKey = getResources().getString(R.string.cando_in_app_billing_public_key);
                break;
            case AVAL_MARKET:
                base64EncodedPublicKey = getResources().getString(R.string.aval_market_in_app_billing_public_key);
                break;
        }
        return base64EncodedPublicKey;
    }

    /**
     * Buys the selected SKU, switched to its "_d" form when the player has a gift and the package
     * is neither complete package; for "p1" with a gift the market is asked for "p1_d". RC_REQUEST
     * lets onActivityResult hand the result to the helper, which reports to
     * mPurchaseFinishedListener. Exceptions clear the busy state and show the general error
     * dialog.
     */
    private void launchPurchaseFlow() {
        try {


            String SKU = selectedGamePackage.getSku();

            if (GameScoreManager.hasGift(this) && !(GamePackageManager.isCompletePackage2(selectedGamePackage) || GamePackageManager.isCompletePackage1(selectedGamePackage))) {
                SKU += DISCOUNTED_PACKAGE_POSTFIX;
            }

            //noinspection ConstantConditions
            mHelper.launchPurchaseFlow(this, SKU, RC_REQUEST, mPurchaseFinishedListener, "");


        } catch (Exception e) {
            e.printStackTrace();
            isBillingSetupInProgress = false;
            setWaitScreen(false);
            BillingAlertDialog.showBillingGeneralErrorDialog(BillingActivity.this);
        }
    }

    /**
     * Success exit: clears the wait state, shows a toast, then returns to the packages list in
     * list mode or finishes the activity in single-package mode.
     */
    private void backFromPurchase() {

        setWaitScreen(false);
        isBillingSetupInProgress = false;

        Toast t = Toast.makeText(this, getResources().getString(R.string.purchase_was_successful), Toast.LENGTH_SHORT);
        FontUtils.setViewGroupFont(this, Font.YEKAN, Typeface.NORMAL, (ViewGroup) t.getView());
        t.show();

        if (openMode == BillingActivityOpenMode.ALL_PACKAGES_MODE) {
            FragmentManagerHelper.replaceFragment(this, R.id.billingActivityContainer, gamePackagesFragment, PURCHASE_GAME_PACKAGE_FRAGMENT_TAG, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else {
            finish();
        }
    }

    /**
     * Creates a new purchase fragment on each call and swaps it into the container.
     */
    private void showPurchaseGamePackageFragment(GamePackage gamePackage) {
        purchaseGamePackageFragment = PurchaseGamePackageFragment.newInstance(gamePackage);
        FragmentManagerHelper.replaceFragment(this, R.id.billingActivityContainer, purchaseGamePackageFragment, PURCHASE_GAME_PACKAGE_FRAGMENT_TAG, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }

    /**
     * The back key does nothing; leaving goes through the fragments' back callbacks below.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Ends the whole app process, not just this activity.
     */
    @Override
    public void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Bought packages only get a toast; any other becomes the selected package and opens the
     * purchase page, which onSubmitPurchase, the inventory listener and updateUI then rely on.
     */
    @Override
    public void onSelectGamePackage(GamePackage gamePackage) {
        if (gamePackage.isBought()) {
            Toast t = Toast.makeText(this, getResources().getString(R.string.package_is_bought_message), Toast.LENGTH_LONG);
            FontUtils.setViewGroupFont(this, Font.YEKAN, Typeface.NORMAL, (ViewGroup) t.getView());
            t.show();
        } else {
            selectedGamePackage = gamePackage;
            showPurchaseGamePackageFragment(gamePackage);
        }
    }

    @Override
    public void onBackFromGamePackagesList(View view) {
        // Back from the packages list ends the process.
        killProcess();
    }

    /**
     * Back from the purchase page returns to the stored list in list mode; in single-package mode,
     * or if the list fragment was never created here, the process ends.
     */
    @Override
    public void onBackFromGamePackagePurchase(View view) {
        if (openMode == BillingActivityOpenMode.ALL_PACKAGES_MODE && gamePackagesFragment != null) {
            FragmentManagerHelper.replaceFragment(this, R.id.billingActivityContainer, gamePackagesFragment, PURCHASE_GAME_PACKAGE_FRAGMENT_TAG, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else {
            killProcess();
        }
    }

    /**
     * Both gift dialog buttons only dismiss the dialog.
     */
    @Override
    public void onSelectGiftDialogShopButton() {
        GiftDialogFragment.dismissGiftDialog(this);
    }

    @Override
    public void onSelectGiftDialogAcceptButton() {
        GiftDialogFragment.dismissGiftDialog(this);
    }
}
