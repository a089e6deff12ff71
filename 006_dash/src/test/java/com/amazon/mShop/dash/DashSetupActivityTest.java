/*
 * Runs DashSetupActivity against the DashTestSupport back ends. One test checks the first screen a
 * signed-in user sees. The other walks every wizard step from welcome to registration, opens the
 * post-setup web page that was started, and destroys the activity to check the setup log sent to
 * the ingress service. Steps are fragments in R.id.container. The click helper runs the main
 * looper after each click, and waitFor idles until the container holds the wanted fragment class,
 * since steps change after background work.
 */
package com.amazon.mShop.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mobile.mash.constants.WebConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DashSetupActivityTest {
    private final DashTestSupport support = new DashTestSupport();
    /**
     * Kept so that a test can drive later lifecycle steps such as pause, stop and destroy on the
     * same activity.
     */
    private ActivityController<DashSetupActivity> controller;
    private DashSetupActivity activity;

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private void launch() {
        controller = Robolectric.buildActivity(DashSetupActivity.class).setup();
        activity = controller.get();
    }

    private Fragment current() {
        // Returns the step now on screen, or null before the first fragment is added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void waitFor(final Class<?> step) throws Exception {
        // Idles until the condition holds, so a step reached only after background work is still
        // seen.
        DashTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return step.isInstance(current());
            }
        });
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs posted main-thread work, so the click's effects, such as a fragment change, are
        // applied before the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void startsAtWelcomeWhenSignedIn() throws Exception {
        launch();
        waitFor(WelcomeFragment.class);
        assertEquals(activity.getString(R.string.dash_setup_general_title),
                ((TextView) activity.findViewById(R.id.dash_setup_actionbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dash_setup_actionbar_dismiss_button).getVisibility());
        String terms = ((TextView) activity.findViewById(R.id.welcomeAgreementTextView)).getText().toString();
        // The text is also the failure message, so a failure shows the full agreement text.
        assertTrue(terms, terms.contains("Terms of Use") && terms.contains("Learn more"));
    }

    @Test
    public void walksTheWizardToThePostSetupPage() throws Exception {
        launch();
        waitFor(WelcomeFragment.class);
        ((EditText) activity.findViewById(R.id.testInjectionElement)).setText("test");
        // This same button id is clicked twice: first on the welcome step, then on the
        // insert-batteries step, which reuses it.
        click(R.id.startSetupButton);
        waitFor(DashInsertBatteriesFragment.class);
        click(R.id.startSetupButton);
        waitFor(ActivateFragment.class);
        click(R.id.dash_setup_activate_continue_button);
        waitFor(ConnectingFragment.class);
        // The connecting step gives way to network selection once the device is reached and its
        // networks are read.
        waitFor(NetworkSelectionFragment.class);

        ListView list = (ListView) activity.findViewById(R.id.network_list);
        // 3 rows: with an empty list the adapter still has 1 row (see DashSetupStepsTest), so 2
        // rows here are device networks.
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is the first device network, whose name then fills the login form.
        list.performItemClick(null, 0, 0);
        waitFor(NetworkLoginFragment.class);
        assertEquals("Home Net", ((TextView) activity.findViewById(R.id.ssid_text_input)).getText().toString());
        ((EditText) activity.findViewById(R.id.password_text_input)).setText("s3cret pw");
        click(R.id.dash_setup_network_login_continue_button);
        waitFor(RegistrationFragment.class);

        // The activity finishes itself after registration, so isFinishing marks the end of the
        // wizard.
        DashTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("Home Net", support.device.getSsid());
        assertEquals("s3cret pw", support.device.getPassword());
        // The post-setup page is the next started activity; its URL extra carries the device id
        // handed out by the test back end.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashPostSetupModalWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://help-test.example/dash/ftue?deviceId=DEVICE-0001",
                next.getStringExtra(WebConstants.getWebViewUrlKey()));
        DashPostSetupModalWebActivity page = Robolectric.buildActivity(DashPostSetupModalWebActivity.class, next).setup().get();
        // The page's web view is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The web view must load exactly the URL it was given in the intent.
        assertEquals(next.getStringExtra(WebConstants.getWebViewUrlKey()), shadowOf(web).getLastLoadedUrl());

        // the set-up log goes to the registration service when the finished wizard stops
        controller.pause().stop().destroy();
        // The log is sent only after destroy and arrives asynchronously, so the test polls the
        // ingress log list.
        DashTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !support.ingress.getLogs().isEmpty();
            }
        });
        List<JSONObject> logs = support.ingress.getLogs();
        assertEquals("success", logs.get(0).getString("registrationStatus"));
        assertTrue(logs.get(0).getString("logContents").contains("CHECK_REGISTRATION SUCCESS"));
        // The Wi-Fi password typed earlier must not appear in the uploaded log.
        assertFalse(logs.get(0).getString("logContents").contains("s3cret"));
    }
}
