package o;

import android.util.Log;

import n.RemoteConfig;

/**
 * Stand-in for the Ocean Engine SDK's remote config refresh. There is no config server here, so
 * the config in force is kept and only the time of the refresh is recorded.
 */
public final class d_2 {
    public static final d_2 b = new d_2();

    private d_2() {
    }

    public void a() {
        RemoteConfig.lastUpdateTime = System.currentTimeMillis();
        Log.i("OceanEngine", "config refreshed: " + RemoteConfig.nodeConfig + ", "
                + RemoteConfig.g2Config);
    }
}
