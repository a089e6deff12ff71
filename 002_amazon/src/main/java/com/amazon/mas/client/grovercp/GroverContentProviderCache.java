package com.amazon.mas.client.grovercp;

import android.database.Cursor;

/**
 * Provides a cache function for the Grover ContentProvider
 * It stores the last Cursor response into a storage object, and returns
 * that Cursor if the 60 seconds have not passed yet
 */
public final class GroverContentProviderCache {
    private GroverContentProviderCache() {
    }

    /**
     * Returns the last Cursor response if the time past allows for it. Returns null if an
     * error occurs or if the period has expired. Callers will have to make their corresponding
     * request if null is returned.
     *
     * @return the last Cursor response
     */
    static Cursor returnFromCache(final GroverContentProviderStorage masContentProviderStorage) {
        System.out.println("is Old: " + isOld(masContentProviderStorage.getLastRequestTime(), GroverSystemClock.getSystemElapsedRealtime()));
        // A hit needs a stored cursor, a nonzero request time, and an age of at most 60000 ms.
        // Stored at 100000, a lookup at 160000 hits and one at 160001 misses.
        if(masContentProviderStorage.getLastResponse() != null && masContentProviderStorage.getLastRequestTime() != 0 && !isOld(masContentProviderStorage.getLastRequestTime(), GroverSystemClock.getSystemElapsedRealtime())){
            return masContentProviderStorage.getLastResponse();
        }
        return null;
    }

    /**
     * Sets the Cursor response for the Storage object. Also updates the time of that response.
     */
    static void setCache(final GroverContentProviderStorage masContentProviderStorage, final Cursor masDsResponse){
        masContentProviderStorage.setLastResponse(masDsResponse);
        // The time is taken from elapsed realtime, the same clock that returnFromCache compares
        // against.
        masContentProviderStorage.setLastRequestTime(GroverSystemClock.getSystemElapsedRealtime());
    }

    /**
     * Returns true if 60 seconds has passed since the time the request was made, or if the
     * request time lies in the future
     */
    static boolean isOld(final long intentRequestTime, final long currentTime){
        // A request time later than now also counts as old, so the entry is refetched rather than
        // reused.
        return (intentRequestTime < currentTime - 60000 || intentRequestTime > currentTime);
    }

}
