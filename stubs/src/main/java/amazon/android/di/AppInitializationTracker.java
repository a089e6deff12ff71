// Stand-in for the video app's dependency-injection library: one tracker per application whose
// latches open when injection and then initialization are done.
package amazon.android.di;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

public class AppInitializationTracker {
    private final CountDownLatch mInjectionLatch = new CountDownLatch(1);
    private final CountDownLatch mInitializationLatch = new CountDownLatch(1);

    public void releaseInjectionLatch() {
        mInjectionLatch.countDown();
    }

    public void releaseInitializationLatch() {
        mInitializationLatch.countDown();
    }

    public static final class Fetcher {
        private static final Map<Context, AppInitializationTracker> TRACKERS =
                new WeakHashMap<Context, AppInitializationTracker>();

        private Fetcher() {
        }

        public static synchronized AppInitializationTracker fromContext(final Context context) {
            final Context application = context.getApplicationContext();
            AppInitializationTracker tracker = TRACKERS.get(application);
            if (tracker == null) {
                tracker = new AppInitializationTracker();
                TRACKERS.put(application, tracker);
            }
            return tracker;
        }
    }
}
