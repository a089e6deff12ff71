/*
 * Hand-built Dagger 1 adapter that registers one provides binding: requests for
 * ContentMetadataProvider are answered by calling the module's provideContentMetadataProvider. The
 * module injects nothing and includes no other modules, and as a library module it is not reported
 * when its binding goes unused.
 */
package com.amazon.mas.client.iap.content;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Dagger module adapter for ContentMetadataModule, written by hand in the style of the generated
 * ones.
 */
public final class ContentMetadataModule$$ModuleAdapter extends ModuleAdapter<ContentMetadataModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public ContentMetadataModule$$ModuleAdapter() {
        super(ContentMetadataModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                false /*complete*/,
                true /*library*/);
    }

    @Override public ContentMetadataModule newModule() {
        return new ContentMetadataModule();
    }

    @Override public void getBindings(BindingsGroup map, ContentMetadataModule module) {
        // The binding key is the provider type's fully qualified name, which is how injection
        // sites asking for it find this adapter.
        map.contributeProvidesBinding("com.amazon.mas.client.iap.content.ContentMetadataProvider", new ProvideContentMetadataProviderProvidesAdapter(module));
    }

    public static final class ProvideContentMetadataProviderProvidesAdapter extends ProvidesBinding<ContentMetadataProvider> implements Provider<ContentMetadataProvider> {
        private final ContentMetadataModule module;

        public ProvideContentMetadataProviderProvidesAdapter(ContentMetadataModule module) {
            // Arguments: the binding key, not a singleton, then the module class and method named
            // in error messages.
            super("com.amazon.mas.client.iap.content.ContentMetadataProvider", false, "com.amazon.mas.client.iap.content.ContentMetadataModule", "provideContentMetadataProvider");
            this.module = module;
            setLibrary(true);
        }

        @Override public ContentMetadataProvider get() {
            // Not a singleton, so every lookup calls the module method again; any reuse is up to
            // that method.
            return module.provideContentMetadataProvider();
        }
    }
}
