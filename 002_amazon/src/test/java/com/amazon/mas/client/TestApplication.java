package com.amazon.mas.client;

/**
 * The part's application with one more module, whose injects let a test take from the graph the
 * objects that the part's components get injected.
 */
public class TestApplication extends MASClientApplication {

    @Override
    protected Object[] getModules() {
        final Object[] modules = super.getModules();
        final Object[] result = new Object[modules.length + 1];
        System.arraycopy(modules, 0, result, 0, modules.length);
        result[modules.length] = new TestInjectsModule();
        return result;
    }
}
