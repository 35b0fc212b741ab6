/*
 * Bridges TapTap login to the TS layer. init reads the client id and token from resources,
 * registers supporting components and starts the SDK, recording success in the initialized flag.
 * login opens the TapTap login flow with the public_profile scope and reports its outcomes through
 * JsbHelper.callbackToTs under TAPTAP_LOGIN, either as account fields or as an error map with a
 * code. logout signs out when initialized and then sends TAPTAP_LOGOUT. init must succeed before
 * login, which otherwise reports error -1001.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.themis.lite.LogUtil;
import com.taptap.sdk.themis.lite.ThemisLite;

import inland.jwm.twgame.R;

import java.util.HashMap;
import java.util.Map;

/**
 * TapTap 登录 SDK 桥接：初始化 SDK、拉起登录，并把结果回调给 TS 层。
 */
public final class TapTapHelper {

    private static final String TAG = "TapTapHelper";
    private static final String PLACEHOLDER_TOKEN = "TODO_REPLACE_WITH_TAPTAP_CLIENT_TOKEN";

    /**
     * Volatile because login and logout read it without the class lock that init holds.
     */
    private static volatile boolean initialized;
    /**
     * Stored by init even when the token check fails; login needs it non-null as well as
     * initialized.
     */
    private static Activity activity;

    private TapTapHelper() {
    }

    public static synchronized void init(final Activity activityContext) {
        // After a successful init, further calls are ignored. After a failed one, a later call
        // retries and replaces the stored activity.
        if (initialized) {
            return;
        }
        activity = activityContext;
        String clientId = activityContext.getString(R.string.taptap_client_id);
        String clientToken = activityContext.getString(R.string.taptap_client_token);
        // A blank token, or one equal to PLACEHOLDER_TOKEN, stops init before any SDK call,
        // leaving login to report -1001.
        if (clientToken == null || clientToken.trim().isEmpty() || PLACEHOLDER_TOKEN.equals(clientToken)) {
            Log.w(TAG, "TapTap Client Token is not configured; replace taptap_client_token before release");
            initialized = false;
            return;
        }
        try {
            ThemisLite.Register(activityContext.getApplicationContext());
            LogUtil.init(activityContext.getApplicationContext());
            TapTapSdk.init(activityContext, new TapTapSdkOptions(clientId, clientToken, 0));
            initialized = true;
        } catch (Throwable throwable) {
            initialized = false;
            Log.e(TAG, "TapTap SDK init failed", throwable);
        }
    }

    public static void login() {
        if (!initialized || activity == null) {
            callbackError("-1001", "TapTap Client Token 未配置或 SDK 初始化失败");
            return;
        }
        try {
            TapTapLogin.loginWithScopes(activity, new String[] {"public_profile"}, new TapTapCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The callback data is cast to TapTapAccount. A null account and an account
                    // without an access token both become error -1002.
                    TapTapAccount account = (TapTapAccount) data;
                    AccessToken accessToken = account == null ? null : account.getAccessToken();
                    if (accessToken == null) {
                        callbackError("-1002", "TapTap access token 为空");
                        return;
                    }

                    Map<String, Object> result = new HashMap<>();
                    // kid and macKey become empty strings when null, while nickname and headicon
                    // are passed through as returned and may be null; headFrame is always 0.
                    result.put("kid", valueOrEmpty(accessToken.getKid()));
                    result.put("macKey", valueOrEmpty(accessToken.getMacKey()));
                    result.put("nickname", account.getName());
                    result.put("headicon", account.getAvatar());
                    result.put("headFrame", 0);
                    JsbHelper.callbackToTs("TAPTAP_LOGIN", result);
                }

                @Override
                public void onFail(TapTapException exception) {
                    // Failure codes are -1003 for SDK failures and thrown exceptions, and -4000
                    // for cancel. A null exception falls back to a fixed message.
                    callbackError("-1003", exception == null ? "TapTap login failed" : exception.getMessage());
                }

                @Override
                public void onCancel() {
                    callbackError("-4000", "TapTap login canceled");
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "TapTap login failed", throwable);
            callbackError("-1003", throwable.getMessage());
        }
    }

    public static void logout() {
        try {
            if (initialized) {
                TapTapLogin.logout();
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "TapTap logout failed", throwable);
        }
        // The logout event is sent even when the SDK is not initialized or TapTap logout throws,
        // so the TS side gets a reply either way.
        JsbHelper.callbackToTs("TAPTAP_LOGOUT", new HashMap<String, Object>());
    }

    /**
     * Errors share the TAPTAP_LOGIN event with successes. The map carries an error key fixed to
     * taptap_login_failed plus code and message, which success maps lack.
     */
    private static void callbackError(final String code, final String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("error", "taptap_login_failed");
        result.put("code", code);
        result.put("message", valueOrEmpty(message));
        JsbHelper.callbackToTs("TAPTAP_LOGIN", result);
    }

    private static String valueOrEmpty(final String value) {
        return value == null ? "" : value;
    }
}
