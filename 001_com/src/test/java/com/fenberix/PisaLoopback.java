/*
 * Test wiring that sends every PISA request to a local ProductLookupServer. A Volley queue with no
 * cache rewrites URLs under FIXED_HOST onto the server's URL, and is then installed as the
 * PISAManager's custom request queue.
 */
package com.fenberix;

import com.a9.pisa.PISAManager;
import com.a9.pisa.server.ProductLookupServer;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import org.robolectric.RuntimeEnvironment;

/** Points the PISA client's request queue at a product-lookup stand-in on loopback. */
public final class PisaLoopback {
    public static final String FIXED_HOST = "https://match-visualsearch.example";

    private PisaLoopback() {
    }

    public static void connect(final ProductLookupServer server) {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                // A URL under any other host makes rewriteUrl throw, so the request fails instead
                // of reaching the network.
                if (!url.startsWith(FIXED_HOST)) {
                    throw new IllegalStateException("unexpected host: " + url);
                }
                // Only the host part is swapped: FIXED_HOST followed by "/lookup?q=1" becomes
                // server.getUrl() followed by "/lookup?q=1".
                return server.getUrl() + url.substring(FIXED_HOST.length());
            }
        })));
        queue.start();
        // The manager is obtained with the application before its request queue is replaced.
        PISAManager.getInstance(RuntimeEnvironment.getApplication());
        PISAManager.setCustomRequestQueue(queue);
    }
}
