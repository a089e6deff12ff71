// Stand-in for the maker's Dagger-on-Android library (com.amazon.android.dagger): holds the one object
// graph of the process, which the application hands in, and injects objects from it.
package com.amazon.android.dagger;

import dagger.ObjectGraph;

public final class DaggerAndroid {
    private static volatile ObjectGraph objectGraph;

    private DaggerAndroid() {
    }

    public static void setObjectGraph(ObjectGraph graph) {
        objectGraph = graph;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static <T> T inject(T instance) {
        if (objectGraph == null) {
            throw new IllegalStateException("No object graph: the application has not created it yet");
        }
        return objectGraph.inject(instance);
    }
}
