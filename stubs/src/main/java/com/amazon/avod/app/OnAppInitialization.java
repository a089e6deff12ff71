// Stand-in for the video app's start-up hook: components contribute these to the Dagger graph
// and the start-up runs each once.
package com.amazon.avod.app;

public interface OnAppInitialization {
    void onAppInitialization();
}
