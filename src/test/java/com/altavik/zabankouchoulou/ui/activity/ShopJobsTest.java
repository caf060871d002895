/*
 * Opens BillingActivity under Robolectric in both of its open modes and drives purchases against a
 * market registered through InstalledMarket. After each purchase path it checks that the alphabet
 * package and its words are still locked. open builds the activity, with or without a selected
 * package, and idles the main looper. When the billing helper works on another thread, the test
 * waits through idleUntil, which alternates idling with short real sleeps until a condition holds.
 * PaidMarketBilling answers the billing calls so that the shop sees a supported market, a price, a
 * buy intent and no earlier purchases.
 */
package com.altavik.zabankouchoulou.ui.activity;

import static com.altavik.zabankouchoulou.TestScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.element.GamePackageView;
import com.altavik.zabankouchoulou.enumeration.BillingActivityOpenMode;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.Word;
import com.altavik.zabankouchoulou.service.SendPurchaseInformationService;
import com.altavik.zabankouchoulou.ui.dialog.BillingAlertDialog;
import com.altavik.zabankouchoulou.ui.fragment.GamePackagesFragment;
import com.altavik.zabankouchoulou.ui.fragment.PurchaseGamePackageFragment;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.SharedPreferencesTools;
import com.android.vending.billing.IInAppBillingService;
import com.farsitel.bazaar.InstalledMarket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The shop jobs: the package list and the single package screen, a purchase through the market
 * stand-in (unpaid), the shop without a market, the purchase refresh through the billing helper,
 * and a paid answer (set by this test alone), which the purchase check refuses because the
 * project holds no real market key.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * The database id of the alphabet package that is for sale; the lookups and the locked-word
     * check use it.
     */
    private static final long ALPHABET_SOLD_PACKAGE = 5;

    /**
     * The shared Robolectric application, also used to read started services and stored purchase
     * flags.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void host() {
        // the gift pulses for ever: frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        // Every media source reports a 500 ms duration and no preparation delay, so the shop's
        // sounds can prepare without real files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void allPackagesModeListsDatabasePackagesAndSinglePackageModeShowsThePurchase() {
        // Without a selected package, the shop opens in its all-packages mode and shows
        // GamePackagesFragment.
        BillingActivity shop = open(null);
        Fragment list = shownFragment(shop);
        assertTrue(list instanceof GamePackagesFragment);
        List<GamePackageView> cards = find(list.getView(), GamePackageView.class);
        // Cards are counted whether or not they are visible, so there must be one card for each
        // package in the database.
        assertEquals(DataBaseTools.PackageTools.getPackagesList(app).size(), cards.size());

        // a locked card opens its purchase screen
        GamePackageView locked = null;
        // The last visible card whose joined texts contain 3000 is taken as the locked card to
        // click.
        for (GamePackageView card : cards) {
            if (card.getVisibility() == View.VISIBLE && text(card).contains("3000")) locked = card;
        }
        locked.performClick();
        idle();
        assertTrue(shownFragment(shop) instanceof PurchaseGamePackageFragment);

        BillingActivity single = open(DataBaseTools.PackageTools.getPackageById(app, ALPHABET_SOLD_PACKAGE));
        // A selected package switches the shop to single-package mode, which shows only that
        // package's card and a purchase button with a background.
        assertEquals(BillingActivityOpenMode.SINGLE_PACKAGE_MODE, single.openMode);
        Fragment purchase = shownFragment(single);
        assertTrue(purchase instanceof PurchaseGamePackageFragment);
        assertEquals(1, find(purchase.getView(), GamePackageView.class).size());
        assertNotNull(find(purchase.getView(), Button.class).get(0).getBackground());
    }

    @Test
    public void purchaseGoesToTheMarketWhichAnswersUnpaid() {
        InstalledMarket.installLoggedIn(app, null);
        BillingActivity shop = open(DataBaseTools.PackageTools.getPackageById(app, ALPHABET_SOLD_PACKAGE));
        // The test waits until setup has succeeded and the purchase refresh has been stored, so
        // the click below starts from a ready billing helper.
        idleUntil(() -> shop.isSetupSuccessful && SharedPreferencesTools.isPurchaseInformationUpdated(app));

        purchaseButton(shop).performClick();
        idleUntil(() -> alert(shop) != null);
        // The market's answer leads to the login-to-market message, and nothing is unlocked.
        assertEquals(app.getString(R.string.msg_login_market), alertText(shop));
        assertAlphabetStillLocked();
    }

    @Test
    public void withoutMarketTheShopAsksToInstallItAndNothingUnlocks() {
        BillingActivity shop = open(DataBaseTools.PackageTools.getPackageById(app, ALPHABET_SOLD_PACKAGE));
        // With no market installed, the get-market alert appears on opening, appears again on a
        // purchase click, and setup stays unsuccessful.
        assertTrue(alertText(shop).startsWith(app.getString(R.string.msg_get_market1)));
        alert(shop).dismiss();
        idle();

        purchaseButton(shop).performClick();
        idle();
        assertTrue(alertText(shop).startsWith(app.getString(R.string.msg_get_market1)));
        assertFalse(shop.isSetupSuccessful);
        assertAlphabetStillLocked();
    }

    @Test
    public void purchaseRefreshQueriesTheMarketAndStartsTheReport() {
        InstalledMarket.installLoggedIn(app, null);
        // The refresh flag starts out false, so seeing it turn true proves that this opening ran
        // the refresh.
        assertFalse(SharedPreferencesTools.isPurchaseInformationUpdated(app));
        BillingActivity shop = open(null);
        idleUntil(() -> SharedPreferencesTools.isPurchaseInformationUpdated(app));
        boolean reportStarted = false;
        // Every started service is drained, because the report service need not be the first one
        // queued.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            reportStarted |= started.getComponent() != null
                    && SendPurchaseInformationService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(reportStarted);
        assertAlphabetStillLocked();
    }

    @Test
    public void paidAnswerWithoutValidSignatureUnlocksNothing() {
        InstalledMarket.installLoggedIn(app, new PaidMarketBilling());
        BillingActivity shop = open(DataBaseTools.PackageTools.getPackageById(app, ALPHABET_SOLD_PACKAGE));
        idleUntil(() -> SharedPreferencesTools.isPurchaseInformationUpdated(app));
        // the market's price text is taken over
        assertEquals(4500, DataBaseTools.PackageTools.getPackageById(app, ALPHABET_SOLD_PACKAGE).getPrice());

        purchaseButton(shop).performClick();
        // The buy intent is launched for a result, and its request code must be RC_REQUEST for the
        // answer to come back to the purchase handling.
        idleUntil(() -> shadowOf(shop).getLastIntentSenderRequest() != null);
        assertEquals(BillingActivity.RC_REQUEST, shadowOf(shop).getLastIntentSenderRequest().requestCode);

        // the market's answer: paid, signed with a key the project does not hold
        Intent paid = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"alphabet\",\"purchaseToken\":\"token\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // The result is delivered directly with RESULT_OK. Afterwards the activity stays open,
        // shows no toast, keeps its container visible and unlocks nothing.
        shop.onActivityResult(BillingActivity.RC_REQUEST, Activity.RESULT_OK, paid);
        idle();
        assertAlphabetStillLocked();
        assertFalse(shop.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, shop.containerLayout.getVisibility());
    }

    // ---------------------------------------------------------------------------------------

    /** A market that sells at its own price and answers a purchase as paid (this test's alone). */
    static class PaidMarketBilling extends IInAppBillingService.Stub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // 0 is the billing API's OK code, so billing counts as supported for any version and
            // type.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            // DETAILS_LIST holds a single JSON entry: the alphabet product with its price text.
            Bundle reply = new Bundle();
            ArrayList<String> details = new ArrayList<>();
            details.add("{\"productId\":\"alphabet\",\"price\":\"4,500 Toman\"}");
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle reply = new Bundle();
            // Response code 0 together with a BUY_INTENT lets the shop go on to launch the
            // purchase.
            reply.putInt("RESPONSE_CODE", 0);
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("market.PAY"), PendingIntent.FLAG_IMMUTABLE));
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            // The three lists are empty and parallel, so the market reports nothing bought and the
            // refresh has nothing to unlock.
            Bundle reply = new Bundle();
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return reply;
        }
    }

    private BillingActivity open(GamePackage selected) {
        // The selected package travels as a parcelable extra under SELECTED_GAME_PACKAGE_KEY; when
        // it is absent, the shop lists all packages.
        Intent intent = new Intent(app, BillingActivity.class);
        if (selected != null) intent.putExtra(BillingActivity.SELECTED_GAME_PACKAGE_KEY, selected);
        BillingActivity shop = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        idle();
        return shop;
    }

    private void assertAlphabetStillLocked() {
        // Checks the package itself and each of its words in the alphabet category; requiring
        // words > 0 keeps the check from passing on an empty list.
        assertFalse(DataBaseTools.PackageTools.getPackageById(app, ALPHABET_SOLD_PACKAGE).isBought());
        int words = 0;
        for (Word word : DataBaseTools.WordTools.getWordListByCategory(app, GameCategories.ALPHABET, null)) {
            if (word.getPkgId() == ALPHABET_SOLD_PACKAGE) {
                assertTrue(word.isLocked());
                words++;
            }
        }
        assertTrue(words > 0);
    }

    private static Fragment shownFragment(Activity activity) {
        // Both open modes show their fragment in billingActivityContainer, so this lookup returns
        // whichever one is current.
        return activity.getFragmentManager().findFragmentById(R.id.billingActivityContainer);
    }

    private static Button purchaseButton(BillingActivity shop) {
        Fragment purchase = shownFragment(shop);
        // assertSame on the class rejects subclasses, and the first Button in that fragment is the
        // purchase button.
        assertSame(PurchaseGamePackageFragment.class, purchase.getClass());
        return find(purchase.getView(), Button.class).get(0);
    }

    private static BillingAlertDialog alert(Activity activity) {
        // Returns null while no alert is shown, which the idleUntil conditions depend on.
        return (BillingAlertDialog) activity.getFragmentManager().findFragmentByTag(BillingAlertDialog.TAG);
    }

    private static String alertText(Activity activity) {
        return ((TextView) alert(activity).getView().findViewById(R.id.txt_message)).getText().toString();
    }

    private static String text(View view) {
        StringBuilder all = new StringBuilder();
        // Joins the text of every text view with newlines, so a card can be matched by a
        // substring.
        for (TextView textView : find(view, TextView.class)) all.append(textView.getText()).append('\n');
        return all.toString();
    }

    /** Posts of the market's service connections and of the fragment commits come due as time passes. */
    private static void idle() {
        // Each call runs 20 ms of main-looper time.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** The billing helper queries the market on a worker thread and answers on the main one. */
    private static void idleUntil(BooleanSupplier done) {
        // At most 400 rounds, each idling 20 ms of looper time and sleeping 5 ms of real time,
        // which is about 2 s of wall time in all; the final assert fails if the condition never
        // became true.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            try {
                // The real sleep gives the billing helper's worker thread time to answer, since
                // idling the main looper does not run that thread.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
