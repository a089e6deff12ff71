/*
 * Pairs a ClientContext with an opaque byte array of server callback data; the setters store
 * whatever they are given.
 */
package com.amazon.shopapp.voice.communication;

public class TextCallbackActionInput {
    private ClientContext clientContext;
    private byte[] serverCallbackDataBytes;

    public ClientContext getClientContext() {
        return clientContext;
    }

    public void setClientContext(final ClientContext clientContext) {
        this.clientContext = clientContext;
    }

    /**
     * Returns the stored array itself without copying, so writes through this reference change the
     * held callback data.
     */
    public byte[] getServerCallbackDataBytes() {
        return serverCallbackDataBytes;
    }

    public void setServerCallbackDataBytes(final byte[] serverCallbackDataBytes) {
        this.serverCallbackDataBytes = serverCallbackDataBytes;
    }
}
