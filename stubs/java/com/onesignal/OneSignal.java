// Stand-in for OneSignal's push SDK entry point: a plain stand-in; init does nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private OneSignal() { }

    public static Builder startInit(Context context) { return new Builder(); }

    public static class Builder {
        public void init() { }
    }
}
