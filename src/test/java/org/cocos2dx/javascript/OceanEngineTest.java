package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import n.RemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OceanEngineTest {

    @Before
    public void start() throws Exception {
        GameHost.start();
    }

    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (String message : GameHost.logged("OceanEngine")) {
            if (message.startsWith("report ")) {
                reports.add(message);
            }
        }
        return reports;
    }

    @Test
    public void registerIsReportedOnceStartedAndNeedsAMethod() throws Exception {
        GameHost.play("OCEAN_ENGINE_REGISTER {\"method\":\"wechat\"}");
        GameHost.play("SOLAR_ENGINE_INIT {}");
        GameHost.play("OCEAN_ENGINE_REGISTER {\"method\":\"wechat\"}");
        GameHost.play("OCEAN_ENGINE_REGISTER {}");
        assertEquals(1, reports().size());
        assertEquals("report register: method=wechat, success=true", reports().get(0));
        assertTrue(GameHost.logged("OceanEngineHelper").get(2).startsWith("event sent: register, requestId="));
    }

    @Test
    public void purchaseIsReportedInYuanFenWithFallbacks() throws Exception {
        String purchase = "OCEAN_ENGINE_PURCHASE {\"productId\":\"gem60\",\"paymentChannel\":\"wechat\",";
        GameHost.play(purchase + "\"currency\":\"¥\",\"currencyAmount\":600}");
        GameHost.play("SOLAR_ENGINE_INIT {}");
        GameHost.play(purchase + "\"currency\":\"¥\",\"currencyAmount\":600}");
        GameHost.play(purchase + "\"currency\":\"$\",\"currencyAmount\":600}");
        GameHost.play(purchase + "\"currency\":\"¥\",\"currencyAmount\":0}");
        assertEquals(1, reports().size());
        assertEquals("report purchase: contentType=game_recharge, productName=gem60, productId=gem60, "
                + "count=1, paymentChannel=wechat, currency=¥, success=true, amount=600", reports().get(0));
    }

    @Test
    public void theStartSchedulesTheRemoteConfigRefresh() throws Exception {
        GameHost.play("SOLAR_ENGINE_INIT {}");
        for (int i = 0; i < 100 && RemoteConfig.lastUpdateTime == -1; i++) {
            Thread.sleep(50);
        }
        assertNotEquals(-1, RemoteConfig.lastUpdateTime);
    }
}
