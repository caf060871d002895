/*
 * Wraps the market's version-3 in-app billing service for one app. startSetup must succeed first:
 * its connection callback stores the service and sets mSetupDone, which launchPurchaseFlow,
 * handleActivityResult and queryInventoryAsync each check, throwing IllegalStateException when it
 * is false. A purchase starts in launchPurchaseFlow, which stores the request code and listener,
 * and ends in handleActivityResult, which the activity must pass its results to. An inventory
 * query pages through owned purchases and can also fetch product details on a worker thread, then
 * posts the result to the main thread. Every purchase data string is checked with SHA1withRSA
 * against the constructor's key before it is counted, and dispose unbinds the service and silences
 * later callbacks.
 */
package com.altavik.game.util.InAppBilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the market's in-app billing service (version 3): binds it by the bind action and
 * package of the market, reads the owned purchases and product details, starts a purchase and
 * reads its answer. Every purchase is checked against the market's public key given to the
 * constructor; a purchase whose signature does not verify is not counted.
 */
public class IabHelper {

    // response codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // codes of the helper itself
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Negative codes are produced by this helper itself, which keeps them apart from the service's
     * codes above, which start at 0; -1007 has no constant in this class.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Maps each code above, plus the unnamed code 2, to the text that getResponseDesc shows; a
     * code missing from it gets a generic text there.
     */
    public static final Map<Integer, String> IAB_MESSAGES;

