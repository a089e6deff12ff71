/*
 * Builds LegacySettingsMigrator for Dagger through its @Inject constructor. attach() looks up two
 * qualified bindings, the "encrypted" SharedPreferences and the userSettingsSharedPreferences
 * EncryptedPreferences, and getDependencies() reports both. get() resolves them and passes them to
 * the constructor in the order it declares them.
 */
package com.amazon.mas.client.settings.legacy;

import android.content.SharedPreferences;

import com.amazon.mas.client.util.persistence.EncryptedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<LegacySettingsMigrator>} implementation which satisfies
 * Dagger's infrastructure requirements including: Injecting the constructor
 * and running {@link Binding#attach attach} and
 * {@link Binding#getDependencies getDependencies()}.
 */
public final class LegacySettingsMigrator$$InjectAdapter extends
        Binding<LegacySettingsMigrator> implements
        Provider<LegacySettingsMigrator> {
    private Binding<SharedPreferences> oldSharedPreferences;
    private Binding<EncryptedPreferences> userSettingsSharedPreferences;

    public LegacySettingsMigrator$$InjectAdapter() {

        // Passes the provide key, the members key, a true singleton flag matching @Singleton on
        // the class, and the class as the source that requires this binding.
        super("com.amazon.mas.client.settings.legacy.LegacySettingsMigrator",
                "members/com.amazon.mas.client.settings.legacy.LegacySettingsMigrator",
                true, LegacySettingsMigrator.class);
    }

    @Override
    public void attach(Linker linker) {
        // The qualifier string must equal @Named("encrypted") on the constructor parameter, or the
        // lookup fails when the graph links.
        oldSharedPreferences = (Binding<SharedPreferences>) linker
                .requestBinding(
                        "@javax.inject.Named(value=encrypted)/android.content.SharedPreferences",
                        LegacySettingsMigrator.class, getClass()
                                .getClassLoader());
        userSettingsSharedPreferences = (Binding<EncryptedPreferences>) linker
                .requestBinding(
                        "@javax.inject.Named(value=userSettingsSharedPreferences)/com.amazon.mas.client.util.persistence.EncryptedPreferences",
                        LegacySettingsMigrator.class, getClass()
                                .getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        getBindings.add(oldSharedPreferences);
        getBindings.add(userSettingsSharedPreferences);
    }

    @Override
    public LegacySettingsMigrator get() {
        // Because the binding is a singleton, Dagger caches this result and later requests share
        // one migrator.
        LegacySettingsMigrator result = new LegacySettingsMigrator(
                oldSharedPreferences.get(), userSettingsSharedPreferences.get());
        return result;
    }

}
