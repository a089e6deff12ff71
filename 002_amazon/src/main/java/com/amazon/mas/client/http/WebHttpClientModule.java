/*
 * Declares how the graph builds HTTP clients, the factories they use and their caches, each
 * variant told apart by a @Named qualifier. Internal-use methods assemble a BasicHttpClient from a
 * client factory, a request factory and a cache. The unqualified and nonconsuming methods take one
 * of those fresh internal clients and set its consuming flag. Authenticated variants swap in
 * authenticated factories, and pinned variants restrict trust to the single root certificate held
 * in a constant. Every method except the three client builders without @Singleton yields one
 * shared object per graph.
 */
package com.amazon.mas.client.http;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.http.cache.BasicDiskCache;
import com.amazon.mas.client.http.cache.DiskCacheCleanService;
import com.amazon.mas.client.http.cache.NullCache;

import dagger.Provides;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The library flag keeps bindings nothing injects from being reported. The injects list names the
 * classes whose members graphs built with this module may inject.
 */
@dagger.Module(
        library = true,
        includes = { ContextModule.class },
        injects = { AuthenticatedWebRequest.class, DiskCacheCleanService.class }
)
public class WebHttpClientModule {

    // The cast requires the notToBeUsedDirectly binding to return a BasicHttpClient, or this
    // throws ClassCastException. The flag is set on the received object, and that same object is
    // returned.
    @Provides
    @Singleton
    public WebHttpClient provideWebHttpClient(@Named("notToBeUsedDirectly") final WebHttpClient client) {
        final BasicHttpClient result = (BasicHttpClient) client;
        result.setConsuming(true);
        return result;
    }

    @Provides
    @Named("nonconsuming")
    @Singleton
    public WebHttpClient provideNonConsumingWebHttpClient(@Named("notToBeUsedDirectly") final WebHttpClient client) {
        final BasicHttpClient result = (BasicHttpClient) client;
        result.setConsuming(false);
        return result;
    }

    @Provides
    @Named("authenticated")
    @Singleton
    public WebHttpClient provideSingletonAuthenticatedWebHttpClient(@Named("authenticated") final DefaultHttpClientFactory factory,
                                                           @Named("authenticated") final WebRequestFactory requestFactory,
                                                           @Named("null") final HttpRequestCache cache) {
        return new BasicHttpClient(factory, requestFactory, cache);
    }

    @Provides
    @Named("authenticatedRootCAsPinned")
    @Singleton
    public WebHttpClient provideSingletonAuthenticatedRootCAsPinnedWebHttpClient(@Named("authenticatedRootCAsPinned") final DefaultHttpClientFactory factory,
                                                           @Named("authenticated") final WebRequestFactory requestFactory,
                                                           @Named("null") final HttpRequestCache cache) {
        return new BasicHttpClient(factory, requestFactory, cache);
    }

    @Provides
    @Named("authenticatedNonSingleton")
    public WebHttpClient provideAuthenticatedWebHttpClient(@Named("authenticated") final DefaultHttpClientFactory factory,
                                                           @Named("authenticated") final WebRequestFactory requestFactory,
                                                           @Named("null") final HttpRequestCache cache) {
        return new BasicHttpClient(factory, requestFactory, cache);
    }

    @Provides
    @Named("notToBeUsedDirectly")
    public WebHttpClient provideInternalUseWebHttpClient(final DefaultHttpClientFactory factory, final WebRequestFactory requestFactory,
                                                         @Named("null") final HttpRequestCache cache) {
        return new BasicHttpClient(factory, requestFactory, cache);
    }

    @Provides
    @Named("notToBeUsedDirectlyCaching")
    public WebHttpClient provideInternalUseCachingWebHttpClient(final DefaultHttpClientFactory factory, final WebRequestFactory requestFactory,
                                                                @Named("disk") final HttpRequestCache cache) {
        return new BasicHttpClient(factory, requestFactory, cache);
    }

