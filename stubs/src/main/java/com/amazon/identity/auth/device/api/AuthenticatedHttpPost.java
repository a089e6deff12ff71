/*
 * Stand-in for the device sign-in service's signed HTTP Post request (outside code): a plain
 * Apache HttpPost; the code passes no signing method.
 */
package com.amazon.identity.auth.device.api;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;

public class AuthenticatedHttpPost extends HttpPost {

    public AuthenticatedHttpPost(URI uri, AuthenticationMethod authMethod) {
        super(uri);
    }
}
