/*
 * Writes three workflow records through PersistentData's own setCheckpointId, save and delete
 * calls, then reads them back through the graph's PersistenceTable and prunes them by per-type
 * age. The assertions rely on getAllEntries listing req-old first.
 */
package com.amazon.mas.client.iap.datastore;

import static org.junit.Assert.assertEquals;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.persistence.Persistence;
import com.amazon.mas.client.iap.persistence.PersistentData;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The IAP database from the part's graph: the purchase workflows the IAP service resumes after a
 * restart (saved at each checkpoint, gone once finished) and the age cut-off per workflow type.
 */
@RunWith(RobolectricTestRunner.class)
public class IAPDataStoreTest {

    @Test
    public void savedWorkflowsAreResumedUntilTheirTypesCutOff() {
        final long now = System.currentTimeMillis();
        // req-old is never saved explicitly: the count of 2 below shows setCheckpointId stores it,
        // with the item ASIN put before it.
        new PersistentData("req-old", Persistence.WorkflowType.PURCHASE_CONSUMABLE, 0, null, now - 10000)
                .put("com.amazon.mas.client.iap.service.itemAsin", "B0ITEM").setCheckpointId(6);
        new PersistentData("req-new", Persistence.WorkflowType.PURCHASE_ENTITLEMENT, -1, null, now).save();
        // req-gone is deleted without ever being saved, so it must be absent and the count stays
        // at 2.
        new PersistentData("req-gone", Persistence.WorkflowType.PURCHASE_ENTITLEMENT, 0, null, now).delete();

        final PersistenceTable table = DaggerAndroid.getObjectGraph().get(PersistenceTable.class);
        List<PersistentData> entries = table.getAllEntries();
        assertEquals(2, entries.size());
        assertEquals("req-old", entries.get(0).getRequestId());
        assertEquals(6, entries.get(0).getCheckpointId());
        assertEquals("B0ITEM", entries.get(0).getString("com.amazon.mas.client.iap.service.itemAsin"));

        final Map<Persistence.WorkflowType, Long> cutOffs =
                new EnumMap<Persistence.WorkflowType, Long>(Persistence.WorkflowType.class);
        // Both cut-offs are now minus 5000 ms. req-old, written at now minus 10000, is older and
        // goes. req-new, written at now, stays, leaving one PURCHASE_ENTITLEMENT entry.
        cutOffs.put(Persistence.WorkflowType.PURCHASE_CONSUMABLE, now - 5000);
        cutOffs.put(Persistence.WorkflowType.PURCHASE_ENTITLEMENT, now - 5000);
        table.deleteOldEntries(cutOffs);
        entries = table.getAllEntries();
        assertEquals(1, entries.size());
        assertEquals(Persistence.WorkflowType.PURCHASE_ENTITLEMENT, entries.get(0).getWorkflowType());
    }
}
