// Stand-in for the sign-in service library: how requests are authenticated.
package com.amazon.identity.auth.device.api;

public enum AuthenticationType {
    OAuth,
    ADPAuthenticator
}
