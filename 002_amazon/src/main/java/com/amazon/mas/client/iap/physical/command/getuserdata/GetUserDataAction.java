/*
 * Answers a get-user-data command with the signed-in account's user id, country code and supported
 * product types. createActionRequest builds an empty request and executeActionValidation accepts
 * it unconditionally. executeRequest reads the account summary, derives the other values from its
 * preferred marketplace and fills the response. Each executeRequest call records an initiated
 * metric and then, from the finally block, one more metric from the same builder carrying either
 * the success or the failed type.
 */
package com.amazon.mas.client.iap.physical.command.getuserdata;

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

public class GetUserDataAction extends IapPhysicalCommandAction<GetUserDataRequest, GetUserDataResponse> {

    private static final Logger LOG = IapLogger.getLogger(GetUserDataAction.class);

    @Inject
    GetUserDataAction(
            IapPhysicalConfiguration iapPhysicalConfig, 
            AccountSummaryProvider accountSummaryProvider, 
            IapMetricRecorder metricLogger) {
        super(LOG, iapPhysicalConfig, accountSummaryProvider, metricLogger);
    }

    @Override
    protected boolean executeActionValidation(GetUserDataRequest request, GetUserDataResponse response) {
        // The request has no action-specific fields, so there is nothing to check here.
        return true;
    }

    @Override
    protected GetUserDataRequest createActionRequest(IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        // No arguments are read from the wrapper.
        final GetUserDataRequest req = new GetUserDataRequest();
        return req;
    }

    @Override
    protected GetUserDataResponse executeRequest(Context context, GetUserDataRequest input) {
        final GetUserDataResponse response = new GetUserDataResponse();
        IapMetricBuilder metric = createMetric(input,
                MASLogger.FulfillmentEventState.IapPhysicalKiwiGetUserDataInitiated);
        getMetricLogger().recordMetric(metric.create());

        // Default to failed until success is set.
        metric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiGetUserDataFailed.name());
        try {
            // A false result returns early, but the finally block still records the metric, which
            // at that point carries the failed type.
            if (!executeValidation(input, response, false)) {
                return response;
            }

            // The account summary is fetched separately for each of the two fields.
            final String amnCustomerId = getAccountSummaryProvider().getAccountSummary().getAmznCustomerId();
            final String marketplace = getAccountSummaryProvider().getAccountSummary().getPreferredMarketplace();
            // Product types and country code both come from the same marketplace value, so they
            // agree for a given account.
            final Set<String> availableProductTypes = 
                    IapPhysicalCommandUtils.getSupportedProductTypes(marketplace);
            final String countryCode = getConfig().marketPlaceToCountryCode(marketplace);
            response.setRequestId(input.getRequestId());
            // getUserId is given both the customer id and the request's app ASIN.
            response.setUserId(getUserId(amnCustomerId, input.getAppAsin()));
            response.setCountryCode(countryCode);
            response.setAvailableProducts(availableProductTypes);
            // Status is set only after every field is filled, so an exception from an earlier step
            // leaves it for the catch block to mark FAILED.
            response.setRequestStatus(RequestStatus.SUCCESSFUL);

            // Record the metric as a success.
            metric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiGetUserDataSuccess.name());
        } catch (Exception e) {
            // Any exception from the account lookup or the setters lands here; the response gets a
            // fixed message rather than the exception's text, and the metric keeps its failed
            // type.
            LOG.e("Error occurred getting user data.", e);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage("Error occurred getting user data.");
        } finally {
            // Record the metric
            getMetricLogger().recordMetric(metric.create());
        }

        // Returned after the finally block has recorded the outcome metric.
        return response;
    }
}
