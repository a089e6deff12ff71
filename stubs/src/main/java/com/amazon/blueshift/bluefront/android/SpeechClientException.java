// Stand-in for the speech service client's error type, handed to SpeechRequestListener.onError.
package com.amazon.blueshift.bluefront.android;

public class SpeechClientException extends Exception {
    public SpeechClientException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
