// Stand-in for the maker's record library (com.amazon.mcc.record): a named record whose properties are
// handed to the registered collectors when it is logged.
package com.amazon.mcc.record;

import java.util.concurrent.TimeUnit;

public class Record extends PropertyMap {
    public Record(String name) {
        put("Name", name);
        put("Type", name);
    }

    /** A timing record: its value is the given duration in milliseconds. */
    public Record(String name, long duration, TimeUnit unit) {
        this(name);
        put("Value", unit.toMillis(duration));
    }

    public static RecordBuilder build(String name, String type) {
        return new RecordBuilder(name, type);
    }

    public void setType(String type) {
        put("Type", type);
    }

    public void setProperty(String key, Object value) {
        put(key, value);
    }
}
