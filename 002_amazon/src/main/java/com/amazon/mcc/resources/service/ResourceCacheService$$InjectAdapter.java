package com.amazon.mcc.resources.service;

import com.amazon.mcc.resources.UpdateResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mcc.resources.service.ResourceCacheService}.
 */
public final class ResourceCacheService$$InjectAdapter extends Binding<ResourceCacheService>
        implements Provider<ResourceCacheService>, MembersInjector<ResourceCacheService> {
    private Binding<UpdateResourceCache> resourceCache;

    public ResourceCacheService$$InjectAdapter() {
        // False means this is not a singleton, so every get() builds a new service.
        super("com.amazon.mcc.resources.service.ResourceCacheService", "members/com.amazon.mcc.resources.service.ResourceCacheService",
                false, ResourceCacheService.class);
    }

    /**
     * Requests the binding for the injected
     * {@link com.amazon.mcc.resources.UpdateResourceCache} field.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        resourceCache = (Binding<UpdateResourceCache>) linker.requestBinding(
                "com.amazon.mcc.resources.UpdateResourceCache", ResourceCacheService.class,
                getClass().getClassLoader());
    }

    /**
     * Reports the injected field binding as a members-injection dependency.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The field is set after construction, so it is a members-injection dependency rather than
        // a constructor one.
        injectMembersBindings.add(resourceCache);
    }

    /**
     * Creates a new {@link com.amazon.mcc.resources.service.ResourceCacheService} and injects
     * its fields.
     */
    @Override
    public ResourceCacheService get() {
        ResourceCacheService result = new ResourceCacheService();
        // Construction comes first and injection second, because the service constructor takes no
        // dependencies.
        injectMembers(result);
        return result;
    }

    /**
     * In this step, the injector sets the injectable fields in the target instance.
     */
    @Override
    public void injectMembers(ResourceCacheService object) {
        // resourceCache is package-private, which lets this adapter in the same package assign it
        // directly.
        object.resourceCache = resourceCache.get();
    }
}
