/*
 * Wraps a Runnable so that it logs start and finish, catches any Throwable the delegate throws,
 * and always posts a message to the Handler. That message has what set to 0 and obj set to this
 * worker, so the handler can tell which worker ended.
 */
package com.amazon.mas.client.iap.service;

import android.os.Handler;
import android.os.Message;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

class IapServiceWorker implements Runnable {

    private static final Logger LOG = IapLogger.getLogger(IapServiceWorker.class);

    private final Runnable delegate;
    private final Handler handler;

    IapServiceWorker(final String name, final Runnable delegate, final Handler handler) {
        this.delegate = delegate;
        this.handler = handler;
    }

    public void run() {
        try {
            LOG.i("Started");
            delegate.run();
            LOG.i("Finished");
        } catch (final Throwable t) {
            LOG.e("Failed", t);
        } finally {
            this.handler.sendMessage(Message.obtain(this.handler, 0, this));
        }
    }

}
