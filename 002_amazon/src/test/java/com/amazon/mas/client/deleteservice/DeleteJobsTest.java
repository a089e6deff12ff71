/*
 * Checks cloud delete and undelete through DeleteService. A signed-in account is entitled to
 * locker item B400. A deleteAsin command for B400 must end with the complete broadcast and leave
 * the entitlement ARCHIVED. The same command for B499, which the locker never gets, must end with
 * the failure broadcast. Each run waits for its broadcast because the service does its work away
 * from the test thread.
 */
package com.amazon.mas.client.deleteservice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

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
 * Cloud delete and undelete through the delete service as the program starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteJobsTest {

    /**
     * Started and filled in setUp, stopped in tearDown.
     */
    private DeviceServiceStandIn deviceService;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceService = com.amazon.mas.client.TestDevice.startDeviceService();
        LockerTestSupport.signIn(deviceService, "deleter");
        // B400 is added to the locker and entitled to "customer-deleter"; B499 never is.
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B400", "com.example.fourhundred", "Four Hundred", "c-400", "4.0"));
        deviceService.locker.entitle("customer-deleter", "B400");
    }

    @After
    public void tearDown() {
        deviceService.stop();
        // Signs out after the device service stops, so the next test starts with no account.
        LockerTestSupport.signOut();
    }

    /**
     * Scans a copy of the broadcast list, so broadcasts the service sends during the scan cannot
     * disturb the loop.
     */
    private boolean broadcast(final String action) {
        for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deleteArchivesTheEntitlementAndAnUnownedAppFails() throws Exception {
        // The same deleteAsin action the PDI service uses, with the ASIN to delete.
        Robolectric.buildService(DeleteService.class, new Intent("com.amazon.mas.client.pdiservice.PdiService.deleteAsin")
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B400")).create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return broadcast("com.amazon.mas.client.pdiservice.PdiService.deleteAsinComplete");
            }
        });
        // After a delete the entitlement is archived, not removed.
        assertEquals("ARCHIVED", deviceService.locker.stateOf("customer-deleter", "B400"));

        // Start id 2 on a new instance, for an ASIN the account holds no entitlement to.
        Robolectric.buildService(DeleteService.class, new Intent("com.amazon.mas.client.pdiservice.PdiService.deleteAsin")
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B499")).create().startCommand(0, 2);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return broadcast("com.amazon.mas.client.pdiservice.PdiService.deleteAsinFailure");
            }
        });
    }
}
