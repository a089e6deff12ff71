/*
 * Carries an auth token and a result map back through the SuccessResult stub interface, returning
 * both exactly as they were passed in.
 */
package com.amazon.mas.client.iap.command;

import android.os.RemoteException;

import com.amazon.venezia.command.SuccessResult;

import java.util.Collections;
import java.util.Map;

/**
 * Represents a success result with an auth token and data for an {@link IapCommandAction}
 */
public class IapSuccessResult extends SuccessResult.Stub {

    private final String authToken;

    private final Map<String, ?> data;

    /**
     * Wraps the single key and value in an immutable one-entry map, so callers with one result
     * need not build a map themselves.
     */
    public IapSuccessResult(String authToken, String key, Object value) {
        this(authToken, Collections.singletonMap(key, value));
    }

    public IapSuccessResult(String authToken, Map<String, ?> data) {
        this.authToken = authToken;
        this.data = data;
    }

    @Override
    public String getAuthToken() throws RemoteException {
        return authToken;
    }

    @Override
    public Map<String, ?> getData() throws RemoteException {
        return data;
    }
}
