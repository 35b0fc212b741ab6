package com.reyun.solar.engine.infos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SolarEngine SDK: a first-event and its properties as JSON.
 */
public abstract class SEFirstEventModel {
    protected final JSONObject properties = new JSONObject();

    public abstract String getEventName();

    public JSONObject getProperties() {
        return properties;
    }

    protected void put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setCheckId(String checkId) {
        put("checkId", checkId);
    }

    public void setCustomProperties(JSONObject customProperties) {
        put("customProperties", customProperties);
    }
}
