/*
 * Copies the parent's modules in order into an array one slot longer and appends a
 * CommandHostModule last, so the test graph can also inject CommandHost.
 */
package com.amazon.mas.client.iap.command;

import com.amazon.mas.client.TestApplication;

/**
 * The test application with one more module, whose injects let the command tests take the
 * executors from the graph as the command framework's host does.
 */
public class CommandHostApplication extends TestApplication {
    @Override
    protected Object[] getModules() {
        final Object[] modules = super.getModules();
        final Object[] result = new Object[modules.length + 1];
        System.arraycopy(modules, 0, result, 0, modules.length);
        result[modules.length] = new CommandHostModule();
        return result;
    }
}
