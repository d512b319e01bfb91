/*
 * Parses one sku's store JSON into four fields at construction; each getString or getLong throws
 * JSONException when its key is missing, so partial details never produce an object.
 */
package com.norbefen.fitnessapp.screen.subscribe.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/** Store details of one sku, read from the service's JSON. */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.getString("price");
        // Price in millionths of the currency unit: 1990000 means 1.99.
        mPriceAmountMicros = o.getLong("price_amount_micros");
        mPriceCurrencyCode = o.getString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
