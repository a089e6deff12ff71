/*
 * Lets a service route each action to a separate handler; FatalDelegateException reports an intent
 * that could not be handled.
 */
package com.amazon.mas.client.locker.service;

import android.content.Context;
import android.content.Intent;

/**
 * One action's handler inside a locker service: the service looks the delegate up by the intent's
 * action and hands the intent on.
 */
public interface IntentHandlerDelegate {
    void handleIntent(Context context, Intent intent) throws FatalDelegateException;
}
