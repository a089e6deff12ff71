package com.amazon.mas.client.install.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallTask;
import com.amazon.mas.client.install.Installer;
import com.amazon.mas.client.install.InstallerFactory;
import com.amazon.mas.client.install.SignatureVerificationInstaller;
import com.amazon.mas.client.install.VersionUpgradeVerificationInstaller;
import com.amazon.mas.client.install.listener.BroadcastInstallListener;
import com.amazon.mas.client.install.listener.InstallListenerCollection;
import com.amazon.mas.client.install.listener.InstallQueueListener;
import com.amazon.mas.client.install.listener.LatchInstallListener;
import com.amazon.mas.client.install.listener.MetricsInstallListener;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Handles install messages on the given looper. Messages run one at a time, and each install
 * blocks this thread until it finishes or its timeout ends.
 */
class InstallHandler extends Handler {
    private static final Logger LOG = Logger.getLogger("Install", InstallHandler.class);
    private final InstallerFactory installerFactory;
    private final InstallService service;
    private final InstallRequestVerifier verifier;

    /**
     * Handler.hasMessages compares obj by identity, and a request id above 127 boxes to a new Long
     * each time. Message 3 for a request therefore carries the Long that requestKey gives for its
     * id, the same one for as long as a message holds it.
     */
    private static final Map<Long, WeakReference<Long>> REQUEST_KEYS = new WeakHashMap<Long, WeakReference<Long>>();

    static synchronized Long requestKey(final long requestId) {
        final WeakReference<Long> known = REQUEST_KEYS.get(requestId);
        Long key = known == null ? null : known.get();
        if (key == null) {
            key = Long.valueOf(requestId);
            REQUEST_KEYS.put(key, new WeakReference<Long>(key));
        }
        return key;
    }

    public InstallHandler(Looper looper, InstallService service, InstallerFactory installerFactory,
            InstallRequestVerifier verifier) {
        super(looper);
        this.installerFactory = installerFactory;
        this.service = service;
        this.verifier = verifier;
    }

    @Override
    public void handleMessage(Message msg) {
        // arg2 carries the service start id. Every handled branch passes it to stopSelf.
        // Service.stopSelf(int) stops the service only if this is still the most recent start id.
        int startId = msg.arg2;
        switch (msg.what) {
            case 4: // process all pending installs
                processAllInstalls(msg);
                // if the main install service hasn't created replacement
                // messages, allow service to stop itself
                stopSelf(startId);
                break;

            case 3: // process a single install, request id in msg.obj
                // For message 3, msg.obj must be a Long. A null obj or another type throws here.
                long requestId = (Long) msg.obj;
                processInstall(requestId);
                // if the main install service hasn't created replacement
                // messages, allow service to stop itself
                stopSelf(startId);
                break;
            case 5: // stop the service
                stopSelf(startId);
                break;
            default:
                LOG.w("Ignoring unknown message: " + msg.what);
                stopSelf(startId);
                break;
        }
    }

    private void stopSelf(int startId) {
        LOG.i("InstallService stopSelf(" + startId + ")");
        service.stopSelf(startId);
    }

    private void processAllInstalls(final Message msg) {
        LOG.i("Processing all pending installs");
        List<InstallRequest> requests = InstallQueueProvider.dequeueAll(service);
        for (InstallRequest installRequest : requests) {
            // if the main install service already queued this message, don't
            // queue up a second
            if (!hasMessages(3,
                    requestKey(installRequest.getRequestId()))) {
                // Runs synchronously, so pending requests are installed one after another in id
                // order.
                processInstall(installRequest.getRequestId());
            } else {
                LOG.i("Request already exists. Skip re-starting request: "
                        + installRequest.getRequestId());
            }
        }
    }

