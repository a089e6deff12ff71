// Stand-in for the maker's Dagger-on-Android library (com.amazon.android.dagger): holds the one object
// graph of the process, which the application hands in, and injects objects from it. Objects built
// before the application hands it in (a host may construct manifest receivers first) are injected then.
package com.amazon.android.dagger;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

public final class DaggerAndroid {
    private static volatile ObjectGraph objectGraph;
    private static final List<Object> waiting = new ArrayList<Object>();

    private DaggerAndroid() {
    }

    public static void setObjectGraph(ObjectGraph graph) {
        synchronized (waiting) {
            objectGraph = graph;
            if (graph == null) {
                return;
            }
            for (Object instance : waiting) {
                graph.inject(instance);
            }
            waiting.clear();
        }
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static <T> T inject(T instance) {
        synchronized (waiting) {
            if (objectGraph == null) {
                waiting.add(instance);
                return instance;
            }
        }
        return objectGraph.inject(instance);
    }
}
