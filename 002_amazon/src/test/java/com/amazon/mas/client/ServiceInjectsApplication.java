/*
 * Appends ServiceInjectsModule after TestApplication's modules, copying the parent's array in
 * order into one slot longer. The graph then also allows the objects that this module's adapter
 * lists to be taken directly.
 */
package com.amazon.mas.client;

/**
 * The test application with one more module, whose injects let the device, notification, metrics
 * and account tests take from the graph the objects that the part's callers get injected.
 */
public class ServiceInjectsApplication extends TestApplication {

    @Override
    protected Object[] getModules() {
        final Object[] modules = super.getModules();
        final Object[] result = new Object[modules.length + 1];
        System.arraycopy(modules, 0, result, 0, modules.length);
        result[modules.length] = new ServiceInjectsModule();
        return result;
    }
}
