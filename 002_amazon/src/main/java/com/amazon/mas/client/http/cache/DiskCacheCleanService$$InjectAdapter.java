/*
 * Dagger binding that creates DiskCacheCleanService instances and fills their cache field. attach
 * looks up the disk-named HttpRequestCache binding through the linker, getDependencies reports it
 * as a members-injection dependency, and get or injectMembers copies its value into the service.
 * attach must run first, since cache stays null until then.
 */
package com.amazon.mas.client.http.cache;

import com.amazon.mas.client.http.HttpRequestCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the disk HttpRequestCache into a DiskCacheCleanService instance.
 * 
 */
public final class DiskCacheCleanService$$InjectAdapter extends Binding<DiskCacheCleanService> implements
        MembersInjector<DiskCacheCleanService>, Provider<DiskCacheCleanService> {

    private Binding<HttpRequestCache> cache;

    public DiskCacheCleanService$$InjectAdapter() {
        super("com.amazon.mas.client.http.cache.DiskCacheCleanService",
                "members/com.amazon.mas.client.http.cache.DiskCacheCleanService", false,
                com.amazon.mas.client.http.cache.DiskCacheCleanService.class);
    }

    @Override
    public void attach(Linker linker) {
        // The key text must match the @Named("disk") qualifier on the service's field, or a
        // different cache binding would be resolved.
        this.cache = (Binding<HttpRequestCache>) linker
                .requestBinding("@javax.inject.Named(value=disk)/com.amazon.mas.client.http.HttpRequestCache",
                        com.amazon.mas.client.http.cache.DiskCacheCleanService.class, getClass().getClassLoader());

    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(cache);
    }

    @Override
    public DiskCacheCleanService get() {
        // The no-argument constructor is used, so the field is set only by the injectMembers call
        // that follows.
        DiskCacheCleanService result = new DiskCacheCleanService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DiskCacheCleanService object) {
        object.cache = (HttpRequestCache) cache.get();
    }
}
