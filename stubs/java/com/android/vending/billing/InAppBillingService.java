/*
 * A volatile static field holds the service that get() returns, so a service passed to set() on
 * one thread is seen by later get() calls on others. Unpaid builds each sku's details with a fixed
 * 0.99 USD price.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's in-app billing service, which cannot be had here: holds the service
 * in use. The default one answers unpaid: billing supported, a stand-in price for each sku, nothing
 * owned, and the purchase flow ends cancelled by the user.
 */
public final class InAppBillingService {
    private static volatile IInAppBillingService current = new Unpaid();

    private InAppBillingService() {
    }

    public static IInAppBillingService get() {
        return current;
    }

    public static void set(IInAppBillingService service) {
        current = service;
    }

    private static final class Unpaid implements IInAppBillingService {
        @Override
        public int isBillingSupported(String packageName, String type) {
            return RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(String packageName, String type, List<String> skus) {
            ArrayList<String> details = new ArrayList<>();
            try {
                for (String sku : skus) {
                    details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "$0.99")
                            .put("price_amount_micros", 990000L).put("price_currency_code", "USD").toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, RESULT_OK);
            bundle.putStringArrayList(DETAILS_LIST, details);
            return bundle;
        }

        @Override
        public Bundle getPurchases(String packageName, String type) {
            Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, RESULT_OK);
            bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<>());
            bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<>());
            return bundle;
        }

        @Override
        public Bundle purchase(String packageName, String type, String sku, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
            return bundle;
        }
    }
}
