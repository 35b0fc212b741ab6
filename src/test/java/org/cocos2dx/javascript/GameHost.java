/*
 * Drives the app as the Cocos engine and the scripts would: start clears static state and launches
 * AppActivity, play sends one request and then runs the main looper and any started activities,
 * and answer and logged read results back from ShadowLog. Answers never come back as return
 * values; they are recovered by parsing the jsbHelper.emit scripts the bridge logged under its
 * tag. play and answer need start to have run, since the bridge only works once AppActivity has
 * registered.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.reyun.solar.engine.SolarEngineManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game scripts' and the engine's part: calls the bridge as the engine would and launches
 * the app's own activities that a request started (WeChat's answers).
 */
final class GameHost {

    private GameHost() {
    }

    /**
     * Runs one request line, {@code EVENT params...} or the name of a JsbHelper static query, and
     * returns the query's value and the Intents started outside the app; what the bridge evaluated
     * is in the log.
     */
    static List<String> play(String line) throws Exception {
        List<String> shown = new ArrayList<>();
        // Splits only at the first run of whitespace, so the params keep their inner spaces:
        // COPY_TO_CLIPBOARD {"data":"a b"} gives the event and the whole JSON.
        String[] parts = line.trim().split("\\s+", 2);
        // A single word starting lowercase, such as getAppVersion, is a no-argument static query
        // called by reflection; anything else, including an uppercase event alone, goes to
        // JsbHelper.request, with null params when none follow.
        if (parts.length == 1 && Character.isLowerCase(parts[0].charAt(0))) {
            Method query = JsbHelper.class.getMethod(parts[0]);
            shown.add(parts[0] + " = " + query.invoke(null));
        } else {
            JsbHelper.request(parts[0], parts.length > 1 ? parts[1] : null);
        }
        // Runs whatever the request posted to the main thread before looking for started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps draining until a pass finds nothing, because an activity launched here may start
        // further Intents while it runs.
        for (List<Intent> started = drainStarted(); !started.isEmpty(); started = drainStarted()) {
            for (Intent intent : started) {
                // Intents aimed at this package, such as the WeChat entry activities, are really
                // launched so their answers reach the helpers; any other Intent is only recorded
                // as its URI.
                if (intent.getComponent() != null
                        && RuntimeEnvironment.getApplication().getPackageName()
                        .equals(intent.getComponent().getPackageName())) {
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup();
                    shadowOf(Looper.getMainLooper()).idle();
                } else {
                    shown.add("started " + intent.toUri(0));
                }
            }
        }
        return shown;
    }

    /** The data of the last {@code jsbHelper.emit} for this event, or null when none. */
    static JSONObject answer(String event) throws Exception {
        // An answer looks like jsbHelper.emit("EVENT",{...}), so the JSON is what lies between
        // this head and the script's last character; each later match overwrites the earlier one,
        // so the last emit wins.
        String head = "jsbHelper.emit(" + JSONObject.quote(event) + ",";
        JSONObject data = null;
        for (String script : logged(Cocos2dxJavascriptJavaBridge.TAG, head)) {
            if (script.startsWith(head)) {
                data = new JSONObject(script.substring(head.length(), script.length() - 1));
            }
        }
        return data;
    }

    /** The messages that stand-ins and helpers logged under this tag, starting with prefix. */
    static List<String> logged(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** The Intents started since the last call, oldest first. */
    private static List<Intent> drainStarted() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                intent != null;
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            // Inserting each at index 0 reverses the order getNextStartedActivity yields them in.
            started.add(0, intent);
        }
        return started;
    }

    /**
     * Starts the app afresh: the helpers' and stand-ins' static state outlives a test in
     * Robolectric's shared sandbox, so it is cleared before AppActivity launches.
     */
    static AppActivity start() throws Exception {
        // Every non-final static of these classes is reset to false for boolean and null
        // otherwise, so a class listed here may hold only boolean or reference statics; setting
        // null on another primitive field throws IllegalArgumentException.
        for (Class<?> type : new Class<?>[] {JsbHelper.class, WechatHelper.class,
                SolarEngineHelper.class, TapTapHelper.class, OceanEngineHelper.class,
                com.taptap.sdk.core.TapTapSdk.class, com.taptap.sdk.login.TapTapLogin.class,
                com.tencent.mm.opensdk.openapi.WXAPIFactory.class, e.a_2.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
                }
            }
        }
        // Reset on its own to -1, which OceanEngineTest treats as not yet updated.
        n.RemoteConfig.lastUpdateTime = -1;
        // The SolarEngineManager singleton is a final field holding instance state, so the loop
        // above cannot reach it; its attribution and the two user super properties are cleared
        // here.
        SolarEngineManager.getInstance().setAttribution(null);
        SolarEngineManager.getInstance().unsetSuperProperty(null, "te_distinct_id");
        SolarEngineManager.getInstance().unsetSuperProperty(null, "te_account_id");
        // setup() runs create, start and resume, so AppActivity has registered with JsbHelper
        // before any play.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }
}
