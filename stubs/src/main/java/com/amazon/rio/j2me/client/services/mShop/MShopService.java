/*
 * Stand-in for the shopping service (outside server): it answers from the catalogue a run or a
 * test gives it: it looks up on a worker thread and hands the answer to the listener on the main
 * thread, as the real service client does. basicProducts
 * gives the products of the ASINs asked for that the catalogue holds; barcodeSearch gives the
 * products that carry the barcode. A call cancelled before it is answered reports cancelled.
 */
package com.amazon.rio.j2me.client.services.mShop;

import android.os.Handler;
import android.os.Looper;

import com.amazon.rio.j2me.client.services.ServiceCall;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MShopService {
    private final Map<String, BasicProduct> mProducts = new LinkedHashMap<String, BasicProduct>();
    private final Map<String, String> mBarcodes = new LinkedHashMap<String, String>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private Exception mFailure;

    public synchronized void addProduct(String asin, String title, String barcode) {
        mProducts.put(asin, new BasicProduct(asin, title));
        if (barcode != null) {
            mBarcodes.put(barcode, asin);
        }
    }

    /** While set, every call fails with this error, as when the service is down. */
    public synchronized void setFailure(Exception failure) {
        mFailure = failure;
    }

    public ServiceCall basicProducts(final BasicProductsRequest request, final BasicProductsResponseListener listener) {
        return answer(listener, request.getAsins() == null ? new ArrayList<String>() : new ArrayList<String>(request.getAsins()));
    }

    public ServiceCall barcodeSearch(String barcode, final BasicProductsResponseListener listener) {
        List<String> asins = new ArrayList<String>();
        synchronized (this) {
            if (mBarcodes.containsKey(barcode)) {
                asins.add(mBarcodes.get(barcode));
            }
        }
        return answer(listener, asins);
    }

    private ServiceCall answer(final BasicProductsResponseListener listener, final List<String> asins) {
        final Call call = new Call();
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                Exception failure;
                List<SearchResult> results = new ArrayList<SearchResult>();
                synchronized (MShopService.this) {
                    failure = mFailure;
                    for (String asin : asins) {
                        BasicProduct product = mProducts.get(asin);
                        if (product != null) {
                            results.add(new SearchResult(product));
                        }
                    }
                }
                final Exception error = failure;
                final BasicProductsResponse response = new BasicProductsResponse(results);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCancelled()) {
                            listener.cancelled(call);
                        } else if (error != null) {
                            listener.error(error, call);
                        } else {
                            listener.completed(response, call);
                        }
                    }
                });
            }
        });
        return call;
    }

    private static class Call implements ServiceCall {
        private volatile boolean mCancelled;

        @Override
        public void cancel() {
            mCancelled = true;
        }

        boolean isCancelled() {
            return mCancelled;
        }
    }
}
