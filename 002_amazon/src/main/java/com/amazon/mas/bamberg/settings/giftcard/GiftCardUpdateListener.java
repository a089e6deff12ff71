/*
 * Callback through which a finished gift card redeem asks for the balance to be reloaded.
 */
package com.amazon.mas.bamberg.settings.giftcard;

public interface GiftCardUpdateListener {
    void updateBalance();
}