    /**
     * Process install request with given requestId. If requestId is 0, process the first available request,
     * otherwise process the request with the given ID.
     * @param requestId The requestId or 0
     */
    private void processInstall(final long requestId) {
        LOG.i("Processing install request: " + requestId);
        // The LatchInstallListener releases this latch. processInstall waits on it below.
        CountDownLatch latch = new CountDownLatch(1);

        InstallRequest installRequest = null;
        Installer sourceInstaller = installerFactory.create();
        // Wrapping order: the version-check installer wraps the signature-verification installer,
        // which wraps the factory's installer. process is called on the outermost one.
        Installer verifyInstaller = new SignatureVerificationInstaller(sourceInstaller);
        Installer versionCheckInstaller = new VersionUpgradeVerificationInstaller(verifyInstaller);
        Installer installer = versionCheckInstaller;

        // A requestId of 0 means "take the next pending request". Real row ids start at 1.
        if (0 == requestId) {
            /*
             * No specific request was given: take the next pending request from the queue.
             */
            installRequest = InstallQueueProvider.dequeueNext(service);
            if (null == installRequest) {
                LOG.i("No pending install requests");
                return;
            }

            if (hasMessages(3, requestKey(installRequest.getRequestId()))) {
                /*
                 * Due to this installRequest already being on the main Install Service Queue and
                 * not yet processed we do not want to enqueue the request here.
                 */
                LOG.i("Request id " + installRequest.getRequestId()
                        + " already queued. Skipping");
                return;
            }

        } else {
            /*
             * Process exactly the request we were asked to process, regardless of what the next
             * item on the queue is.
             */
            installRequest = InstallQueueProvider.dequeue(service, requestId);
            if (null == installRequest) {
                LOG.d("No request found for requestId: " + requestId);
                // Propagates out of handleMessage, so the stopSelf call after processInstall is
                // not reached for this message.
                throw new IllegalArgumentException("No request found for given requestId");
            }
        }

        // Every listener receives the install events. LatchInstallListener is last in the list.
        InstallListenerCollection listeners = new InstallListenerCollection(
                Arrays.<Installer.InstallListener>asList(
                        new InstallQueueListener(service),
                        new MetricsInstallListener(),
                        new BroadcastInstallListener(service),
                        new LatchInstallListener(latch)));

        installer.process(installRequest, listeners);

        try {
            /*
             * Wait a bounded time for the install request to complete; a timeout is handled
             * separately.
             */
            long timeout = getTimeoutForRequest(installRequest);
            // await returns false when the timeout elapses before the latch is released.
            boolean unlocked = latch.await(timeout, TimeUnit.MILLISECONDS);
            if (!unlocked) {
                handleInstallRequestTimedOut(installRequest, listeners);
            }
        } catch (InterruptedException e) {
            LOG.e("Interrupted while waiting for install", e);
        }
    }

    /**
     * Returns the time to wait for a request, shorter if the request is for the current package.
     */
    private long getTimeoutForRequest(InstallRequest request) {
        // 30000 ms is 30 seconds. Requests for this app's own package get 15000 ms, which is 15
        // seconds.
        long timeout = 30000;
        try {
            if (verifier.isForCurrentPackage(request)) {
                timeout = 15000;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.w("Could not determine if request is for current package");
        }

        return timeout;
    }

    /**
     * Acts only when the request targets this app's own package. For any other package the timeout
     * is just logged.
     */
    private void handleInstallRequestTimedOut(InstallRequest request, Installer.InstallListener listeners) {
        LOG.w("Timed out waiting for install request " + request.getRequestId());
        try {
            if (verifier.isForCurrentPackage(request)) {
                // if we are installing the MASClient itself, we are pretty
                // much fatally delayed here
                PackageInfo packageInfo = verifier.getPackageInfo(request);
                // A task is built around the same listener collection that was passed to process.
                InstallTask task = new InstallTask(request, packageInfo, listeners);
                int resultCode = request.isUninstall() ?
                        -9000 :
                            -9000;
                task.setResult(new InstallResult.Builder(request, resultCode)
                            .withPackageName(packageInfo.packageName)
                            .build());
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not get package info to set result", e);
        }
    }
}
