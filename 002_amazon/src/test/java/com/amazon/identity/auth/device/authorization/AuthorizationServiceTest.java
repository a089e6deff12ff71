/*
 * Binds AmazonAuthorizationService1stParty in this process and drives it through its
 * AmazonAuthorizationServiceInterface binder. setUp registers an account, maps this process's uid
 * to the app's package, and resets the service's static binder so every test starts with no
 * grants. authorizeInDialog calls authorize on a worker thread and awaits it through a Future,
 * while the test thread pumps the main looper, builds the AuthzDialogActivity that authorize
 * started, and answers the page with a redirect. The tests then compare getToken's answers, and
 * the AUTH_ERROR_EXECEPTION codes, across grants, denials, ungranted scopes and a cleared state.
 */
package com.amazon.identity.auth.device.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.RegistrationType;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The first-party authorisation service, bound as an app of this process binds it, over the sign-in
 * stand-in: authorising through the dialog activity grants the scopes and gives a token, which
 * getToken then gives again; other callers, ungranted scopes and cleared state are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationServiceTest {
    /**
     * The order matters: the dialog's page URL is expected to carry these scopes joined by one
     * space, as "profile postal_code".
     */
    private static final String[] SCOPES = {"profile", "postal_code"};

    private Application app;
    private String packageName;
    private AmazonAuthorizationServiceInterface service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        packageName = app.getPackageName();
        // Binder calls made in-process come from this uid, so calls naming packageName pass the
        // service's caller check, while "com.example.other" is refused with ERROR_ACCESS_DENIED.
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), packageName);
        final Bundle credentials = new Bundle();
        credentials.putString("authAccount", "reader@example.com");
        credentials.putString("password", "secret");
        // authorize needs a registered account, and the dialog's page request is later checked for
        // an Authorization header that starts with atn.
        new MAPAccountManager(app).registerAccount(RegistrationType.WITH_LOGIN_CREDENTIALS, credentials, null);
        // The service's one binder lives as long as the process; each test is a new process here.
        final Field instance = Class.forName(AmazonAuthorizationService1stParty.class.getName()
                + "$AmazonAuthorizationServiceImplBase").getDeclaredField("INSTANCE");
        // INSTANCE is a private static of the nested class, so it is reached through reflection;
        // setting it to null means the onBind below does not reuse a binder that still holds an
        // earlier test's grants.
        instance.setAccessible(true);
        instance.set(null, null);
        // asInterface on a binder from the same process returns the local implementation, so every
        // call below runs directly on the thread that makes it.
        service = AmazonAuthorizationServiceInterface.Stub.asInterface(
                Robolectric.buildService(AmazonAuthorizationService1stParty.class).create().get().onBind(new Intent()));
    }

    @Test
    public void authorizeThroughTheDialogThenGetToken() throws Exception {
        final Bundle result = authorizeInDialog("code=c0de");
        final String token = result.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
        assertNotNull(token);

        // A token granted for a set of scopes is returned again when the same scopes are asked for
        // in another order.
        assertEquals(token, service.getToken(new Bundle(), packageName, SCOPES).getString("accessAtzToken"));
        assertEquals(token, service.getToken(new Bundle(), packageName, new String[] {"postal_code", "profile"})
                .getString("accessAtzToken"));
        assertTrue(service.getMetaData().containsKey("map.version"));
    }

    @Test
    public void refusesOtherCallersDenialsUngrantedScopesAndClearedState() throws Exception {
        // No authorization has happened yet, so the check on the caller's package is the only
        // reason for refusal here.
        final Bundle otherCaller = service.getToken(new Bundle(), "com.example.other", SCOPES);
        assertEquals("ERROR_ACCESS_DENIED", otherCaller.getString("AUTH_ERROR_EXECEPTION"));
        assertNull(otherCaller.getString("accessAtzToken"));
        // The right package with nothing granted yet gives ERROR_INVALID_GRANT, which is a
        // different error from the refused caller above.
        assertEquals("ERROR_INVALID_GRANT",
                service.getToken(new Bundle(), packageName, SCOPES).getString("AUTH_ERROR_EXECEPTION"));

        // the user denies access on the page: a cancel, nothing granted
        final Bundle denied = authorizeInDialog("error=access_denied");
        // A denied page produces a bundle that has CAUSE_ID, and the grant check just after shows
        // that no token was stored.
        assertTrue(denied.containsKey(AuthzConstants.BUNDLE_KEY.CAUSE_ID.val));
        assertEquals("ERROR_INVALID_GRANT",
                service.getToken(new Bundle(), packageName, SCOPES).getString("AUTH_ERROR_EXECEPTION"));

        // a scope never granted is refused and clears the grant
        authorizeInDialog("code=c0de");
        // "payments" was never granted; the next call shows that this refusal also dropped the
        // grant for SCOPES just made.
        assertEquals("ERROR_INVALID_GRANT", service.getToken(new Bundle(), packageName, new String[] {"payments"})
                .getString("AUTH_ERROR_EXECEPTION"));
        assertEquals("ERROR_INVALID_GRANT",
                service.getToken(new Bundle(), packageName, SCOPES).getString("AUTH_ERROR_EXECEPTION"));

        authorizeInDialog("code=c0de");
        assertNotNull(service.getToken(new Bundle(), packageName, SCOPES).getString("accessAtzToken"));
        service.clearAuthorizationState(new Bundle(), packageName);
        assertEquals("ERROR_INVALID_GRANT",
                service.getToken(new Bundle(), packageName, SCOPES).getString("AUTH_ERROR_EXECEPTION"));
    }

    /**
     * Calls authorize from a caller thread, opens the dialog it starts, answers the page's request with
     * a redirect carrying the given parameters, and returns what authorize returned.
     */
    private Bundle authorizeInDialog(String answer) throws Exception {
        // authorize is awaited through a Future on its own thread, so the test thread stays free
        // to idle the main looper and to answer the dialog.
        final ExecutorService caller = Executors.newSingleThreadExecutor();
        try {
            final Future<Bundle> authorized = caller.submit(new Callable<Bundle>() {
                @Override
                public Bundle call() throws Exception {
                    return service.authorize(new Bundle(), packageName, SCOPES);
                }
            });
            Intent started = null;
            // This loop tries up to 200 times with 10 ms sleeps, about 2 s in all; idling the main
            // looper lets the service's posted activity start be recorded.
            for (int i = 0; i < 200 && started == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                started = Shadows.shadowOf(app).getNextStartedActivity();
                if (started == null) {
                    Thread.sleep(10);
                }
            }
            assertNotNull(started);
            assertEquals(AuthzDialogActivity.class.getName(), started.getComponent().getClassName());

            // setup() runs create, start and resume, so by the time it returns the dialog has
            // built its WebView and loaded the sign-in URL.
            final AuthzDialogActivity dialog = Robolectric.buildActivity(AuthzDialogActivity.class, started).setup().get();
            final WebView view = find(dialog);
            final ShadowWebView page = Shadows.shadowOf(view);
            final Uri loaded = Uri.parse(page.getLastLoadedUrl());
            assertEquals("profile postal_code", loaded.getQueryParameter("scope"));
            assertTrue(page.getLastAdditionalHttpHeaders().get("Authorization").startsWith("atn \""));

            // The redirect has to echo the state that was loaded, re-encoded as a query value; a
            // true return means the dialog's client took the URL over instead of loading it.
            assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "amzn://" + packageName + "?" + answer
                    + "&state=" + Uri.encode(loaded.getQueryParameter("state"))));
            Bundle result = null;
            // The Future can only complete once work posted to the main looper has run, so the
            // loop idles the looper before each check and stops after about 2 s.
            for (int i = 0; i < 200 && result == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (authorized.isDone()) {
                    result = authorized.get();
                } else {
                    Thread.sleep(10);
                }
            }
            assertNotNull(result);
            // After the result is delivered the dialog has to close itself, and the loop waits up
            // to about 2 s more for isFinishing.
            for (int i = 0; i < 200 && !dialog.isFinishing(); i++) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(dialog.isFinishing());
            return result;
        } finally {
            // shutdownNow interrupts the caller thread when an assertion fails while authorize is
            // still blocked, so no thread outlives the test.
            caller.shutdownNow();
        }
    }

    /**
     * Searches the dialog's whole window, starting at the decor view.
     */
    private static WebView find(AuthzDialogActivity dialog) {
        return findIn(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first and pre-order: a view is checked before its children, the first WebView found is
     * returned, and null is returned when the tree holds none.
     */
    private static WebView findIn(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            final android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final WebView found = findIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
