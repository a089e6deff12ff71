package com.amazon.zeroes.intentservice;

import android.content.Context;

import com.amazon.zeroes.intentservice.persistence.ZeroesCache;

import dagger.Provides;

import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * What the coins service is injected with: its balance cache and the request decorator (by
 * default one that leaves the request as it is).
 */
@dagger.Module(injects = { ZeroesService.class }, complete = false, library = true)
public class ZeroesServiceModule {

    @Provides
    @Singleton
    public ZeroesCache provideZeroesCache(Context context) {
        return new ZeroesCache(context);
    }

    @Provides
    public ZeroesPurchaseRequestDecorator provideZeroesPurchaseRequestDecorator() {
        return new ZeroesPurchaseRequestDecorator() {
            @Override
            public JSONObject decorateZeroesPurchaseRequest(JSONObject request) {
                return request;
            }
        };
    }
}
