package com.amazon.mas.client.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.amazon.android.app.IAmazonDownloadManager;
import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.download.service.DownloadService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The download service as the program starts it, fetching from a file server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private HttpServer fileServer;
    private byte[] apk;

    @Before
    public void setUp() throws IOException {
        apk = new byte[200 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        fileServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().equals("/app.apk")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                // Serves the rest of the file after a Range start, as a resumed download asks.
                final String range = exchange.getRequestHeaders().getFirst("Range");
                final int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                exchange.sendResponseHeaders(from == 0 ? 200 : 206, apk.length - from);
                final OutputStream out = exchange.getResponseBody();
                out.write(apk, from, apk.length - from);
                out.close();
            }
        });
        fileServer.start();
        TestDevice.installSignedApp();
    }

    @After
    public void tearDown() {
        fileServer.stop(0);
    }

    private Intent lastBroadcast(final Application app, final String action) {
        Intent last = null;
        for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    private Intent request(final String path, final File target) {
        return new Intent("com.amazon.mas.client.download.REQUEST_DOWNLOAD")
                .putExtra("MACS.downloadservice.downloadUrl",
                        "http://127.0.0.1:" + fileServer.getAddress().getPort() + path)
                .putExtra("MACS.downloadservice.location", target.getAbsolutePath())
                .putExtra("com.amazon.mas.client.purchaseservice.PurchaseRequest.asin", "B200");
    }

    @Test
    public void requestedDownloadIsWrittenAndReported() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final File target = new File(app.getCacheDir(), "downloads/app.apk");

        Robolectric.buildService(DownloadService.class).create().withIntent(request("/app.apk", target)).startCommand(0, 1);

        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_COMPLETE") != null;
            }
        });
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        final Intent complete = lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_COMPLETE");
        assertEquals("B200", complete.getStringExtra("com.amazon.mas.client.purchaseservice.PurchaseRequest.asin"));
        assertEquals(apk.length, complete.getLongExtra("MACS.downloadservice.totalBytes", 0));
        final long downloadId = lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_ENQUEUED")
                .getLongExtra("MACS.downloadservice.downloadId", -1);
        assertEquals(downloadId, complete.getLongExtra("MACS.downloadservice.downloadId", -2));
        assertNotNull(lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_STARTED"));
    }

    /**
     * A download manager whose requests, statuses and itself are proxies of one handler: it
     * reports each enqueued request as succeeded (status 8) to the observer the downloader
     * registered.
     */
    private static IAmazonDownloadManager finishingDownloadManager() {
        final ClassLoader loader = DownloadJobsTest.class.getClassLoader();
        final Object[] observerUriAndId = new Object[3];
        return (IAmazonDownloadManager) Proxy.newProxyInstance(loader, new Class<?>[] {IAmazonDownloadManager.class},
                new InvocationHandler() {
            @Override
            public Object invoke(final Object proxy, final Method method, final Object[] args) {
                switch (method.getName()) {
                    case "requestProgressUpdates": observerUriAndId[0] = args[0]; return null;
                    case "createRequest": observerUriAndId[1] = args[0];
                        return Proxy.newProxyInstance(loader, new Class<?>[] {IAmazonDownloadManager.ARequest.class}, this);
                    case "setAppDownloadId": observerUriAndId[2] = args[0]; return proxy;
                    case "getUri": return observerUriAndId[1];
                    case "getTranslatedStatus": return 8;
                    case "getReason": return 0L;
                    case "enqueue": ((IAmazonDownloadManager.IDownloadObserver) observerUriAndId[0]).onStateUpdate(7L,
                            (String) observerUriAndId[2], (IAmazonDownloadManager.IDownloadStatus) Proxy.newProxyInstance(
                                    loader, new Class<?>[] {IAmazonDownloadManager.IDownloadStatus.class}, this), 0L);
                        return 7L;
                    default: return proxy instanceof IAmazonDownloadManager.ARequest ? proxy : null;
                }
            }
        });
    }

    @Test
    public void downloadManagerCompletionReachesTheStatusUpdater() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext()))
                .setSystemService("amazon_download", finishingDownloadManager());

        Robolectric.buildService(DownloadService.class).create()
                .withIntent(request("/app.apk", new File(app.getCacheDir(), "downloads/adm.apk"))).startCommand(0, 1);

        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_COMPLETE") != null;
            }
        });
        assertEquals(lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_ENQUEUED")
                        .getLongExtra("MACS.downloadservice.downloadId", -1),
                lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_COMPLETE")
                        .getLongExtra("MACS.downloadservice.downloadId", -2));
    }

    @Test
    public void missingFileFailsWithAnHttpErrorAndAPartialFileIsResumed() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final File missing = new File(app.getCacheDir(), "downloads/missing.apk");
        final File partial = new File(app.getCacheDir(), "downloads/partial.apk");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(apk, 1000));

        final org.robolectric.android.controller.ServiceController<DownloadService> service =
                Robolectric.buildService(DownloadService.class).create();
        service.withIntent(request("/missing.apk", missing)).startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_FAILED") != null;
            }
        });
        assertEquals("HTTP_ERROR", lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_FAILED")
                .getStringExtra("MACS.downloadservice.downloadError"));

        service.withIntent(request("/app.apk", partial)).startCommand(0, 2);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast(app, "com.amazon.mas.client.download.DOWNLOAD_COMPLETE") != null;
            }
        });
        assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));
    }
}
