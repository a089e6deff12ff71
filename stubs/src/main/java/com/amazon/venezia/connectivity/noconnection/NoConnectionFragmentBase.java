// Stand-in for the host app-store's connectivity library (com.amazon.venezia.connectivity): the
// headless fragment a screen adds to tell the user when the device has no connection.
package com.amazon.venezia.connectivity.noconnection;

import android.support.v4.app.Fragment;

public class NoConnectionFragmentBase extends Fragment {
}
