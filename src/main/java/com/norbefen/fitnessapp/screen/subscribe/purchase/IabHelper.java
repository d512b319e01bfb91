/*
 * Runs subscription billing against the service from InAppBillingService.get(). startSetup must
 * succeed first, because only it sets mService to a service; queries and purchases then pass
 * through startAsync, which allows one operation at a time by holding its name in mAsyncOperation
 * until completion clears it. Each operation calls the service on a new Thread and posts results
 * through mMainHandler, so listeners run on the main thread. A purchase answer is wrapped in an
 * Intent and handed to handleActivityResult, which builds the Purchase and IabResult for the
 * listener.
 */
package com.norbefen.fitnessapp.screen.subscribe.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.List;

/**
 * In-app billing for subscriptions over IInAppBillingService. Calls run on a background thread and
 * their listeners on the main thread. The public key would check purchase signatures; the service
 * returns purchases directly, so none is checked here.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = IInAppBillingService.RESULT_OK;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = IInAppBillingService.RESULT_USER_CANCELED;
    /**
     * Code for answers this helper cannot use: unparseable JSON, or an OK purchase without
     * purchase data.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ITEM_TYPE_SUBS = "subs";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private boolean mDebugLog;
    /**
     * Name of the running operation, null when idle; set in startAsync and cleared by a finished
     * query or by handleActivityResult.
     */
    private String mAsyncOperation;
    /**
     * Request code and listener of the single pending purchase, which handleActivityResult matches
     * against.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Only the application context is kept, so the helper holds no Activity; the key argument
        // is not stored.
        mContext = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        IInAppBillingService service = InAppBillingService.get();
        String packageName = mContext.getPackageName();
        new Thread(() -> {
            int response = service.isBillingSupported(packageName, ITEM_TYPE_SUBS);
            mMainHandler.post(() -> {
                // mService is assigned only on success, so after a failed first setup every query
                // or purchase throws IllegalStateException from startAsync.
                if (response == BILLING_RESPONSE_RESULT_OK) mService = service;
                listener.onIabSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Subscriptions not available."));
            });
        }).start();
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Owned subscriptions only: with querySkuDetails false no details are fetched.
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // startAsync runs on the caller's thread, so a missing setup or a busy helper throws
        // before any thread starts.
        IInAppBillingService service = startAsync("refresh inventory");
        String packageName = mContext.getPackageName();
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                Bundle owned = service.getPurchases(packageName, ITEM_TYPE_SUBS);
                int response = owned.getInt(IInAppBillingService.RESPONSE_CODE);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    List<String> data = owned.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
                    List<String> signatures = owned.getStringArrayList(IInAppBillingService.INAPP_DATA_SIGNATURE_LIST);
                    // Data and signatures pair by index; Inventory keys by sku, so a later entry
                    // with the same sku replaces an earlier one.
                    for (int i = 0; i < data.size(); i++) {
                        inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    }
                }
                // Details are fetched only after owned purchases succeeded, and only when asked
                // for with a non-null sku list.
                if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails && moreSubsSkus != null) {
                    Bundle details = service.getSkuDetails(packageName, ITEM_TYPE_SUBS, moreSubsSkus);
                    // This replaces the purchases' code, so the result reports the details query.
                    response = details.getInt(IInAppBillingService.RESPONSE_CODE);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        for (String json : details.getStringArrayList(IInAppBillingService.DETAILS_LIST)) {
                            inventory.addSkuDetails(new SkuDetails(json));
                        }
                    }
                }
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Inventory refresh successful." : "Error refreshing inventory.");
            } catch (JSONException e) {
                // The inventory is still delivered, holding whatever was parsed before the
                // failure.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
            IabResult finalResult = result;
            mMainHandler.post(() -> {
                // Cleared before the listener runs, so the listener can start the next operation.
                mAsyncOperation = null;
                logDebug("Query inventory finished: " + finalResult);
                listener.onQueryInventoryFinished(finalResult, inventory);
            });
        }).start();
    }

    /** Asks the service for the purchase and hands its answer to handleActivityResult. */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        IInAppBillingService service = startAsync("launchPurchaseFlow");
        String packageName = activity.getPackageName();
        // Stored on the calling thread before the worker starts, so the posted
        // handleActivityResult finds them.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        new Thread(() -> {
            Bundle answer = service.purchase(packageName, ITEM_TYPE_SUBS, sku, extraData);
            // The answer's own RESPONSE_CODE also travels in data through putExtras, so
            // handleActivityResult sees both the mapped result and the exact code.
            int resultCode = answer.getInt(IInAppBillingService.RESPONSE_CODE) == BILLING_RESPONSE_RESULT_OK
                    ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            Intent data = new Intent().putExtras(answer);
            mMainHandler.post(() -> handleActivityResult(requestCode, resultCode, data));
        }).start();
    }

    /** Finishes the purchase flow of requestCode; false when no such flow is waiting. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Listener and operation are cleared before any callback, so a second result for the same
        // flow returns false and a new operation may start.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mAsyncOperation = null;
        // A null data gives -1002; data without RESPONSE_CODE counts as OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(IInAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, data.getStringExtra(IInAppBillingService.INAPP_DATA_SIGNATURE));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            // A non-OK response keeps its own code; with an OK response, RESULT_OK means purchase
            // data was missing and gives -1002, while any other result counts as user cancel.
            // Example: RESULT_OK, code OK and no INAPP_PURCHASE_DATA give -1002.
            int code = response != BILLING_RESPONSE_RESULT_OK ? response
                    : resultCode == Activity.RESULT_OK ? IABHELPER_BAD_RESPONSE : BILLING_RESPONSE_RESULT_USER_CANCELED;
            listener.onIabPurchaseFinished(new IabResult(code, "Purchase not completed."), null);
        }
        return true;
    }

    public void disposeWhenFinished() {
        // Afterwards startAsync throws IllegalStateException, and a purchase answer still in
        // flight finds no listener, so its posted handleActivityResult returns false.
        mService = null;
        mPurchaseListener = null;
    }

    private IInAppBillingService startAsync(String operation) throws IabAsyncInProgressException {
        // Setup is checked before the busy check, so an unset helper always reports
        // IllegalStateException.
        if (mService == null) throw new IllegalStateException("IAB helper is not set up. Can't perform: " + operation);
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
        return mService;
    }

    private void logDebug(String message) {
        if (mDebugLog) Log.d(TAG, message);
    }
}
