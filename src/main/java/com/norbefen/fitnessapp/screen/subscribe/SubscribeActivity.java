/*
 * Shows a subscription offer, runs in-app billing setup and an inventory query through IabHelper,
 * stores in KeyStorage whether a year or week subscription is owned, and reports purchases to
 * YandexMetrica. onCreate injects dependencies, binds views and starts setup. The setup callback
 * registers a purchases-updated receiver and queries inventory. The inventory listener fills the
 * price texts, then opens MainActivity, returns RESULT_OK, or shows the offer. Subscribe buttons
 * start a purchase flow whose result comes back through onActivityResult to
 * PurchaseFinishListener. mHelper is shared by these callbacks and is nulled in onDestroy, so the
 * setup, inventory and purchase callbacks check it first.
 */
package com.norbefen.fitnessapp.screen.subscribe;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbefen.fitnessapp.App;
import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.repository.DataRepository;
import com.norbefen.fitnessapp.repository.KeyStorage;
import com.norbefen.fitnessapp.screen.main.MainActivity;
import com.norbefen.fitnessapp.screen.privacy.PrivacyActivity;
import com.norbefen.fitnessapp.screen.subscribe.purchase.IabBroadcastReceiver;
import com.norbefen.fitnessapp.screen.subscribe.purchase.IabHelper;
import com.norbefen.fitnessapp.screen.subscribe.purchase.IabResult;
import com.norbefen.fitnessapp.screen.subscribe.purchase.Inventory;
import com.norbefen.fitnessapp.screen.subscribe.purchase.Purchase;
import com.norbefen.fitnessapp.screen.subscribe.purchase.SkuDetails;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.Currency;

import javax.inject.Inject;

public class SubscribeActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {

    public static final int COURSE = 2;
    public static final String EXTRA_TYPE = "type";
    public static final int MAIN = 1;
    public static final int FINISH = 0;
    /**
     * Intent extra read in onCreate. When it is absent, it defaults to true, meaning MainActivity
     * is opened on leaving.
     */
    private static final String EXTRA_MAIN = "main";
    /**
     * Request code given to launchSubscriptionPurchaseFlow; onActivityResult forwards only this
     * code to the helper.
     */
    public static final int RC_PURCHASE = 10001;

    @Inject DataRepository mDataRepository;
    @Inject KeyStorage keyStorage;

    private static final String TEST_DEVICE = "D3F958FCC123D08DB4A4B3B125F314A5";
    /**
     * When true, every exit path opens MainActivity before finishing. When false, the screen just
     * finishes, setting RESULT_OK only after a subscription is found or bought.
     */
    private boolean mIsNeedLaunchMain = true;
    /**
     * Last known subscription state; save writes it to KeyStorage, including false.
     */
    private boolean mIsSubscribe = false;
    private TextView mTvWeek;
    private TextView mTvYear;
    private TextView mTvText;
    private IabBroadcastReceiver mBroadcastReceiver;
    private ImageView mIvClose;
    private LinearLayout mScreenMain;
    private ProgressBar mProgressBar;
    /**
     * Set only by a successful inventory query. handlePurchase reads prices from it and reports
     * nothing while it is null.
     */
    private Inventory mInventory;
    private boolean mIsAdinit = false;

    /**
     * Passing isMain false makes the screen return to its caller instead of opening MainActivity.
     */
    public static Intent makeIntent(AppCompatActivity activity, boolean isMain) {
        Intent intent = new Intent(activity, SubscribeActivity.class);
        intent.putExtra(EXTRA_MAIN, isMain);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        ((App) getApplicationContext()).getComponent().inject(this);
        mIsNeedLaunchMain = getIntent().getBooleanExtra(EXTRA_MAIN, true);
        mProgressBar = findViewById(R.id.progressBar);
        mScreenMain = findViewById(R.id.llMain);
        mTvWeek = findViewById(R.id.tvWeek);
        mTvYear = findViewById(R.id.tvYear);
        mTvText = findViewById(R.id.tvText);
        mIvClose = findViewById(R.id.ivClose);
        findViewById(R.id.tvPrivacy).setOnClickListener(v -> onPrivacyClick());
        mIvClose.setOnClickListener(v -> {
            launchActivity();
        });
        // All three buttons share one handler. Only btnSubscribeYear2 buys the year SKU; the other
        // two buy the week SKU.
        findViewById(R.id.btnSubscribeWeek2).setOnClickListener(this::onSubscribeClicked);
        findViewById(R.id.btnSubscribeYear2).setOnClickListener(this::onSubscribeClicked);
        findViewById(R.id.btnSubscribeWeek).setOnClickListener(this::onSubscribeClicked);

        String base64EncodedPublicKey =
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh48tluBNM/0LoiVs6/32Or7rmxnP"
                        +
                        "t/U55hAHZmoyNDBUg4SrkkwfiRkNFg+hBq930ywf1FmgxABGy2kPziw7imA6RvjzRxvhlqyw2"
                        +
                        "7E1vuUIarY+/3+/dbJ0SkfNCtSGRgm2qPTS6LNdPh7h2rVHY0hgO/xLBIbg/e+e7UR7CIrAca"
                        +
                        "H7/n7L0yAHEFsqNGvrnmpNTZLSkeNKmyo2b9ozBpXN9uVY4AjriNHyC2MFWfXxWA66Neea0bH"
                        +
                        "LXVEFWA/ejZDlIpyofmFf1NNF76cbLsH4djAjbMZxdZk1MiSoCX27dXxc1kD/rhMFDOzZMFKZ"
                        +
                        "+sJ0J2hgprkjUT+DKSaPQIDAQAB";

        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        // Setup starts only after the views are bound, because setWaitScreen and the inventory
        // listener touch them.
        startHelperSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, including returns from the purchase flow or the privacy screen.
        YandexMetrica.reportEvent("Subscribe Screen");
    }

