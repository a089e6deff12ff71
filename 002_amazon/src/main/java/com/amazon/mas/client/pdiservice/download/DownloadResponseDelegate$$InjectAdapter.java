/*
 * Dagger 1 binding that builds DownloadResponseDelegate with its single dependency. attach looks
 * up the InstallLocationProvider binding through the linker. getDependencies reports it so Dagger
 * can link and validate the graph. get asks that binding for an instance and passes it to a new
 * delegate on each call.
 */
package com.amazon.mas.client.pdiservice.download;

import com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger {@link Binding} for {@link DownloadResponseDelegate}.
 */
public final class DownloadResponseDelegate$$InjectAdapter extends Binding<DownloadResponseDelegate> implements Provider<DownloadResponseDelegate>  {

    private Binding<InstallLocationProvider> installLocationProvider;

    /**
     * Constructor.
     */
    public DownloadResponseDelegate$$InjectAdapter() {
        super("com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate",
                "members/com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate",
                false, DownloadResponseDelegate.class);
    }

    /**
     * Must run before get; until then installLocationProvider is null and get cannot resolve the
     * dependency.
     */
    @Override
    public void attach(Linker linker) {
        installLocationProvider = (Binding<InstallLocationProvider>) linker.requestBinding("com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider",
                DownloadResponseDelegate.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(installLocationProvider);
    }

    @Override
    public DownloadResponseDelegate get() {
        DownloadResponseDelegate result = new DownloadResponseDelegate(
                installLocationProvider.get()
        );

        return result;
    }

}
