/*
 * Dagger adapter for CrashReporterModule that mirrors the module's annotation: the two
 * member-injection keys, no static injections and the three included modules. It creates module
 * instances on request.
 */
package com.amazon.mcc.crashreporter;

import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.venezia.command.crashreporter.CrashReporterKiwiModule;

import dagger.internal.ModuleAdapter;

/** A manager of modules and its includes. Generated. Not for use by applications. */
public final class CrashReporterModule$$ModuleAdapter extends ModuleAdapter<CrashReporterModule> {
  private static final String[] INJECTS = { "members/com.amazon.mcc.crashreporter.android.CrashReportService", "members/com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { UserPreferencesModule.class, DeviceInformationModule.class, CrashReporterKiwiModule.class, };

  public CrashReporterModule$$ModuleAdapter() {
    // The boolean arguments match the annotation: overrides false, complete true and library true.
    super(CrashReporterModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override 
  public CrashReporterModule newModule() {
    return new CrashReporterModule();
  }
}
