// Stand-in for the maker's record library (com.amazon.mcc.record): builds a record property by property.
package com.amazon.mcc.record;

public class RecordBuilder {
    private final Record record;

    RecordBuilder(String name, String type) {
        record = new Record(name);
        record.setType(type);
    }

    public RecordBuilder with(String key, Object value) {
        record.setProperty(key, value);
        return this;
    }

    public Record create() {
        return record;
    }
}
