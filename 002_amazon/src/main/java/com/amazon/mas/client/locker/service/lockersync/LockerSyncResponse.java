/*
 * Abstract holder for a sync outcome: a success flag, the actions to broadcast on success or
 * failure, the error, and retry intervals, all left for subclasses to fill.
 */
package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.logging.Logger;

/**
 * Locker Sync response object.
 */
public abstract class LockerSyncResponse {
    
    private static final Logger LOG = Logger.getLogger(LockerSyncResponse.class);
    
    protected boolean successful;
    protected String successAction;
    protected String failureAction;
    protected Throwable throwable;
    protected long[] retryIntervals;
    
    public boolean isSuccessful() {
        return successful;
    }
    
}
