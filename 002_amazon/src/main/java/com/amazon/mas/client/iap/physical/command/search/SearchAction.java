/*
 * Command action that runs a physical-product search. It reads search term, category, filters,
 * page and sort type from the command data, and rejects a request with no category or search term.
 * It then sends a search to the catalog manager and turns the returned items into a JSON products
 * list, adding user ID, request ID, total pages and page number to the response. Two metrics run
 * side by side, one for the whole command and one for the catalog service call. Each failure path
 * maps an exception to a request status and records an error type on both metrics.
 */
package com.amazon.mas.client.iap.physical.command.search;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.physical.request.SearchItemsRequest;
import com.amazon.iap.physical.response.SearchItemsResponse;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.metric.IapMetricBuilder;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.physical.catalog.PhysicalCatalogManager;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandAction;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;
import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandUtils;
import com.amazon.mas.client.iap.physical.command.RequestStatus;
import com.amazon.mas.client.iap.physical.type.AppIdentifier;
import com.amazon.mas.client.iap.physical.type.PhysicalItem;
import com.amazon.mas.client.iap.physical.type.SearchFilter;
import com.amazon.mas.client.iap.physical.type.SortType;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;

public class SearchAction extends IapPhysicalCommandAction<SearchRequest, SearchResponse> {

    private static final Logger LOG = IapLogger.getLogger(SearchAction.class);
    private final PhysicalCatalogManager catalogManager;

    @Inject
    SearchAction(final IapPhysicalConfiguration iapPhysicalConfig,
            final PhysicalCatalogManager catalogManager,
            final AccountSummaryProvider accountSummaryProvider,
            final IapMetricRecorder metricLogger) {
        super(LOG, iapPhysicalConfig, accountSummaryProvider, metricLogger);
        this.catalogManager = catalogManager;
    }

    @Override
    protected SearchRequest createActionRequest(final IapCommandWrapper dataWrapper)
            throws IapCommandException, RemoteException {

        // searchTerm/keywords, page, sortType, Category/searchIndex and filters
        final SearchRequest searchRequest = new SearchRequest();

        // "page" goes through Integer.parseInt, so a missing or non-numeric value is answered as
        // invalid command data, like a value of the wrong type. Category and search term may stay
        // null; validation rejects that later.
        try {
            searchRequest
                    .setSearchTerm(dataWrapper.getOptionalString("searchTerm"))
                    .setCategory(dataWrapper.getOptionalString("category"))
                    .setFilters(parseSearchFilterMap(dataWrapper.getOptionalData("filters")))
                    .setPage(Integer.parseInt(dataWrapper.getOptionalString("page")))
                    .setSortType(parseSortType(dataWrapper.getOptionalString("sortType")));
        } catch (final NumberFormatException e) {
            // A NumberFormatException becomes an IapCommandException carrying its message, so
            // callers see invalid command data instead of a runtime exception.
            throw new IapCommandException("Invalid request parameter: " + e.getMessage());
        }
        return searchRequest;
    }

    @Override
    protected SearchResponse executeRequest(final Context context, final SearchRequest request) {

        final SearchResponse response = new SearchResponse();
        final JSONArray dataArrayJson = new JSONArray();
        response.setRequestStatus(RequestStatus.NOT_SUPPORTED);

        final IapMetricBuilder kiwiMetric =
                createMetric(request, MASLogger.FulfillmentEventState.IapPhysicalKiwiSearchInitiated);
        final IapMetricBuilder serviceMetric =
                createMetric(request, MASLogger.FulfillmentEventState.IapPhysicalServiceSearchItemsFailed);
        getMetricLogger().recordMetric(kiwiMetric.create());
        // After the initiated metric is recorded, the command metric switches to failed. Early
        // returns and exceptions then leave a failure for the finally block to record.
        kiwiMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiSearchFailed.name());
        // Stays null on success and on validation failure. The finally block adds it to the
        // command metric only when it is not blank.
        String eventErrorType = null;

