/*
 * Checks SolarEngineHelper's requests against SolarEngineManager, whose track lines carry the
 * event name, its properties and the current super properties. SolarEngineManager.initialize
 * answers on a later main-looper turn, so anything waiting for the start shows only after the
 * looper idles, which GameHost.play does after each request.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.reyun.solar.engine.SolarEngineManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SolarEngineTest {

    @Before
    public void start() throws Exception {
        GameHost.start();
    }

    private static List<String> tracked() {
        return GameHost.logged(SolarEngineManager.TAG, "track ");
    }

    @Test
    public void initSetsTheUserThenStartsTheSdksInOrder() throws Exception {
        // Init sets te_distinct_id and te_account_id as super properties, and the whole log must
        // show, in this order, the initialize request, a "started for" line, TapTap's init and a
        // registerApp line.
        GameHost.play("SOLAR_ENGINE_INIT {\"te_distinct_id\":\"u1\",\"te_account_id\":\"a1\"}");
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.toString().matches("(?s).*initialize requested\n.*started for "
                + ".*init clientId=.*registerApp .*"));

        GameHost.play("SOLAR_ENGINE_EVENT {\"eventId\":\"level_up\"}");
        assertEquals("track level_up {} super {\"te_distinct_id\":\"u1\",\"te_account_id\":\"a1\"}",
                tracked().get(0));
    }

    @Test
    public void eventIsTrackedWithoutItsIdAndDroppedWithoutOne() throws Exception {
        GameHost.play("SOLAR_ENGINE_INIT {}");
        // eventId becomes the event name and is removed from the properties; an event without
        // eventId is not tracked at all.
        GameHost.play("SOLAR_ENGINE_EVENT {\"eventId\":\"level_up\",\"level\":3}");
        GameHost.play("SOLAR_ENGINE_EVENT {\"level\":4}");
        assertEquals(Arrays.asList("track level_up {\"level\":3} super {}"), tracked());
    }

    @Test
    public void purchaseIsAFirstEventWithFallbacksAndNeedsAnAmount() throws Exception {
        GameHost.play("SOLAR_ENGINE_INIT {}");
        // Tracked as _appPur with firstCheckId as both checkId and orderId, productCount 0
        // replaced by 1 and payAmount kept as a double; the second purchase, with payAmount 0, is
        // not tracked.
        GameHost.play("SOLAR_ENGINE_PURCHASE {\"firstCheckId\":\"c1\",\"payAmount\":6,"
                + "\"currencyType\":\"CNY\",\"productCount\":0}");
        GameHost.play("SOLAR_ENGINE_PURCHASE {\"firstCheckId\":\"c2\",\"payAmount\":0,\"currencyType\":\"CNY\"}");
        assertEquals(1, tracked().size());
        JSONObject purchase = new JSONObject(tracked().get(0).substring("track _appPur ".length(),
                tracked().get(0).indexOf(" super ")));
        assertEquals("c1", purchase.getString("checkId"));
        assertEquals("c1", purchase.getString("orderId"));
        assertEquals(1, purchase.getInt("productNum"));
        assertEquals(6.0, purchase.getDouble("payAmount"), 0.0);
    }

    @Test
    public void registerIsDroppedBeforeInitAndHeldUntilTheStartCompletes() throws Exception {
        String register = "{\"firstCheckId\":\"c1\",\"registerType\":\"wechat\"}";
        // This register comes before any init and is dropped. The next two are sent with request,
        // not play, so the start's answer has not run yet; the register is held until the looper
        // idles, then tracked once as _appReg with status success.
        GameHost.play("SOLAR_ENGINE_REGISTER " + register);
        JsbHelper.request("SOLAR_ENGINE_INIT", "{}");
        JsbHelper.request("SOLAR_ENGINE_REGISTER", register);
        assertEquals(0, tracked().size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("track _appReg {\"checkId\":\"c1\",\"regType\":\"wechat\","
                + "\"status\":\"success\"} super {}"), tracked());
    }

    @Test
    public void anEmptyAccountIdUnsetsItAndKeepsTheDistinctId() throws Exception {
        GameHost.play("SOLAR_ENGINE_INIT {\"te_distinct_id\":\"u1\",\"te_account_id\":\"a1\"}");
        // An empty te_account_id removes that super property rather than storing an empty string,
        // and te_distinct_id is untouched.
        GameHost.play("SOLAR_ENGINE_SET_TE_USER {\"te_account_id\":\"\"}");
        GameHost.play("SOLAR_ENGINE_EVENT {\"eventId\":\"e\"}");
        assertEquals("track e {} super {\"te_distinct_id\":\"u1\"}", tracked().get(0));
    }

    @Test
    public void installParamsAreTheAttributionHeld() throws Exception {
        // With no attribution held the answer is an empty object; a held attribution is passed on
        // as is, keys with JSON null included.
        GameHost.play("GET_INSTALL_PARAMS");
        assertEquals(0, GameHost.answer("GET_INSTALL_PARAMS").length());

        SolarEngineManager.getInstance().setAttribution(new JSONObject("{\"channel\":\"ads\",\"campaign\":null}"));
        GameHost.play("GET_INSTALL_PARAMS");
        JSONObject params = GameHost.answer("GET_INSTALL_PARAMS");
        assertEquals("ads", params.getString("channel"));
        assertTrue(params.has("campaign") && params.isNull("campaign"));
    }
}
