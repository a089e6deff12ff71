// Stand-in for the host shopping app's signed-in user: the listeners told of sign-in and sign-out.
package com.amazon.mShop.model.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class User {

    private static final List<UserListener> LISTENERS = new CopyOnWriteArrayList<UserListener>();

    public static void addUserListener(UserListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void signIn(User user) {
        for (UserListener listener : LISTENERS) {
            listener.userSignedIn(user);
        }
    }

    public static void signOut() {
        for (UserListener listener : LISTENERS) {
            listener.userSignedOut();
        }
    }
}
