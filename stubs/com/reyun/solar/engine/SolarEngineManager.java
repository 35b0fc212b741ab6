package com.reyun.solar.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.reyun.solar.engine.infos.SEFirstEventModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SolarEngine SDK. There is no attribution or analytics server here: the start
 * answers on the main thread with 0, events are logged with the super properties, and the
 * attribution is whatever a test has given with {@link #setAttribution(JSONObject)} (none at
 * first).
 */
public final class SolarEngineManager {

    public static final String TAG = "SolarEngineManager";
    /** Answered to the attribution listener when there is no attribution. */
    public static final int NO_ATTRIBUTION = 1;

    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private final JSONObject superProperties = new JSONObject();
    private volatile JSONObject attribution;

    private SolarEngineManager() {
    }

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context, String key) {
        Log.i(TAG, "preInit appKey=" + key);
    }

    public void initialize(Context context, final String key, final SolarEngineConfig config,
                           final OnInitializationCallback callback) {
        Log.i(TAG, "initialize requested");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "initialized appKey=" + key);
                callback.onInitializationCompleted(0);
                if (config.attributionListener == null) {
                    return;
                }
                JSONObject data = attribution;
                if (data != null) {
                    config.attributionListener.onAttributionSuccess(data);
                } else {
                    config.attributionListener.onAttributionFail(NO_ATTRIBUTION);
                }
            }
        });
    }

    /** For tests: the attribution an attribution server would have given. */
    public void setAttribution(JSONObject data) {
        attribution = data;
    }

    public JSONObject getAttribution() {
        return attribution;
    }

    public synchronized void setSuperProperties(Context context, String key, Object value) {
        try {
            superProperties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void unsetSuperProperty(Context context, String key) {
        superProperties.remove(key);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties + " super " + superProperties);
    }

    public synchronized void trackFirstEvent(SEFirstEventModel model) {
        track(model.getEventName(), model.getProperties());
    }
}
