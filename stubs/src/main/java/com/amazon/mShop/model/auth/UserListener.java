// Stand-in for the host shopping app's user listener.
package com.amazon.mShop.model.auth;

public interface UserListener {
    void userUpdated(User user);

    void userSignedIn(User user);

    void userSignedOut();
}
