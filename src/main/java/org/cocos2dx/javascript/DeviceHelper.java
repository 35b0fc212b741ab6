/*
 * Gathers device details into a string-keyed map for the device-info bridge request: model,
 * manufacturer plus model, OS release, JsbHelper's numeric network type and the WebView default
 * user agent. Null Build fields are turned into empty strings, so none of these entries is null.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Android device info helper.
 *
 * appsflyer_id and adid are left empty.
 */
public final class DeviceHelper {

    private DeviceHelper() {}

    /**
     * Returns the device info map for the `GET_DEVICE_INFO` JSB request.
     */
    public static Map<String, Object> getDeviceInfo(Context context) {
        HashMap<String, Object> info = new HashMap<>();

        info.put("appsflyer_id", getAppsflyerId());
        info.put("adid",         "");

        info.put("device_model", valueOrEmpty(Build.MODEL));
        // Joined and then trimmed, so a null manufacturer yields just the model with no leading
        // space.
        info.put("device_name",
                (valueOrEmpty(Build.MANUFACTURER) + " " + valueOrEmpty(Build.MODEL)).trim());
        info.put("os_version", valueOrEmpty(Build.VERSION.RELEASE));
        info.put("network_type", JsbHelper.getNetWorkType());
        info.put("userAgent", getUserAgent(context));

        return info;
    }

    public static String getUserAgent(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return valueOrEmpty(WebSettings.getDefaultUserAgent(context));
        } catch (Throwable t) {
            return valueOrEmpty(System.getProperty("http.agent"));
        }
    }

    public static String getAppsflyerId() {
        return "";
    }

    private static String valueOrEmpty(String s) {
        return s == null ? "" : s;
    }
}
