/*
 * Runs a product lookup by ASIN. createActionRequest copies the "productIds" set out of the
 * command wrapper, and executeRequest validates it, sends one getItems call to the catalog
 * manager, and puts the found items (as JSON) and the unavailable ids into the response.
 * executeActionValidation needs a non-blank customer id and between one id and the configured
 * limit. Two metric streams are recorded: serviceMetric around the catalog call, and kiwiMetric
 * for the whole command, which is always recorded last in the finally block.
 */
package com.amazon.mas.client.iap.physical.command.searchbyid;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.request.GetItemsRequest;
import com.amazon.iap.physical.response.GetItemsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandUtils;
import com.amazon.mas.client.iap.physical.command.RequestStatus;
import com.amazon.mas.client.iap.physical.command.search.SearchAction;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.PhysicalItem;
import com.amazon.mas.client.iap.physical.type.ProductIdType;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.metrics.MASLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Action to handle the search by ASIN command.
 */
public class SearchByIdAction extends IapPhysicalCommandAction<SearchByIdRequest, SearchByIdResponse> {
    private static final Logger LOG = IapLogger.getLogger(SearchByIdAction.class);
    /**
     * Sends the single getItems lookup made by each executeRequest.
     */
    private final PhysicalCatalogManager catalogManager;

    @Inject
    SearchByIdAction(final IapPhysicalConfiguration iapPhysicalConfig,
            final PhysicalCatalogManager catalogManager,
            final AccountSummaryProvider accountSummaryProvider,
            final IapMetricRecorder metricLogger) {
        // The base class keeps the logger, configuration, account provider and metric recorder,
        // which are read back through getConfig, getAccountSummaryProvider and getMetricLogger.
        super(LOG, iapPhysicalConfig, accountSummaryProvider, metricLogger);
        this.catalogManager = catalogManager;
    }

    @Override
    protected SearchByIdRequest createActionRequest(final IapCommandWrapper wrapper) throws IapCommandException,
            RemoteException {
        final SearchByIdRequest request = new SearchByIdRequest();
        // Whatever the wrapper holds under "productIds" replaces the default empty set;
        // hasValidProductAsins treats a null set as empty.
        request.setAsins((Set<String>) wrapper.getOptionalData("productIds"));
        return request;
    }

    @Override
    protected SearchByIdResponse executeRequest(Context context, final SearchByIdRequest request) {
        final SearchByIdResponse response = new SearchByIdResponse();
        // The status stays NOT_SUPPORTED on any early return that does not overwrite it; for
        // example, the blank-customer-id branch of executeActionValidation sets only a message.
        response.setRequestStatus(RequestStatus.NOT_SUPPORTED);

        final IapMetricBuilder serviceMetric = createMetric(request,
                MASLogger.FulfillmentEventState.IapPhysicalServiceGetItemByIdFailed);

        final IapMetricBuilder kiwiMetric = createMetric(request,
                MASLogger.FulfillmentEventState.IapPhysicalKiwiSearchByIdInitiated);
        getMetricLogger().recordMetric(kiwiMetric.create());
        // After the Initiated record, the type switches to Failed so that the finally block
        // reports failure unless the success path changes it.
        kiwiMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiSearchByIdFailed.name());

