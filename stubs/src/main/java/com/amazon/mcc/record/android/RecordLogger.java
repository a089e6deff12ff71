// Stand-in for the maker's record library (com.amazon.mcc.record.android): logs records, adding the
// device context, by handing them to the registered collectors.
package com.amazon.mcc.record.android;

import android.util.Log;

import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.RecordCollector;

public class RecordLogger {
    private final DeviceContext deviceContext;

    public RecordLogger(DeviceContext deviceContext) {
        this.deviceContext = deviceContext;
    }

    public void record(Record record) {
        deviceContext.annotate(record);
        RecordCollector.dispatch(record);
    }

    public void v(String tag, String message) {
        Log.v(tag, message);
    }

    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
