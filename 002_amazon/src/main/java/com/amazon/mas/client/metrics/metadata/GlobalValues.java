/*
 * Gathers device and app facts used as metrics metadata: language, referral tag, app version name,
 * carrier, first non-loopback IP address, model, device type and OS release. Most getters delegate
 * to software, hardware and device-inspector evaluators that are injected into fields during
 * construction. The Android context is kept for package lookups. The app version is cached in a
 * static field after the first successful lookup. Each getter ends its profiler scope before
 * returning.
 */
package com.amazon.mas.client.metrics.metadata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import javax.inject.Inject;

public class GlobalValues {
    /**
     * This is static, so one cached version serves every GlobalValues instance; null means no
     * lookup has succeeded yet.
     */
    private static String clientVersion = null;
    private final Context context;
    @Inject
    SoftwareEvaluator software;
    @Inject
    HardwareEvaluator hardware;
    @Inject
    DeviceInspector inspector;

    public GlobalValues(final Context c) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(GlobalValues.class, "<init>");
        // Fills the software, hardware and inspector fields from their bindings through the
        // members adapter. The delegating getters rely on these fields being set.
        DaggerAndroid.inject(this);
        context = c;
        Profiler.scopeEnd(methodScope);
    }

    public String getLanguage() {
        final ProfilerScope methodScope = Profiler
                .methodScopeStart(GlobalValues.class, "getLangauge");
        // Uses the default locale, upper-cased with the default locale's rules; for example,
        // English gives "EN".
        final String result = Locale.getDefault().getLanguage().toUpperCase();
        Profiler.scopeEnd(methodScope);

        return result;
    }

    public String getReferralId() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(GlobalValues.class,
                "getReferralId");
        String result = "unknown";

        if (software.hasRefTag()) {
            result = software.getReferralTag();
        }
        Profiler.scopeEnd(methodScope);
        return result;
    }

    public synchronized String getClientVersion() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(GlobalValues.class,
                "getClientVersion");
        try {
            if (clientVersion != null) {
                return clientVersion;
            }
            final PackageManager packageManager = context.getPackageManager();

            try {
                // Flag 0 asks only for basic package info. The version name of this app's own
                // package is used.
                final PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);

                final String versionName = packageInfo.versionName;
                clientVersion = versionName;
                return clientVersion;
            } catch (final PackageManager.NameNotFoundException e) {
            }
            // A failed lookup returns null without caching, so the next call asks the package
            // manager again.
            return null;
        } finally {
            // The finally block ends the profiler scope on every return path, including the early
            // return of the cached value.
            Profiler.scopeEnd(methodScope);
        }
    }

    public String getCarrier() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(GlobalValues.class, "getCarrier");

        final String result = software.getCarrier();

        Profiler.scopeEnd(methodScope);
        return result;
    }

    public String getIp() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(GlobalValues.class, "getIp");
        String ret = null;
        try {
            // Interfaces are walked in enumeration order, and the first non-loopback address on
            // any of them is returned. This can be IPv4 or IPv6, for example a link-local IPv6
            // address if it comes first. Both enumerations are checked for null before use.
            final Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
            while (networks != null && networks.hasMoreElements()) {
                final NetworkInterface networkInterface = networks.nextElement();
                final Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses != null && addresses.hasMoreElements()) {
                    final InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress()) {
                        ret = address.getHostAddress();
                        return ret;
                    }
                }
            }
        } catch (final SocketException e) {
        } finally {
            Profiler.scopeEnd(methodScope);
        }
        // Reached with null when no non-loopback address exists or a SocketException was raised.
        return ret;
    }

    public String getModel() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(GlobalValues.class, "getModel");
        final String result = hardware.getModel();

        Profiler.scopeEnd(methodScope);

        return result;
    }

    public String getDeviceType() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(GlobalValues.class,
                "getDeviceType");
        final String result = inspector.getGranularDeviceType();
        Profiler.scopeEnd(methodScope);

        return result;
    }

    public String getOsVersion() {
        final ProfilerScope methodScope = Profiler
                .methodScopeStart(GlobalValues.class, "getOsVersion");
        final String result = hardware.getReleaseVersion();
        Profiler.scopeEnd(methodScope);
        return result;
    }
}
