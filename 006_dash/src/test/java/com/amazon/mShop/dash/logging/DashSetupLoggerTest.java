/*
 * Checks the setup logger's delivery path. Ending a session posts its log to the registration
 * server, on work that runs through the main looper. A post that fails leaves the session in the
 * FailedAmazonClientLogs file, and the next start of the wizard resends it with the status "crash"
 * and then deletes the file. waitForLog pumps the looper until the server holds the requested
 * number of logs.
 */
package com.amazon.mShop.dash.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.mShop.dash.DashSetupActivity;
import com.amazon.mShop.dash.DashTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DashSetupLoggerTest {
    private final DashTestSupport support = new DashTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * The count is 1-based: waitForLog(2) returns the second log the server received.
     */
    private JSONObject waitForLog(final int count) throws Exception {
        DashTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return support.ingress().getLogs().size() >= count;
            }
        });
        return support.ingress().getLogs().get(count - 1);
    }

    @Test
    public void postsEndedSessionsAndSendsSavedOnesOnTheNextStart() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        DashSetupLogger logger = DashSetupLogger.getInstance(app);
        DashSetupLogSession session = new DashSetupLogSession(logger.newSession());
        session.begin(DashSetupStepTag.WELCOME);
        session.success(DashSetupStepTag.WELCOME, "Customer continued");
        // Ending the session starts the post but does not finish it, which is why the test waits
        // for the log.
        logger.endSession(session.getLogSession());
        JSONObject posted = waitForLog(1);
        assertEquals("success", posted.getString("registrationStatus"));
        // Each line carries the session id, the step tag and the result, then the message, and
        // ends with a newline.
        assertTrue(posted.getString("logContents").contains(
                session.getLogSession().getSessionId() + " WELCOME SUCCESS] Customer continued\n"));

        // a post that fails keeps the session, and the wizard's next start sends it as a crash log
        support.ingress().stop();
        DashSetupLogSession failed = new DashSetupLogSession(logger.newSession());
        // A session may record a failure without a begin call.
        failed.failure(DashSetupStepTag.SEND_TOKEN, "timeout");
        logger.endSession(failed.getLogSession());
        DashTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getFileStreamPath("FailedAmazonClientLogs").exists();
            }
        });
        // The server is bound again on the same port directly, without the retry loop, so a port
        // still in use here fails the test.
        support.ingress().start(DashTestSupport.INGRESS_PORT);
        // setup() takes the activity through create, start and resume; starting the wizard is what
        // sends the saved session.
        Robolectric.buildActivity(DashSetupActivity.class).setup();
        JSONObject resent = waitForLog(2);
        assertEquals("crash", resent.getString("registrationStatus"));
        assertTrue(resent.getString("logContents").contains("SEND_TOKEN FAIL] timeout"));
        // Once the session has been resent, the file is removed, so it is not sent a second time.
        assertFalse(app.getFileStreamPath("FailedAmazonClientLogs").exists());
    }
}
