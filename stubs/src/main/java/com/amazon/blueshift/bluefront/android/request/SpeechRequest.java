// Stand-in for the speech service client's request: what SpeechToIntentRequestBuilder collects.
package com.amazon.blueshift.bluefront.android.request;

import com.amazon.bluefront.api.common.TranslateToObfuscatedCustomerIdFrom;
import com.amazon.blueshift.bluefront.android.common.AndroidDevice;
import com.amazon.dee.result.bif.BIF;

import java.util.Locale;
import java.util.Map;

public class SpeechRequest<T> {
    final int mMaxResultCount;
    final Locale mLocale;
    final String mRequestId;
    final String mCustomerId;
    final TranslateToObfuscatedCustomerIdFrom mCustomerIdType;
    final AndroidDevice mDevice;
    final Map<String, Object> mMetadata;

    SpeechRequest(final SpeechToIntentRequestBuilder<T, ?> builder) {
        mMaxResultCount = builder.mMaxResultCount;
        mLocale = builder.mLocale;
        mRequestId = builder.mRequestId;
        mCustomerId = builder.mCustomerId;
        mCustomerIdType = builder.mCustomerIdType;
        mDevice = builder.mDevice;
        mMetadata = builder.mMetadata;
    }

    public static SpeechToIntentRequestBuilder<BIF, ?> speechToIntentRequestBuilder() {
        return new SpeechToIntentRequestBuilder<BIF, Void>();
    }

    public int getMaxResultCount() {
        return mMaxResultCount;
    }
}
