// Stand-in for AppLovin's AppLovinSdk: a plain stand-in; initializing does nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private AppLovinSdk() { }

    public static void initializeSdk(Context context) { }
}
