/*
 * Declares the authentication bindings for a Dagger 1 graph. Five methods expose an existing
 * object under an interface or qualified key by returning their argument, and one builds a factory
 * that creates TokenFetcher instances. The includes list pulls in the modules whose bindings these
 * parameters come from, and the injects list names the classes the graph may members-inject.
 * Methods marked @Singleton run once per graph; the others run on every request.
 */
package com.amazon.mas.client.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.account.summary.AccountSummaryProviderImpl;
import com.amazon.mas.client.account.summary.AccountSummaryService;
import com.amazon.mas.client.authentication.deviceType.ParentDeviceTypeAuthenticator;
import com.amazon.mas.client.authentication.deviceservice.EmptyRegistrationMetadata;
import com.amazon.mas.client.authentication.deviceservice.OptionalRegistrationMetadata;
import com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger;
import com.amazon.mas.client.authentication.sso.DeviceServiceSSOAuthenticator;
import com.amazon.mas.client.authentication.sso.TokenFetcher;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.dscommon.DsBootstrapModule;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpClientModule;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.inject.MetricsModule;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * The module for authentication.
 */
@dagger.Module(
        includes = {
                ContextModule.class,
                DeviceInformationModule.class,
                DsBootstrapModule.class,
                MetricsModule.class,
                PersistenceModule.class,
                DeviceInformationModule.class,
                WebHttpClientModule.class
        },
        injects = {
                AccountSummaryService.class,
                AuthenticationChangeService.class,
                DeviceServiceSSOAuthenticator.class
        }
)
public class AuthenticationModule {

    // Binds the interface to AccountSummaryProviderImpl by returning the injected instance as is.
    @Provides
    public AccountSummaryProvider provideAccountSummaryProvider(AccountSummaryProviderImpl accountSummaryProviderImpl) {
        return accountSummaryProviderImpl;
    }

    @Provides
    public AuthenticationMetricsLogger providesAuthenticationMetricsLogger(Context context, MASLogger masLogger) {
        return new AuthenticationMetricsLogger(context, masLogger);
    }

    // Re-exports the notToBeUsedDirectly client under the nonAuthenticated name as a graph-wide
    // singleton.
    @Provides
    @Named("nonAuthenticated")
    @Singleton
    public WebHttpClient provideWebHttpClient(@Named("notToBeUsedDirectly") WebHttpClient webHttpClient) {
        return webHttpClient;
    }

    // Any AuthenticationPolicyProvider request receives the default policy, whose three checks all
    // return false.
    @Provides
    @Singleton
    public AuthenticationPolicyProvider provideAuthenticationPolicy(DefaultAuthenticationPolicyProvider defaultAuthenticationPolicy) {
        return defaultAuthenticationPolicy;
    }

    @Provides
    @Singleton
    public OptionalRegistrationMetadata provideOptionalRegistrationMetadata(EmptyRegistrationMetadata emptyRegistrationMetadata) {
        return emptyRegistrationMetadata;
    }

    // Takes Provider and Lazy wrappers, so building the factory resolves none of these
    // dependencies.
    @Provides
    public TokenFetcher.Factory provideTokenFetcherFactory(final Provider<Context> contextProvider,
                                                           final Lazy<AuthenticationMetricsLogger> lazyAuthenticationMetricsLogger,
                                                           @Named("encrypted") final Provider<SharedPreferences> encryptedSharedPreferencesProvider,
                                                           final Provider<ParentDeviceTypeAuthenticator> parentAuthenticatorProvider) {

        return new TokenFetcher.Factory() {
            @Override
            public TokenFetcher create(String directedId, boolean primaryAccount) {
                // Each call fetches a Context and the encrypted preferences, while the logger and
                // parent authenticator pass through as Lazy and Provider for TokenFetcher to
                // resolve. The cast requires the encrypted binding to return an
                // EncryptedPreferences; otherwise create throws ClassCastException.
                return new TokenFetcher(contextProvider.get(), directedId, primaryAccount, lazyAuthenticationMetricsLogger,
                        (EncryptedPreferences) encryptedSharedPreferencesProvider.get(), parentAuthenticatorProvider);
            }
        };
    }
}
