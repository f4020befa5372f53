/*
 * Binds Google Play's billing service and turns its calls into listener callbacks. startSetup must
 * run first: its ServiceConnection sets mService, which every later call reads, and dispose
 * unbinds the service and clears it. queryInventoryAsync and consumeAsync each run their remote
 * call on a new thread, then post the listener call to the main looper and clear mAsyncInProgress
 * just before it. launchPurchaseFlow stores a request code and listener, which
 * handleActivityResult matches once and then clears. verifyPurchase decides which owned purchases
 * enter the inventory and whether a finished purchase flow succeeds.
 */
package com.tortebex.virtualpet.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (version 3) for consumable products. Setup binds the service;
 * queries and consumes run off the main thread and answer on it. A purchase counts only when its signature
 * verifies against the public key the helper was given.
 */
public class IabHelper {

    /**
     * Codes 0, 1 and 3 are compared with what Google Play returns; the negative codes are made
     * only by this helper, and each one marks where a call failed on this side.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    private static final String TAG = "IabHelper";
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The application context, so binding the service and the background threads keep no Activity
     * alive.
     */
    Context mContext;
    String mSignatureBase64;
    /**
     * Null until onServiceConnected runs, and again after a disconnect or dispose; every billing
     * call reads it without a null check.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Set on the calling thread and cleared on the main thread; the helper never checks it itself,
     * so overlapping calls are not refused.
     */
    boolean mAsyncInProgress = false;
    /**
     * Listeners are posted here, so they run on the main thread whichever thread did the work.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Pending purchase state: a non-null mPurchaseListener means a purchase flow is waiting for
     * its activity result.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /** Binds Google Play's billing service and reports whether it supports in-app products. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection is kept in a field so that dispose can unbind with the same instance.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // Asks for billing API version 3 with the "inapp" type; only response 0 counts
                    // as a successful setup, and any other code is passed on as it is.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "In-app billing v3 is not supported."));
                } catch (Exception e) {
                    // A failing remote call is reported as -1001, so the listener is called on
                    // this path as well.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service failed: " + e));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After this, a query or consume throws inside its try block and reports -1001,
                // and launchPurchaseFlow reports -1004.
                mService = null;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which Android requires of bindService
        // intents, and limits it to the Play Store app.
        serviceIntent.setPackage("com.android.vending");
        // On success the listener is called later, from onServiceConnected; on failure it is
        // called at once with code 3, and the connection is dropped so that dispose does not
        // unbind a service that was never bound.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        // Unbinds only when a bind succeeded; clearing mPurchaseListener makes any later
        // handleActivityResult return false.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public boolean ismAsyncInProgress() {
        return mAsyncInProgress;
    }

    /** Owned purchases that verify, and (when asked) the details of moreSkus. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Set before the thread starts, so the caller sees work in progress as soon as this
        // returns.
        mAsyncInProgress = true;
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inv);
                    // SKU details are fetched only after the owned purchases load and only when
                    // asked for; a failed purchase query returns its own code, and the details are
                    // skipped.
                    if (result.isSuccess() && querySkuDetails) {
                        result = querySkuDetails(inv, moreSkus);
                    }
                } catch (Exception e) {
                    // Any exception, including a null list from the service or a null moreSkus,
                    // ends the query as -1001; inv keeps whatever was added before the failure.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Inventory query failed: " + e);
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    public void run() {
                        // Cleared before the listener runs, so the listener can start the next
                        // call.
                        mAsyncInProgress = false;
                        listener.onQueryInventoryFinished(finalResult, inv);
                    }
                });
            }
        }).start();
    }

    private IabResult queryPurchases(Inventory inv) throws Exception {
        // The continuation token is null, so only the first page of purchases that the service
        // returns is read.
        Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
        int response = owned.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The two lists are parallel: signatures.get(i) is the signature of data.get(i).
        for (int i = 0; i < data.size(); i++) {
            if (verifyPurchase(data.get(i), signatures.get(i))) {
                Purchase purchase = new Purchase(data.get(i));
                // Keyed by SKU, so if two purchases share a SKU, the later one replaces the
                // earlier.
                inv.mPurchaseMap.put(purchase.getSku(), purchase);
            } else {
                // A rejected purchase is only logged; the result below is still success.
                Log.w(TAG, "Purchase signature verification failed, not adding item: " + data.get(i));
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private IabResult querySkuDetails(Inventory inv, List<String> skus) throws Exception {
        Bundle query = new Bundle();
        // Copied into an ArrayList because the Bundle stores only that type; a null skus throws
        // here.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
        int response = details.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying prices of items).");
        }
        // Each entry is one product's JSON; a malformed entry throws JSONException, which the
        // caller turns into -1001.
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails d = new SkuDetails(json);
            inv.mSkuMap.put(d.getSku(), d);
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** Opens Google Play's purchase screen for sku; its answer comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // extraData goes to Google Play with the purchase request; on a non-OK code the
            // listener is answered at once, and no pending state is stored.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the purchase screen starts, so that handleActivityResult can match its
            // answer.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The answer arrives in the Activity's onActivityResult, which has to pass it to
            // handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Any failure here, including a remote error from getBuyIntent or a null service,
            // reaches the listener as -1004, with no flow left pending.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
        }
    }

    /** True when the result answers this helper's purchase flow; the purchase listener then gets it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller that the result belongs to something else.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so each flow is answered only once.
        mPurchaseListener = null;

        // Any result other than RESULT_OK, or a missing intent, is reported as a user cancel, code
        // 1.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            return true;
        }
        // A missing RESPONSE_CODE extra defaults to 0 and counts as success.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        // Missing purchase data or a missing signature makes verifyPurchase throw internally and
        // return false, so this reports -1003.
        if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed."), null);
            return true;
        }
        try {
            // Purchase parses the JSON; if parsing fails, the listener gets -1002 and a null
            // purchase.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mAsyncInProgress = true;
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // Consuming is done by the purchase token, not by the SKU.
                    int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku() + ": " + e);
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    public void run() {
                        mAsyncInProgress = false;
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /** SHA1withRSA over the purchase data, against the base64 X.509 public key; anything missing or failing refuses it. */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded again on every call; a key that does not decode or parse lands in
            // the catch, and every purchase is refused.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase signature not verified: " + e);
            return false;
        }
    }
}
