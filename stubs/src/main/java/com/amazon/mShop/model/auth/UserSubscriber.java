/*
 * Stand-in for the shopping app's sign-in listener types (outside code).
 */
package com.amazon.mShop.model.auth;

public interface UserSubscriber {
    interface Callback {
        void userSuccessfullySignedIn();

        void userCancelledSignIn();
    }
}
