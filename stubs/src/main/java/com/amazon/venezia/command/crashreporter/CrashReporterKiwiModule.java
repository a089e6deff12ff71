// Stand-in for the host app-store's command library (com.amazon.venezia.command): the crash reporter's
// command module, included by the crash reporter's module; it adds no bindings the crash reporter calls.
package com.amazon.venezia.command.crashreporter;

import dagger.Module;

@Module(library = true)
public class CrashReporterKiwiModule {
}
