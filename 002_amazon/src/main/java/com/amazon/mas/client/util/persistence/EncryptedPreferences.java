package com.amazon.mas.client.util.persistence;

import android.content.SharedPreferences;

import com.amazon.mas.client.util.encryption.Obfuscator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences whose values are stored obfuscated in a delegate; keys are stored as given.
 */
public class EncryptedPreferences implements SharedPreferences {

    private final SharedPreferences delegate;
    private final Obfuscator obfuscator;

    public EncryptedPreferences(final SharedPreferences delegate, final Obfuscator obfuscator) {
        this.delegate = delegate;
        this.obfuscator = obfuscator;
    }

    @Override
    public Map<String, ?> getAll() {
        final Map<String, Object> result = new HashMap<String, Object>();
        for (final Map.Entry<String, ?> entry : delegate.getAll().entrySet()) {
            final Object value = entry.getValue();
            result.put(entry.getKey(), value instanceof String ? obfuscator.deobfuscate((String) value) : value);
        }
        return result;
    }

    @Override
    public String getString(final String key, final String defValue) {
        // Reading with a null default separates an absent key from a present one. Only a present
        // value is decoded; otherwise defValue is returned as given.
        final String stored = delegate.getString(key, null);
        return stored == null ? defValue : obfuscator.deobfuscate(stored);
    }

    @Override
    public Set<String> getStringSet(final String key, final Set<String> defValues) {
        final Set<String> stored = delegate.getStringSet(key, null);
        if (stored == null) {
            return defValues;
        }
        // Members are decoded into a new HashSet, so changes to the result never reach the stored
        // set.
        final Set<String> result = new HashSet<String>();
        for (final String value : stored) {
            result.add(obfuscator.deobfuscate(value));
        }
        return result;
    }

    @Override
    public int getInt(final String key, final int defValue) {
        // Typed values are read with getString because the editor stored them as strings; the
        // delegate's getInt would find a String under this key.
        final String stored = delegate.getString(key, null);
        return stored == null ? defValue : obfuscator.deobfuscateInt(stored);
    }

    @Override
    public long getLong(final String key, final long defValue) {
        final String stored = delegate.getString(key, null);
        return stored == null ? defValue : obfuscator.deobfuscateLong(stored);
    }

    @Override
    public float getFloat(final String key, final float defValue) {
        final String stored = delegate.getString(key, null);
        return stored == null ? defValue : obfuscator.deobfuscateFloat(stored);
    }

    @Override
    public boolean getBoolean(final String key, final boolean defValue) {
        final String stored = delegate.getString(key, null);
        return stored == null ? defValue : obfuscator.deobfuscateBoolean(stored);
    }

    @Override
    public boolean contains(final String key) {
        return delegate.contains(key);
    }

    @Override
    public Editor edit() {
        // Each call wraps a fresh delegate editor, and nothing is written until commit or apply is
        // called on the returned editor.
        return new EncryptedEditor(delegate.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Every put returns this wrapper rather than the inner editor, so values in a chained call are
     * encoded too.
     */
    private final class EncryptedEditor implements Editor {
        private final Editor editor;

        EncryptedEditor(final Editor editor) {
            this.editor = editor;
        }

        @Override
        public Editor putString(final String key, final String value) {
            // A null string removes the key instead of storing null, so a later read returns the
            // caller's default.
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, obfuscator.obfuscate(value));
            }
            return this;
        }

        @Override
        public Editor putStringSet(final String key, final Set<String> values) {
            if (values == null) {
                editor.remove(key);
                return this;
            }
            // Each member is encoded into a new set, and the caller's set is left untouched.
            final Set<String> stored = new HashSet<String>();
            for (final String value : values) {
                stored.add(obfuscator.obfuscate(value));
            }
            editor.putStringSet(key, stored);
            return this;
        }

        @Override
        public Editor putInt(final String key, final int value) {
            // The int is stored as an encoded string, which is why getInt reads it back through
            // getString.
            editor.putString(key, obfuscator.obfuscate(value));
            return this;
        }

        @Override
        public Editor putLong(final String key, final long value) {
            editor.putString(key, obfuscator.obfuscate(value));
            return this;
        }

        @Override
        public Editor putFloat(final String key, final float value) {
            editor.putString(key, obfuscator.obfuscate(value));
            return this;
        }

        @Override
        public Editor putBoolean(final String key, final boolean value) {
            editor.putString(key, obfuscator.obfuscate(value));
            return this;
        }

        @Override
        public Editor remove(final String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
