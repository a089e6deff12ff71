/*
 * Immutable record of one checkpoint row: the customer, app and type that identify it, plus a
 * numeric checkpoint and a cursor string. Only the checkpoint and the cursor have getters.
 */
package com.amazon.mas.client.iap.datastore;

/**
 * Contains the data representing checkpoints.
 *
 */
public class IAPCheckpoint {

    private final String customerId;
    private final String appAsin;
    private final String type;
    private final long checkpoint;
    private final String cursor;

    public IAPCheckpoint(final String customerId, final String appAsin, final String type, final long checkpoint, final String cursor)
    {
        this.customerId = customerId;
        this.appAsin = appAsin;
        this.type = type;
        this.checkpoint = checkpoint;
        this.cursor = cursor;
    }

    public long getCheckpoint()
    {
        return checkpoint;
    }
    
    public String getCursor()
    {
        return cursor;
    }
}
