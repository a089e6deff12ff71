/*
 * Declares the Dagger 1 module that gathers settings groups into one Set<SettingsGroup>. Each of
 * its ten provider methods takes a concrete group from the graph and returns it unchanged as a
 * SettingsGroup, adding it to the set. The annotation names the modules whose bindings the graph
 * draws on and the classes it may field-inject.
 */
package com.amazon.mas.bamberg.settings;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.bamberg.mcb.McbSettings;
import com.amazon.mas.bamberg.mcb.McbSettingsFragment;
import com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsFragment;
import com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsGroup;
import com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettings;
import com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsFragment;
import com.amazon.mas.bamberg.settings.createshortcut.CreateShortcutSettingsGroup;
import com.amazon.mas.bamberg.settings.giftcard.GiftCardSettingsFragment;
import com.amazon.mas.bamberg.settings.iap.IapSettings;
import com.amazon.mas.bamberg.settings.iap.IapSettingsFragment;
import com.amazon.mas.bamberg.settings.iap.IapSettingsGroup;
import com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup;
import com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup;
import com.amazon.mas.bamberg.settings.notifications.NotificationSettings;
import com.amazon.mas.bamberg.settings.notifications.NotificationsDetailFragment;
import com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlSettings;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsDetailSettingsFragment;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup;
import com.amazon.mas.bamberg.settings.persistence.PersistenceUserSettings;
import com.amazon.mas.bamberg.settings.personalization.PersonalizationSettings;
import com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsFragment;
import com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup;
import com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment;
import com.amazon.mas.bamberg.settings.util.Helpers;
import com.amazon.mas.bamberg.settings.version.VersionSettingsFragment;
import com.amazon.mas.bamberg.settings.version.VersionSettingsGroup;
import com.amazon.mas.bamberg.settings.wifi.WiFiSettingsDetailFragment;
import com.amazon.mas.bamberg.settings.wifi.WifiSettings;
import com.amazon.mas.bamberg.settings.wifi.WifiSettingsGroup;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.Module;
import dagger.Provides;

import static dagger.Provides.Type.SET;

/**
 * Each class in injects must also appear, prefixed with members/, in the adapter's INJECTS array;
 * the graph rejects an unlisted class passed to it for injection. library=true keeps Dagger from
 * flagging these bindings as unused.
 */
@Module (includes = {
        AuthenticationModule.class,
        ContextModule.class,
        DynamicResourceModule.class,
        MasDsClientModule.class,
        UserPreferencesModule.class,
        DeviceInformationModule.class
        },
        injects = {
            SettingsFragment.class,
            WifiSettings.class,
            WiFiSettingsDetailFragment.class,
            ParentalControlSettings.class,
            ParentalControlsDetailSettingsFragment.class,
            NotificationSettings.class ,
            NotificationsDetailFragment.class,
            PersonalizationSettings.class,
            PersonalizationSettingsFragment.class,
            AccountSettingsGroup.class,
            GiftCardSettingsFragment.class,
            IapSettingsFragment.class,
            IapSettings.class,
            AutoUpdatesSettingsFragment.class,
            Helpers.class,
            AppstoreDialogFragment.class,
            VersionSettingsGroup.class,
            VersionSettingsFragment.class,
            BlockedSettingFragment.class,
            McbSettings.class ,
            McbSettingsFragment.class,
            CreateShortcutSettingsFragment.class,
            CreateShortcutSettings.class,
            PersistenceUserSettings.class,
            ParentalControlsSettingsGroup.class,
            NotificationsSettingsGroup.class,
            PersonalizationSettingsGroup.class
        },
     library = true)

public class SettingsModule {

    // type = SET makes the return value one element of Set<SettingsGroup> instead of a plain
    // SettingsGroup binding; without it, the ten methods would clash on the same key.
    @Provides(type = SET)
    public SettingsGroup provideWifiSettingsGroup(WifiSettingsGroup wifiSettingsGroup) {
        return wifiSettingsGroup;
    }

    // Returns the argument untouched; only the declared return type changes, and that is what
    // places the object in the SettingsGroup set rather than under its own class.
    @Provides(type = SET)
    public SettingsGroup provideParentalControlsSettingsGroup(ParentalControlsSettingsGroup
            parentalControlsSettingsGroup) {
        return parentalControlsSettingsGroup;
    }

    // Deleting a method like this removes its group from the set without touching any consumer of
    // the set.
    @Provides(type = SET)
    public SettingsGroup provideNotificationsSettingsGroup(NotificationsSettingsGroup
            notificationsSettingsGroup) {
        return notificationsSettingsGroup;
    }

    // The graph resolves this parameter by its type, VersionSettingsGroup, not by its name.
    @Provides(type = SET)
    public SettingsGroup provideVersionSettingsGroup(VersionSettingsGroup
            versionSettingsGroup) {
        return versionSettingsGroup;
    }

    // This method adds no caching, so whether callers share one AccountSettingsGroup depends on
    // that class's own binding.
    @Provides(type = SET)
    public SettingsGroup provideAccountSettingsGroup(AccountSettingsGroup accountSettingsGroup) {
        return accountSettingsGroup;
    }

    @Provides(type = SET)
    public SettingsGroup providePersonalizationSettingsGroup(
            PersonalizationSettingsGroup personalizationSettingsGroup) {
        return personalizationSettingsGroup;
    }

    // IAP is in capitals here while the class spells Iap; the adapter's super call repeats this
    // method name exactly.
    @Provides(type = SET)
    public SettingsGroup provideIAPSettingsGroup(IapSettingsGroup iapSettingsGroup) {
        return iapSettingsGroup;
    }

    // AutoUpdate in the method name versus AutoUpdates in the class; the adapter's strings follow
    // each spelling.
    @Provides(type = SET)
    public SettingsGroup provideAutoUpdateSettingsGroup(AutoUpdatesSettingsGroup autoUpdatesSettingsGroup) {
        return autoUpdatesSettingsGroup;
    }

    // The group comes from the settings.mcb package, unlike McbSettings and McbSettingsFragment in
    // com.amazon.mas.bamberg.mcb.
    @Provides(type = SET)
    public SettingsGroup provideCBSettingsGroup(McbSettingsGroup mcbSettingsGroup) {
        return mcbSettingsGroup;
    }

    // A new group needs a method like this plus a matching adapter and SetBinding.add entry in
    // SettingsModule$$ModuleAdapter.
    @Provides(type = SET)
    public SettingsGroup provideCreateShortcutSettingsGroup(CreateShortcutSettingsGroup createShortcutSettingsGroup) {
        return createShortcutSettingsGroup;
    }

}
