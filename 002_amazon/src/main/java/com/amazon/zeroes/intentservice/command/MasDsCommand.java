package com.amazon.zeroes.intentservice.command;

import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;

import org.json.JSONObject;

/**
 * Invokes one device-service operation with its request; null when the call fails.
 */
public class MasDsCommand implements ZeroesCommand<WebResponse> {
    private static final Logger LOG = Logger.getLogger(MasDsCommand.class);

    private final String operation;
    private final JSONObject request;
    private final MasDsClient masDsClient;

    public MasDsCommand(String operation, JSONObject request, MasDsClient masDsClient) {
        this.operation = operation;
        this.request = request;
        this.masDsClient = masDsClient;
    }

    @Override
    public WebResponse perform() {
        try {
            return masDsClient.invoke(operation, request);
        } catch (Exception e) {
            LOG.e("MAS:DS " + operation + " failed", e);
            return null;
        }
    }
}
