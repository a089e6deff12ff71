package com.amazon.mas.client.metrics.records;

import com.amazon.mcc.record.Record;

/**
 * A {@link Record} class for AMETMM reporting of data sizes.
 */
public class SizeRecord extends Record {

    public SizeRecord(String name, long numBytes) {
        super(name);
        // The size is stored under the "bytes" property as a raw byte count.
        setProperty("bytes", numBytes);
    }
}
