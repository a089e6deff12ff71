/*
 * Copies a fixed list of settings from the legacy SharedPreferences into the new
 * EncryptedPreferences store under the same key names, then records that the copy happened.
 * hasMigrated() reads the flag that migrate() sets, but migrate() does not consult it. A caller
 * that wants a one-time run must check hasMigrated() first; otherwise a second run overwrites
 * newer values with the legacy ones. Only keys present in the old store are written, and all
 * writes plus the completion flag go out in a single commit.
 */
package com.amazon.mas.client.settings.legacy;

import android.content.SharedPreferences;

import com.amazon.logging.Logger;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Class that contains the logic to migrate user preferences stored in the
 * legacy settings to their new preferences location.
 */
@Singleton
public class LegacySettingsMigrator {

    /**
     * Logs one info line for each key that is actually copied.
     */
    private static final Logger LOG = Logger
            .getLogger(LegacySettingsMigrator.class);

    /**
     * Source of the legacy values; it is only read, never written.
     */
    private final SharedPreferences oldSharedPreferences;
    /**
     * Destination store; it also holds the MIGRATION_RUN_ONCE flag that hasMigrated() reads.
     */
    private final EncryptedPreferences userSettingsSharedPreferences;

    /**
     * Creates a new settings migrator.
     * 
     * @param encryptedSharedPreferences
     *            the old pre-settings-service {@link SharedPreferences}
     * @param userSettingsSharedPreferences
     *            the new user settings {@link EncryptedPreferences}
     */
    @Inject
    public LegacySettingsMigrator(
            final @Named("encrypted") SharedPreferences encryptedSharedPreferences,
            final @Named(UserPreferencesModule.USER_SETTINGS_SHARED_PREFERENCES_NAME) EncryptedPreferences userSettingsSharedPreferences) {
        super();
        this.oldSharedPreferences = encryptedSharedPreferences;
        this.userSettingsSharedPreferences = userSettingsSharedPreferences;
    }

    /**
     * Checks whether the prefs have already been migrated.
     * 
     * @return true if the migration has already run
     */
    public boolean hasMigrated() {
        // Defaults to false, so a new store with no flag reports that migration is still pending.
        return this.userSettingsSharedPreferences.getBoolean(
                "MIGRATION_RUN_ONCE", false);
    }

    /**
     * Performs the will-run-only-once migration from the old SharedPreferences
     * to the new
     */
    public void migrate() {

        // Opens a profiling scope that the finally block closes whether the body returns or
        // throws.
        ProfilerScope methodScope = Profiler.methodScopeStart(
                LegacySettingsMigrator.class, "migrate");
        try {
            // Local aliases for the two fields; the body reads only through these.
            final SharedPreferences oldPref = oldSharedPreferences;
            final EncryptedPreferences newPref = userSettingsSharedPreferences;
            // One editor collects every put below, and nothing reaches storage until the commit at
            // the end.
            final SharedPreferences.Editor edit = newPref.edit();

            // Each key is copied only if present, so settings absent from the old store stay
            // absent in the new one and readers of the new store get their own default arguments.
            // For example, an old store holding only usePin and pinValue yields a new store with
            // those two keys plus MIGRATION_RUN_ONCE.
            if (oldPref
                    .contains("com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled")) {
                LOG.i("migrating SETTING_PARENTAL_CONTROLS_ENABLED ...");
                // Each value is read with the same getter type it is written with.
                // SharedPreferences.getBoolean throws ClassCastException if the stored value has
                // another type, which would end the migration before the commit.
                edit.putBoolean(
                        "com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled",
                                false));
            }

            // usePin and pinValue are copied independently, so an old store holding one without
            // the other produces the same partial state in the new store.
            if (oldPref
                    .contains("com.amazon.mas.client.framework.SettingsService.usePin")) {
                LOG.i("migrating SETTING_PIN_ENABLED ...");
                edit.putBoolean(
                        "com.amazon.mas.client.framework.SettingsService.usePin",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.usePin",
                                false));
            }

            // The PIN value moves as a String into the EncryptedPreferences store, whose editor
            // receives it like any other key.
            if (oldPref.contains("com.amazon.mas.client.framework.SettingsService.pinValue")) {
                LOG.i("migrating SETTING_PIN_VALUE ...");
                edit.putString(
                        "com.amazon.mas.client.framework.SettingsService.pinValue",
                        oldPref.getString(
                                "com.amazon.mas.client.framework.SettingsService.pinValue",
                                ""));
            }

