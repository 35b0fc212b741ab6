/*
 * Checks WeChat login, pay and customer service through JsbHelper. Answers arrive only once
 * GameHost.play launches WXEntryActivity or WXPayEntryActivity from the Intent a request started;
 * some cases call JsbHelper.request directly so that nothing runs between two requests.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import inland.jwm.twgame.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {

    /**
     * Builds pay params with every field WECHAT_PAY needs; order goes in extData, which answers
     * echo as both extData and cpOrderId.
     */
    private static String pay(String order) {
        return "{\"partnerId\":\"p1\",\"prepayId\":\"wx1\",\"nonceStr\":\"n1\","
                + "\"timeStamp\":\"1\",\"sign\":\"s1\",\"extData\":\"" + order + "\"}";
    }

    @Before
    public void start() throws Exception {
        GameHost.start();
    }

    @Test
    public void loginAnswersThroughWXEntryActivityOnceInitialised() throws Exception {
        // Before SOLAR_ENGINE_INIT login answers errcode -1001 at once; after it, result success,
        // state jwm_wechat_login and a nonempty code.
        GameHost.play("WECHAT_LOGIN");
        assertEquals("-1001", GameHost.answer("WECHAT_LOGIN").getString("errcode"));

        GameHost.play("SOLAR_ENGINE_INIT {}");
        GameHost.play("WECHAT_LOGIN");
        JSONObject answer = GameHost.answer("WECHAT_LOGIN");
        assertEquals("success", answer.getString("result"));
        assertEquals("jwm_wechat_login", answer.getString("state"));
        assertFalse(answer.getString("code").isEmpty());
    }

    @Test
    public void payAnswersThroughWXPayEntryActivityWithItsOrder() throws Exception {
        GameHost.play("SOLAR_ENGINE_INIT {}");
        // Until WXAPIFactory.setPayPaid(true) the answer is errcode -4000 with the order; after it
        // the same order succeeds, and params lacking prepayId and the rest give -1004.
        GameHost.play("WECHAT_PAY " + pay("order-1"));
        JSONObject answer = GameHost.answer("WECHAT_PAY");
        assertEquals("-4000", answer.getString("errcode"));
        assertEquals("order-1", answer.getString("extData"));
        assertEquals("order-1", answer.getString("cpOrderId"));

        WXAPIFactory.setPayPaid(true);
        GameHost.play("WECHAT_PAY " + pay("order-1"));
        assertEquals("success", GameHost.answer("WECHAT_PAY").getString("result"));

        GameHost.play("WECHAT_PAY {\"partnerId\":\"p1\",\"extData\":\"order-2\"}");
        assertEquals("-1004", GameHost.answer("WECHAT_PAY").getString("errcode"));
    }

    @Test
    public void aSecondPayWaitsUntilTheFirstIsReset() throws Exception {
        GameHost.play("SOLAR_ENGINE_INIT {}");
        // Neither request runs the looper, so the first pay is still open when the second arrives
        // and answers -1009; WECHAT_PAY_RESET with the first order's cpOrderId lets order-2
        // through to -4000.
        JsbHelper.request("WECHAT_PAY", pay("order-1"));
        JsbHelper.request("WECHAT_PAY", pay("order-2"));
        assertEquals("-1009", GameHost.answer("WECHAT_PAY").getString("errcode"));

        JsbHelper.request("WECHAT_PAY_RESET", "{\"cpOrderId\":\"order-1\"}");
        GameHost.play("WECHAT_PAY " + pay("order-2"));
        JSONObject answer = GameHost.answer("WECHAT_PAY");
        assertEquals("-4000", answer.getString("errcode"));
        assertEquals("order-2", answer.getString("extData"));
    }

    @Test
    public void customerServiceChatOpens() throws Exception {
        GameHost.play("SOLAR_ENGINE_INIT {}");
        GameHost.play("OPEN_WX_KEFU");
        assertEquals("success", GameHost.answer("OPEN_WX_KEFU").getString("result"));
    }

    @Test
    public void anEntryIntentWithoutAnAnswerFailsTheLoginOrThePendingPay() throws Exception {
        // An entry Intent carrying no WeChat answer fails the login with -1008, and while a pay is
        // open it fails that pay instead, even through WXEntryActivity.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-1008", GameHost.answer("WECHAT_LOGIN").getString("errcode"));

        GameHost.play("SOLAR_ENGINE_INIT {}");
        JsbHelper.request("WECHAT_PAY", pay(""));
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-1008", GameHost.answer("WECHAT_PAY").getString("errcode"));
    }
}
