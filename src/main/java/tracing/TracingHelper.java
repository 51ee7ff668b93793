/*
 * Builds a WebView TracingConfig.Builder and discards it, configuring nothing.
 */
package tracing;

import android.webkit.TracingConfig;

public final class TracingHelper {

    public static void createTracingBuilder() {
        new TracingConfig.Builder();
    }

}
