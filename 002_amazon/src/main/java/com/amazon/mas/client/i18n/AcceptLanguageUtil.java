package com.amazon.mas.client.i18n;

import java.util.Locale;

/**
 * Contains a method to return the device language for Accept-Language settings.
 *
 */
public final class AcceptLanguageUtil {
    
    /**
     * Throws so the class cannot be instantiated, not even reflectively.
     */
    private AcceptLanguageUtil() {
        throw new UnsupportedOperationException();
    }
       
    /**
     * Returns current device locale with '_' replaced by '-'.
     * @return locale
     */
    public static String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        // Locale.toString joins parts with '_', so en_US becomes "en-US". A language-only locale
        // stays "en", and a variant is kept as a third part.
        final String languageTag = locale.toString().replace('_', '-');
        return languageTag;
    }
    
    
}
