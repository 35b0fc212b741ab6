package com.taptap.sdk.login;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

/**
 * Stand-in for TapTap login. There is no TapTap app or server here: a login signs in a local
 * account with a freshly generated kid and macKey, a name and no avatar; before init it fails.
 */
public final class TapTapLogin {

    private static final String TAG = "TapTapLogin";
    private static volatile TapTapAccount account;

    private TapTapLogin() {
    }

    /**
     * The activity and scopes are ignored, and it signs in at once with no TapTap authorization
     * step, unlike the real SDK.
     */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback callback) {
        if (TapTapSdk.getOptions() == null) {
            callback.onFail(new TapTapException("TapTap SDK is not initialized"));
            return;
        }
        String kid = UUID.randomUUID().toString();
        account = new TapTapAccount(new AccessToken(kid, UUID.randomUUID().toString()),
                "TapTap user " + kid.substring(0, 8), null);
        Log.i(TAG, "signed in kid=" + kid);
        callback.onSuccess(account);
    }

    public static void logout() {
        account = null;
        Log.i(TAG, "signed out");
    }
}
