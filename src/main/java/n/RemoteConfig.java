/*
 * Holds shared remote configuration state: a config endpoint, a NodeConfig and a g_2 config whose
 * mutable static current values start as the fixed defaults, a one-minute refresh interval and a
 * last-update timestamp. NodeConfig is an immutable pair of an enabled flag and a timeout,
 * compared by value.
 */
package n;

import j.g_2;

public final class RemoteConfig {
    public static final RemoteConfig INSTANCE = new RemoteConfig();

    public static final String CONFIG_URL = "https://analytics.oceanengine.com/sdk/app/config";
    
    public static final NodeConfig DEFAULT_NODE_CONFIG = new NodeConfig(false, 200L);
    
    public static final g_2 DEFAULT_G2_CONFIG = new g_2(false, null, null, null, 15);
    
    public static NodeConfig nodeConfig = DEFAULT_NODE_CONFIG;
    
    public static g_2 g2Config = DEFAULT_G2_CONFIG;
    
    public static long REFRESH_INTERVAL_MS = 60000L; // 60 seconds
    
    /**
     * Starts at -1 until a time is stored; volatile so a write from one thread is visible to reads
     * on other threads.
     */
    public static volatile long lastUpdateTime = -1;

    public static final class NodeConfig {
        public final boolean enabled;
        public final long timeout;

        public NodeConfig(boolean enabled, long timeout) {
            this.enabled = enabled;
            this.timeout = timeout;
        }

        @Override
        public String toString() {
            return "INodeConfig(enable=" + this.enabled + ", timeout=" + timeout + ")";
        }

        @Override
        public int hashCode() {
            int result = enabled ? 1 : 0;
            // Combines the flag bit with the timeout's hash using 31 as multiplier; for
            // enabled=true and timeout=200 this gives 1*31 + 200 = 231.
            result = result * 31 + Long.valueOf(timeout).hashCode();
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof NodeConfig)) return false;
            NodeConfig obj = (NodeConfig) other;
            return this.enabled == obj.enabled && this.timeout == obj.timeout;
        }
    }
}
