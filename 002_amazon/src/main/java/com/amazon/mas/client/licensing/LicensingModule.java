/*
 * Declares no providers of its own. It makes ContentLicenseRetriever and ContentTokenService
 * injectable from the bindings of the four included modules. complete = true requires every
 * dependency to resolve, and library = true allows bindings that go unused.
 */
package com.amazon.mas.client.licensing;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.licensing.command.LicenseCommandModule;
import com.amazon.mas.client.licensing.tokens.ContentLicenseRetriever;
import com.amazon.mas.client.licensing.tokens.ContentTokenService;

import dagger.Module;

@Module(
        injects = {
            ContentLicenseRetriever.class,
                    ContentTokenService.class
        },
        includes = {MasDsClientModule.class, AuthenticationModule.class,
                ContextModule.class, LicenseCommandModule.class},
                library = true,
                complete = true
        )

public class LicensingModule {
}
