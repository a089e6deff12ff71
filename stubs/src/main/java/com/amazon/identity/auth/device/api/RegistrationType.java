// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The ways an account is registered.
package com.amazon.identity.auth.device.api;

public enum RegistrationType {
    WITH_LOGIN_CREDENTIALS, FROM_ACCESS_TOKEN
}
