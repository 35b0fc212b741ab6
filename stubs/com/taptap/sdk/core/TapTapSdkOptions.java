package com.taptap.sdk.core;

/**
 * Stand-in for the TapTap SDK: the options the SDK starts with.
 */
public class TapTapSdkOptions {
    public final String clientId;
    public final String clientToken;
    public final int region;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }
}
