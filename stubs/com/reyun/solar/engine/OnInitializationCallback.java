package com.reyun.solar.engine;

/**
 * Stand-in for the SolarEngine SDK: answers the start; 0 is success.
 */
public interface OnInitializationCallback {
    void onInitializationCompleted(int errorCode);
}
