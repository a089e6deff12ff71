package com.amazon.mas.client.selfupdate.action;

import android.content.Intent;

/**
 * Defines an interface for action types to allow injection into the self-update controller
 */
interface IntentDelegate {

    /**
     * Receives the intent whose action selected this delegate. Implementations may add extras to
     * it before passing it on.
     */
    public void handle(Intent intent);
}
