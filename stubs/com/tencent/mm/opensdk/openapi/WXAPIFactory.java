package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Stand-in for the WeChat OpenSDK. It plays the WeChat app, installed and recent enough for the
 * customer-service chat: a request is answered as WeChat does, by starting the app's own
 * {@code <package>.wxapi.WXEntryActivity} (login) or {@code WXPayEntryActivity} (pay) with an
 * Intent that carries the answer. Pay answers unpaid (user cancelled) unless a test has called
 * {@link #setPayPaid(boolean)}.
 */
public final class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";
    private static final int SUPPORT_API = 0x28001000;
    private static final String EXTRA_TYPE = "wx_type";
    private static final String EXTRA_ERR_CODE = "wx_err_code";
    private static final String EXTRA_CODE = "wx_code";
    private static final String EXTRA_STATE = "wx_state";
    private static final String EXTRA_EXT_DATA = "wx_ext_data";
    private static final String EXTRA_TRANSACTION = "wx_transaction";

    private static volatile boolean payPaid;

    private WXAPIFactory() {
    }

    /**
     * The appId and checkSignature are ignored here, so any app id works.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApp(context);
    }

    /** For tests: whether the next pay answers paid instead of cancelled. */
    public static void setPayPaid(boolean paid) {
        payPaid = paid;
    }

    private static final class WeChatApp implements IWXAPI {
        private final Context context;

        WeChatApp(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // It only logs and returns true; nothing registers with WeChat.
            Log.i(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No chat opens and corpId and url are not checked; any values give true.
            if (req instanceof WXOpenCustomerServiceChat.Req) {
                WXOpenCustomerServiceChat.Req chat = (WXOpenCustomerServiceChat.Req) req;
                Log.i(TAG, "customer-service chat opened: corpId=" + chat.corpId + ", url=" + chat.url);
                return true;
            }
            final Intent answer = new Intent();
            final String entry;
            // There is no checkArgs here: a request with missing fields still gets an answer,
            // where the OpenSDK's sendReq returns false.
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                answer.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_SENDAUTH);
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
                answer.putExtra(EXTRA_STATE, auth.state);
                entry = "WXEntryActivity";
            } else if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                answer.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                answer.putExtra(EXTRA_ERR_CODE,
                        payPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_EXT_DATA, pay.extData);
                answer.putExtra(EXTRA_TRANSACTION, pay.transaction);
                entry = "WXPayEntryActivity";
            } else {
                return false;
            }
            Log.i(TAG, "answer to " + entry + ": " + answer.getExtras());
            answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi." + entry);
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only the extras this stub writes into its own answer Intent are read, so an Intent
            // laid out as the OpenSDK's gives false.
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            final BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                PayResp pay = new PayResp();
                pay.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                pay.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                resp = pay;
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
