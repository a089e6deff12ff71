/*
 * Stand-in for the shopping app's signed-in user (outside code): nobody is signed in unless a run
 * or a test signs a user in.
 */
package com.amazon.mShop.model.auth;

public class User {
    private static User sUser;

    private final boolean mPrime;

    public User(boolean prime) {
        mPrime = prime;
    }

    public static User getUser() {
        return sUser;
    }

    public static void setUser(User user) {
        sUser = user;
    }

    public static boolean isLoggedIn() {
        return sUser != null;
    }

    public boolean isPrime() {
        return mPrime;
    }
}