    private void startHelperSetup() {
        Log.d(TAG, "Starting setup.");
        // Hides the offer and close button until the inventory result decides what to show.
        setWaitScreen(true);
        mHelper.startSetup(result -> {
            Log.d(TAG, "Setup finished.");

            // If setup fails, the user is moved on without an offer; complain only writes to the
            // log.
            if (!result.isSuccess()) {
                launchActivity();
                complain("Problem setting up in-app billing: " + String.valueOf(result));
                return;
            }
            // The activity may have been destroyed while setup ran, which nulls mHelper.
            if (mHelper == null) {
                launchActivity();
                return;
            }
            // The receiver is created only after successful setup, which is why onDestroy checks
            // it for null before unregistering.
            mBroadcastReceiver = new IabBroadcastReceiver(SubscribeActivity.this);
            IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            registerReceiver(mBroadcastReceiver, broadcastFilter);
            // Both subscription SKUs are queried explicitly, so their SkuDetails, including
            // prices, come back together with owned purchases.
            ArrayList<String> additionalSkuList = new ArrayList<>();
            additionalSkuList.add(SKU_YEAR);
            additionalSkuList.add(SKU_WEEK);
            Log.d(TAG, "Setup successful. Querying inventory.");
            try {
                mHelper.queryInventoryAsync(true, null, additionalSkuList, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // The screen finishes first; restoring the views afterwards has no visible effect
                // once finish has run.
                launchActivity();
                setWaitScreen(false);
                complain("Error querying inventory. Another async operation in progress.");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the close button.
        launchActivity();
    }

    public void onPrivacyClick() {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    /**
     * Without mIsNeedLaunchMain, no result is set, so the caller receives Android's default
     * RESULT_CANCELED.
     */
    private void launchActivity() {
        if (mIsNeedLaunchMain) {
            startActivity(new Intent(SubscribeActivity.this, MainActivity.class));
            finish();
        } else {
            finish();
        }
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Non-null only if billing setup succeeded.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Nulling the helper lets any callback still pending see that the activity is gone and
            // stop.
            mHelper = null;
        }
    }

    /**
     * Any SKU other than the year SKU is priced using the week details. Revenue is sent in micros:
     * a year purchase with priceAmountMicros 4990000 and currency code USD is reported as 4.99
     * USD.
     */
    void handlePurchase(Purchase purchase) {
        final String skuName = purchase.getSku().equals(SKU_YEAR) ? SKU_YEAR : SKU_WEEK;
        if (mInventory == null || mInventory.getSkuDetails(skuName) == null) {
            return;
        }
        final SkuDetails skuDetails = mInventory.getSkuDetails(skuName);
        final Revenue.Receipt receipt = Revenue.Receipt.newBuilder()
                .withData(purchase.getOriginalJson())
                .withSignature(purchase.getSignature())
                .build();

        final Revenue revenue = Revenue.newBuilderWithMicros(skuDetails.getPriceAmountMicros(), Currency.getInstance(skuDetails.getPriceCurrencyCode()))
                .withProductID(purchase.getSku())
                .withQuantity(1)
                .withReceipt(receipt)
                .withPayload("{\"OrderID\":\"" + purchase.getSku() + "\", \"source\":\"Google Play\"}")
                .build();
        YandexMetrica.reportRevenue(revenue);
    }

    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            // Uses the same listener as the first query, so a refresh can also navigate away or
            // close the screen.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    public void onSubscribeClicked(View view) {
        Log.d(TAG, "subscribe button clicked.");
        setWaitScreen(true);
        Log.d(TAG, "Launching no ads purchasing.");
        // Any button other than btnSubscribeYear2 resolves to the week SKU.
        String sku = view.getId() == R.id.btnSubscribeYear2 ? SKU_YEAR : SKU_WEEK;
        try {
            mHelper.launchSubscriptionPurchaseFlow(this, sku, RC_PURCHASE,
                    new PurchaseFinishListener(), "");
        } catch (Exception e) {
            complain("Error launching purchase flow. Another async operation in progress.");
            setWaitScreen(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Results with other request codes are dropped without calling super.
        if (requestCode == RC_PURCHASE) {
            if (mHelper == null)
                return;
            // A false return means the helper did not take this result, so it goes to the
            // superclass.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    private void setWaitScreen(boolean set) {
        // true shows only the progress bar; false shows the offer and close button and hides the
        // progress bar.
        mScreenMain.setVisibility(set ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(set ? View.VISIBLE : View.GONE);
        mIvClose.setVisibility(set ? View.GONE : View.VISIBLE);
    }

    private IabHelper mHelper;
    static final String SKU_YEAR = "sub_year";
    static final String SKU_WEEK = "sub_week";
    static final String TAG = "SubscriptionActivity";

    /**
     * Handles both the first inventory query and the refreshes triggered by purchase broadcasts.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // The activity was destroyed while the query ran.
            if (mHelper == null) {
                if (mIsNeedLaunchMain) {
                    startActivity(new Intent(SubscribeActivity.this, MainActivity.class));
                    finish();
                }
                return;
            }

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                // When the caller expects a result, the offer is shown again so a purchase can
                // still be tried.
                if (mIsNeedLaunchMain) {
                    startActivity(new Intent(SubscribeActivity.this, MainActivity.class));
                    finish();
                } else
                    setWaitScreen(false);
                return;
            }

            SkuDetails skuYear = inventory.getSkuDetails(SKU_YEAR);
            SkuDetails skuWeek = inventory.getSkuDetails(SKU_WEEK);
            // Price texts change only when details arrive; otherwise the layout's own text stays.
            // For example, price "4,99 €" with a subscribe_year string of "year" gives "4,99
            // €/year".
            if (skuYear != null) {
                mTvYear.setText(String.format("%s/%s", skuYear.getPrice(), getString(R.string.subscribe_year)));
            }
            if (skuWeek != null) {
                mTvWeek.setText(String.format("%s/%s", skuWeek.getPrice(), getString(R.string.subscribe_week)));
            }
            mInventory = inventory;
            Purchase yearPurchase = inventory.getPurchase(SKU_YEAR);
            Purchase weekPurchase = inventory.getPurchase(SKU_WEEK);
            String textFormat = getString(R.string.subscribe_text);
            // Builds the summary from whatever the two price views now show, whether updated or
            // not.
            mTvText.setText(String.format(textFormat, mTvWeek.getText(), mTvYear.getText()));
            // Owning either SKU counts as subscribed. save then overwrites the stored value, which
            // can clear an earlier true.
            mIsSubscribe = (yearPurchase != null && verifyDeveloperPayload(yearPurchase)) || (weekPurchase != null && verifyDeveloperPayload(weekPurchase));
            save();
            mIsAdinit = true;
            // Outcome order: opening MainActivity wins regardless of subscription state; otherwise
            // a subscribed user returns RESULT_OK; otherwise the offer is shown.
            if (mIsNeedLaunchMain) {
                startActivity(new Intent(SubscribeActivity.this, MainActivity.class));
                finish();
            } else if (mIsSubscribe) {
                setResult(RESULT_OK);
                finish();

            } else {
                setWaitScreen(false);
            }
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Receives the outcome of a subscription flow started in onSubscribeClicked, after
     * onActivityResult hands the result to the helper.
     */
    private class PurchaseFinishListener implements IabHelper.OnIabPurchaseFinishedListener {


        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // The activity was destroyed before the flow finished.
            if (mHelper == null) return;
            if (result.isFailure()) {
                // On failure, logs a YandexMetrica event and returns the user to the offer screen.
                YandexMetrica.reportEvent("Subscribe failed");
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Only the two subscription SKUs change the stored state or end the screen.
            if (purchase.getSku().equals(SKU_YEAR) || purchase.getSku().equals(SKU_WEEK)) {
                if (!verifyDeveloperPayload(purchase)) {
                    complain("Error purchasing. Authenticity verification failed.");
                    setWaitScreen(false);
                    return;
                }

                // The flag is set before save so that KeyStorage stores true. handlePurchase
                // reports revenue only if inventory details were loaded.
                mIsSubscribe = true;
                handlePurchase(purchase);
                save();
                if (purchase.getSku().equals(SKU_YEAR))
                    YandexMetrica.reportEvent("Subscribe Year");
                else
                    YandexMetrica.reportEvent("Subscribe Week");
                if (mIsNeedLaunchMain) {
                    startActivity(new Intent(SubscribeActivity.this, MainActivity.class));
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }


            }
        }
    }

    ;

    /**
     * Only writes to the error log; nothing is shown to the user.
     */
    void complain(String message) {
        Log.e(TAG, "****Error: " + message);
    }

    void save() {
        // Persists mIsSubscribe; every inventory result and every successful purchase calls this.
        keyStorage.setSubscribe(mIsSubscribe);
    }

    private boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }
}
