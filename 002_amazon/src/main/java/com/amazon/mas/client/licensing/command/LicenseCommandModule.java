/*
 * Dagger wiring for the get_license command. provideGetLicenseCommandExecutor builds a chain of
 * version, security, login and license-check actions ending in SendLicenseAction, wrapped in a
 * CommandActionExecutor. provideCommandExecutors adds a single-entry map from "get_license" to a
 * provider of that executor into a set binding, so it can sit beside maps contributed by other
 * modules. Because the provides method has no scope annotation, each get() on that provider builds
 * a new chain.
 */
package com.amazon.mas.client.licensing.command;

import static dagger.Provides.Type.SET;

import com.amazon.mcc.resources.DynamicResourceModule;
import com.amazon.venezia.command.CommandExecutor;
import com.amazon.venezia.command.action.CommandActionExecutor;
import com.amazon.venezia.command.login.CheckLoginAction;
import com.amazon.venezia.command.security.CheckSecurityAction;
import com.amazon.venezia.command.version.CheckVersionAction;

import dagger.Module;
import dagger.Provides;

import java.util.Collections;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Provider;

@Module(
        includes = DynamicResourceModule.class,
        library = true,
        injects = {
                CheckLicenseAction.class,
                VerifyLicenseAction.class,
                ExpiredLicenseFailureResult.class,
                NoLicenseDecisionResult.class,
                NoLicenseFailureResult.class,
                NoLicenseNegativeChoice.class,
                NoLicensePositiveChoice.class
        }
)
public class LicenseCommandModule {
    private static final String GET_LICENSE_NAME = "get_license";
    private static final double GET_LICENSE_MAX_VERSION = 1.0d;

    @Provides(type = SET)
    public Map<String, Provider<CommandExecutor>> provideCommandExecutors(
            @Named(GET_LICENSE_NAME)
            Provider<CommandExecutor> getLicenseCommandExecutor) {
        // Passing the Provider rather than an executor defers building the chain until the command
        // is requested.
        return Collections.singletonMap(GET_LICENSE_NAME, getLicenseCommandExecutor);
    }

    @Provides
    @Named(GET_LICENSE_NAME)
    public CommandExecutor provideGetLicenseCommandExecutor() {
        // Nesting order is run order: each action is constructed with the action that follows it,
        // so CheckLicenseAction runs after the version, security and login actions and is given
        // SendLicenseAction as its next action.
        return new CommandActionExecutor(new CheckVersionAction(GET_LICENSE_MAX_VERSION,
                new CheckSecurityAction(
                        new CheckLoginAction(
                                new CheckLicenseAction(
                                        new SendLicenseAction())))));
    }
}
