/*
 * Bridges the game to the Ocean Engine SDK. initialize builds a config object, registers a
 * callback that logs SDK outcomes and updates the shared initialized flag, then starts the SDK
 * with the activity. trackPurchase and trackRegister parse a JSON payload, check required fields
 * and forward the values. Both return early while the flag is false, so initialize must run first.
 * Parse failures and SDK exceptions are caught and logged inside each method.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import g.a_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ocean Engine SDK 的初始化与事件上报桥接。
 */
public final class OceanEngineHelper {

    private static final String TAG = "OceanEngineHelper";

    /**
     * Shared by the synchronized initialize, the callback bodies and the track methods, which read
     * it without the lock; volatile so writes from initialize or the callback are visible to them.
     */
    private static volatile boolean initialized;

    private OceanEngineHelper() {
    }

    /**
     * 初始化 SDK，并注册初始化与事件发送结果的回调。
     */
    public static synchronized void initialize(final AppActivity activity) {
        // Repeated calls are ignored once the flag is set. After a failure it is false again, so a
        // later call retries.
        if (initialized) {
            return;
        }
        if (activity == null) {
            return;
        }
        try {
            final a_2 config = new a_2();
            config.i(true);
            config.j(false);
            config.m(true);
            config.k(true);
            // The callback bodies only log, except method a, which clears the flag, and
            // onInitSuccess, which sets it.
            config.l(new f.a_2() {
                @Override
                public void a(int errorCode, Throwable throwable) {
                    initialized = false;
                    Log.e(TAG, "initialize failed: " + errorCode, throwable);
                }

                @Override
                public void b(String eventName, int errorCode,
                              String message, Throwable throwable) {
                    Log.e(TAG, "event send failed: " + eventName
                            + ", code=" + errorCode
                            + ", message=" + message, throwable);
                }

                @Override
                public void c(int errorCode, Throwable throwable) {
                    Log.e(TAG, "SDK error: " + errorCode, throwable);
                }

                @Override
                public void d(String eventName, String requestId) {
                    Log.i(TAG, "event sent: " + eventName
                            + ", requestId=" + requestId);
                }

                @Override
                public void onInitSuccess() {
                    initialized = true;
                    Log.i(TAG, "initialize succeeded");
                }
            });
            // The flag is set before the start call, so track calls are accepted at once rather
            // than after onInitSuccess. A throw here, or the failure body a, clears it again.
            initialized = true;
            e.a_2.d.d(activity, config, activity);
        } catch (Throwable throwable) {
            initialized = false;
            Log.e(TAG, "initialize failed", throwable);
        }
    }

    private static JSONObject parseJson(final String raw) throws JSONException {
        // A null or empty payload becomes an empty object, so it fails the required-field checks
        // instead of throwing. Malformed text still throws JSONException into the caller's catch.
        return new JSONObject(raw == null || raw.length() == 0 ? "{}" : raw);
    }

    /**
     * 充值埋点。
     *
     * 必填字段缺失、币种不是 "¥" 或金额不大于 0 时直接丢弃，不上报。
     *
     * @param payload JSON 字符串。
     */
    public static void trackPurchase(final String payload) {
        if (!initialized) {
            Log.w(TAG, "purchase skipped before initialization");
            return;
        }
        try {
            final JSONObject json = parseJson(payload);
            final String productId = json.optString("productId", "");
            final String paymentChannel = json.optString("paymentChannel", "");
            final String currency = json.optString("currency", "");
            // optInt truncates a fractional number, so 6.5 becomes 6. A missing or non-numeric
            // value becomes 0, which the check below rejects.
            final int currencyAmountFen = json.optInt("currencyAmount", 0);
            if (productId.length() == 0
                    || paymentChannel.length() == 0
                    || !"\u00a5".equals(currency)
                    || currencyAmountFen <= 0) {
                Log.w(TAG, "purchase skipped with invalid required parameters");
                return;
            }
            // Optional fields get defaults: contentType is game_recharge, productName falls back
            // to productId, and productCount is clamped to at least 1. For example, productId p1,
            // paymentChannel wx, currency ¥, currencyAmount 600 and productCount 0 is sent with
            // name p1 and count 1.
            i.a_2.a(
                    json.optString("contentType", "game_recharge"),
                    json.optString("productName", productId),
                    productId,
                    Math.max(json.optInt("productCount", 1), 1),
                    paymentChannel,
                    currency,
                    true,
                    currencyAmountFen);
        } catch (Exception throwable) {
            Log.e(TAG, "track purchase failed", throwable);
        }
    }

    /**
     * 注册埋点。
     *
     * @param payload JSON 字符串，必须包含 method 字段。
     */
    public static void trackRegister(final String payload) {
        if (!initialized) {
            Log.w(TAG, "register skipped before initialization");
            return;
        }
        try {
            final JSONObject json = parseJson(payload);
            // Only method is read; any other fields in the payload are ignored.
            final String method = json.optString("method", "");
            if (method.length() == 0) {
                Log.w(TAG, "register skipped without method");
                return;
            }
            i.a_2.d(method, true);
        } catch (Exception throwable) {
            Log.e(TAG, "track register failed", throwable);
        }
    }

}
