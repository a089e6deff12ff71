/*
 * A mutable bean holding the callback bytes, which the client passes along as they are.
 */
package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

/**
 * Represents an action the server carries out: the client sends the callback data back to it, in a
 * TextCallbackActionInput. The data stays null until set.
 */
public class ServerAction extends Action {
    private byte[] serverCallbackDataBytes;

    public byte[] getServerCallbackDataBytes() {
        return serverCallbackDataBytes;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array change what the getter
     * returns.
     */
    public void setServerCallbackDataBytes(byte[] serverCallbackDataBytes) {
        this.serverCallbackDataBytes = serverCallbackDataBytes;
    }
}
