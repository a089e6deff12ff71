/*
 * Holds one shared object that Dagger fills with the click-stream service's dependencies and hands
 * out through getters. getInstance creates it on the first call. The private constructor injects
 * the fields through DaggerAndroid and then creates a single-thread executor with minimum-priority
 * threads, which getLogger returns. Most getters unwrap a Lazy on each call, so the real object is
 * built on first use. The HTTP client is taken from its Provider once and cached. Context and the
 * unauthenticated config provider are injected directly and returned as they are.
 */
package com.amazon.mas.client.metrics.clickstream;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.Lazy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * Simple singleton dag containing all the high level dependencies for the
 * service.
 */
final class InstanceContainer {

    private static InstanceContainer instance;
    @Inject
    Context context;
    @Inject
    Lazy<DeviceInspector> deviceInspector;
    @Inject
    ClickStreamSSRUnauthenticatedServiceConfigProvider unauthenticatedServiceConfigProvider;
    @Inject
    Lazy<ServiceConfigLocator> serviceConfigLocator;
    @Inject
    @Named("clickStreamWebHttpClient")
    Provider<WebHttpClient> httpClientProvider;
    @Inject
    Lazy<WebRequestFactory> webRequestFactory;
    @Inject
    Lazy<AccountSummaryProvider> accountSummaryProvider;
    /**
     * This is static but is assigned in the constructor, so it stays null until getInstance has
     * run once.
     */
    private static ExecutorService logger;
    private WebHttpClient currentHttpClient = null;

    private InstanceContainer() {
        // Injection has to finish before any getter reads the @Inject fields, which are null until
        // then.
        DaggerAndroid.inject(this);
		// The pool has one thread, so submitted tasks run one at a time in the order they were
		// submitted.
		logger = Executors.newFixedThreadPool(1, new MinPriorityThreadFactory());
    }

    /**
     * Singleton accessor
     */
    public static InstanceContainer getInstance() {

        if (instance == null) {
            instance = new InstanceContainer();
        }
        return instance;
    }

    /**
     * @return the logger
     */
    public ExecutorService getLogger() {
        return logger;
    }

    /**
     * @return the service config locator
     */
    public ServiceConfigLocator getServiceConfigLocator() {
        return this.serviceConfigLocator.get();
    }

    public WebHttpClient getHttpClient() {

        // A Provider may hand out a new client on each get. Caching the first one makes every
        // later call on this instance return that same client.
        if (currentHttpClient == null) {
            currentHttpClient = this.httpClientProvider.get();
        }

        return currentHttpClient;
    }

    public WebRequestFactory getWebRequestFactory() {
        return this.webRequestFactory.get();
    }

    public DeviceInspector getDeviceInspector() {
        return this.deviceInspector.get();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * @return the unauthenticatedServiceConfigProvider
     */
    public ClickStreamSSRUnauthenticatedServiceConfigProvider getUnauthenticatedServiceConfigProvider() {
        return unauthenticatedServiceConfigProvider;
    }

    public AccountSummaryProvider getAccountSummaryProvider() {
        return this.accountSummaryProvider.get();
    }

	/**
	 * Thread factory which creates threads with minimum priority.
	 */
	static final class MinPriorityThreadFactory implements ThreadFactory {

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r);
			// Minimum priority lets the scheduler favour other threads over the executor's work.
			thread.setPriority(Thread.MIN_PRIORITY);
			return thread;
		}
	}
}
