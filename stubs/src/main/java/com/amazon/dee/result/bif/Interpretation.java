// Stand-in for the speech service's result format: one interpretation of the audio.
package com.amazon.dee.result.bif;

public class Interpretation {
    private final Intent mIntent;

    public Interpretation(final Intent intent) {
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
