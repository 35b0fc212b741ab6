package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat OpenSDK: receives WeChat's answers.
 */
public interface IWXAPIEventHandler {
    /**
     * Unlike the OpenSDK handler, there is no onReq.
     */
    void onResp(BaseResp baseResp);
}
