// Stand-in for the video app's session service: a plain stand-in that lets the start-up run; it
// fetches no session and never throws.
package com.amazon.avod.session;

import android.content.Context;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private volatile SessionRetrieverType mRetrieverType;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void overrideDefaultRetrieverType(final SessionRetrieverType type) {
        mRetrieverType = type;
    }

    public void initialize(final Context context) {
    }

    public void retrieveSessionId() {
    }
}
