/*
 * Wraps one purchase's JSON and signature, reading the sku from its productId field at
 * construction; the constructor throws JSONException when the text is not a JSON object or lacks
 * productId, so no Purchase exists without a sku.
 */
package com.norbefen.fitnessapp.screen.subscribe.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the service returns it: its JSON data and signature. */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;

    public Purchase(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mSku = new JSONObject(originalJson).getString("productId");
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
