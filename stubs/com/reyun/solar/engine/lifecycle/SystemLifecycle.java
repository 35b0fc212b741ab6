package com.reyun.solar.engine.lifecycle;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the SolarEngine SDK's lifecycle watcher: there are no session events to report
 * here, so registering only says so.
 */
public final class SystemLifecycle {
    private static final SystemLifecycle INSTANCE = new SystemLifecycle();

    private SystemLifecycle() {
    }

    public static SystemLifecycle getSingletonInstance() {
        return INSTANCE;
    }

    public void registerActivityLifecycleCallbacks(Context context) {
        Log.i("SystemLifecycle", "no lifecycle reports here");
    }
}
