/*
 * Contract for running a purchase challenge. The caller passes the product type, amount and
 * formatted price. The listener later receives the challenge type, the reason, any first-time
 * action and whether the challenge succeeded.
 */
package com.amazon.mas.client.iap.challenge;

import android.content.Intent;

public interface IapChallengeProvider {

    public interface PurchaseChallengeListener {
        public void onResult(ChallengeType challengeType, ChallengeReason challengeReason,
                FirstTimeAction firstTimeAction, boolean success);
    }

    public enum ChallengeType {NONE, PIN, ACCOUNT}

    public enum ChallengeReason {NONE, FIRST_ORDER, DEVICE, PRICE, FREQUENCY, HIGH_RISK}

    public enum FirstTimeAction {NONE, DONT_REQUIRE_PASSWORD, PIN_EXISTS, PIN_CREATED, PIN_CANCELED}

    public enum ProductType {UNKNOWN, DIGITAL, PHYSICAL}

    public void doPurchaseChallenge(ProductType productType, String amount, String formattedPrice,
            PurchaseChallengeListener listener);

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data);

}
