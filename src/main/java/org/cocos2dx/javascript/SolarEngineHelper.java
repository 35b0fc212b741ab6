/*
 * Bridges the game to the SolarEngine SDK in two steps. preInit stores the application context and
 * registers lifecycle callbacks; then initialize configures attribution and starts the SDK, and
 * its completion callback sets the initialized flag. Attribution data arrives through a listener
 * into a cached field that getAttribution reads, falling back to querying the SDK. trackEvent and
 * trackPurchase drop calls until initialization completes, while trackRegister holds the latest
 * payload and replays it from the completion callback. State is guarded by the class lock, except
 * the two volatile fields, which are read without it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppPurFirstEventModel;
import com.reyun.solar.engine.infos.SEAppRegisterFirstEventModel;
import com.reyun.solar.engine.lifecycle.SystemLifecycle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * SolarEngine SDK 的初始化、归因与事件上报桥接。
 */
public final class SolarEngineHelper {

    private static final String TAG = "SolarEngineHelper";
    private static final String APP_KEY = "YOUR_SOLAR_ENGINE_APP_KEY";

    /**
     * Set by preInit. initialize and setThinkingDataUser do nothing while it is null, so preInit
     * must be called first.
     */
    private static Context applicationContext;
    private static volatile boolean initialized;
    /**
     * Filled by the attribution listener. It stays null until then, which makes getAttribution ask
     * the SDK directly.
     */
    private static volatile JSONObject attribution;
    private static boolean preInitialized;
    /**
     * Set when initialize starts and cleared only on a failed completion. Duplicate initialize
     * calls are therefore ignored while one is in flight or after success.
     */
    private static boolean initializeRequested;
    /**
     * Only one register payload is kept; a second call before completion replaces the first.
     */
    private static String pendingRegisterPayload;

    private SolarEngineHelper() {
    }

    public static synchronized void preInit(final Activity activity) {
        // preInit runs at most once, and a null activity is ignored without marking it done.
        if (preInitialized || activity == null) {
            return;
        }
        applicationContext = activity.getApplicationContext();
        SystemLifecycle.getSingletonInstance().registerActivityLifecycleCallbacks(applicationContext);
        SolarEngineManager.getInstance().preInit(applicationContext, APP_KEY);
        preInitialized = true;
    }

