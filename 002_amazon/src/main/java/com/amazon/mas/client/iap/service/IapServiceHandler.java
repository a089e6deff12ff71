package com.amazon.mas.client.iap.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.persistence.Persistence;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * This handles intents and kicks off the matching delegates as
 * workers.  Everything is intent based.  The basic flow is this:
 *
 * 1) start the IapService with an intent
 * 2) the IapService forwards the intent to IapServiceHandler (instance of Handler)
 * 3) the IapServiceHandler uses the IapDelegateFactory to construct a delegate and wraps it
 * in an IapServiceWorker (instance of Runnable).
 * 4) the IapServiceHandler passes the worker to an ExecutorService (wrapper for ThreadPool)
 *
 */
class IapServiceHandler extends Handler {
    private static final Logger LOG = IapLogger.getLogger(IapServiceHandler.class);
    /**
     * Holds each worker from its start until it reports completion through WorkerRemover.
     */
    private static final Set<IapServiceWorker> workers = new HashSet<IapServiceWorker>();
    // the thread pool executor is the only way to execute the Runnables that
    // actually perform the work.
    private final static ExecutorService delegatesExecutor = Executors.newFixedThreadPool(10);
    /**
     * One thread, so receipt processing runs one request at a time, in the order requests arrive.
     */
    private static final ExecutorService syncDelegateExecutor = Executors.newFixedThreadPool(1);
    /**
     * Static, so persisted workflows are resumed only once per process, even if the service is
     * created again.
     */
    private static boolean isFirstExecution = true;
    private final Handler workerRemover;

    @Inject
    IapDelegateFactory delegateFactory;
    @Inject
    PersistenceTable persistenceTable;
    @Inject
    PurchaseTracker purchaseTracker;
    @Inject
    IapConfig iapConfig;

    IapServiceHandler(Looper looper) {
        super(looper);
        DaggerAndroid.inject(this);
        // Created without a looper argument, so it binds to the thread running this constructor.
        // When constructed from IapService.onCreate, that is the main looper, not the one passed
        // in.
        workerRemover = new WorkerRemover();
    }

    @Override
    public void handleMessage(final Message message) {

        // Catches everything so that one bad intent cannot kill the looper thread and strand the
        // intents queued behind it.
        try {
            handleIntent((Intent) message.obj);
        } catch (Exception e) {
            LOG.e("Error occured while executing delegates", e);
        }
    }

    /**
     * Basic thought here is to stay shallow and not to do too much work here.
     * Just convert the intent into a worker (Runnable object) and start that
     * worker.
     *
     * @param intent the command to handle; ignored if null
     */
    private void handleIntent(final Intent intent) {
        // Persisted workflows are resumed before the first intent is handled, even when that
        // intent is null.
        if(isFirstExecution) {
            isFirstExecution = false;
            resumePersistedDelegates();
        }

        if (intent != null) {
            if ("com.amazon.mas.client.iap.service.purchaseConsumable".equals(intent.getAction())) {
                startWorker("IapPurchaseConsumable", delegateFactory.createPurchaseConsumableDelegate(intent));
            } else if ("com.amazon.mas.client.iap.service.purchaseEntitlement".equals(intent.getAction())) {
                startWorker("IapPurchaseEntitlement", delegateFactory.createPurchaseEntitlementDelegate(intent));
            } else if ("com.amazon.mas.client.iap.service.purchaseSubscription".equals(intent.getAction())) {
                startWorker("IapPurchaseSubscription", delegateFactory.createPurchaseSubscriptionDelegate(intent));
            } else if ("com.amazon.mas.client.iap.service.getReceipts".equals(intent.getAction())) {
                startWorker("IapProcessPendingReceipts", delegateFactory.createProcessPendingReceiptsDelegate(intent));
            } else if ("com.amazon.mas.client.iap.service.syncPurchases".equals(intent.getAction())) {
                startWorker("IapSyncPurchases", delegateFactory.createSyncPurchasesDelegate(intent));
            } else if ("com.amazon.mas.client.iap.service.clearCheckPoint".equals(intent.getAction())) {
                startWorker("IapClearCheckpoint", delegateFactory.createClearCheckpointDelegate(intent));
            } else if("com.amazon.mas.client.iap.service.finishPurchase".equals(intent.getAction())){
                final String requestId = intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
                final String appPackage = intent.getStringExtra("com.amazon.mas.client.iap.service.appPackage");
                purchaseTracker.finishPurchase(requestId, appPackage);
            } else {
                LOG.w("Received unknown action: " + intent.getAction());
            }
        }
    }

