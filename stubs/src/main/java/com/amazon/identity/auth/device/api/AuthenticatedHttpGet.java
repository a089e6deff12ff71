/*
 * Stand-in for the device sign-in service's signed HTTP Get request (outside code): a plain
 * Apache HttpGet; the code passes no signing method.
 */
package com.amazon.identity.auth.device.api;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;

public class AuthenticatedHttpGet extends HttpGet {

    public AuthenticatedHttpGet(URI uri, AuthenticationMethod authMethod) {
        super(uri);
    }
}
