/*
 * Declares the Dagger module through which TokenRefreshService gets injected, together with the
 * authentication and device-service modules that supply its dependencies.
 */
package com.amazon.mas.client.tokenrefresh;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.Module;

@Module (
        includes = {
                AuthenticationModule.class,
                MasDsClientModule.class
        }, injects = {
                TokenRefreshService.class
        }
)
public class TokenRefreshModule {
}
