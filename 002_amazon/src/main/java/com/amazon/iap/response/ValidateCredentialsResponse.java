package com.amazon.iap.response;

import com.amazon.iap.client.response.Unmarshallable;

/**
 * A response class for ValidateCredentials: the service answers with no fields the client reads; a
 * non-null response means the call went through.
 */
public class ValidateCredentialsResponse extends Unmarshallable {
}
