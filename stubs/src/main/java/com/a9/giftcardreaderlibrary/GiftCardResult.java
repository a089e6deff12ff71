/*
 * Stand-in for the gift card reader library's result (outside code): the claim code read and how
 * it was read. The recognition type is the host's GiftCardRecognitionType constant, held as an
 * Object because that wrapper enum lives in the part that uses this library.
 */
package com.a9.giftcardreaderlibrary;

public class GiftCardResult {
    private final String mClaimCode;
    private final Object mRecognitionType;

    public GiftCardResult(String claimCode, Object recognitionType) {
        mClaimCode = claimCode;
        mRecognitionType = recognitionType;
    }

    public String getClaimCode() {
        return mClaimCode;
    }

    public Object getGiftCardRecognitionType() {
        return mRecognitionType;
    }
}
