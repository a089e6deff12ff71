/*
 * Stand-in for the device sign-in service's request signing method (outside code); the code
 * passes none, so the requests carry only the access token it adds itself.
 */
package com.amazon.identity.auth.device.api;

public class AuthenticationMethod {
}
