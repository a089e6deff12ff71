/*
 * Builds the result Intents for a gift card scan, each tagged with CARD_TYPE 2. A success Intent
 * carries the reader's claim code, and an error Intent carries one true boolean keyed by the error
 * name.
 */
package com.lorrerex.giftcard.utils;

import android.content.Intent;

import com.a9.giftcardreaderlibrary.GiftCardResult;

public class GiftCardIntentBuilder {

    public Intent buildGCSuccessIntent(GiftCardResult result) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("CARD_TYPE", 2);
        resultIntent.putExtra("CLAIM_CODE", result.getClaimCode());
        return resultIntent;
    }

    // For failing to open camera
    public Intent buildCameraErrorIntent() {
        return buildGCErrorIntent("CANNOT_OPEN_CAMERA");
    }

    // For failing to init the GC detector
    public Intent buildGCInitErrorIntent() {
        return buildGCErrorIntent("CANNOT_INIT_CARD_READER");
    }

    /**
     * For example, buildCameraErrorIntent yields the extras CARD_TYPE=2 and
     * CANNOT_OPEN_CAMERA=true.
     */
    private Intent buildGCErrorIntent(String errorString) {
        Intent errorIntent = new Intent();
        errorIntent.putExtra("CARD_TYPE", 2);
        errorIntent.putExtra(errorString, true);
        return errorIntent;
    }

}
