/*
 * Signing step run before each request. The provider is read on every call, and the signature
 * covers the HTTP verb, the full URL, the body and the current time. If a credential is missing or
 * signing fails, the request still goes out without the signature header. Nothing is thrown to the
 * caller, and responses are not checked.
 */
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.util.Web;
import com.amazon.logging.Logger;
import com.amazon.mas.client.dscommon.signature.SignatureBuilder;
import com.amazon.mas.client.dscommon.signature.SignatureBuilderException;

import java.net.URI;

/**
 * Signs each request with the device's key and token (the part's SignatureBuilder) and sends the
 * signature as the x-amz-mas-signature header; a device without credentials sends none.
 */
public class SignatureInterceptor implements Interceptor {

    private static final Logger LOG = Logger.getLogger(SignatureInterceptor.class);

    /** The device credentials, read at request time. */
    public interface DeviceCredentialProvider {
        String getDeviceToken();

        String getDeviceKey();
    }

    private final DeviceCredentialProvider provider;

    public SignatureInterceptor(DeviceCredentialProvider provider) {
        this.provider = provider;
    }

    @Override
    public void before(Web.Request request) {
        String token = provider.getDeviceToken();
        String key = provider.getDeviceKey();
        // Both values must be present; one without the other skips signing.
        if (token == null || key == null) {
            return;
        }
        try {
            // The URL and body are part of the signature, so any interceptor that changes them has
            // to run before this one; a null body is signed as an empty string.
            request.addHeader("x-amz-mas-signature", new SignatureBuilder()
                    .withPrivateKey(key)
                    .withDeviceToken(token)
                    .withHttpVerb(request.getMethod().name())
                    .withURI(URI.create(request.getUrl()))
                    .withBody(request.getPostBody() == null ? "" : request.getPostBody())
                    .withCurrentTime()
                    .createSignature());
        } catch (SignatureBuilderException e) {
            // Signing errors are logged and swallowed, so the request is sent unsigned.
            LOG.e("could not sign the request", e);
        }
    }

    @Override
    public void after(Web.Response response) throws ServiceException {
    }
}
