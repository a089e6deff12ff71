package com.amazon.mas.client.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.settings.legacy.LegacySettingsMigrator;
import com.amazon.mas.client.settings.sync.DefaultSyncPolicy;
import com.amazon.mas.client.settings.sync.SyncPolicy;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * This dagger module provides dependencies defined in the framework that are
 * local to the Settings package.
 */
@Module(includes = { ContextModule.class, PersistenceModule.class, DeviceInformationModule.class }, library = true, complete = true, injects = { LegacySettingsMigrator.class })
public class UserPreferencesModule {

    public static final String USER_SETTINGS_BROADCAST_PERMISSION_NAME = "com.amazon.mas.client.settings.SETTING_CHANGE_BROADCAST_PERMISSION";
    // Used both as the file name passed to getSharedPreferences and as the @Named qualifier, so
    // renaming it moves the stored data and changes the key LegacySettingsMigrator injects.
    public static final String USER_SETTINGS_SHARED_PREFERENCES_NAME = "userSettingsSharedPreferences";
    public UserPreferencesModule() {
    }

    @Provides
    public UserPreferences providesUserPreferences(BasicUserPreferences impl) {
        return impl;
    }

    @Provides
    @Named(USER_SETTINGS_SHARED_PREFERENCES_NAME)
    public EncryptedPreferences providesSharedPreferences(Context context, Obfuscator obfuscator) {
        // MODE_PRIVATE keeps the file readable only by this app's user ID.
        final SharedPreferences delegate = context.getSharedPreferences(USER_SETTINGS_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return new EncryptedPreferences(delegate, obfuscator);
    }

    // @Singleton yields one broadcast manager per graph, and every injection site must use the
    // "non-local" qualifier to reach it.
    @Provides @Named("non-local") @Singleton
    public SecureBroadcastManager provideBroadcastManager(Context context) {

        return new SecureBroadcastManager(context, USER_SETTINGS_BROADCAST_PERMISSION_NAME);
    }
    
    @Provides
    public SyncPolicy provideDefaultSyncPolicy() {
        return new DefaultSyncPolicy();
    }
}
