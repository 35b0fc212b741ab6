/*
 * Receives WeChat's answer Intent in an activity that never stays open: onCreate passes the Intent
 * to WechatHelper.handleIntent with itself as the event handler, and onResp forwards each decoded
 * response to WechatHelper.handleResponse.
 */
package inland.jwm.twgame.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.WechatHelper;

/**
 * The activity WeChat answers into after a login; hands its answer on to WechatHelper.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatHelper.handleIntent(this, getIntent(), this);
        // Closed as soon as the Intent is handed on, so it never shows a screen.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WechatHelper.handleResponse(baseResp);
    }
}
