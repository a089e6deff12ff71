// Stand-in for the video app's event (reporting) service: a plain stand-in that lets the start-up
// run; it sends nothing and never throws.
package com.amazon.avod.events;

import android.content.Context;

public class EventManager implements Runnable {
    private static final EventManager INSTANCE = new EventManager();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context) {
    }

    @Override
    public void run() {
    }
}