    static {
        Map<Integer, String> messages = new HashMap<Integer, String>();
        messages.put(BILLING_RESPONSE_RESULT_OK, "OK");
        messages.put(BILLING_RESPONSE_RESULT_USER_CANCELED, "User Canceled");
        // Code 2 has no named constant in this class but still gets a readable text.
        messages.put(2, "Unknown");
        messages.put(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing Unavailable");
        messages.put(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable");
        messages.put(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, "Developer Error");
        messages.put(BILLING_RESPONSE_RESULT_ERROR, "Error");
        messages.put(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item Already Owned");
        messages.put(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
        messages.put(IABHELPER_REMOTE_EXCEPTION, "Remote exception during initialization");
        messages.put(IABHELPER_BAD_RESPONSE, "Bad response received");
        messages.put(IABHELPER_VERIFICATION_FAILED, "Purchase signature verification failed");
        messages.put(IABHELPER_SEND_INTENT_FAILED, "Send intent failed");
        messages.put(IABHELPER_USER_CANCELLED, "User cancelled");
        messages.put(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response");
        messages.put(IABHELPER_UNKNOWN_ERROR, "Unknown error");
        // Wrapped read-only, so code outside the static block cannot change the messages.
        IAB_MESSAGES = Collections.unmodifiableMap(messages);
    }

    /**
     * Every service call passes API version 3 and the "inapp" item type, so only one-time in-app
     * items are set up, bought and queried here.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    // keys of the service's bundles and of the purchase answer
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * The key must be an X.509-encoded RSA public key, and signatures are verified as SHA1withRSA
     * over the raw purchase data bytes.
     */
    static final String KEY_FACTORY_ALGORITHM = "RSA";
    static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * mSetupDone becomes true only after isBillingSupported answers OK, and dispose clears it;
     * mDisposed is never cleared in this class, so a later connection callback on this helper
     * returns at once.
     */
    boolean mSetupDone = false;
    boolean mDisposed = false;

    Context mContext;
    /**
     * Set when the service connects and set to null when it disconnects.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;

    /** The market's public key (base64), against which every purchase signature is checked. */
    String mSignatureBase64;

    /**
     * Request code and listener of the pending purchase; launchPurchaseFlow stores them only after
     * a buy intent arrives, handleActivityResult reads them, and dispose clears the listener but
     * not the code.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Called once per startSetup call, with OK on success or the failing code otherwise.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * The purchase is null on every failure except a failed signature check, where the parsed
     * purchase is passed along.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept instead of the one passed in, and it is the one used to
        // bind and unbind the service.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /** The helper logs only its errors, always. */
    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Binds the market's billing service and checks that it supports in-app items. The listener
     * hears the result once: at once when the market is not installed or refuses the bind,
     * otherwise when the service is connected.
     */
    public void startSetup(MarketsHelper.Markets market, final OnIabSetupFinishedListener listener) {
        // Only a successful setup sets mSetupDone, so this throws after success, but not while a
        // bind is still pending or after a failed setup.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

        ServiceConnection serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and no listener hears a
                // result.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // Asks whether version-3 in-app items work for this package; any non-OK code
                    // ends setup with that code and leaves mSetupDone false.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        if (listener != null) listener.onIabSetupFinished(new IabResult(response,
                                "Error checking for billing v3 support."));
                        return;
                    }
                    // Set before the success callback so the listener can call queryInventoryAsync
                    // or launchPurchaseFlow straight away.
                    mSetupDone = true;
                } catch (RemoteException e) {
                    if (listener != null) listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    e.printStackTrace();
                    return;
                }
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        };

        // The bind names the market's action and package only, as the market's service declares it.
        Intent serviceIntent = new Intent(MarketsHelper.getMarketBillingServiceAction(market));
        serviceIntent.setPackage(MarketsHelper.getMarketNamespace(market));
        // mServiceConn is assigned before the bind attempt, so after a refused bind it is still
        // set and dispose passes it to unbindService; a missing market or a false bindService
        // falls through to the unavailable result.
        if (MarketsHelper.isMarketInstalled(mContext, market)) {
            mServiceConn = serviceConn;
            if (mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
                // A successful bind returns here, and the listener is called later from
                // onServiceConnected.
                return;
            }
        }
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the service; no listener is called afterwards. The context and service stay, so an
     * inventory query still running on its worker ends without a fault.
     */
    public void dispose() {
        // Cleared first, so the guarded operations throw from here on, even before the service is
        // unbound.
        mSetupDone = false;
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        // Set after unbinding; the connection callback and the async inventory query both look at
        // this flag before calling listeners.
        mDisposed = true;
        mServiceConn = null;
        mPurchaseListener = null;
    }

    /**
     * Asks the market for a buy intent of the SKU and starts it for the result; the answer comes
     * through handleActivityResult. A refused buy intent is reported to the listener at once.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        IabResult result;
        try {
            // The SKU and extraData go to the market in the buy intent request; the answer bundle
            // carries a response code and, on success, a pending intent.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // A refusal, for example code 7 for an owned item, goes to the listener with no
            // purchase, and mRequestCode and mPurchaseListener keep their earlier values.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logError("Unable to buy item, Error response: " + getResponseDesc(response));
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }

            // Request code and listener are stored before the intent starts, so
            // handleActivityResult can match the answer whenever it arrives.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The fill-in intent is empty and the flag mask, flag values and extra flags are all
            // 0.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        } catch (RemoteException e) {
            logError("RemoteException while launching purchase flow for sku " + sku);
            e.printStackTrace();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Takes the market's answer to a purchase started by launchPurchaseFlow. Returns false when the
     * result is not for that request. A paid answer counts only when its signature verifies against
     * the public key; otherwise the listener hears IABHELPER_VERIFICATION_FAILED.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes return false before the setup check, so an activity can
        // pass every result through here and handle the rest itself.
        if (requestCode != mRequestCode) return false;
        checkSetupDone("handleActivityResult");

        IabResult result;
        if (data == null) {
            logError("Null data in IAB activity result.");
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
            return true;
        }

        // A missing RESPONSE_CODE counts as OK through getResponseCode, so RESULT_OK with no code
        // goes down the purchase path when data and signature are present.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Four cases: RESULT_OK with code OK is a purchase; RESULT_OK with another code, for
        // example 7, passes that code on; RESULT_CANCELED becomes IABHELPER_USER_CANCELLED; any
        // other result code becomes IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                logError("BUG: either purchaseData or dataSignature is null.");
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
                return true;
            }

            Purchase purchase;
            try {
                // Parsed before verification so the SKU can be named in the failure message and
                // result.
                purchase = new Purchase(purchaseData);
            } catch (JSONException e) {
                logError("Failed to parse purchase data.");
                e.printStackTrace();
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, null);
                return true;
            }

            // Verification runs over the raw JSON string, since the signature covers exactly those
            // characters and not the parsed object.
            if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                logError("Purchase signature verification FAILED for sku " + purchase.getSku());
                result = new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku());
                // The unverified purchase is still passed with the failure result, so a listener
                // must check the result code before granting anything.
                if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, purchase);
                return true;
            }
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // the market answered, but not with a purchase
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            }
        } else {
            logError("Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "Unknown purchase response."), null);
            }
        }
        // Every answer with the matching request code returns true, whatever the listener heard.
        return true;
    }

    /**
     * Reads the owned purchases and, when asked, the details of moreSkus on a worker thread; the
     * listener hears the result on the main thread (not after dispose).
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread calls
        // this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Throws on the caller's thread, before any worker starts, when setup has not succeeded.
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                final IabResult result = queryInventory(querySkuDetails, moreSkus, inv);
                // mDisposed is checked on the worker and again on the main thread, because dispose
                // can run between the post and its delivery.
                if (!mDisposed && listener != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (!mDisposed) listener.onQueryInventoryFinished(result, inv);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Owned purchases are read first, and details only when that succeeds; inv is filled in place,
     * so after a failure it can still hold the purchases read so far.
     */
    IabResult queryInventory(boolean querySkuDetails, List<String> moreSkus, Inventory inv) {
        try {
            int r = queryPurchases(inv);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(r, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                r = querySkuDetails(inv, moreSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(r, "Error refreshing inventory (querying prices of items).");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            e.printStackTrace();
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Adds each owned purchase whose signature verifies; any that does not verify makes the query
     * fail with IABHELPER_VERIFICATION_FAILED.
     */
    int queryPurchases(Inventory inv) throws JSONException, RemoteException {
        // Remembered across pages instead of returning at once, so every verified purchase is
        // still added before the failure is reported.
        boolean verificationFailed = false;
        String continueToken = null;
        // Each call passes the previous page's continuation token, starting with null, and the
        // loop ends when the service returns an empty or missing token.
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
                    continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            // All three lists must be present; a page missing one ends the query as
            // IABHELPER_BAD_RESPONSE, with purchases from earlier pages kept in inv.
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                logError("Bundle returned from getPurchases() doesn't contain required fields.");
                return IABHELPER_BAD_RESPONSE;
            }

            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Data and signature lists are paired by the same index; the item list is only checked
            // for presence and never read.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                    inv.addPurchase(new Purchase(purchaseData));
                } else {
                    logError("Purchase signature verification FAILED. Not adding item: " + purchaseData);
                    verificationFailed = true;
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));

        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // With no SKUs asked for, nothing is sent to the service and the step counts as OK.
        if (moreSkus == null || moreSkus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        // Copied because the bundle accepts only an ArrayList of strings, while the caller may
        // pass any List.
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(moreSkus));
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);

        // The detail list is looked for first; only when it is absent is the response code read,
        // and an OK code with no list counts as a bad response.
        if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
            int response = getResponseCode(skuDetails);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            logError("getSkuDetails() returned a bundle with neither an error nor a detail list.");
            return IABHELPER_BAD_RESPONSE;
        }

        for (String thisResponse : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
            inv.addSkuDetails(new SkuDetails(thisResponse));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Checks the market's signature of the purchase data with the public key. A missing or invalid
     * key, data or signature fails the check.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // A null or empty key, data or signature fails at once, before any key parsing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e("IabHelper", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // Bad base64 throws IllegalArgumentException, and a key or signature that decodes but
            // is not valid for RSA or X.509 throws a GeneralSecurityException; both are caught
            // below.
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(key);
            // getBytes uses the platform default charset, UTF-8 on Android, and the signature is
            // checked over those bytes.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            Log.e("IabHelper", "Purchase verification failed: invalid base64 key or signature.");
        } catch (GeneralSecurityException e) {
            Log.e("IabHelper", "Purchase verification failed: " + e);
        }
        // Reached only after one of the caught exceptions, so any parsing or crypto error counts
        // as a failed check.
        return false;
    }

    /** The response code in a bundle of the service or of the purchase answer; none means OK. */
    int getResponseCode(Bundle b) {
        // A null bundle or a missing key gives OK; a code stored as any Number subtype is narrowed
        // with intValue, so Integer and Long both work.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        // A code of any other type, such as a String, is reported as IABHELPER_BAD_RESPONSE.
        logError("Unexpected type for bundle response code: " + o.getClass().getName());
        return IABHELPER_BAD_RESPONSE;
    }

    static String getResponseDesc(int code) {
        String message = IAB_MESSAGES.get(code);
        // For example, 7 gives "7:Item Already Owned" and -1007 gives "-1007:Unknown IAB Helper
        // Error".
        return message != null ? code + ":" + message : code + ":Unknown IAB Helper Error";
    }

    void checkSetupDone(String operation) {
        // The error is logged before the throw, so the operation name appears in the log even if
        // the exception is caught.
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    void logError(String msg) {
        Log.e("IabHelper", "In-app billing error: " + msg);
    }
}
