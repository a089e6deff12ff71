package com.amazon.mas.client.iap.persistence;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.database.PersistenceTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Checkpoint state for one workflow request, stored in persistenceTable under requestId. Values
 * are kept as strings, and serializable values are held as Base64 text.
 */
public class PersistentData
{
    @Inject
    PersistenceTable persistenceTable;
    
    private final String requestId;
    private final Persistence.WorkflowType workflowType;
    private final Map<String, String> data;
    
    /** The time this object was created, in milliseconds since epoch */
    private final long creationTime;

    
    private int checkpointId;
    
    /**
     * Creates a new object with no checkpoint and no data.
     * 
     * @param requestId -
     * This requestId that started the workflow. 
     * @param workflowType -
     * The type of workflow
     */
    public PersistentData(final String requestId,
            final Persistence.WorkflowType workflowType) {
        // A checkpoint of -1 means none yet, and the creation time is the current time.
        this(requestId, workflowType, -1, null, System.currentTimeMillis());
    }
    
    /**
     * Creates an object with the given checkpoint state.
     * 
     * @param requestId -
     * This requestId that started the workflow. 
     * @param checkpointId
     * @param data copied into this object; may be null
     */
    public PersistentData(final String requestId, final Persistence.WorkflowType workflowType, final int checkpointId, Map<String, String> data,
            final long creationTime) {
        
        // Must run before save() or delete(), which both use the injected persistenceTable.
        DaggerAndroid.inject(this);
        
        this.requestId = requestId;
        this.workflowType = workflowType;
        // Copies the caller's map, so later changes on either side do not affect the other. A null
        // map gives an empty one.
        this.data = new HashMap<String, String>();
        if (data != null) {
            this.data.putAll(data);
        }
        this.creationTime = creationTime;
        this.checkpointId = checkpointId;
    }
    
    public int getCheckpointId()
    {
        return checkpointId;
    }
    
    public String getRequestId() {
        return requestId;
    }
    
    public Persistence.WorkflowType getWorkflowType() {
        return workflowType;
    }
    
    /**
     * Saves right away, which also stores any values added by put. Calls to put alone are never
     * saved.
     */
    public PersistentData setCheckpointId(int checkpointId)
    {
        this.checkpointId = checkpointId;
        save();
        return this;
    }

    public boolean getBoolean(final String name) {
        // A missing key reads as false.
        return Boolean.valueOf(data.get(name));
    }
    
    public Serializable getSerializable(final String name) {
        // Null when the name is missing, the value is empty, or it cannot be decoded.
        return Serializer.<Serializable>getDeserialized(data.get(name));
    }
    
    public String getString(final String name) {
        return data.get(name);
    }
    
    public PersistentData put(final String name, final boolean value) {
        data.put(name, Boolean.toString(value));
        return this;
    }
    
    public PersistentData put(final String name, final String value) {
        data.put(name, value);
        return this;
    }
    
    public PersistentData put(final String name, final Serializable value) {
        // A null value or a failed serialization stores null under this name.
        final String result = Serializer.getSerialized(value);
        data.put(name, result);
        return this;
    }
    
    public void delete() {
        persistenceTable.deleteCheckpoint(requestId);
    }
    
    public void save() {
        persistenceTable.saveCheckpoint(requestId, workflowType, checkpointId, data, creationTime);
    }

}