            if (oldPref.contains("com.amazon.mas.client.framework.SettingsService.iapEnabled")) {
                LOG.i("migrating SETTING_IAP_ENABLED ...");
                edit.putBoolean("com.amazon.mas.client.framework.SettingsService.iapEnabled",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.iapEnabled",
                                true));
            }

            if (oldPref
                    .contains("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress")) {
                LOG.i("migrating SETTING_NOTIFY_DOWNLOAD_INSTALL_PROGRESS_ENABLED ...");
                edit.putBoolean(
                        "com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress",
                                true));
            }

            if (oldPref
                    .contains("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates")) {
                LOG.i("migrating SETTING_NOTIFY_APP_UPDATES_ENABLED ...");
                edit.putBoolean(
                        "com.amazon.mas.client.framework.SettingsService.notification.AppUpdates",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.notification.AppUpdates",
                                false));
            }

            if (oldPref
                    .contains("com.amazon.mas.client.framework.SettingsService.notification.AutomaticUpdates")) {
                LOG.i("migrating SETTING_NOTIFY_AUTOMATIC_UPDATES_ENABLED ...");
                edit.putBoolean(
                        "com.amazon.mas.client.framework.SettingsService.notification.AutomaticUpdates",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.notification.AutomaticUpdates",
                                true));
            }

            if (oldPref
                    .contains("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar")) {
                LOG.i("migrating SETTING_NOTIFY_FLASH_IN_NOTIFICATION_BAR_ENABLED ...");
                edit.putBoolean(
                        "com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar",
                                true));
            }

            if (oldPref
                    .contains("com.amazon.mas.client.framework.SettingsService.autoUpdate")) {
                // Auto-update flags are copied the same way; each log message names a setting
                // constant, while the key written is the raw legacy string.
                LOG.i("migrating SETTING_AUTO_UPDATE_ENABLED ...");
                edit.putBoolean(
                        "com.amazon.mas.client.framework.SettingsService.autoUpdate",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.autoUpdate",
                                true));
            }

            if (oldPref
                    .contains("com.amazon.mas.client.framework.SettingsService.autoUpdateViaMobileConnection")) {
                LOG.i("migrating SETTING_AUTO_UPDATE_VIA_MOBILE_CONNECTION_ENABLED ...");
                edit.putBoolean(
                        "com.amazon.mas.client.framework.SettingsService.autoUpdateViaMobileConnection",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.autoUpdateViaMobileConnection",
                                false));
            }

            // The market-link state is a String copied verbatim, so whatever value the old store
            // held carries over unchanged.
            if (oldPref
                    .contains("com.amazon.mas.client.framework.MarketLinkSettings.MarketLinkState")) {
                LOG.i("migrating SETTING_MARKET_LINK ...");
                edit.putString(
                        "com.amazon.mas.client.framework.MarketLinkSettings.MarketLinkState",
                        oldPref.getString(
                                "com.amazon.mas.client.framework.MarketLinkSettings.MarketLinkState",
                                "ASK_BEFORE_FORWARD"));
            }

            // Read and written with getLong and putLong, so the stored type stays long in the new
            // store.
            if (oldPref
                    .contains("com.amazon.mas.client.framework.DownloadServiceImpl.downloadLimit")) {
                LOG.i("migrating SETTING_DOWNLOAD_BYTE_LIMIT ...");
                edit.putLong(
                        "com.amazon.mas.client.framework.DownloadServiceImpl.downloadLimit",
                        oldPref.getLong(
                                "com.amazon.mas.client.framework.DownloadServiceImpl.downloadLimit",
                                52428800L));
            }

            // This key and dontShowSavedDialog have no package prefix and are copied under those
            // exact names.
            if (oldPref
                    .contains("DownloadServiceImpl.downloadBufferSize")) {
                LOG.i("migrating SETTING_DOWNLOAD_BYTE_BUFFER_SIZE ...");
                edit.putLong(
                        "DownloadServiceImpl.downloadBufferSize",
                        oldPref.getLong(
                                "DownloadServiceImpl.downloadBufferSize",
                                16384L));
            }

            if (oldPref
                    .contains("dontShowSavedDialog")) {
                LOG.i("migrating SETTING_DONT_SHOW_SAVED_DIALOG_ENABLED ...");
                edit.putBoolean(
                        "dontShowSavedDialog",
                        oldPref.getBoolean(
                                "dontShowSavedDialog",
                                false));
            }

            // Last setting in the list; adding another legacy key means adding another
            // contains/put block before the commit.
            if (oldPref
                    .contains("com.amazon.mas.client.framework.SettingsService.Collect3pAppUsage")) {
                LOG.i("migrating SETTINGS_COLLECT_3P_APP_USAGE ...");
                edit.putBoolean(
                        "com.amazon.mas.client.framework.SettingsService.Collect3pAppUsage",
                        oldPref.getBoolean(
                                "com.amazon.mas.client.framework.SettingsService.Collect3pAppUsage",
                                true));
            }

            // The flag goes into the same batch as the copied values, so hasMigrated() turns true
            // only when they are written together; commit() writes synchronously on the calling
            // thread. If any getter above throws, nothing is committed and the flag stays false,
            // so the migration can run again.
            edit.putBoolean("MIGRATION_RUN_ONCE", true).commit();

        } finally {
            // Runs after the commit or after an exception, so the profiling scope never stays
            // open.
            Profiler.scopeEnd(methodScope);
        }
    }
}
