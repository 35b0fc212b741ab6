/*
 * Routes string-named requests from the script layer to native helpers and answers by evaluating
 * jsbHelper.emit(event, json) on the GL thread. Init must run first to store the activity; until
 * then replies are dropped and the activity-based getters fall back to fixed values. Each handler
 * runs inside request's catch, so a failing handler produces a native_error reply for the same
 * event instead of propagating. Synchronous getters for app version, network type and store
 * platform are also exposed.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Routes JS-initiated JSB requests to native handlers and pushes
 * results back to TypeScript via `jsbHelper.emit`.
 */
public final class JsbHelper {
    
    private static final String TAG = "JsbHelper";

    /**
     * Stays null until Init is called; callbackToTs, getAppVersion, openAppSetting and
     * getNetWorkType check for that, while copyToClipboard relies on its catch.
     */
    private static AppActivity activity;

    private JsbHelper() {}

    /**
     * Stores the Activity reference used by the bridge.
     */
    public static void Init(AppActivity activity) {
        JsbHelper.activity = activity;
    }

    /**
     * Matches the event by exact string equality in a fixed chain; a null or unlisted event ends
     * in an unsupported_event error reply, and params are passed unparsed to the handlers that
     * take them.
     */
    public static void request(String event, String params) {
        Log.d(TAG, "request: " + event);

        try {
            if ("TAPTAP_LOGIN".equals(event)) {
                TapTapHelper.login();
            } else if ("TAPTAP_LOGOUT".equals(event)) {
                TapTapHelper.logout();
            } else if ("WECHAT_LOGIN".equals(event)) {
                WechatHelper.login();
            } else if ("WECHAT_PAY".equals(event)) {
                WechatHelper.pay(params);
            } else if ("WECHAT_PAY_RESET".equals(event)) {
                WechatHelper.resetPay(params);
            } else if ("OPEN_WX_KEFU".equals(event)) {
                WechatHelper.openKeFu();
            } else if ("COPY_TO_CLIPBOARD".equals(event)) {
                copyToClipboard(params);
            } else if ("GET_DEVICE_INFO".equals(event)) {
                // These two branches reply directly from request, sending the returned map under
                // the same event name.
                callbackToTs(event, DeviceHelper.getDeviceInfo(activity));
            } else if ("GET_INSTALL_PARAMS".equals(event)) {
                callbackToTs(event, SolarEngineHelper.getAttribution());
            } else if ("SOLAR_ENGINE_EVENT".equals(event)) {
                SolarEngineHelper.trackEvent(params);
            } else if ("SOLAR_ENGINE_PURCHASE".equals(event)) {
                SolarEngineHelper.trackPurchase(params);
            } else if ("SOLAR_ENGINE_REGISTER".equals(event)) {
                SolarEngineHelper.trackRegister(params);
            } else if ("OCEAN_ENGINE_REGISTER".equals(event)) {
                OceanEngineHelper.trackRegister(params);
            } else if ("OCEAN_ENGINE_PURCHASE".equals(event)) {
                OceanEngineHelper.trackPurchase(params);
            } else if ("SOLAR_ENGINE_SET_TE_USER".equals(event)) {
                SolarEngineHelper.setThinkingDataUser(params);
            } else if ("SOLAR_ENGINE_INIT".equals(event)) {
                // Here params is the ThinkingData user JSON that SOLAR_ENGINE_SET_TE_USER takes.
                initInlandSdksAfterPrivacyConsent(params);
            } else if ("OPEN_APP_SETTING".equals(event)) {
                openAppSetting(event);
            } else {
                callbackError(event, "unsupported_event", "Android inland 尚未实现该原生事件");
            }
        } catch (Throwable t) {
            // Catches Throwable, so even Errors become a native_error reply; a null message
            // becomes an empty string in callbackError.
            Log.e(TAG, "request failed: " + event, t);
            callbackError(event, "native_error", t.getMessage());
        }
    }

