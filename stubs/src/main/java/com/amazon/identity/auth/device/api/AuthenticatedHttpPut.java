/*
 * Stand-in for the device sign-in service's signed HTTP Put request (outside code): a plain
 * Apache HttpPut; the code passes no signing method.
 */
package com.amazon.identity.auth.device.api;

import java.net.URI;

import org.apache.http.client.methods.HttpPut;

public class AuthenticatedHttpPut extends HttpPut {

    public AuthenticatedHttpPut(URI uri, AuthenticationMethod authMethod) {
        super(uri);
    }
}
