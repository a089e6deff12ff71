// Stand-in for the maker's Dagger-on-Android library: the module that provides the application Context
// and its PackageManager.
package com.amazon.android.dagger.application;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.Module;
import dagger.Provides;

@Module(library = true)
public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context.getApplicationContext();
    }

    @Provides
    Context provideContext() {
        return context;
    }

    @Provides
    PackageManager providePackageManager() {
        return context.getPackageManager();
    }
}
