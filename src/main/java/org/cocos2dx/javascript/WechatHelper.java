/*
 * Bridges the WeChat SDK's native login, payment and customer-service chat to the TS side,
 * reporting every outcome through JsbHelper.callbackToTs under one of three event names. init must
 * run first: it stores the activity and builds the shared IWXAPI, and login, openKeFu and pay
 * report -1001 until both exist. Requests are sent on the UI thread, and login and pay results
 * come back later through handleIntent and handleResponse. One login flag and one pay slot, the
 * slot keyed by the order's extData, block duplicate requests and decide whether a failed callback
 * is routed to the pay event or the login event.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import inland.jwm.twgame.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信原生登录、支付和企业客服辅助类，结果通过 JsbHelper 回调到 TS 侧。
 */
public final class WechatHelper {
  /**
   * These names are the event keys passed to JsbHelper.callbackToTs; callbackError always reports
   * on LOGIN_EVENT, callbackKefuError on KEFU_EVENT and callbackPayError on PAY_EVENT.
   */
  public static final String LOGIN_EVENT = "WECHAT_LOGIN";
  public static final String KEFU_EVENT = "OPEN_WX_KEFU";
  public static final String PAY_EVENT = "WECHAT_PAY";
  /**
   * Sent as the state of every login request and compared on the response; any other value returns
   * -1007.
   */
  private static final String LOGIN_STATE = "jwm_wechat_login";
  private static final String TAG = "WechatHelper";

  /**
   * Replaced on every init call, even when api already exists, so requests run on the latest
   * activity.
   */
  private static AppActivity activity;
  /**
   * Built once; it stays null when the app id resource is empty or SDK setup throws, so later
   * requests report -1001.
   */
  private static IWXAPI api;
  /**
   * Set only by login and cleared by any auth response, a failed send, or a bad or unhandled
   * intent; while set, further login calls are dropped without a callback.
   */
  private static boolean loginPending;
  /**
   * payPending and pendingPayExtData form the single pay slot and are only changed inside the
   * synchronized helpers below.
   */
  private static boolean payPending;
  private static String pendingPayExtData = "";

  private WechatHelper() {
  }

  /**
   * Uses its own IWXAPI built for the target activity rather than the shared one. An empty app id,
   * a null intent or an intent the SDK does not handle resets login and the pay slot and reports
   * -1008, on PAY_EVENT if a pay was pending, otherwise on LOGIN_EVENT.
   */
  public static void handleIntent(
      Activity targetActivity,
      Intent intent,
      IWXAPIEventHandler handler
  ) {
    final String appId = getAppId(targetActivity);
    if (TextUtils.isEmpty(appId) || intent == null) {
      Log.e(TAG, "微信回调参数无效");
      loginPending = false;
      final String extData = clearCurrentPay();
      if (extData != null) {
        callbackPayError("-1008", "微信支付回调参数无效", extData);
      } else {
        callbackError("-1008", "微信回调参数无效");
      }
      return;
    }

    final IWXAPI targetApi = WXAPIFactory.createWXAPI(targetActivity, appId, false);
    final boolean handled = targetApi.handleIntent(intent, handler);
    if (!handled) {
      loginPending = false;
      final String extData = clearCurrentPay();
      if (extData != null) {
        callbackPayError("-1008", "微信支付回调处理失败", extData);
      } else {
        callbackError("-1008", "微信回调处理失败");
      }
    }
  }

  public static void handleResponse(BaseResp baseResp) {
    // The error code depends on the target: -1007 on PAY_EVENT, -1005 on LOGIN_EVENT.
    if (baseResp == null) {
      final String extData = clearCurrentPay();
      if (extData != null) {
        callbackPayError("-1007", "微信支付回调为空", extData);
      } else {
        callbackError("-1005", "微信回调为空");
      }
      return;
    }

    // Pay responses are handled before the login checks, so they never touch loginPending.
    if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      handlePayResponse(baseResp);
      return;
    }

