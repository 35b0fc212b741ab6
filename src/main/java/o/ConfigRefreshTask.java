/*
 * A TimerTask that calls d_2.b.a() each time its Timer runs it.
 */
package o;

import java.util.TimerTask;

public final class ConfigRefreshTask extends TimerTask {
    @Override
    public void run() {
        d_2.b.a();
    }
}
