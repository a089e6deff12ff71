/*
 * Handles a store-status command. It reads the customer's preferred marketplace from the account
 * summary, maps it to a country code and a set of supported product types, and fills the response
 * with those values and the request and user ids. The finally block records one closing metric per
 * call, typed as success only when the success path completes.
 */
package com.amazon.mas.client.iap.physical.command.getstorestatus;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandUtils;
import com.amazon.mas.client.iap.physical.command.RequestStatus;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.metrics.MASLogger;

import java.util.Set;

import javax.inject.Inject;

/**
 * Returns the store's country code and available product types for the customer.
 */
public class GetStoreStatusAction extends IapPhysicalCommandAction<GetStoreStatusRequest, GetStoreStatusResponse> {
    private static final Logger LOG = IapLogger.getLogger(GetStoreStatusAction.class);

    /**
     * Injection Constructor.
     *
     * @param iapPhysicalConfig      Configuration information
     * @param accountSummaryProvider Account summary provider
     * @param metricLogger           Metric logger
     */
    @Inject
    GetStoreStatusAction(final IapPhysicalConfiguration iapPhysicalConfig,
                         final AccountSummaryProvider accountSummaryProvider,
                         final IapMetricRecorder metricLogger) {
        super(LOG, iapPhysicalConfig, accountSummaryProvider, metricLogger);
    }

    @Override
    protected GetStoreStatusRequest createActionRequest(final IapCommandWrapper iapCommandWrapper) throws IapCommandException, RemoteException {
        // No command fields are copied into the request here.
        final GetStoreStatusRequest request = new GetStoreStatusRequest();
        return request;
    }

    @Override
    protected GetStoreStatusResponse executeRequest(final Context context, final GetStoreStatusRequest request) {
        final GetStoreStatusResponse response = new GetStoreStatusResponse();
        final IapMetricBuilder metricBuilder = createMetric(request,
                MASLogger.FulfillmentEventState.IapPhysicalKiwiGetStoreStatusInitiated);

        getMetricLogger().recordMetric(metricBuilder.create());
        // Pre-sets the failure type, so a failed validation or any exception is recorded as failed
        // by the finally block without extra code.
        metricBuilder.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiGetStoreStatusFailed.name());

        try {
            // Passes false as a third argument, unlike the receipts action. When this returns
            // false, the response is returned as validation left it, and a failed metric is still
            // recorded.
            if (executeValidation(request, response, false)) {
                final String amznCustomerId = getAccountSummaryProvider()
                        .getAccountSummary().getAmznCustomerId();
                // Read from the account summary a second time; both the country code and the
                // product types derive from this marketplace.
                final String preferredMarketplace = getAccountSummaryProvider()
                        .getAccountSummary().getPreferredMarketplace();
                final Set<String> availableProductTypes = IapPhysicalCommandUtils.getSupportedProductTypes(preferredMarketplace);
                final String countryCode = getConfig().marketPlaceToCountryCode(preferredMarketplace);

                response.setRequestId(request.getRequestId());
                response.setUserId(getUserId(amznCustomerId, request.getAppAsin()));
                response.setCountryCode(countryCode);
                response.setAvailableProducts(availableProductTypes);
                response.setRequestStatus(RequestStatus.SUCCESSFUL);
                // Switched only after every response field is set, so an exception in any earlier
                // step keeps the failure type.
                metricBuilder.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiGetStoreStatusSuccess.name());
            }
        } catch (Exception ex) {
            LOG.e("Error occurred getting store status.", ex);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage("Error occurred getting store status.");
        } finally {
            // Runs on every path, giving one closing metric after the start metric recorded above.
            getMetricLogger().recordMetric(metricBuilder.create());
        }
        return response;
    }

    @Override
    protected boolean executeActionValidation(final GetStoreStatusRequest request, final GetStoreStatusResponse response) {
        // No action-specific checks; the request has no fields of its own.
        return true;
    }

}
