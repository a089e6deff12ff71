/*
 * Test helpers that start the local cloud drive server and send the library's and the sign-in
 * client's traffic to it on loopback. They also register a device account and seed the preferences
 * from which the library reads its endpoint and sign-in state. startServer runs these steps in a
 * fixed order. writeFile makes test files with predictable contents, and waitFor drives the main
 * looper until a condition holds.
 */
package com.amazon.clouddrive.library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.amazon.clouddrive.standin.CloudDriveServer;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.RegistrationType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Points the library at the stand-in cloud drive service on loopback, through the endpoint stored
 * in the library's preferences and the sign-in stand-in's hosts setting, and signs a customer in.
 */
public class CloudDriveTestSupport {

    /**
     * The host name the local server answers for; it reaches loopback through the map.hosts
     * property and the proxy selector.
     */
    public static final String HOST = "clouddrive.test";
    /** The device account that startServer signs in. */
    public static String ACCOUNT;

    public static CloudDriveServer startServer(boolean signedIn) throws IOException {
        CloudDriveServer server = new CloudDriveServer(HOST);
        System.setProperty("map.hosts", HOST + "=127.0.0.1:" + server.getPort());
        ACCOUNT = registerDeviceAccount("customer@example.test");
        routeOtherHostsTo(server.getPort());
        Context context = RuntimeEnvironment.getApplication();
        // Seeds the endpoint URL and user domain. With signedIn false it stores an empty sign-in
        // id and false for ack_auto_save. commit writes everything before the server is returned.
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("endpointUrl", "https://" + HOST + "/photos/api/")
                .putString("endpointUserDomain", "www.amazon.com")
                .putString("signin_id", signedIn ? ACCOUNT : "")
                .putBoolean("ack_auto_save", signedIn)
                .commit();
        return server;
    }

    /**
     * Any host the library names other than loopback goes through the system proxy setting, which
     * its HTTP client follows, to the stand-in listening on this loopback port.
     */
    public static void routeOtherHostsTo(int port) {
        final Proxy loopback = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Requests already aimed at loopback go direct; every other host is sent through
                // the local server acting as an HTTP proxy.
                return "127.0.0.1".equals(uri.getHost()) ? Collections.singletonList(Proxy.NO_PROXY)
                        : Collections.singletonList(loopback);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Makes the named customer the device's only registered account; returns its directed id. */
    public static String registerDeviceAccount(String login) {
        MAPAccountManager accounts = new MAPAccountManager(RuntimeEnvironment.getApplication());
        // Deregistering first leaves the new login as the device's only account.
        accounts.deregisterDevice(null);
        Bundle credentials = new Bundle();
        credentials.putString("authAccount", login);
        credentials.putString("password", "secret");
        try {
            // get() blocks until registration finishes. Any failure, checked or unchecked, is
            // rethrown as IllegalStateException.
            return accounts.registerAccount(RegistrationType.WITH_LOGIN_CREDENTIALS, credentials, null).get()
                    .getString("com.amazon.dcp.sso.extra.account.directed_id");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static File writeFile(String name, int size) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // The contents depend only on the index and the name length. For "a.jpg" (length 5)
            // the bytes start 5, 36, 67, 98, and then 129 wraps to -127.
            data[i] = (byte) (i * 31 + name.length());
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        // A timeout of zero or less skips the loop and fails at once.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Runs whatever is queued on the main looper before each check, so callbacks posted
            // there can change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Pauses between rounds to give background threads time to make progress.
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }
}
