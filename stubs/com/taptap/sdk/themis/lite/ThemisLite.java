package com.taptap.sdk.themis.lite;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for TapTap's crash reporter: it has nothing to do here.
 */
public final class ThemisLite {

    private ThemisLite() {
    }

    public static void Register(Context context) {
        Log.i("ThemisLite", "no crash reporting here");
    }
}