    // Any other command type is logged and dropped without a callback.
    if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
      Log.w(TAG, "忽略非登录微信回调; type=" + baseResp.getType());
      return;
    }

    // Cleared before the outcome is checked so a new login can start whatever the result.
    loginPending = false;
    // Success needs both ERR_OK and a SendAuth.Resp; an ERR_OK response of another class falls
    // through to the generic error with errcode "0".
    if (baseResp.errCode == BaseResp.ErrCode.ERR_OK
        && baseResp instanceof SendAuth.Resp) {
      final SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
      if (!LOGIN_STATE.equals(authResp.state)) {
        callbackError("-1007", "微信登录 state 校验失败");
        return;
      }
      if (TextUtils.isEmpty(authResp.code)) {
        callbackError("-1006", "微信登录 code 为空");
        return;
      }

      final Map<String, Object> result = new HashMap<String, Object>();
      result.put("result", "success");
      result.put("code", authResp.code);
      // The state check above already failed for null, so the value sent here is LOGIN_STATE.
      result.put("state", authResp.state == null ? "" : authResp.state);
      JsbHelper.callbackToTs(LOGIN_EVENT, result);
      return;
    }

    if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
      callbackError("-4000", "用户取消微信登录");
      return;
    }

    // errStr may be null; callbackError sends it as an empty message.
    callbackError(String.valueOf(baseResp.errCode), baseResp.errStr);
  }

  public static synchronized void init(AppActivity targetActivity) {
    activity = targetActivity;
    if (api != null) {
      return;
    }

    final String appId = getAppId(targetActivity);
    if (TextUtils.isEmpty(appId)) {
      Log.e(TAG, "微信 AppID 未配置");
      return;
    }

    try {
      api = WXAPIFactory.createWXAPI(targetActivity, appId, true);
      api.registerApp(appId);
      Log.i(TAG, "微信 SDK 初始化完成; appIdConfigured=true");
    } catch (Throwable error) {
      api = null;
      Log.e(TAG, "微信 SDK 初始化失败", error);
    }
  }

  public static void login() {
    if (activity == null || api == null) {
      callbackError("-1001", "微信 SDK 未初始化");
      return;
    }
    // A supported API level of zero or less is treated the same as WeChat not being installed.
    if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() <= 0) {
      callbackError("-1002", "未安装或不支持当前微信版本");
      return;
    }
    if (loginPending) {
      Log.w(TAG, "微信登录请求已在进行中");
      return;
    }

    // Set before posting to the UI thread so a second call made before the Runnable runs is
    // already rejected.
    loginPending = true;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          final SendAuth.Req req = new SendAuth.Req();
          req.scope = "snsapi_userinfo";
          req.state = LOGIN_STATE;
          // true only means the request was handed to WeChat; the login result arrives later
          // through handleResponse.
          final boolean sent = api.sendReq(req);
          if (!sent) {
            loginPending = false;
            callbackError("-1003", "拉起微信登录失败");
          }
        } catch (Throwable error) {
          loginPending = false;
          Log.e(TAG, "拉起微信登录异常", error);
          callbackError("-1004", error.getMessage());
        }
      }
    });
  }

  /**
   * No pending flag is kept here, and success is reported as soon as sendReq returns true, not
   * when the chat opens.
   */
  public static void openKeFu() {
    if (activity == null || api == null) {
      Log.e(TAG, "微信 SDK 未初始化，无法打开客服");
      callbackKefuError("-1001", "微信 SDK 未初始化");
      return;
    }
    // 企业微信客服需要的最低微信 SDK 版本
    if (!api.isWXAppInstalled() ||
        api.getWXAppSupportAPI() < 671090490) {
      Log.w(TAG, "微信未安装或版本不支持企业客服; supportAPI=" + api.getWXAppSupportAPI());
      callbackKefuError("-1002", "未安装或不支持当前微信版本");
      return;
    }

    // Both values come from string resources and must be non-empty.
    final String corpId = activity.getString(R.string.wechat_corp_id);
    final String url = activity.getString(R.string.wechat_kefu_url);
    if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(url)) {
      Log.e(TAG, "微信客服未配置 corpId 或会话地址");
      callbackKefuError("-1003", "微信客服未配置 corpId 或会话地址");
      return;
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          final WXOpenCustomerServiceChat.Req req =
              new WXOpenCustomerServiceChat.Req();
          req.corpId = corpId;
          req.url = url;
          final boolean sent = api.sendReq(req);
          if (sent) {
            callbackKefuSuccess();
          } else {
            Log.e(TAG, "拉起微信客服失败");
            callbackKefuError("-1004", "拉起微信客服失败");
          }
        } catch (Throwable error) {
          Log.e(TAG, "拉起微信客服异常", error);
          callbackKefuError("-1005", error.getMessage());
        }
      }
    });
  }

  /**
   * Ends the wait for one order without sending any callback. The id is cpOrderId, falling back to
   * extData: with {"extData":"A1"} and "A1" pending, the slot is cleared and logged, while a
   * pending "B2" is left as it was. An empty id or malformed JSON changes nothing.
   */
  public static void resetPay(String payObjJson) {
    try {
      final JSONObject payObj = new JSONObject(payObjJson == null ? "{}" : payObjJson);
      final String cpOrderId = payObj.optString("cpOrderId", payObj.optString("extData", ""));
      if (!TextUtils.isEmpty(cpOrderId) && clearPayIfMatches(cpOrderId)) {
        Log.i(TAG, "已结束微信支付等待; extData=" + cpOrderId);
      }
    } catch (Exception error) {
      Log.w(TAG, "重置微信支付参数格式错误", error);
    }
  }

  public static void pay(String payObjJson) {
    final Map<String, String> payParams = new HashMap<String, String>();
    try {
      final JSONObject payObj = new JSONObject(payObjJson == null ? "{}" : payObjJson);
      payParams.put("appId", payObj.optString("appId", ""));
      payParams.put("partnerId", payObj.optString("partnerId", ""));
      payParams.put("prepayId", payObj.optString("prepayId", ""));
      // Only packageValue has a non-empty default; the other fields default to empty and are
      // checked below.
      payParams.put("packageValue", payObj.optString("packageValue", "Sign=WXPay"));
      payParams.put("nonceStr", payObj.optString("nonceStr", ""));
      payParams.put("timeStamp", payObj.optString("timeStamp", ""));
      payParams.put("sign", payObj.optString("sign", ""));
      payParams.put("extData", payObj.optString("extData", ""));
    } catch (Exception error) {
      // Parse errors are reported before the SDK checks and with an empty extData, since no order
      // id was read.
      callbackPayError("-1003", "微信支付参数格式错误", "");
      return;
    }

    final String extData = payParams.get("extData");
    if (activity == null || api == null) {
      callbackPayError("-1001", "微信 SDK 未初始化", extData);
      return;
    }
    if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() <= 0) {
      callbackPayError("-1002", "未安装或不支持当前微信版本", extData);
      return;
    }

    // An empty appId falls back to the app id resource; the five fields checked next have no
    // fallback.
    if (TextUtils.isEmpty(payParams.get("appId"))) {
      payParams.put("appId", getAppId(activity));
    }
    if (TextUtils.isEmpty(payParams.get("partnerId")) ||
        TextUtils.isEmpty(payParams.get("prepayId")) ||
        TextUtils.isEmpty(payParams.get("nonceStr")) ||
        TextUtils.isEmpty(payParams.get("timeStamp")) ||
        TextUtils.isEmpty(payParams.get("sign"))) {
      callbackPayError("-1004", "微信支付参数不完整", extData);
      return;
    }

    // beginPay claims the single slot under a lock; a second order sent while one waits gets -1009
    // with its own extData and leaves the first untouched.
    if (!beginPay(extData)) {
      Log.w(TAG, "微信支付请求已在进行中");
      callbackPayError("-1009", "微信支付请求已在进行中", extData);
      return;
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          // resetPay or handleIntent can clear the slot before this Runnable runs; then nothing is
          // sent and no callback is made.
          if (!isPendingPay(extData)) {
            return;
          }
          final PayReq req = new PayReq();
          req.appId = payParams.get("appId");
          req.partnerId = payParams.get("partnerId");
          req.prepayId = payParams.get("prepayId");
          req.packageValue = payParams.get("packageValue");
          req.nonceStr = payParams.get("nonceStr");
          req.timeStamp = payParams.get("timeStamp");
          req.sign = payParams.get("sign");
          req.extData = payParams.get("extData");
          // Also stored as transaction so handlePayResponse can find the order when the response's
          // extData is empty.
          req.transaction = extData;

          final boolean sent = api.sendReq(req);
          if (!sent) {
            // Frees the slot only if it still holds this order.
            clearPayIfMatches(extData);
            callbackPayError("-1005", "拉起微信支付失败", extData);
          }
        } catch (Throwable error) {
          clearPayIfMatches(extData);
          Log.e(TAG, "拉起微信支付异常", error);
          callbackPayError("-1006", error.getMessage(), extData);
        }
      }
    });
  }

  /**
   * Finds the order id from the response's extData, then its transaction, then the pending slot;
   * for example extData "" with transaction "A1" gives "A1".
   */
  private static void handlePayResponse(BaseResp baseResp) {
    if (!(baseResp instanceof PayResp)) {
      final String extData = clearCurrentPay();
      callbackPayError("-1007", "微信支付回调类型错误", extData);
      return;
    }

    final PayResp payResp = (PayResp) baseResp;
    String extData = payResp.extData;
    if (TextUtils.isEmpty(extData)) {
      extData = payResp.transaction;
    }
    if (TextUtils.isEmpty(extData)) {
      extData = getPendingPayExtData();
    }
    // If this id differs from a non-empty pending id, the slot stays busy, but the callback below
    // still carries the response's id.
    clearPayIfMatches(extData);
    if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
      final Map<String, Object> result = new HashMap<String, Object>();
      result.put("result", "success");
      result.put("errcode", baseResp.errCode);
      result.put("transaction", payResp.transaction == null ? "" : payResp.transaction);
      result.put("returnKey", payResp.returnKey == null ? "" : payResp.returnKey);
      result.put("extData", extData == null ? "" : extData);
      // cpOrderId carries the same value as extData, matching callbackPayError.
      result.put("cpOrderId", extData == null ? "" : extData);
      JsbHelper.callbackToTs(PAY_EVENT, result);
      return;
    }

    if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
      callbackPayError("-4000", "用户取消微信支付", extData);
      return;
    }
    callbackPayError(String.valueOf(baseResp.errCode), baseResp.errStr, extData);
  }

  private static void callbackKefuSuccess() {
    final Map<String, Object> result = new HashMap<String, Object>();
    result.put("result", "success");
    JsbHelper.callbackToTs(KEFU_EVENT, result);
  }

  /**
   * Like the other two error builders, an empty code becomes "-10086" and a null message becomes
   * "".
   */
  private static void callbackError(String errCode, String message) {
    final Map<String, Object> result = new HashMap<String, Object>();
    result.put("result", "error");
    result.put("errcode", TextUtils.isEmpty(errCode) ? "-10086" : errCode);
    result.put("message", message == null ? "" : message);
    JsbHelper.callbackToTs(LOGIN_EVENT, result);
  }

  private static void callbackKefuError(String errCode, String message) {
    final Map<String, Object> result = new HashMap<String, Object>();
    result.put("result", "error");
    result.put("errcode", TextUtils.isEmpty(errCode) ? "-10086" : errCode);
    result.put("message", message == null ? "" : message);
    JsbHelper.callbackToTs(KEFU_EVENT, result);
  }

  private static void callbackPayError(String errCode, String message, String extData) {
    final Map<String, Object> result = new HashMap<String, Object>();
    result.put("result", "error");
    result.put("errcode", TextUtils.isEmpty(errCode) ? "-10086" : errCode);
    result.put("message", message == null ? "" : message);
    result.put("extData", extData == null ? "" : extData);
    result.put("cpOrderId", extData == null ? "" : extData);
    JsbHelper.callbackToTs(PAY_EVENT, result);
  }

  /**
   * A null extData is stored as "", which isPendingPay and clearPayIfMatches then treat as
   * matching any order.
   */
  private static synchronized boolean beginPay(String extData) {
    if (payPending) {
      return false;
    }
    payPending = true;
    pendingPayExtData = extData == null ? "" : extData;
    return true;
  }

  /**
   * Example: with "" pending, isPendingPay("A1") is true; with "B2" pending it is false.
   */
  private static synchronized boolean isPendingPay(String extData) {
    return payPending &&
        (TextUtils.isEmpty(pendingPayExtData) || pendingPayExtData.equals(extData));
  }

  private static synchronized String getPendingPayExtData() {
    return pendingPayExtData == null ? "" : pendingPayExtData;
  }

  /**
   * Returns the pending order so callers can send the error to PAY_EVENT. A null result means no
   * pay was pending, and the error goes to LOGIN_EVENT.
   */
  private static synchronized String clearCurrentPay() {
    if (!payPending) {
      return null;
    }
    final String extData = pendingPayExtData;
    payPending = false;
    pendingPayExtData = "";
    return extData == null ? "" : extData;
  }

  /**
   * Returns false when nothing is pending, or when both ids are non-empty and differ; otherwise it
   * clears the slot. With "A1" pending, "B2" returns false, while "" or "A1" clears it.
   */
  private static synchronized boolean clearPayIfMatches(String extData) {
    if (!payPending) {
      return false;
    }
    if (!TextUtils.isEmpty(pendingPayExtData) &&
        !TextUtils.isEmpty(extData) &&
        !pendingPayExtData.equals(extData)) {
      return false;
    }
    payPending = false;
    pendingPayExtData = "";
    return true;
  }

  /**
   * Returns "" for a null context, so callers can rely on one isEmpty check for both cases.
   */
  private static String getAppId(Context context) {
    if (context == null) {
      return "";
    }
    return context.getString(R.string.wechat_app_id);
  }
}
