package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TapTap SDK: keeps the options it was started with.
 */
public final class TapTapSdk {

    private static volatile TapTapSdkOptions options;

    private TapTapSdk() {
    }

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
        Log.i("TapTapSdk", "init clientId=" + sdkOptions.clientId);
    }

    public static TapTapSdkOptions getOptions() {
        return options;
    }
}
