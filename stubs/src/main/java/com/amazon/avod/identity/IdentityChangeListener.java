// Stand-in for the video app's identity library: told when a new user signs in.
package com.amazon.avod.identity;

public interface IdentityChangeListener {
    void onNewUserAcquired();
}
