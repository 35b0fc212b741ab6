/*
 * Prints to standard output instead of asserting: ShadowLog is pointed there, so log lines appear
 * between the echoed requests, and LifecycleMonitor is made loggable at INFO.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches AppActivity and plays the requests of the file named by -Drequests, one a
 * line, printing the log (what the bridge evaluated, what the stand-ins did), each query's value
 * and each Intent started outside the app. Not one of the tests: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void play() throws Exception {
        // Set before start so the launch's own log lines are printed too.
        ShadowLog.stream = System.out;
        ShadowLog.setLoggable("LifecycleMonitor", Log.INFO);
        GameHost.start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
            // Blank lines are skipped; play needs at least one character in the first word.
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            for (String shown : GameHost.play(line)) {
                System.out.println("  " + shown);
            }
        }
    }
}
