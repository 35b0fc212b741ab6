package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for the WeChat OpenSDK: the answer types the app tells apart.
 */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
