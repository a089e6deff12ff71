/*
 * Top-level object that Jackson builds from the global nav JSON, pairing the store entry with the
 * features config. Each getter creates and keeps an empty object when its part is absent, so
 * getStore and getConfig do not return null.
 */
package com.amazon.mShop.fresh;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FreshGlobalNavConfig {
    @JsonProperty("store")
    private FreshStore store;

    @JsonProperty("config")
    private FreshFeaturesConfig config;

    public FreshStore getStore() {
        if(store == null) {
            store = new FreshStore();
        }
        return store;
    }

    public void setStore(FreshStore store) {
        this.store = store;
    }

    public FreshFeaturesConfig getConfig() {
        if (config == null) {
            config = new FreshFeaturesConfig();
        }
        return config;
    }

    public void setConfig(FreshFeaturesConfig config) {
        this.config = config;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so no empty defaults are
        // created here.
        String feature = " Store:" + store.toString();
        String freshFeature = " FeaturesConfig:" + config.toString();
        return feature + freshFeature;
    }
}
