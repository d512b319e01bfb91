package com.android.vending.billing;

import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for the app store's in-app billing service, which cannot be had here. Only the calls
 * IabHelper makes; the service in use is InAppBillingService.get().
 */
public interface IInAppBillingService {
    int RESULT_OK = 0;
    int RESULT_USER_CANCELED = 1;
    String RESPONSE_CODE = "RESPONSE_CODE";
    String DETAILS_LIST = "DETAILS_LIST";
    String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** RESULT_OK when items of the type ("subs") can be bought. */
    int isBillingSupported(String packageName, String type);

    /** RESPONSE_CODE and DETAILS_LIST: one JSON object per known sku. */
    Bundle getSkuDetails(String packageName, String type, List<String> skus);

    /** RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST of the owned items. */
    Bundle getPurchases(String packageName, String type);

    /** Runs the purchase flow: RESPONSE_CODE and, when bought, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. */
    Bundle purchase(String packageName, String type, String sku, String developerPayload);
}
