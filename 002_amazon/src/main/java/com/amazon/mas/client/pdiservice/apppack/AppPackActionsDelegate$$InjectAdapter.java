/*
 * Supplies AppPackActionsDelegate instances to Dagger 1 under the delegate's fully qualified class
 * name as its key. The delegate takes no constructor arguments, so no other bindings are
 * requested, and get builds a fresh object on every call.
 */
package com.amazon.mas.client.pdiservice.apppack;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Dagger {@link Binding} for {@link AppPackActionsDelegate}.
 */
public final class AppPackActionsDelegate$$InjectAdapter extends Binding<AppPackActionsDelegate> implements Provider<AppPackActionsDelegate>  {

    /**
     * Constructor.
     */
    public AppPackActionsDelegate$$InjectAdapter() {
        super("com.amazon.mas.client.pdiservice.apppack.AppPackActionsDelegate",
                "members/com.amazon.mas.client.pdiservice.apppack.AppPackActionsDelegate",
                false, AppPackActionsDelegate.class);
    }

    @Override
    public AppPackActionsDelegate get() {
        AppPackActionsDelegate result = new AppPackActionsDelegate(
        );

        return result;
    }

}
