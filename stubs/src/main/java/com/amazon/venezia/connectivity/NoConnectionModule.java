// Stand-in for the host app-store's connectivity library (com.amazon.venezia.connectivity): the
// headless fragment a screen adds to tell the user when the device has no connection.
// The module that provides it.
package com.amazon.venezia.connectivity;

import com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase;

import dagger.Provides;

@dagger.Module(complete = false, library = true)
public class NoConnectionModule {
    @Provides
    public NoConnectionFragmentBase provideNoConnectionFragment() {
        return new NoConnectionFragmentBase();
    }
}
