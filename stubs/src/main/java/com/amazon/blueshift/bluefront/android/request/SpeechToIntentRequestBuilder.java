// Stand-in for the speech service client's builder of speech-to-intent requests.
package com.amazon.blueshift.bluefront.android.request;

import com.amazon.bluefront.api.common.TranslateToObfuscatedCustomerIdFrom;
import com.amazon.blueshift.bluefront.android.common.AndroidDevice;

import java.util.Locale;
import java.util.Map;

/**
 * T is the result type; B is kept for the callers' two-parameter form.
 */
public class SpeechToIntentRequestBuilder<T, B> {
    int mMaxResultCount = 1;
    Locale mLocale;
    String mRequestId;
    String mCustomerId;
    TranslateToObfuscatedCustomerIdFrom mCustomerIdType;
    AndroidDevice mDevice;
    Map<String, Object> mMetadata;

    public SpeechToIntentRequestBuilder<T, B> maxResultCount(final int maxResultCount) {
        mMaxResultCount = maxResultCount;
        return this;
    }

    public SpeechToIntentRequestBuilder<T, B> locale(final Locale locale) {
        mLocale = locale;
        return this;
    }

    public SpeechToIntentRequestBuilder<T, B> requestId(final String requestId) {
        mRequestId = requestId;
        return this;
    }

    public SpeechToIntentRequestBuilder<T, B> customer(final String customerId,
                                                       final TranslateToObfuscatedCustomerIdFrom type) {
        mCustomerId = customerId;
        mCustomerIdType = type;
        return this;
    }

    public SpeechToIntentRequestBuilder<T, B> device(final AndroidDevice device) {
        mDevice = device;
        return this;
    }

    public SpeechToIntentRequestBuilder<T, B> metadataMap(final Map<String, Object> metadata) {
        mMetadata = metadata;
        return this;
    }

    public SpeechRequest<T> build() {
        return new SpeechRequest<>(this);
    }
}