        try {

            if (!executeValidation(request, response)) {
                // A validation failure returns with no error type, yet the finally block still
                // records the command metric as failed and attaches an empty products list.
                return response;
            }
            // Fetched before the service metric is marked initiated. An IllegalArgumentException
            // here still records a failed service metric in its catch block.
            final AppIdentifier appId = getAppIdentifier(request);

            serviceMetric
                    .setType(MASLogger.FulfillmentEventState.IapPhysicalServiceSearchItemsInitiated.name());
            getMetricLogger().recordMetric(serviceMetric.create());
            // Perform search
            final SearchItemsRequest searchItemsRequest = buildSearchItemsRequest(request);
            final String advertisingId = getAdvertisingId();
            final SearchItemsResponse searchItemsResponse =
                    catalogManager.searchItems(advertisingId, appId, searchItemsRequest);
            serviceMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceSearchItemsSuccess
                    .name());
            getMetricLogger().recordMetric(serviceMetric.create());
            final List<PhysicalItem> items = searchItemsResponse.getItems();

            // A null item list and null entries are skipped, so the products list can be empty or
            // shorter than what the service returned.
            if (items != null) {
                for (final PhysicalItem item : items) {
                    if (item != null) {
                        dataArrayJson.put(IapPhysicalCommandUtils
                                .processItemDataForPhysicalSearch(item));
                    }
                }
            }

            final String customerId =
                    getAccountSummaryProvider().getAccountSummary().getAmznCustomerId();
            // The base class derives the user ID from the account's customer ID and the app ASIN.
            response.setUserId(getUserId(customerId, request.getAppAsin()));
            response.setRequestId(request.getRequestId());
            response.setTotalPages(searchItemsResponse.getNumOfPages());

            // A requested page beyond the reported page count is answered as page 1. For example,
            // asking for page 5 when the service reports 3 pages gives a page number of 1, while
            // total pages stays 3. Pages at or below the count, including 0 or negatives, pass
            // through unchanged.
            response.setPageNumber(request.getPage() > searchItemsResponse.getNumOfPages() ? 1
                    : request.getPage());

