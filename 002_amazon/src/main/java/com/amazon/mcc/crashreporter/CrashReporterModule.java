/*
 * Dagger module with no provider methods. It declares CrashReportService and
 * DeviceDetailsDecorator as member-injection targets and takes its bindings from the three
 * included modules. It is marked library and complete, so graph validation checks that every
 * dependency is satisfied.
 */
package com.amazon.mcc.crashreporter;

import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.crashreporter.android.CrashReportService;
import com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator;
import com.amazon.venezia.command.crashreporter.CrashReporterKiwiModule;

@dagger.Module(
        injects = {
            CrashReportService.class,
            DeviceDetailsDecorator.class,
        },
        library = true,
        complete = true,
        includes = {
            UserPreferencesModule.class,
            DeviceInformationModule.class,
            CrashReporterKiwiModule.class,
        }
)
public class CrashReporterModule {
}
