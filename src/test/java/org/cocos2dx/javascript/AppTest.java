/*
 * Exercises AppActivity and JsbHelper end to end under Robolectric. Each test starts a fresh app
 * through GameHost, plays request lines as the game scripts would, and reads answers back from
 * what the bridge evaluated. Network state is faked by setting the shadow ConnectivityManager's
 * active NetworkInfo before the request that reads it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = GameHost.start();
    }

    @Test
    public void startHandsTheActivityToTheBridgeAndSolarEnginePreInit() throws Exception {
        // preInit is logged exactly once because GameHost.start clears earlier state before
        // launching; a logout answering with an empty object shows onCreate wired up the bridge.
        assertEquals(1, GameHost.logged("SolarEngineManager", "preInit").size());
        GameHost.play("TAPTAP_LOGOUT");
        assertEquals(0, GameHost.answer("TAPTAP_LOGOUT").length());
    }

    @Test
    public void copyToClipboardPutsTheTextThereAndRefusesMalformedJson() throws Exception {
        // Valid JSON puts its data field on the primary clip and answers result success; text that
        // is not JSON answers error invalid_params instead.
        GameHost.play("COPY_TO_CLIPBOARD {\"data\":\"hi\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("success", GameHost.answer("COPY_TO_CLIPBOARD").getString("result"));

        GameHost.play("COPY_TO_CLIPBOARD {bad");
        assertEquals("invalid_params", GameHost.answer("COPY_TO_CLIPBOARD").getString("error"));
    }

    @Test
    public void deviceInfoHasAllKeysAndTheConnectionType() throws Exception {
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameHost.play("GET_DEVICE_INFO");
        JSONObject info = GameHost.answer("GET_DEVICE_INFO");
        for (String key : Arrays.asList("appsflyer_id", "adid", "device_model", "device_name",
                "os_version", "network_type", "userAgent")) {
            assertTrue(key, info.has(key));
        }
        // Wi-Fi is expected to map to network_type 2.
        assertEquals(2, info.getInt("network_type"));
    }

    @Test
    public void openAppSettingStartsThisAppsSettingsPage() throws Exception {
        // The settings Intent names no component, so GameHost.play records its URI instead of
        // launching it.
        assertEquals(Collections.singletonList("started package:inland.jwm.twgame#Intent;"
                        + "action=android.settings.APPLICATION_DETAILS_SETTINGS;end"),
                GameHost.play("OPEN_APP_SETTING"));
        assertTrue(GameHost.answer("OPEN_APP_SETTING").getBoolean("result"));
    }

    @Test
    public void anUnknownEventIsUnsupported() throws Exception {
        GameHost.play("NO_SUCH_EVENT {}");
        assertEquals("unsupported_event", GameHost.answer("NO_SUCH_EVENT").getString("error"));
    }

    @Test
    public void staticQueriesReadTheManifestAndTheConnection() throws Exception {
        // A single lowercase word runs a JsbHelper static query: getAppVersion gives 1.0.0, and
        // getNetWorkType follows the active network, 1 for mobile and 0 for none.
        assertEquals(Collections.singletonList("getAppVersion = 1.0.0"), GameHost.play("getAppVersion"));
        connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, JsbHelper.getNetWorkType());
        connect(null);
        assertEquals(0, JsbHelper.getNetWorkType());
    }

    /**
     * Replaces the active network the app sees; null means no connection.
     */
    private void connect(NetworkInfo network) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(network);
    }
}
