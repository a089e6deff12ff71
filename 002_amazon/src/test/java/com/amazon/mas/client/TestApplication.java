/*
 * Builds the application's graph from the parent's modules with TestInjectsModule appended last.
 * The constructor clears the shared DaggerAndroid graph, so receivers built before onCreate never
 * see a graph left over from an earlier test. ServiceInjectsApplication extends this list by one
 * more module.
 */
package com.amazon.mas.client;

import com.amazon.android.dagger.DaggerAndroid;

/**
 * The part's application with one more module, whose injects let a test take from the graph the
 * objects that the part's components get injected.
 */
public class TestApplication extends MASClientApplication {

    public TestApplication() {
        // Robolectric builds the manifest's receivers before onCreate hands in this start's graph:
        // without the last test's graph they wait for this one, as on a device.
        DaggerAndroid.setObjectGraph(null);
    }

    @Override
    protected Object[] getModules() {
        // The parent's array is copied into one a slot longer, so the parent's modules keep their
        // order and the test module comes last.
        final Object[] modules = super.getModules();
        final Object[] result = new Object[modules.length + 1];
        System.arraycopy(modules, 0, result, 0, modules.length);
        result[modules.length] = new TestInjectsModule();
        return result;
    }
}
