package com.amazon.mas.client.grovercp;

import android.database.Cursor;

/**
 * The Storage object that holds the last cached Cursor response that the Grover ContentProvider
 * made
 */
public class GroverContentProviderStorage {

    /**
     * The last time the request was made in milliseconds
     */
    private long lastRequestTime = 0;

    /**
     * The last response, as a Cursor built from the result of the request
     */
    private Cursor lastResponse = null;
    
    /**
     * Zero means never set. The cache treats a zero time as empty, so it reports a miss even if a
     * response is present.
     */
    public void setLastRequestTime(final long htFeaturedRequestTime){
        lastRequestTime = htFeaturedRequestTime;
    }

    /**
     * Stores the cursor itself, which every cache hit returns as the same instance.
     */
    public void setLastResponse(final Cursor response){
        lastResponse = response;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public Cursor getLastResponse(){
        return lastResponse;
    }

}