    public static synchronized void initialize() {
        if (initializeRequested || applicationContext == null) {
            return;
        }
        initializeRequested = true;
        SolarEngineConfig config = new SolarEngineConfig.Builder()
                .isImeiEnabled(false)
                .build();
        config.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionFail(int errorCode) {
                Log.w(TAG, "attribution failed: " + errorCode);
            }

            @Override
            public void onAttributionSuccess(JSONObject data) {
                // Later getAttribution calls return this cached object without asking the SDK.
                attribution = data;
                Log.i(TAG, "attribution received");
            }
        });
        SolarEngineManager.getInstance().initialize(applicationContext, APP_KEY, config, new OnInitializationCallback() {
            @Override
            public void onInitializationCompleted(int errorCode) {
                Log.i(TAG, "initialize completed: " + errorCode);
                final String deferredRegisterPayload;
                synchronized (SolarEngineHelper.class) {
                    // 返回 0 表示初始化成功；失败时允许重新请求初始化
                    initialized = errorCode == 0;
                    if (!initialized) {
                        initializeRequested = false;
                        return;
                    }
                    // The pending payload is taken and cleared under the lock, then replayed after
                    // the lock is released. trackRegister now sees initialized as true, so it
                    // reports the payload instead of queueing it again.
                    deferredRegisterPayload = pendingRegisterPayload;
                    pendingRegisterPayload = null;
                }
                if (deferredRegisterPayload != null) {
                    trackRegister(deferredRegisterPayload);
                }
            }
        });
    }

    /**
     * Returns an empty map when neither the cache nor the SDK has data, or when the SDK call
     * throws.
     */
    public static Map<String, Object> getAttribution() {
        JSONObject data = attribution;
        if (data == null) {
            try {
                data = SolarEngineManager.getInstance().getAttribution();
            } catch (Throwable throwable) {
                Log.w(TAG, "get attribution failed", throwable);
            }
        }
        return toMap(data);
    }

    /**
     * Only top-level keys are copied. Nested objects and arrays stay as JSONObject or JSONArray
     * values, and JSONObject.NULL becomes a real null, so {a:null, b:1} maps to a=null, b=1.
     */
    private static Map<String, Object> toMap(final JSONObject json) {
        HashMap<String, Object> result = new HashMap<>();
        if (json == null) {
            return result;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value == JSONObject.NULL) {
                value = null;
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * Calls made before the completion callback reports success are dropped, not queued.
     */
    public static void trackEvent(final String payload) {
        if (!initialized) {
            Log.w(TAG, "track skipped before initialization completed");
            return;
        }
        try {
            // Null becomes an empty object and is then skipped for lacking eventId. An empty
            // string is not mapped this way: it throws JSONException, which the catch below logs.
            JSONObject json = new JSONObject(payload == null ? "{}" : payload);
            String eventName = json.optString("eventId", "");
            if (eventName.length() == 0) {
                Log.w(TAG, "track skipped without eventId");
                return;
            }
            // eventId is removed so the remaining fields become the event properties: {eventId:
            // level_up, level: 3} tracks level_up with {level: 3}.
            json.remove("eventId");
            SolarEngineManager.getInstance().track(eventName, json);
        } catch (Exception throwable) {
            Log.e(TAG, "track event failed", throwable);
        }
    }

    public static void trackPurchase(final String payload) {
        if (!initialized) {
            Log.w(TAG, "purchase skipped before initialization completed");
            return;
        }
        try {
            JSONObject json = new JSONObject(payload == null ? "{}" : payload);
            // payStatus defaults to 1 when absent and is passed through without a range check.
            int payStatus = json.optInt("payStatus", 1);
            String firstCheckId = json.optString("firstCheckId", "");
            double totalAmount = json.optDouble("payAmount", 0D);
            String currency = json.optString("currencyType", "");
            // firstCheckId, a positive payAmount and a non-empty currencyType are required.
            // payAmount is read as a double, so 6.5 stays 6.5.
            if (firstCheckId.length() == 0
                    || totalAmount <= 0D
                    || currency.length() == 0) {
                Log.w(TAG, "purchase skipped with invalid required parameters");
                return;
            }

            SEAppPurFirstEventModel model = new SEAppPurFirstEventModel();
            model.setCheckId(firstCheckId);
            // orderId falls back to firstCheckId, and productCount is clamped below to 1.
            model.setOrderId(json.optString("orderId", firstCheckId));
            model.setPayAmount(totalAmount);
            model.setCurrencyType(currency);
            model.setPayType(json.optString("payType", ""));
            model.setProductId(json.optString("productId", ""));
            model.setProductName(json.optString("productName", ""));
            model.setProductNum(Math.max(json.optInt("productCount", 1), 1));
            model.setPayStatus(payStatus);
            model.setFailReason(json.optString("failReason", ""));
            // customProperties is attached only when it is a JSON object; a string or array under
            // that key is ignored.
            JSONObject customProperties = json.optJSONObject("customProperties");
            if (customProperties != null) {
                model.setCustomProperties(customProperties);
            }
            SolarEngineManager.getInstance().trackFirstEvent(model);
        } catch (Exception throwable) {
            Log.e(TAG, "track purchase failed", throwable);
        }
    }

    public static void trackRegister(final String payload) {
        final String finalPayload;
        // The gate runs under the class lock, so queueing here cannot interleave with the
        // completion callback's hand-off of the pending payload.
        synchronized (SolarEngineHelper.class) {
            // Before initialize has been called, the payload is dropped, not queued.
            if (!initializeRequested) {
                Log.w(TAG, "register skipped before initialization requested");
                return;
            }
            if (!initialized) {
                // A null payload is stored as null, which the completion callback treats as
                // nothing pending, so it is not replayed.
                pendingRegisterPayload = payload;
                Log.i(TAG, "register queued until initialization completed");
                return;
            }
            finalPayload = payload == null ? "{}" : payload;
        }
        try {
            JSONObject json = new JSONObject(finalPayload);
            String firstCheckId = json.optString("firstCheckId", "");
            String registerType = json.optString("registerType", "");
            if (firstCheckId.length() == 0 || registerType.length() == 0) {
                Log.w(TAG, "register skipped with invalid required parameters");
                return;
            }

            SEAppRegisterFirstEventModel model = new SEAppRegisterFirstEventModel();
            model.setCheckId(firstCheckId);
            model.setRegType(registerType);
            // registerStatus defaults to success.
            model.setStatus(json.optString("registerStatus", "success"));
            JSONObject customProperties = json.optJSONObject("customProperties");
            if (customProperties != null) {
                model.setCustomProperties(customProperties);
            }
            SolarEngineManager.getInstance().trackFirstEvent(model);
        } catch (Exception throwable) {
            Log.e(TAG, "track register failed", throwable);
        }
    }

    /**
     * Needs only the context from preInit, not completed initialization, so these properties can
     * be set before the SDK finishes starting.
     */
    public static synchronized void setThinkingDataUser(final String payload) {
        if (applicationContext == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(payload == null ? "{}" : payload);
            // A key absent from the payload leaves its property untouched. An empty te_distinct_id
            // is ignored, while an empty te_account_id removes the stored account property.
            if (json.has("te_distinct_id")) {
                String distinctId = json.optString("te_distinct_id", "");
                if (distinctId.length() > 0) {
                    SolarEngineManager.getInstance().setSuperProperties(applicationContext, "te_distinct_id", distinctId);
                }
            }
            if (json.has("te_account_id")) {
                String accountId = json.optString("te_account_id", "");
                if (accountId.length() > 0) {
                    SolarEngineManager.getInstance().setSuperProperties(applicationContext, "te_account_id", accountId);
                } else {
                    SolarEngineManager.getInstance().unsetSuperProperty(applicationContext, "te_account_id");
                }
            }
        } catch (Exception throwable) {
            Log.e(TAG, "set ThinkingData user failed", throwable);
        }
    }
}
