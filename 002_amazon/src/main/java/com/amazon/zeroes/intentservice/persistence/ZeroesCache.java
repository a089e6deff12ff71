package com.amazon.zeroes.intentservice.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last coins balance the service fetched, kept in the service's preferences until a caller
 * asks for a fresh one.
 */
public class ZeroesCache {
    private static final String BALANCE = "balance";

    private final SharedPreferences preferences;

    public ZeroesCache(Context context) {
        preferences = context.getSharedPreferences("zeroes_cache", Context.MODE_PRIVATE);
    }

    /** Null when no balance is kept. */
    public String getBalance() {
        return preferences.getString(BALANCE, null);
    }

    public void putBalance(String balance) {
        preferences.edit().putString(BALANCE, balance).apply();
    }

    public void invalidate() {
        preferences.edit().remove(BALANCE).apply();
    }
}
