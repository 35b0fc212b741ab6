/*
 * Checks TapTap login and logout through JsbHelper answers, before and after SOLAR_ENGINE_INIT,
 * which also starts the TapTap SDK.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapTapTest {

    @Before
    public void start() throws Exception {
        GameHost.start();
    }

    @Test
    public void loginAnswersTheAccountOnceInitialised() throws Exception {
        // Before init the login answers error taptap_login_failed with code -1001; after it, an
        // account with kid, macKey and nickname filled, a null headicon and headFrame 0.
        GameHost.play("TAPTAP_LOGIN");
        JSONObject error = GameHost.answer("TAPTAP_LOGIN");
        assertEquals("taptap_login_failed", error.getString("error"));
        assertEquals("-1001", error.getString("code"));

        GameHost.play("SOLAR_ENGINE_INIT {}");
        GameHost.play("TAPTAP_LOGIN");
        JSONObject account = GameHost.answer("TAPTAP_LOGIN");
        assertFalse(account.getString("kid").isEmpty());
        assertFalse(account.getString("macKey").isEmpty());
        assertFalse(account.getString("nickname").isEmpty());
        assertTrue(account.isNull("headicon"));
        assertEquals(0, account.getInt("headFrame"));
    }

    @Test
    public void logoutAnswersBeforeAndAfterInitAndForgetsTheAccount() throws Exception {
        // Logout answers an empty object whether or not the SDK has started; signed out is logged
        // once, only for the logout after init and login.
        GameHost.play("TAPTAP_LOGOUT");
        assertEquals(0, GameHost.answer("TAPTAP_LOGOUT").length());

        GameHost.play("SOLAR_ENGINE_INIT {}");
        GameHost.play("TAPTAP_LOGIN");
        GameHost.play("TAPTAP_LOGOUT");
        assertEquals(0, GameHost.answer("TAPTAP_LOGOUT").length());
        assertEquals(1, GameHost.logged("TapTapLogin", "signed out").size());
    }
}
