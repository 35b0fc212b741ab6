package i;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Ocean Engine SDK's conversion reports. There is no report server here: a
 * report is logged and answered to the started config's callback with a fresh request id.
 */
public final class a_2 {
    private static final String TAG = "OceanEngine";

    private a_2() {
    }

    public static void a(String contentType, String productName, String productId, int count,
                         String paymentChannel, String currency, boolean success, int amount) {
        send("purchase", "contentType=" + contentType + ", productName=" + productName
                + ", productId=" + productId + ", count=" + count + ", paymentChannel="
                + paymentChannel + ", currency=" + currency + ", success=" + success
                + ", amount=" + amount);
    }

    public static void d(String method, boolean success) {
        send("register", "method=" + method + ", success=" + success);
    }

    private static void send(String eventName, String report) {
        Log.i(TAG, "report " + eventName + ": " + report);
        g.a_2 config = e.a_2.config;
        if (config != null && config.l != null) {
            config.l.d(eventName, UUID.randomUUID().toString());
        }
    }
}
