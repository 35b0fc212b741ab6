package com.reyun.solar.engine;

/**
 * Stand-in for the SolarEngine SDK: the start's settings.
 */
public class SolarEngineConfig {
    boolean imeiEnabled;
    OnAttributionListener attributionListener;

    public void setOnAttributionListener(OnAttributionListener listener) {
        attributionListener = listener;
    }

    public static class Builder {
        private final SolarEngineConfig config = new SolarEngineConfig();

        public Builder isImeiEnabled(boolean enabled) {
            config.imeiEnabled = enabled;
            return this;
        }

        public SolarEngineConfig build() {
            return config;
        }
    }
}
