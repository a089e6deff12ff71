// Stand-in for the maker's record library (com.amazon.mcc.record): a collector that, once registered,
// is handed every record that is logged.
package com.amazon.mcc.record;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RecordCollector {
    private static final List<RecordCollector> COLLECTORS = new CopyOnWriteArrayList<RecordCollector>();

    protected void register() {
        if (!COLLECTORS.contains(this)) {
            COLLECTORS.add(this);
        }
    }

    public abstract void handle(PropertyMap properties);

    /** Hands the record to every registered collector. */
    public static void dispatch(PropertyMap record) {
        for (RecordCollector collector : COLLECTORS) {
            collector.handle(record);
        }
    }
}