            response.setRequestStatus(RequestStatus.SUCCESSFUL);
            kiwiMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalKiwiSearchSuccess.name());

        } catch (final IllegalArgumentException e) {
            processInvalidRequest(response, e);
            eventErrorType = e.getClass().getSimpleName();
            serviceMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceSearchItemsFailed.name());
            serviceMetric.setErrorType(eventErrorType);
            getMetricLogger().recordMetric(serviceMetric.create());
            return response;
        } catch (final ServiceException e) {
            // The error type joins the class name and the response code; a ServiceException with
            // code 400 gives ServiceException400.
            eventErrorType = e.getClass().getSimpleName() + e.getResponseCode();
            // The 400 check comes first, so a configured throttle code of 400 would be reported as
            // invalid, not throttled. Any other unmatched code becomes a generic failure.
            if (HttpURLConnection.HTTP_BAD_REQUEST == e.getResponseCode()) {
                processInvalidRequest(response, e);
            } else if (getConfig().searchThrottleResponseCode() == e.getResponseCode()) {
                processThrottledRequest(response, e);
            } else {
                LOG.e("Error occurred getting serach result.", e);
                response.setRequestStatus(RequestStatus.FAILED);
                response.setErrorMessage("Error occurred getting serach result.");
            }
            serviceMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceSearchItemsFailed.name());
            serviceMetric.setErrorType(eventErrorType);
            getMetricLogger().recordMetric(serviceMetric.create());
            return response;
        } catch (final Exception e) {
            eventErrorType = e.getClass().getSimpleName();
            LOG.e("Error occurred getting serach result.", e);
            response.setRequestStatus(RequestStatus.FAILED);
            response.setErrorMessage("Error occurred getting serach result.");

            serviceMetric.setType(MASLogger.FulfillmentEventState.IapPhysicalServiceSearchItemsFailed.name());
            serviceMetric.setErrorType(eventErrorType);
            getMetricLogger().recordMetric(serviceMetric.create());
            return response;
        } finally {

            // Runs on every exit, including the returns inside the catch blocks, so the closing
            // command metric is recorded once per execution.
            if (!StringUtils.isBlank(eventErrorType)) {
                kiwiMetric.setErrorType(eventErrorType);
            }
            getMetricLogger().recordMetric(kiwiMetric.create());

            // The products list is set here on every exit. A failed response therefore carries
            // whatever items were gathered before the failure, usually an empty array.
            response.setProductsList(dataArrayJson);
        }

        return response;
    }

    private SearchItemsRequest buildSearchItemsRequest(final SearchRequest request) {
        // Copies fields one to one. Filters may be null when the command data had none, and an
        // unrecognized sort type arrives as SortType.Unknown.
        final SearchItemsRequest searchItemsRequest = new SearchItemsRequest();
        searchItemsRequest.setKeywords(request.getSearchTerm());
        searchItemsRequest.setPageNumber(request.getPage());
        searchItemsRequest.setSearchFilters(request.getFilters());
        searchItemsRequest.setSearchIndex(request.getCategory());
        searchItemsRequest.setSortType(request.getSortType());
        return searchItemsRequest;
    }

    @Override
    protected boolean executeActionValidation(final SearchRequest request,
            final SearchResponse response) {

        boolean isValid = true;

        // Category is checked before search term, so when both are missing only category is
        // reported. Only null is rejected; empty strings pass.
        if (request.getCategory() == null) {
            processInvalidCommandDataError(response, "category/searchIndex");
            isValid = false;
        } else if (request.getSearchTerm() == null) {
            processInvalidCommandDataError(response, "searchTerm/keywords");
            isValid = false;
        }
        return isValid;
    }

    /**
     * Shared by the IllegalArgumentException path and the HTTP 400 path; the exception message is
     * appended to the error text.
     */
    private void processInvalidRequest(final SearchResponse response, final Exception e) {
        LOG.e("Invalid request parameter", e);
        response.setErrorMessage("Invalid request parameter: " + e.getMessage());
        response.setRequestStatus(RequestStatus.INVALID_PARAMETER);
    }

    private void processInvalidCommandDataError(final SearchResponse response,
            final String parameterName) {
        // For example, a missing category gives the message "category/searchIndex can not be
        // null."
        final String msg = String.format("%s can not be null.", parameterName);
        LOG.w(msg);
        response.setErrorMessage(msg);
        response.setRequestStatus(RequestStatus.INVALID_PARAMETER);
    }

    /**
     * Public and static, and it takes any IapPhysicalCommandResponse. The exception message
     * becomes the error message, and the status is plain failed; there is no separate throttled
     * status.
     */
    public static void processThrottledRequest(final IapPhysicalCommandResponse response,
            final Exception e) {
        LOG.e(e.getMessage(), e);
        response.setErrorMessage(e.getMessage());
        response.setRequestStatus(RequestStatus.FAILED);
    }

    /**
     * Takes in a string form of SortType and returns an actual SortType object
     */
    private static SortType parseSortType(final String sortTypeStr) {
        // Matching is exact and case-sensitive, so null, "price_low_to_high" or any other string
        // falls back to SortType.Unknown.
        SortType sortType = SortType.Unknown;
        if ("BESTSELLING".equals(sortTypeStr)) {
            sortType = SortType.BestSelling;
        } else if ("PRICE_LOW_TO_HIGH".equals(sortTypeStr)) {
            sortType = SortType.Price;
        } else if ("PRICE_HIGH_TO_LOW".equals(sortTypeStr)) {
            sortType = SortType.InversePrice;
        } else if ("RELEVANCE".equals(sortTypeStr)) {
            sortType = SortType.Relevance;
        }
        return sortType;
    }

    /**
     * Takes in a string mapping of filter names to values and returns an actual Map with all keys
     * converted to SearchFilter types
     */
    @SuppressWarnings("unchecked")
    private static Map<SearchFilter, String> parseSearchFilterMap(final Object map) {

        Map<SearchFilter, String> searchFilterMap;
        // A missing filters value yields null, which replaces the empty map that SearchRequest
        // starts with.
        if (map == null) {
            searchFilterMap = null;
        } else {
            final Map<String, String> rawMap = (Map<String, String>) map;
            searchFilterMap = new HashMap<SearchFilter, String>(rawMap.size());
            for (final Map.Entry<String, String> entry : rawMap.entrySet()) {
                final String key = entry.getKey();
                // Entries with null keys are dropped. Values are stored as given, including null.
                if (key != null) {
                    // If two keys convert to the same filter, the raw map's iteration order
                    // decides which value remains.
                    final SearchFilter filter = SearchFilter.toEnum(key);
                    searchFilterMap.put(filter, entry.getValue());
                }
            }
        }

        return searchFilterMap;
    }
}
