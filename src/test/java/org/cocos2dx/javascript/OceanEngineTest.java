/*
 * Checks OceanEngine reporting through JsbHelper, reading reports back from the log under the
 * OceanEngine tag. Each test sends one request before SOLAR_ENGINE_INIT and expects no report from
 * it, which pins that reporting waits for that init.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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
        return GameHost.logged("OceanEngine", "report ");
    }

    @Test
    public void registerIsReportedOnceStartedAndNeedsAMethod() throws Exception {
        // Only the wechat registration after init is reported: the first comes too early and the
        // last has no method. The helper logs its requestId once as well.
        GameHost.play("OCEAN_ENGINE_REGISTER {\"method\":\"wechat\"}");
        GameHost.play("SOLAR_ENGINE_INIT {}");
        GameHost.play("OCEAN_ENGINE_REGISTER {\"method\":\"wechat\"}");
        GameHost.play("OCEAN_ENGINE_REGISTER {}");
        assertEquals(1, reports().size());
        assertEquals("report register: method=wechat, success=true", reports().get(0));
        assertEquals(1, GameHost.logged("OceanEngineHelper", "event sent: register, requestId=").size());
    }

    @Test
    public void purchaseIsReportedInYuanWithAnAmountAndFallbacks() throws Exception {
        String purchase = "OCEAN_ENGINE_PURCHASE {\"productId\":\"gem60\",\"paymentChannel\":\"wechat\",";
        // Of the four purchases only the one after init in ¥ with a nonzero amount is reported; $
        // and an amount of 0 are dropped, and productName and count 1 are filled in from
        // productId.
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
        // The refresh happens off the test thread, so the test polls every 50 ms, up to 100 times
        // or 5 seconds, until lastUpdateTime leaves -1.
        for (int i = 0; i < 100 && RemoteConfig.lastUpdateTime == -1; i++) {
            Thread.sleep(50);
        }
        assertNotEquals(-1, RemoteConfig.lastUpdateTime);
    }
}