    /**
     * Pushes a callback payload to the TS layer by evaluating
     * `jsbHelper.emit(event, data)` on the GL thread.
     */
    public static void callbackToTs(String event, Map<String, ?> data) {
        if (activity == null) {
            // Replies sent before Init are logged and lost, not queued.
            Log.w(TAG, "callback skipped before init: " + event);
            return;
        }
        // quote turns the event into a JS string literal and a null map becomes {}, so for
        // COPY_TO_CLIPBOARD with {result: success} the script is
        // jsbHelper.emit("COPY_TO_CLIPBOARD",{"result":"success"}).
        final String finalEvent = JSONObject.quote(event);
        final String finalData = new JSONObject(data == null ? new HashMap<String, Object>() : data).toString();
        // Script evaluation is handed to the GL thread instead of running on the calling thread;
        // both strings are built beforehand as finals for the anonymous Runnable.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(
                        "jsbHelper.emit(" + finalEvent + "," + finalData + ")");
            }
        });
    }

    private static void callbackError(String event, String error, String message) {
        // The error code is sent under both the error and code keys; an unknown event yields
        // {"error":"unsupported_event","code":"unsupported_event","message":...}.
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("error", error);
        payload.put("code", error);
        payload.put("message", message == null ? "" : message);

        callbackToTs(event, payload);
    }

    private static void initInlandSdksAfterPrivacyConsent(String thinkingDataUser) {
        // Applies the ThinkingData user before any SDK initialization; the remaining helpers
        // receive the stored activity, which is null if Init has not run.
        SolarEngineHelper.setThinkingDataUser(thinkingDataUser);
        // Initialize SolarEngine SDKs
        SolarEngineHelper.initialize();
        OceanEngineHelper.initialize(activity);
        TapTapHelper.init(activity);
        // Explicitly init Wechat SDK
        WechatHelper.init(activity);
    }

    private static void copyToClipboard(String params) {
        try {
            // Null params act as an empty object and a missing data key copies an empty string;
            // malformed JSON or a null activity throws inside the try and is reported as
            // invalid_params.
            JSONObject jsonObject = new JSONObject(params == null ? "{}" : params);
            String text = jsonObject.optString("data", "");

            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(clipData);

            HashMap<String, Object> data = new HashMap<>();
            data.put("result", "success");
            callbackToTs("COPY_TO_CLIPBOARD", data);
        } catch (Exception e) {
            callbackError("COPY_TO_CLIPBOARD", "invalid_params", e.getMessage());
        }
    }

    public static int getNetworkAccessPermission() {
        // Always reports network access as authorized.
        return 1;
    }

    public static boolean isRewardVideoADReady() {
        // Reward video ads are not supported; always false.
        return false;
    }

    public static boolean isRewardVideoADVaild() {
        // Reward video ads are not supported; always false.
        return false;
    }

    public static String getShopPlatform() {
        return "taptap";
    }

    public static String getAppVersion() {
        if (activity == null) {
            // Returns "0.0.0" before Init or when the package lookup throws.
            return "0.0.0";
        }
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "0.0.0";
        }
    }

    /**
     * Opens the app's system settings page via AppActivity and reports
     * `result: true` back to TS.
     */
    private static void openAppSetting(String event) {
        if (activity == null) {
            // Without Init, this reports not_initialized rather than throwing into request's
            // catch.
            callbackError(event, "not_initialized", "AppActivity 尚未初始化");
            return;
        }

        activity.openSelfSetting();
        HashMap<String, Object> data = new HashMap<>();
        data.put("result", true);
        callbackToTs(event, data);
    }

    public static int getNetWorkType() {
        // Returns 0 before Init, with no active or connected network, or on failure; 2 for Wi-Fi
        // or Ethernet; 1 for any other connected type, such as mobile data.
        if (activity == null) {
            return 0;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                return 0;
            }
            return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                    || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET ? 2 : 1;
        } catch (Exception e) {
            Log.w(TAG, "get network type failed", e);
            return 0;
        }
    }
}
