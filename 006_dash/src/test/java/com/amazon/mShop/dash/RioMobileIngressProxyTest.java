/*
 * Drives the registration session manager and the ingress proxy against the servers that
 * DashTestSupport starts. Every asynchronous call's listener puts either its value or its
 * exception into a one-slot queue, and answer() takes it out, so each call is finished before the
 * next one is made. The first test walks a whole registration: it creates a session, then sees the
 * status stay false after the token and turn true only once the network details reach the device,
 * and then it posts a log. The second test checks that service errors come back as exceptions.
 */
package com.amazon.mShop.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.mShop.dash.registration.DashRegistrationSessionManager;
import com.amazon.mShop.model.auth.User;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionRequest;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionResponse;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionResponseListener;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoRequest;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoResponse;
import com.amazon.rio.j2me.client.services.mShop.GetRegistrationInfoResponseListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RioMobileIngressProxyTest {
    private final DashTestSupport support = new DashTestSupport();
    /**
     * One slot is enough because every call is awaited before the next is made. If a second answer
     * arrived while one was still pending, add would throw IllegalStateException.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(1);

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private Object answer() throws InterruptedException {
        // If nothing arrives within 10 s, poll gives null; null is not an Exception, so it is
        // returned as it is.
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        if (answer instanceof Exception) {
            // The service's exception is wrapped as the cause, so the test fails and shows it.
            throw new AssertionError((Exception) answer);
        }
        return answer;
    }

    private GetRegistrationInfoResponse status(DashRegistrationSessionManager manager) throws InterruptedException {
        manager.getRegistrationInfo(new GetRegistrationInfoRequest(), new GetRegistrationInfoResponseListener() {
            @Override
            public void completed(GetRegistrationInfoResponse value, ServiceCall serviceCall) {
                answers.add(value);
            }

            @Override
            public void error(Exception e, ServiceCall serviceCall) {
                answers.add(e);
            }
        });
        return (GetRegistrationInfoResponse) answer();
    }

    @Test
    public void tokenIsClaimedOnceTheDeviceHasItAndTheNetwork() throws Exception {
        DashRegistrationSessionManager manager = DashRegistrationSessionManager.getInstance();
        manager.createRegistrationSession(new CreateRegistrationSessionRequest(), new CreateRegistrationSessionResponseListener() {
            @Override
            public void completed(CreateRegistrationSessionResponse value, ServiceCall serviceCall) {
                answers.add(value);
            }

            @Override
            public void error(Exception e, ServiceCall serviceCall) {
                answers.add(e);
            }
        });
        // The session id that comes back is the token that is later handed to the device.
        String token = ((CreateRegistrationSessionResponse) answer()).getRegistrationSessionId();

        // A new session is not yet registered, before the device has received anything.
        assertFalse(status(manager).getRegistered());
        // Test mode is switched on before the device communication is built and used.
        // DashTestSupport.start() switches it off again for the next test.
        support.testMode(true);
        DashDeviceCommunication comm = new DashDeviceCommunicationImpl();
        comm.setToken(token);
        comm.sendToken();
        // The token alone does not register the session; the network details have to follow.
        assertFalse(status(manager).getRegistered());
        comm.sendNetworkInfo("Home Net", "pw");
        GetRegistrationInfoResponse registered = status(manager);
        assertTrue(registered.getRegistered());
        // The URL is the help address given to the registration server in DashTestSupport.start,
        // with deviceid set to the device server's id.
        assertEquals("http://help-test.example/dash/ftue?deviceid=DEVICE-0001", registered.getUrl());

        RioMobileIngressProxy.getInstance().logRegistrationStatus("success", "1", "line one\n");
        // The log is read at once, with no waiting, so this test relies on logRegistrationStatus
        // finishing its post before it returns.
        JSONObject log = support.ingress.getLogs().get(0);
        assertEquals("success", log.getString("registrationStatus"));
        assertEquals("1", log.getString("logVersion"));
        assertEquals("line one\n", log.getString("logContents"));
    }

    @Test
    public void serviceErrorsComeBackAsExceptions() throws Exception {
        RioMobileIngressProxy proxy = RioMobileIngressProxy.getInstance();
        try {
            // A prefix the server does not know is answered with an error whose message names
            // ResourceNotFoundException.
            proxy.getTemporaryRegistrationTokenStatus("req-1", "nosuchprefix");
            fail("an unknown token is an error");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("ResourceNotFoundException"));
        }
        // With no current user there is no access token. The expiry is set 60 s ahead, so the
        // missing user is the only cause of the failure; tearDown clears the user anyway.
        User.setUser(null);
        try {
            proxy.createTemporaryRegistrationToken("req-2", new Date(System.currentTimeMillis() + 60000));
            fail("no access token is an error");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("UnauthorizedException"));
        }
    }
}
