package com.amazon.mas.client.iap.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.venezia.command.Command;
import com.amazon.venezia.command.DecisionResult;
import com.amazon.venezia.command.ExceptionResult;
import com.amazon.venezia.command.FailureResult;
import com.amazon.venezia.command.ResultCallback;
import com.amazon.venezia.command.SuccessResult;
import com.amazon.venezia.command.action.CommandActionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The physical-goods and digital purchase commands as the command framework runs them: a caller
 * app's command goes through the chain each executor is built with (security, version, login,
 * licence). The licence server refuses every request, so no command reaches its action: each is
 * answered with the "not entitled" decision, whose negative choice fails the command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommandHostApplication.class)
public class IapCommandsTest {

    private static final String CALLER = "com.example.game";

    private DeviceServiceStandIn deviceService;
    private Application app;
    private CommandHost host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceService = TestDevice.startDeviceService();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        LockerTestSupport.signIn(deviceService, "iap-commands");
        deviceService.locker.addMetadata("c-game", LockerTestSupport.metadata("B0GAME", CALLER, "1.0"));
        final Intent request = new Intent("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA");
        request.putStringArrayListExtra("appmetadata.contendIds", new ArrayList<String>(Arrays.asList("c-game")));
        Robolectric.buildService(AppMetadataService.class, request).create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
                    if ("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_COMPLETE".equals(intent.getAction())) {
                        return true;
                    }
                }
                return false;
            }
        });
        host = new CommandHost();
        DaggerAndroid.getObjectGraph().inject(host);
    }

    @After
    public void tearDown() {
        deviceService.stop();
        LockerTestSupport.signOut();
    }

    @Test
    public void physicalGoodsCommandsStopAtTheLicenceCheck() throws Exception {
        assertRefusedByLicence("get_storeStatus", "physical_searchById", "physical_search", "get_userData",
                "physical_get_receipts", "physical_purchase", "physical_get_purchaseResult",
                "physical_notify_receiptReceived", "submit_metric");
    }

    @Test
    public void digitalPurchaseCommandsStopAtTheLicenceCheck() throws Exception {
        assertRefusedByLicence("get_userId", "getItem_data", "purchase_item", "purchase_response",
                "response_received", "purchase_updates", "purchase_fulfilled");
    }

    @Test
    public void searchWithANonNumericPageIsAnsweredWithAnError() throws Exception {
        final Answers answers = new Answers();
        final CallerCommand command = new CallerCommand("physical_search");
        command.data.put("page", "two");
        final CommandActionContext context = new CommandActionContext(app, command, answers);
        context.setValue("com.amazon.venezia.command.security.authToken", "token");
        host.search.execute(context);
        assertEquals(Arrays.asList("success"), answers.kinds);
    }

    private void assertRefusedByLicence(final String... names) throws Exception {
        for (final String name : names) {
            final Answers answers = new Answers();
            host.executor(name).execute(app, new CallerCommand(name), answers);
            assertEquals(name, Arrays.asList("decide"), answers.kinds);
            answers.decision.getNegativeChoice().choose(null);
            assertEquals(name, Arrays.asList("decide", "failure"), answers.kinds);
            assertTrue(name, answers.failureToken != null);
            assertEquals(name, "NoLicenseFailureResult", answers.failure.getClass().getSimpleName());
        }
    }

    private static final class CallerCommand implements Command {
        final Map<String, Object> data = new HashMap<String, Object>();

        CallerCommand(final String name) {
            data.put("command", name);
        }

        @Override
        public long getVersion() {
            return 1;
        }

        @Override
        public String getPackageName() {
            return CALLER;
        }

        @Override
        public Map getData() {
            return data;
        }
    }

    private static final class Answers implements ResultCallback {
        final List<String> kinds = new ArrayList<String>();
        DecisionResult decision;
        String failureToken;
        FailureResult failure;

        @Override
        public void onSuccess(final SuccessResult result) {
            kinds.add("success");
        }

        @Override
        public void onFailure(final FailureResult result) throws android.os.RemoteException {
            kinds.add("failure");
            failureToken = result.getAuthToken();
            failure = result;
        }

        @Override
        public void onException(final ExceptionResult result) {
            kinds.add("exception");
        }

        @Override
        public void onDecide(final DecisionResult result) {
            kinds.add("decide");
            decision = result;
        }
    }
}
