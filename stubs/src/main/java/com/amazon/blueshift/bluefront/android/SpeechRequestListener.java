// Stand-in for the speech service client's listener: the callbacks SpeechClient makes.
package com.amazon.blueshift.bluefront.android;

public interface SpeechRequestListener<T> {
    void onError(int statusCode);

    void onError(SpeechClientException ex);

    void onBluefrontResults(T result);
}