    @Provides
    @Singleton
    public DefaultHttpClientFactory provideHttpClientFactory() {
        return new DefaultHttpClientFactory();
    }

    @Provides
    @Named("authenticated")
    @Singleton
    public DefaultHttpClientFactory provideAuthenticatedHttpClientFactory() {
        return new AuthenticatedHttpClientFactory();
    }

    @Provides
    @Named("authenticatedRootCAsPinned")
    @Singleton
    public DefaultHttpClientFactory provideAuthenticatedRootCAsPinnedHttpClientFactory() {
        // The root set holds exactly one entry, the constant below, and is handed to the
        // authenticated factory.
        final Set<String> trustedRootCAs = new HashSet<String>();
        trustedRootCAs.add(VERISIGN_ROOT_CA);
        return new AuthenticatedHttpClientFactory(trustedRootCAs);
    }

    @Provides
    @Named("rootCAsPinned")
    @Singleton
    public DefaultHttpClientFactory provideRootCAsPinnedHttpClientFactory() {
        // Same single-entry root set as the authenticated pinned factory, but passed to the plain
        // factory.
        final Set<String> trustedRootCAs = new HashSet<String>();
        trustedRootCAs.add(VERISIGN_ROOT_CA);
        return new DefaultHttpClientFactory(trustedRootCAs);
    }

    @Provides
    @Singleton
    public WebRequestFactory provideWebRequestFactory() {
        return new DefaultWebRequestFactory();
    }

    @Provides
    @Named("authenticated")
    @Singleton
    public WebRequestFactory provideAuthenticatedWebRequestFactory() {
        return new AuthenticatedWebRequestFactory();
    }

    @Provides
    @Named("null")
    @Singleton
    public HttpRequestCache provideNullCache() {
        return new NullCache();
    }

    @Provides
    @Named("disk")
    @Singleton
    public HttpRequestCache provideDiskCache(final Context context) {
        return new BasicDiskCache(context);
    }

    /**
     * VeriSign Class 3 Public Primary Certification Authority root certificate (PEM), used as the
     * only trusted root CA by the root-CA-pinned client factories.
     */
    public static final String VERISIGN_ROOT_CA = "-----BEGIN CERTIFICATE-----\n"
        + "MIICPDCCAaUCEDyRMcsf9tAbDpq40ES/Er4wDQYJKoZIhvcNAQEFBQAwXzELMAkG\n"
        + "A1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYDVQQLEy5DbGFz\n"
        + "cyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTk2\n"
        + "MDEyOTAwMDAwMFoXDTI4MDgwMjIzNTk1OVowXzELMAkGA1UEBhMCVVMxFzAVBgNV\n"
        + "BAoTDlZlcmlTaWduLCBJbmMuMTcwNQYDVQQLEy5DbGFzcyAzIFB1YmxpYyBQcmlt\n"
        + "YXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5MIGfMA0GCSqGSIb3DQEBAQUAA4GN\n"
        + "ADCBiQKBgQDJXFme8huKARS0EN8EQNvjV69qRUCPhAwL0TPZ2RHP7gJYHyX3KqhE\n"
        + "BarsAx94f56TuZoAqiN91qyFomNFx3InzPRMxnVx0jnvT0Lwdd8KkMaOIG+YD/is\n"
        + "I19wKTakyYbnsZogy1Olhec9vn2a/iRFM9x2Fe0PonFkTGUugWhFpwIDAQABMA0G\n"
        + "CSqGSIb3DQEBBQUAA4GBABByUqkFFBkyCEHwxWsKzH4PIRnN5GfcX6kb5sroc50i\n"
        + "2JhucwNhkcV8sEVAbkSdjbCxlnRhLQ2pRdKkkirWmnWXbj9T/UWZYB2oK0z5XqcJ\n"
        + "2HUw19JlYD1n1khVdWk/kfVIC0dpImmClr7JyDiGSnoscxlIaU5rfGW/D/xwzoiQ\n"
        + "-----END CERTIFICATE-----\n";

}