    /**
     * The app may have pending messages. Resume all persisted delegates,
     * if within the expiration interval.
     */
    private void resumePersistedDelegates() {
        // Expired entries are deleted first, so they are never resumed.
        removeOldPersistenceEntries();
        List<PersistentData> persistentDataList = persistenceTable.getAllEntries();

        if (persistentDataList != null) {
            for (PersistentData persistentData : persistentDataList) {
                // Workflow types other than the three purchase types stay in the table and are not
                // resumed.
                if(persistentData.getWorkflowType().equals(Persistence.WorkflowType.PURCHASE_CONSUMABLE)){
                    startWorker("IapPurchaseConsumable", delegateFactory.createPurchaseConsumableDelegate(persistentData));
                } else if(persistentData.getWorkflowType().equals(Persistence.WorkflowType.PURCHASE_ENTITLEMENT)){
                    startWorker("IapPurchaseEntitlement", delegateFactory.createPurchaseEntitlementDelegate(persistentData));
                } else if(persistentData.getWorkflowType().equals(Persistence.WorkflowType.PURCHASE_SUBSCRIPTION)){
                    startWorker("IapPurchaseSubscription", delegateFactory.createPurchaseSubscriptionDelegate(persistentData));
               }
            }
        }
    }

    /**
     * Delete persistent data that is too old.
     */
    private void removeOldPersistenceEntries() {
        long currentTimeInMs = System.currentTimeMillis();
        Map<Persistence.WorkflowType, Long> expirationTimes = new HashMap<Persistence.WorkflowType, Long>();
        long age;

        for (Persistence.WorkflowType workflowType : Persistence.WorkflowType.values()) {
            // Per-type cutoff is now minus the configured threshold in ms. For example, 10,000,000
            // − 3,600,000 gives 6,400,000. The cutoffs go to deleteOldEntries.
            age = currentTimeInMs - iapConfig.getWorkflowAgeThresholds(workflowType.name());
            expirationTimes.put(workflowType, age);
        }

        persistenceTable.deleteOldEntries(expirationTimes);
    }

    /**
     * All work is done by workers.  Each worker is a Runnable
     * object.  So creating a work is as simple as
     * creating a Runnable and giving it to an ExecutorService for
     * execution (see line below).  Receipt processing runs on a
     * single-thread executor; all other workers share a pool of 10
     * threads, and further workers wait in its queue.
     *
     * @param slotName the worker's name
     * @param delegate the work to run
     */
    private void startWorker(String slotName, Runnable delegate) {

        // The worker reports completion through workerRemover. It is added to workers before
        // execute, so a removal can never precede its add.
        IapServiceWorker worker = new IapServiceWorker(slotName, delegate, workerRemover);
        // keep track of the workers currently executing
        workers.add(worker);
        // this should be called last
        if (slotName.equals("IapProcessPendingReceipts")) {
            // Matched by slot name only, so renaming the receipts slot would move receipt work
            // onto the shared pool of 10.
            syncDelegateExecutor.execute(worker);
        } else {
            delegatesExecutor.execute(worker);
        }
    }

    /**
     * The worker will need a handler in order send a message
     * when it is done its work and should be removed from the
     * workers set.
     */
    private class WorkerRemover extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be the worker instance itself, because removal depends on matching the
            // entry added in startWorker.
            final IapServiceWorker worker = (IapServiceWorker) msg.obj;
            workers.remove(worker);
        }
    }
}
