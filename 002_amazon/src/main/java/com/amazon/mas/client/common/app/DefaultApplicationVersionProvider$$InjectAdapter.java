/*
 * Lets Dagger build DefaultApplicationVersionProvider through its @Inject constructor. The class
 * has no injected fields or constructor arguments, so no attach or dependency steps are needed.
 */
package com.amazon.mas.client.common.app;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@code com.amazon.mas.client.common.app.DefaultApplicationVersionProvider}.
 *
 */
public final class DefaultApplicationVersionProvider$$InjectAdapter extends Binding<DefaultApplicationVersionProvider> implements Provider<DefaultApplicationVersionProvider> {

    public DefaultApplicationVersionProvider$$InjectAdapter() {
        // False means not a singleton, so each get builds a new instance; the cached version is
        // still shared because it lives in a static field.
        super("com.amazon.mas.client.common.app.DefaultApplicationVersionProvider", "members/com.amazon.mas.client.common.app.DefaultApplicationVersionProvider", false, com.amazon.mas.client.common.app.DefaultApplicationVersionProvider.class);
    }
    
    @Override
    public DefaultApplicationVersionProvider get() {
        DefaultApplicationVersionProvider result = new DefaultApplicationVersionProvider();
        return result;
    }

}
