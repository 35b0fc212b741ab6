package com.reyun.solar.engine;

import org.json.JSONObject;

/**
 * Stand-in for the SolarEngine SDK: receives the attribution.
 */
public interface OnAttributionListener {
    void onAttributionSuccess(JSONObject data);

    void onAttributionFail(int errorCode);
}
