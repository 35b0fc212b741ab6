/*
 * Starts the game's Android side: Cocos2dxActivity's own onCreate runs first, then the activity
 * goes to JsbHelper and SolarEngineHelper in that order.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: hands itself to the JSB bridge and to SolarEngine's pre-init.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsbHelper.Init(this);
        SolarEngineHelper.preInit(this);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public void openSelfSetting() {
        // The data URI is package:<name>, e.g. package:inland.jwm.twgame, which points the
        // settings screen at this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
