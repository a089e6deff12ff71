/*
 * Robolectric shadow that replaces two createSocket bodies of the platform's certificate socket
 * factory. Each replacement reads the real instance's private state through a reflector interface
 * instead of running the platform body.
 */
package com.amazon.clouddrive.library;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/**
 * The platform's socket factory casts each socket its delegate makes to the device's own TLS
 * provider class to set protocol options, which fails with the JVM's sockets under Robolectric.
 * These two create calls (the ones the Apache client makes) skip that cast and those options; the
 * delegate with its trust managers and the factory's own host name check stay the platform's.
 */
@Implements(SSLCertificateSocketFactory.class)
public class ShadowSSLCertificateSocketFactory {

    /**
     * Robolectric injects the real factory here. Both methods pass it to reflector() to reach its
     * private delegate and flag.
     */
    @RealObject
    private SSLCertificateSocketFactory realFactory;

    @Implementation
    protected Socket createSocket() throws IOException {
        // Returns the delegate's unconnected socket as it is, with no host name check, because no
        // host is known yet.
        return reflector(FactoryReflector.class, realFactory).getDelegate().createSocket();
    }

    @Implementation
    protected Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The reflector is built once, so the delegate and the flag below come from the same real
        // instance.
        FactoryReflector factory = reflector(FactoryReflector.class, realFactory);
        Socket created = factory.getDelegate().createSocket(socket, host, port, autoClose);
        // The host name is checked only when the real factory's mSecure field is true. An insecure
        // factory returns the layered socket unchecked.
        if (factory.getSecure()) {
            SSLCertificateSocketFactory.verifyHostname(created, host);
        }
        return created;
    }

    @ForType(SSLCertificateSocketFactory.class)
    interface FactoryReflector {
        SSLSocketFactory getDelegate();

        @Accessor("mSecure")
        boolean getSecure();
    }
}
