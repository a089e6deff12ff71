/*
 * Checks three small helpers under MASClientApplication. The image builder test replaces the
 * _SL160_ code already in the file name with its own codes and shows the builder's two refusals.
 * The language test swaps the default locale and restores it in finally, and the reflection test
 * calls String.substring through ReflectionCall.
 */
package com.amazon.mas.client.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.amazon.mas.client.MASClientApplication;
import com.amazon.mas.client.i18n.AcceptLanguageUtil;
import com.amazon.mas.client.reflect.ReflectionCall;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Utilities: the image URL builder writes its style codes into the path and refuses a code twice
 * or after the URI is built; the accept-language tag; a reflective call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class UtilitiesTest {

    @Test
    public void imageBuilderWritesCodesAndRefusesRepeatsAndLateCodes() throws Exception {
        final AmazonImageBuilder builder = AmazonImageBuilder.ofURIString("http://127.0.0.1/images/I/41abc._SL160_.png");
        builder.scaleToLongest(300).setBackgroundColor(255, 0, 10).preserveAlpha();
        try {
            // Refused because scaleToLongest has already added a scale code.
            builder.upscaleToLongest(500);
            fail("a second scale code");
        } catch (CodeAlreadyAddedException expected) {
        }
        // Trace: the old _SL160_ is gone; SL300 from the scale, BG255,0,10 from the colour and
        // FMpng from preserveAlpha are joined by underscores before the .png extension.
        assertEquals("http://127.0.0.1/images/I/41abc._SL300_BG255,0,10_FMpng_.png", builder.toURI().toString());
        try {
            // The toURI call above marks the builder as built, so any later code throws.
            builder.setFMJPG();
            fail("a code after the URI is built");
        } catch (URIAlreadyBuiltException expected) {
        }
    }

    @Test
    public void acceptLanguageAndReflectionCall() throws Exception {
        final Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CANADA_FRENCH);
            assertEquals("fr-CA", AcceptLanguageUtil.getDeviceLanguage());
        } finally {
            // Restoring the locale keeps other tests in the same JVM from seeing fr-CA.
            Locale.setDefault(before);
        }
        // "appstore".substring(3, 8) takes indexes 3 to 7, giving "store".
        final Object result = new ReflectionCall.Builder<String>().setClass(String.class).setInstance("appstore")
                .setMethod("substring", int.class, int.class).setArgs(3, 8).invoke();
        assertEquals("store", result);
    }
}
