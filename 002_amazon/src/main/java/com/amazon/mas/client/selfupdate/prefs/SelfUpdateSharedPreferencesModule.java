/*
 * Supplies the named SharedPreferences that UpdateStateManager is built with, opening the
 * "selfUpdate" file in private mode so it belongs to this app alone.
 */
package com.amazon.mas.client.selfupdate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/**
 * The preferences file that keeps the state of a self update across process restarts.
 */
@Module(library = true, complete = false)
public class SelfUpdateSharedPreferencesModule {

    @Provides
    @Named("selfUpdateSharedPreferences")
    public SharedPreferences providesSelfUpdateSharedPreferences(Context context) {
        return context.getSharedPreferences("selfUpdate", Context.MODE_PRIVATE);
    }
}
