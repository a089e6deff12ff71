// Stand-in for the video app's session library: where a session id comes from.
package com.amazon.avod.session;

public enum SessionRetrieverType {
    COOKIE
}
