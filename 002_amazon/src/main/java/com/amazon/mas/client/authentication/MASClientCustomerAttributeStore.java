/*
 * Wraps the asynchronous CustomerAttributeStore lookup in a blocking call. getAttribute starts the
 * lookup with a fresh callback and then waits on it. The callback's latch is released by onSuccess
 * or onError on whichever thread the store calls back on. getValue then returns the value or
 * throws AuthenticationException carrying the store's error code. Callers therefore block and must
 * handle InterruptedException.
 */
package com.amazon.mas.client.authentication;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.EnumSet;
import java.util.concurrent.CountDownLatch;

public class MASClientCustomerAttributeStore {

    private static final Logger LOG = Logger
            .getLogger(MASClientCustomerAttributeStore.class);

    private final CustomerAttributeStore customerAttributeStore;

    public MASClientCustomerAttributeStore(Context aContext) {
        customerAttributeStore = CustomerAttributeStore.getInstance(aContext);
    }

    /**
     *
     * @param systemKey
     *            the attribute to fetch.
     * @param aDirectedId
     *            the customer's dirId.
     * @return The attribute for the specified system key.
     */
    public String getAttribute(String systemKey, String aDirectedId)
            throws InterruptedException {
        // Delegates without the ForceRefresh option.
        return getAttribute(systemKey,aDirectedId, false);
    }

    /**
     *
     * @param systemKey
     *            the attribute to fetch.
     * @param aDirectedId
     *            the customer's dirId.
     * @param forceRefresh
     *            true to force a attribute value fetch
     * @return The attribute for the specified system key.
     */
    public String getAttribute(String systemKey, String aDirectedId,
            boolean forceRefresh) throws InterruptedException {

        final ProfilerScope m = Profiler.methodScopeStart(
                MASClientCustomerAttributeStore.class,
                "getAttributeFromCustomerAttributeStore");

        // A new callback is needed for each call because its latch counts down only once. A reused
        // callback would return at once with the earlier result.
        final MAPCustomerAttributeStoreCallback callback = new MAPCustomerAttributeStoreCallback();

        LOG.i("fetching value from customerAttributeStore for key: "+systemKey);
        // The option set is empty unless forceRefresh is true, in which case ForceRefresh is its
        // only member.
        EnumSet<CustomerAttributeStore.GetAttributeOptions> options = EnumSet.noneOf(CustomerAttributeStore.GetAttributeOptions.class);
        if (forceRefresh) {
            options.add(CustomerAttributeStore.GetAttributeOptions.ForceRefresh);
        }
        customerAttributeStore.getAttribute(aDirectedId, systemKey, callback,options);
        // This inner scope measures only the time spent waiting for the callback to fire.
        ProfilerScope ms = Profiler.scopeStart("MASClientCustomerAttributeStore.getValue()");
        String value = callback.getValue();
        Profiler.scopeEnd(ms);

        Profiler.scopeEnd(m);
        return value;

    }

    static class MAPCustomerAttributeStoreCallback implements Callback {

        private int errorCode;
        private boolean success = false;
        /**
         * The count is one, so the first onSuccess or onError releases getValue. The countDown in
         * each finally also makes the earlier writes to success and value visible to the waiting
         * thread.
         */
        private final CountDownLatch mCountDown = new CountDownLatch(1);

        private String value = null;

        public MAPCustomerAttributeStoreCallback() {
        }

        @Override
        public void onError(Bundle error) {
            try {
                success = false;
                if(error.containsKey("com.amazon.dcp.sso.ErrorCode")){
                    // errorCode keeps its default of 0 when the bundle lacks this key, so the
                    // thrown code then ends in ".0".
                    errorCode = error.getInt("com.amazon.dcp.sso.ErrorCode", -1);
                    LOG.e("Error in fetching attribute from CustomerAttributeStore. ErrorCode: "+errorCode);
                }
            } finally {
                mCountDown.countDown();
            }
        }

        @Override
        public void onSuccess(Bundle result) {
            try {
                success = true;
                value = CustomerAttributeStore.getValueOrAttributeDefault(result);
            } finally {
                mCountDown.countDown();
            }
        }

        public String getValue() throws InterruptedException {
            // Blocks until either callback has run, and throws InterruptedException if the waiting
            // thread is interrupted.
            mCountDown.await();

            if (success) {

                return value;
            } else {
                // For example, error code 5 yields the code string
                // "Authentication.customerAttributeStore.errorCode.5".
                throw new AuthenticationException(new MASClientErrorCode(
                        "Authentication.customerAttributeStore.errorCode."
                                + errorCode));
            }
        }

    }
}