        String errorType = null;
        try {
            // An early return still passes through finally, so kiwiMetric is recorded as Failed
            // with no error type.
            if (!executeValidation(request, response)) {
                return response;
            }

            final Set<String> productIds = request.getAsins();
            final String customerId = getAccountSummaryProvider().getAccountSummary().getAmznCustomerId();
            response.setUserId(getUserId(customerId, request.getAppAsin()));
            response.setRequestId(request.getRequestId());

            final JSONArray dataArrayJson = new JSONArray();
            final Set<String> unavailableItems = new HashSet<String>();

            final String advertisingId = getAdvertisingId();
            final AppIdentifier parentAppId = getAppIdentifier(request);
            final GetItemsRequest getItemsRequest = new GetItemsRequest();
            // The id order in the array follows the set's iteration order.
            getItemsRequest.setProductIdentifiers(productIds.toArray(new String[productIds.size()]));
            getItemsRequest.setProductIdType(ProductIdType.Asin);

            // Initiated is recorded just before the call and Success just after, so a thrown
            // exception skips Success and the catch records Failed.
            serviceMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceGetItemByIdInitiated.name());
            getMetricLogger().recordMetric(serviceMetric.create());
            final GetItemsResponse getItemsResponse = catalogManager.getItems(advertisingId, parentAppId,
                    getItemsRequest);
            serviceMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceGetItemByIdSuccess.name());
            getMetricLogger().recordMetric(serviceMetric.create());

            final List<PhysicalItem> items = getItemsResponse.getItems();
            // A null item list or null entries are skipped, so the product list may be an empty
            // JSON array.
            if (items != null) {
                for (final PhysicalItem item : items) {
                    if (item != null) {
                        dataArrayJson.put(IapPhysicalCommandUtils.processItemDataForPhysicalSearch(item));
                    }
                }
            }

            final List<String> unavailableList = getItemsResponse.getUnavailableIds();
            if (unavailableList != null) {
                // Copying into a HashSet collapses duplicate unavailable ids.
                unavailableItems.addAll(unavailableList);
            }

            // SUCCESSFUL is set only after every item has been converted, so a failure part way
            // through leaves no partial success.
            response.setRequestStatus(RequestStatus.SUCCESSFUL);
            response.setProductsList(dataArrayJson);
            response.setUnavailableItems(unavailableItems);
            kiwiMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiSearchByIdSuccess.name());
        } catch (JSONException e) {
            LOG.e("Failed to build data structure for search results.", e);
            errorType = e.getClass().getSimpleName();
            serviceMetric.setErrorType(errorType);
            serviceMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceGetItemByIdFailed.name());
            getMetricLogger().recordMetric(serviceMetric.create());
            response.setRequestStatus(RequestStatus.FAILED);
        } catch (ServiceException e) {
            // The response code is added to the error type; for example, code 503 gives
            // "ServiceException503".
            errorType = e.getClass().getSimpleName() + e.getResponseCode();
            LOG.e("Failed to build data structure for search results.", e);
            response.setRequestStatus(RequestStatus.FAILED);
            serviceMetric.setErrorType(errorType);
            serviceMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceGetItemByIdFailed.name());
            getMetricLogger().recordMetric(serviceMetric.create());

            // When the code equals the configured throttle code, the response and exception are
            // passed to SearchAction.processThrottledRequest after the status is set to FAILED.
            if (getConfig().searchThrottleResponseCode() == e.getResponseCode()) {
                SearchAction.processThrottledRequest(response, e);
            }
        } catch (Exception e) {
            errorType = e.getClass().getSimpleName();
            serviceMetric.setErrorType(errorType);
            serviceMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceGetItemByIdFailed.name());
            getMetricLogger().recordMetric(serviceMetric.create());
            LOG.e("Error occurred processing getItems result.", e);
            response.setRequestStatus(RequestStatus.FAILED);
        } finally {
            // errorType is set only in the catch blocks, so the success path and the validation
            // early return record kiwiMetric without an error type.
            if (!StringUtils.isBlank(errorType)) {
                kiwiMetric.setErrorType(errorType);
            }
            getMetricLogger().recordMetric(kiwiMetric.create());
        }

        return response;
    }

    @Override
    protected boolean executeActionValidation(SearchByIdRequest request, SearchByIdResponse response) {
        boolean isValid = true;
        // A blank customer id sets only the error message and leaves the status as it was.
        if (StringUtils.isBlank(getAccountSummaryProvider().getAccountSummary().getAmznCustomerId())) {
            final String msg = String.format("%s can not be null.", "customerId");
            LOG.w(msg);
            response.setErrorMessage(msg);
            isValid = false;
        } else if (!hasValidProductAsins(response, request.getAsins())) {
            isValid = false;
        }
        return isValid;
    }

    private boolean hasValidProductAsins(final SearchByIdResponse response, final Set<String> productIds) {
        // The limit is inclusive. With a limit of 10, ten ids pass, while eleven give
        // INVALID_PARAMETER and the message "count of 11.  The maximum limit is 10".
        final int asinLimit = getConfig().searchByIdAsinLimit();
        boolean hasValidProductAsins = true;
        String msg = null;
        if (productIds == null || productIds.size() == 0) {
            msg = String.format("%s can not be empty.", "asins");
            hasValidProductAsins = false;
        } else if (productIds.size() > asinLimit) {
            msg = String.format("The request contains a product id count of %s.  The maximum limit is %s",
                    productIds.size(), asinLimit);
            hasValidProductAsins = false;
        }

        if (!hasValidProductAsins) {
            LOG.e(msg);
            response.setErrorMessage(msg);
            response.setRequestStatus(RequestStatus.INVALID_PARAMETER);
        }
        return hasValidProductAsins;
    }
}
