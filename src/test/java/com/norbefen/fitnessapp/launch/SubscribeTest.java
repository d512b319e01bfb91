/*
 * Checks the subscription paywall against two billing services installed through
 * InAppBillingService.set: the default service, which leaves the user unpaid, and Paid, which
 * reports owned skus and accepts any purchase. paywall builds SubscribeActivity and waits until it
 * has either finished or shown its main layout; clickPremiumProgram opens a premium card from the
 * main screen's warm-up list and collects the screens it starts. The tests compare unpaid
 * browsing, a completed purchase and the launch refresh, which syncs the stored subscription flag
 * with what the store reports. The billing service is global state, so restoreBilling puts the
 * default back after every test.
 */
package com.norbefen.fitnessapp.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.norbefen.fitnessapp.R;
import com.norbefen.fitnessapp.repository.KeyStorage;
import com.norbefen.fitnessapp.screen.exercises.ExercisesActivity;
import com.norbefen.fitnessapp.screen.main.MainActivity;
import com.norbefen.fitnessapp.screen.privacy.PrivacyActivity;
import com.norbefen.fitnessapp.screen.subscribe.SubscribeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norbefen.fitnessapp.launch.LaunchJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The paywall with the billing stand-in (unpaid) and with a paid service that lives in this test alone. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    /**
     * Taken at class load, before any test swaps the service, so it is the default that
     * restoreBilling reinstalls.
     */
    private static final IInAppBillingService UNPAID = InAppBillingService.get();

    /** The store as it is after a purchase: owns the bought sku (when owned) and sells any. */
    private static final class Paid implements IInAppBillingService {
        /**
         * Skus reported as owned; it starts empty, so a fresh Paid owns nothing until a test adds
         * a sku.
         */
        final ArrayList<String> owned = new ArrayList<>();

        public int isBillingSupported(String pkg, String type) {
            // Support checks and sku details are passed through to the default service, so prices
            // and support match the unpaid case.
            return UNPAID.isBillingSupported(pkg, type);
        }

        public Bundle getSkuDetails(String pkg, String type, List<String> skus) {
            return UNPAID.getSkuDetails(pkg, type, skus);
        }

        public Bundle getPurchases(String pkg, String type) {
            // Adds one purchase JSON and one signature per owned sku to the default service's
            // result; both lists must already be in that bundle, since add is called on them
            // directly.
            Bundle bundle = UNPAID.getPurchases(pkg, type);
            for (String sku : owned) {
                // RESPONSE_CODE, RESULT_OK and the INAPP_ keys are the interface's own constants,
                // used here unqualified.
                bundle.getStringArrayList(INAPP_PURCHASE_DATA_LIST).add("{\"productId\":\"" + sku + "\"}");
                bundle.getStringArrayList(INAPP_DATA_SIGNATURE_LIST).add("signature");
            }
            return bundle;
        }

        public Bundle purchase(String pkg, String type, String sku, String payload) {
            Bundle bundle = new Bundle();
            // Every purchase succeeds and returns the bought sku as productId, whatever sku the
            // button asks for.
            bundle.putInt(RESPONSE_CODE, RESULT_OK);
            bundle.putString(INAPP_PURCHASE_DATA, "{\"productId\":\"" + sku + "\"}");
            bundle.putString(INAPP_DATA_SIGNATURE, "signature");
            return bundle;
        }
    }

    @After
    public void restoreBilling() {
        InAppBillingService.set(UNPAID);
    }

    private static SubscribeActivity paywall(boolean main) {
        Intent intent = new Intent(app(), SubscribeActivity.class).putExtra("main", main);
        SubscribeActivity paywall = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        // Polls because the screen fills its prices asynchronously; a launch refresh may finish
        // before llMain is ever shown.
        until(() -> paywall.isFinishing() || paywall.findViewById(R.id.llMain).getVisibility() == View.VISIBLE);
        return paywall;
    }

    /** Opens the warm-up tab and clicks the first premium card; returns the screens it opened, last first. */
    private static List<String> clickPremiumProgram() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnWarmUp).performClick();
        // One-element array so the polling lambda can record the card it found.
        View[] card = new View[1];
        until(() -> {
            RecyclerView list = main.findViewById(R.id.rv);
            if (list == null) return false;
            // Robolectric gives the RecyclerView no layout pass of its own; measuring and laying
            // it out in a 1080 by 20000 area makes it create child views, so premium cards further
            // down the list are bound.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount() && card[0] == null; i++) {
                View premium = list.getChildAt(i).findViewById(R.id.ivPremium);
                if (premium != null && premium.getVisibility() == View.VISIBLE) card[0] = list.getChildAt(i);
            }
            return card[0] != null;
        });
        card[0].performClick();
        List<String> opened = new ArrayList<>();
        // next takes each started activity off the queue until none is left, so every screen the
        // click opened is collected.
        for (String next; (next = next(main)) != null; ) opened.add(next);
        return opened;
    }

    @Test
    public void premiumCardAndPaywallStayUnpaid() {
        KeyStorage keys = keys();
        // Unpaid, the premium card is expected to start both the paywall and the exercises screen.
        assertEquals(Arrays.asList(SubscribeActivity.class.getName(), ExercisesActivity.class.getName()),
                clickPremiumProgram());
        SubscribeActivity paywall = paywall(false);
        // Prices come from the default service's sku details.
        assertEquals("$0.99/week", text(paywall, R.id.tvWeek));
        assertEquals("$0.99/year", text(paywall, R.id.tvYear));
        assertFalse(keys.isSubscribe());

        paywall.findViewById(R.id.tvPrivacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), next(paywall));
        // The week button hides llMain while the purchase runs and shows it again afterwards; the
        // screen stays open and the user stays unsubscribed.
        paywall.findViewById(R.id.btnSubscribeWeek).performClick();
        assertEquals(View.GONE, paywall.findViewById(R.id.llMain).getVisibility());
        until(() -> paywall.findViewById(R.id.llMain).getVisibility() == View.VISIBLE);
        assertFalse(paywall.isFinishing());
        assertFalse(keys.isSubscribe());
        paywall.findViewById(R.id.ivClose).performClick();
        assertTrue(paywall.isFinishing());
        // Closing must finish the paywall without starting another screen.
        assertNull(next(paywall));
    }

    @Test
    public void purchaseIsStoredReportedAndUnlocksPremiumPrograms() {
        KeyStorage keys = keys();
        InAppBillingService.set(new Paid());
        SubscribeActivity paywall = paywall(false);
        // With Paid the year purchase succeeds: the paywall finishes with RESULT_OK, stores the
        // subscription and clears the update flag.
        paywall.findViewById(R.id.btnSubscribeYear2).performClick();
        until(paywall::isFinishing);
        assertTrue(keys.isSubscribe());
        assertFalse(keys.isNeedUpdateSubscribe());
        assertEquals(Activity.RESULT_OK, shadowOf(paywall).getResultCode());
        // Once subscribed, the premium card opens only the exercises screen.
        assertEquals(Arrays.asList(ExercisesActivity.class.getName()), clickPremiumProgram());
    }

    @Test
    public void launchRefreshStoresOwnedStateSilentlyAndGoesToMain() {
        KeyStorage keys = keys();
        Paid store = new Paid();
        store.owned.add("sub_week");
        InAppBillingService.set(store);
        // With main set to true and sub_week owned, the paywall finishes on its own, stores the
        // subscription and moves on to MainActivity.
        SubscribeActivity refresh = paywall(true);
        assertTrue(refresh.isFinishing());
        assertEquals(MainActivity.class.getName(), next(refresh));
        assertTrue(keys.isSubscribe());

        InAppBillingService.set(UNPAID);
        // Back on the default service nothing is owned, so the refresh clears the stored
        // subscription but still goes to the main screen.
        refresh = paywall(true);
        assertEquals(MainActivity.class.getName(), next(refresh));
        assertFalse(keys.isSubscribe());
        assertFalse(keys.isNeedUpdateSubscribe());
    }
}
