/*
 * Stand-in for the shopping app's signed-in user (outside code): nobody is signed in unless a run
 * or a test signs a user in; the listeners are told of sign-in and sign-out.
 */
package com.amazon.mShop.model.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class User {
    private static final List<UserListener> LISTENERS = new CopyOnWriteArrayList<UserListener>();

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

    public static void addUserListener(UserListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void signIn(User user) {
        setUser(user);
        for (UserListener listener : LISTENERS) {
            listener.userSignedIn(user);
        }
    }

    public static void signOut() {
        setUser(null);
        for (UserListener listener : LISTENERS) {
            listener.userSignedOut();
        }
    }

    public boolean isPrime() {
        return mPrime;
    }
}
