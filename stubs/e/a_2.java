package e;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Timer;

import n.RemoteConfig;
import o.ConfigRefreshTask;

/**
 * Stand-in for the Ocean Engine SDK's start: keeps the config, answers onInitSuccess and
 * schedules the remote config refresh every RemoteConfig.REFRESH_INTERVAL_MS on a daemon timer.
 */
public final class a_2 {
    public static final a_2 d = new a_2();

    /** The config of the last start; null until started. */
    public static volatile g.a_2 config;
    private static Timer refreshTimer;

    private a_2() {
    }

    public synchronized void d(Context context, g.a_2 startConfig, Activity activity) {
        config = startConfig;
        Log.i("OceanEngine", "started for " + context.getPackageName());
        if (refreshTimer == null) {
            refreshTimer = new Timer("ConfigRefreshTask", true);
            refreshTimer.schedule(new ConfigRefreshTask(), 0L, RemoteConfig.REFRESH_INTERVAL_MS);
        }
        if (startConfig.l != null) {
            startConfig.l.onInitSuccess();
        }
    }
}
