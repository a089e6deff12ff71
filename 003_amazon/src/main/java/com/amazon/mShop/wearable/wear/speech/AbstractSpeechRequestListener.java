package com.amazon.mShop.wearable.wear.speech;

import com.amazon.blueshift.bluefront.android.SpeechRequestListener;

/**
 * Base for the listeners that SpeechRequestHandler hands to the speech client; subclasses say what
 * happens on results and on errors.
 */
public abstract class AbstractSpeechRequestListener<T> implements SpeechRequestListener<T> {
}
