package com.amazon.mas.client.iap.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.Await;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.featureconfig.FeatureConfigScheduleReceiver;
import com.amazon.mas.client.featureconfig.FeatureConfigService;
import com.amazon.mas.client.iap.util.DeveloperPreferences;
import com.amazon.mas.client.iap.web.IapWebView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The subscriptions page as a host screen shows it: the fragment, injected from the graph, sets
 * the signed-in account's cookies for the marketplace's origin domain (feature config "iap"), then
 * loads the subscriptions page from the origin the url.origin developer preference names (read on
 * non-release builds; here the loopback stand-in), and shows the web view once the page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsWebViewFragmentTest {

    private DeviceServiceStandIn deviceService;
    private Application app;
    private String origin;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceService = TestDevice.startDeviceService();
        origin = deviceService.getBaseUrl();
        DeveloperPreferences.setUrlOrigin(app, origin);
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    /**
     * The timeout caps the whole test, including the Await polls below.
     */
    @Test(timeout = 60000)
    public void thePageLoadsWithTheAccountsCookies() throws Exception {
        final String directedId = TestDevice.signIn(deviceService, "alice");
        // marketPlaceToOriginDomain holds the map's toString() text, a JSON string inside the
        // config rather than a nested object.
        deviceService.setFeatureConfigs(new JSONObject().put("iap", new JSONObject()
                .put("marketPlaceToOriginDomain", new JSONObject().put("ATVPDKIKX0DER", "127.0.0.1").toString())));
        // The receiver only requests the service start; Robolectric records it, so the next
        // statement builds FeatureConfigService with that recorded intent and runs one command.
        new FeatureConfigScheduleReceiver().onReceive(app, new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
        Robolectric.buildService(FeatureConfigService.class, Broadcasts.nextStarted(FeatureConfigService.class))
                .create().startCommand(0, 1);
        // Waits for the refresh so the fragment reads the new config when it sets its cookies.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Broadcasts.last("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED") != null;
            }
        });

        final SubscriptionsWebViewFragment fragment = show();
        final WebView page = awaitLoad(fragment);

        final String url = origin + "/gp/masclient/iap/subscriptions";
        assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
        final String cookies = CookieManager.getInstance().getCookie(url);
        // session-id is expected as the lowercase hex of the directed ID's String hashCode; for
        // example, a hash of 255 would give ff.
        assertTrue(cookies, cookies.contains("session-id=" + Integer.toHexString(directedId.hashCode())));
        assertTrue(cookies, cookies.contains("x-main=" + TestDevice.account(directedId).getIdentityTokenXMain()));

        // Robolectric never loads the page, so the test calls the client's start and finish
        // callbacks itself, then idles the main looper so anything they post runs before the
        // check.
        Shadows.shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, url);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the finish callback, the wrapper's view must be the fragment root's child at index
        // 0.
        assertSame(webView(fragment).getView(), ((ViewGroup) fragment.getView()).getChildAt(0));
    }

    /** Shows the fragment in a host screen, injected from the graph as the host injects it. */
    private static SubscriptionsWebViewFragment show() {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final SubscriptionsWebViewFragment fragment = new SubscriptionsWebViewFragment();
        // Injection comes before the transaction, so the fragment's fields are set before its
        // lifecycle methods run.
        DaggerAndroid.inject(fragment);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Takes the inner WebView and polls until its shadow records any loaded URL; the caller checks
     * which URL.
     */
    private static WebView awaitLoad(final SubscriptionsWebViewFragment fragment) throws Exception {
        final WebView page = innerWebView(fragment);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        return page;
    }

    private static IapWebView webView(final SubscriptionsWebViewFragment fragment) throws Exception {
        // Reads the private iapWebView field by reflection; renaming that field makes this throw
        // NoSuchFieldException.
        final Field field = SubscriptionsWebViewFragment.class.getDeclaredField("iapWebView");
        field.setAccessible(true);
        return (IapWebView) field.get(fragment);
    }

    /** The platform web view inside the wrapper's view. */
    private static WebView innerWebView(final SubscriptionsWebViewFragment fragment) throws Exception {
        final View view = webView(fragment).getView();
        // Relies on the wrapper's view being a ViewGroup with the platform WebView at index 0.
        return (WebView) ((ViewGroup) view).getChildAt(0);
    }
}
