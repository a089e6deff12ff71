// Stand-in for the video app's background sync service: a plain stand-in that keeps the
// registered components; no sync service runs them.
package com.amazon.avod.syncservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class SyncDispatcher {
    private SyncDispatcher() {
    }

    public static class Initializer {
        private final List<SyncComponent> mComponents = new ArrayList<SyncComponent>();

        public Initializer registerComponent(final SyncComponent component) {
            mComponents.add(component);
            return this;
        }

        public void initialize(final Context context, final Class<?> serviceProxyClass) {
        }
    }
}
