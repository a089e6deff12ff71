/*
 * Answers a get-item-data command. createRequest reads the caller's ASIN, version, device id,
 * request id, SDK version and SKU collection through IapCommandWrapper. executeRequest looks the
 * SKUs up in the catalog in batches of at most MAX_QUERY_LIMIT, turning each returned CatalogItem
 * into a string keyed by SKU, using the locale of the account's preferred marketplace. Metrics are
 * logged around the whole command and around every catalog call through one logger held in a
 * field, which executeRequest sets before calling executeRequestInner.
 */
package com.amazon.mas.client.iap.command.getitemdata;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.catalog.CatalogMarshaler;
import com.amazon.mas.client.iap.catalog.CatalogRequestException;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Get item data command.
 */
public class GetItemDataAction extends IapCommandAction<GetItemDataRequest, GetItemDataResponse> {
    private static final Logger LOG = IapLogger.getLogger(GetItemDataAction.class);

    /**
     * The maximum number of skus that will be queried in a single request.
     */
    private static final int MAX_QUERY_LIMIT = 100;

    private final CatalogManager catalog;

    private final AccountSummaryProvider accountSummaryProvider;

    /**
     * Replaced at the start of each executeRequest and then used by executeRequestInner, so
     * executeRequestInner needs executeRequest to have run first on this instance.
     */
    private IapMetricLogger metricLogger;

    @Inject
    GetItemDataAction(final AccountSummaryProvider accountSummaryProvider, final CatalogManager catalog) {
        super(LOG);
        this.catalog = catalog;
        this.accountSummaryProvider = accountSummaryProvider;
    }

    @Override
    protected GetItemDataRequest createRequest(IapCommandWrapper commandWrapper) throws
            IapCommandException, RemoteException
    {
        final GetItemDataRequest.Builder request = new GetItemDataRequest.Builder();
        request.setAppAsin(commandWrapper.getAppAsin());
        request.setAppVersion(commandWrapper.getAppVersion());
        request.setDeviceId(commandWrapper.getDeviceId());
        // Only requestId is required here; sdkVersion and skus come back null when the caller
        // omits them, and a skus value that is not a Collection fails with IapCommandException.
        request.setRequestId(commandWrapper.getRequiredString("requestId"));
        request.setSdkVersion(commandWrapper.getOptionalString("sdkVersion"));
        request.setSkus(commandWrapper.getOptionalData("skus", Collection.class));
        return request.create();
    }

    /**
     * Execute the get item data request.
     * @param request
     */
    @Override
    protected GetItemDataResponse executeRequest(final Context context, final GetItemDataRequest request) 
                throws IapCommandException {
        // The logger tags every metric for this call with the request id, app ASIN, app version
        // and SDK version.
        metricLogger = new IapMetricLoggerImpl(request.getRequestId(), request.getAppAsin(), request.getAppVersion(),
                request.getSdkVersion());
        try {
            metricLogger.logMetric(IapMetricType.IapCommandGetItemInitiated);
            GetItemDataResponse getItemDataResponse = executeRequestInner(context, request);
            metricLogger.logMetric(IapMetricType.IapCommandGetItemSuccess);
            return getItemDataResponse;
        } catch (Exception e) {
            // Any failure, including an unchecked exception, is logged as a failed command and
            // rethrown as IapCommandException carrying only the original message.
            metricLogger.logMetricWithException(IapMetricType.IapCommandGetItemFailed, e);
            throw new IapCommandException(e.getMessage());
        }
    }

    protected GetItemDataResponse executeRequestInner(final Context context, final GetItemDataRequest request)
            throws IapCommandException
    {
        final GetItemDataResponse.Builder response = new GetItemDataResponse.Builder();
        final Locale locale = getLocale(accountSummaryProvider.getAccountSummary().getPreferredMarketplace());

        // One list is reused for every batch and cleared at the end of each pass, so it never
        // holds more than MAX_QUERY_LIMIT skus. For 250 skus, the outer loop runs three times with
        // batches of 100, 100 and 50; an empty collection makes no catalog call and yields an
        // empty response.
        final List<String> page = new ArrayList<String>(MAX_QUERY_LIMIT);
        Iterator<String> iterator = request.getSkus().iterator();
        while (iterator.hasNext()) {
            // Copy up to 100 (MAX_QUERY_LIMIT) skus into a batch request
            for (int i = 0; i < MAX_QUERY_LIMIT && iterator.hasNext(); i++) {
                page.add(iterator.next());
            }
            Map<String, CatalogItem> items = null;
            try {
                metricLogger.logMetric(IapMetricType.IapDiscoveryRequestInitiated);
                items = catalog.getItems(new ProductIdentifier(request.getAppAsin(), request.getAppVersion()), page,
                        Flavor.Summary, false);
                metricLogger.logMetric(IapMetricType.IapDiscoveryRequestSuccess);
            } catch (CatalogRequestException e) {
                // just log the error and continue
                LOG.e("Failed to get catalog items.", e);
                metricLogger.logMetricWithException(IapMetricType.IapDiscoveryRequestFailed, e);
            }

            if (items != null) {
                // Copy the item data into the response.
                for (final Map.Entry<String, CatalogItem> entry : items.entrySet()) {
                    // The response builder stores entries in a HashMap, so a sku returned by two
                    // batches keeps the value from the later one.
                    response.add(entry.getKey(), CatalogMarshaler.marshalItem(entry.getValue(), locale));
                }
            }
            // Without clearing, the next batch would resend every sku already queried.
            page.clear();
        }

        return response.create();
    }

    /**
     * Maps a marketplace id to its {@link java.util.Locale}, falling back to the default locale.
     */
    private static Locale getLocale(final String emid) {
        // When fromEMID yields no marketplace, the device's default locale is used instead.
        final PreferredMarketPlace pfm = PreferredMarketPlace.fromEMID(emid);
        return pfm != null ? pfm.getLocale() : Locale.getDefault();
    }

}
