/*
 * Describes TestInjectsModule to Dagger. It lists the keys tests may take from the graph directly,
 * such as MasDsClient, AccountSummaryProvider and ServiceConfigLocator, and adds no bindings of
 * its own. The objects come from the application's other modules.
 */
package com.amazon.mas.client;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Module adapter for TestInjectsModule, written by hand in the style of the generated ones.
 */
public final class TestInjectsModule$$ModuleAdapter extends ModuleAdapter<TestInjectsModule> {
    /**
     * The "members/" entries allow members injection for FeatureConfigLocator and TestClients. The
     * TestClients entry is what lets TestClients$$InjectAdapter's key be requested.
     */
    private static final String[] INJECTS = {
        "com.amazon.mas.client.deviceservice.MasDsClient",
        "com.amazon.mas.client.account.summary.AccountSummaryProvider",
        "com.amazon.mas.client.serviceconfig.ServiceConfigLocator",
        "members/com.amazon.mas.client.featureconfig.FeatureConfigLocator",
        "com.amazon.mas.client.http.WebRequestFactory",
        "members/com.amazon.mas.client.TestClients",
        "com.amazon.mas.client.iap.datastore.IAPDataStore",
    };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public TestInjectsModule$$ModuleAdapter() {
        // Same flags as ServiceInjectsModule's adapter: not overriding, not complete and a library
        // module, matching the @Module annotation.
        super(TestInjectsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override public TestInjectsModule newModule() {
        return new TestInjectsModule();
    }

    @Override public void getBindings(BindingsGroup map, TestInjectsModule module) {
    }
}
