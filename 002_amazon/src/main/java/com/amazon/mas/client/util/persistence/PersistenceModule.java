package com.amazon.mas.client.util.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.client.util.encryption.SimpleObfuscator;

import dagger.Module;
import dagger.Provides;

import java.security.NoSuchAlgorithmException;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The app's preferences: the default ones, and the encrypted ones whose values the obfuscator
 * keyed on the app's package hides.
 */
@Module(library = true, includes = { ContextModule.class })
public class PersistenceModule {

    @Provides
    @Singleton
    public Obfuscator provideObfuscator(final Context context) {
        try {
            return new SimpleObfuscator(context.getPackageName());
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException("No obfuscator available", e);
        }
    }

    @Provides
    @Singleton
    @Named("encrypted")
    public SharedPreferences provideEncryptedPreferences(final Context context, final Obfuscator obfuscator) {
        return new EncryptedPreferences(context.getSharedPreferences("encryptedPreferences", Context.MODE_PRIVATE),
                obfuscator);
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
