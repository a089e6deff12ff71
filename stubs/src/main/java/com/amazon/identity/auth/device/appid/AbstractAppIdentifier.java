// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// The base of the app identifiers.
package com.amazon.identity.auth.device.appid;

public abstract class AbstractAppIdentifier implements AppIdentifier {
}
