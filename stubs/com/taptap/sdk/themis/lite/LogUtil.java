package com.taptap.sdk.themis.lite;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for TapTap's log upload: it has nothing to do here.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void init(Context context) {
        Log.i("LogUtil", "no log upload here");
    }
}
