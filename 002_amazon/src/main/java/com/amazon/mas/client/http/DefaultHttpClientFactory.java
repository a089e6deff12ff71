package com.amazon.mas.client.http;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.gzip.GzipHttpRequestInterceptor;
import com.amazon.mas.client.http.gzip.GzipHttpResponseInterceptor;
import com.amazon.mas.client.http.retry.BackoffRetryHandler;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Set;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Simple factory to create default instances of {@link InterceptorHttpClient}.
 * Each client will have a max total number of connections of 50, with 5 per
 * host.
 */
public class DefaultHttpClientFactory
{
    private final static Logger LOG = Logger.getLogger(DefaultHttpClientFactory.class);

    protected final HttpParams params;

    /**
     * One manager is created per factory and handed to every client from createHttpClient. Those
     * clients share the 50-connection pool, capped at 5 per route.
     */
    protected final ClientConnectionManager cm;

    /**
     * Public default constructor. Initializes internal variables.
     */
    public DefaultHttpClientFactory()
    {
        // A null set selects the platform's default SSL socket factory, with no root CA pinning.
        this(null);
    }

    /**
     * Optional <code>rootCACerts</code> enables pinning of root CA. Use
     * of pinning involves encoding each root CA certificate separately in base64
     * AND wrapping it in prefix
     * "-----BEGIN CERTIFICATE-----" and suffix "-----END CERTIFICATE-----"
     *
     * @param rootCACerts set of base64 encoded strings representing root CAs allowed for ssl connection
     */
    public DefaultHttpClientFactory(Set<String> rootCACerts)
    {
        ProfilerScope scope = Profiler.methodScopeStart(DefaultHttpClientFactory.class, "<init>");

        // These are client-wide defaults: HTTP/1.1, a 10 s connect timeout, a 15 s socket timeout
        // and an 8 KiB buffer. DefaultWebRequest sets its own socket timeout on the request's
        // params when a positive timeout is given.
        params = new BasicHttpParams();

        // Set the HTTP protocol version to 1.1
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // Set the maximum number of total conns to 50
        ConnManagerParams.setMaxTotalConnections(params, 50);

        // Set the maximum number of conns per host
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(5);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        // Disable Nagle's algorithm
        HttpConnectionParams.setTcpNoDelay(params, true);

        // Enable probing of stale connections
        HttpConnectionParams.setStaleCheckingEnabled(params, true);

        // Default connection timeout
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);

        // Default socket timeout
        HttpConnectionParams.setSoTimeout(params, 15 * 1000);

        // Set the socket buffer size
        HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);

        // Register HTTP and HTTPS schemes, HTTPS with 443 port
        SchemeRegistry schmReg = new SchemeRegistry();
        schmReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        SSLSocketFactory sslSocketFactory;

        // Only null selects the default. An empty set still takes the pinning path and produces an
        // empty trust store.
        if (rootCACerts == null)
        {
            sslSocketFactory = SSLSocketFactory.getSocketFactory();
        }
        else
        {
            sslSocketFactory = rootCAsPinnedSocketFactory(rootCACerts);
        }

        // HTTPS uses port 443 with whichever socket factory was chosen above.
        schmReg.register(new Scheme("https", sslSocketFactory, 443));

        cm = new MasClientThreadSafeClientConnManager(params, schmReg);
        Profiler.scopeEnd(scope);
    }

    protected static SSLSocketFactory rootCAsPinnedSocketFactory(Set<String> rootCACertsEncoded)
    {
        InputStream is = null;
        try
        {
            String defaultKeyStoreType = KeyStore.getDefaultType();
            KeyStore trusted = KeyStore.getInstance(defaultKeyStoreType);
            // Loading with null stream and password yields an empty keystore, so only the supplied
            // certificates become trusted.
            trusted.load(null, null);

            // Aliases run ca0, ca1 and so on, in the set's iteration order.
            int index = 0; //Just index to build root CA alias
            for (String rootCACertEncoded : rootCACertsEncoded)
            {
                is = new ByteArrayInputStream(rootCACertEncoded.getBytes("UTF-8"));

                // Each string must decode as one X.509 certificate. A bad entry throws
                // CertificateException and fails the whole factory.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate ca = cf.generateCertificate(is);
                trusted.setCertificateEntry("ca" + index++, ca);
            }

            /* Create an SSLSocketFactory
             * with the credentials from the keystore
             */
            SSLSocketFactory sslSocketFactory = new SSLSocketFactory(trusted);

            LOG.v("Created socket factory for root CA pinning");
            return sslSocketFactory;
        }
        catch (IOException e)
        {
            // Every checked failure becomes unchecked, so the constructor itself throws
            // RootCAPinningRuntimeException.
            throw new RootCAPinningRuntimeException("Can't create SSLSocketFactory", e);
        }
        catch (UnrecoverableKeyException e)
        {
            throw new RootCAPinningRuntimeException("Can't create SSLSocketFactory", e);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RootCAPinningRuntimeException("Can't create SSLSocketFactory", e);
        }
        catch (KeyStoreException e)
        {
            throw new RootCAPinningRuntimeException("Can't create SSLSocketFactory", e);
        }
        catch (KeyManagementException e)
        {
            throw new RootCAPinningRuntimeException("Can't create SSLSocketFactory", e);
        }
        catch (CertificateException e)
        {
            throw new RootCAPinningRuntimeException("Can't create SSLSocketFactory", e);
        }
        finally
        {
            // The stream is reassigned on each loop pass, so only the last one is closed here. A
            // ByteArrayInputStream holds no system resource.
            closeIgnoreExceptions(is);
        }
    }

    protected static void closeIgnoreExceptions(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                // A failure to close is only logged and never propagates.
                LOG.e("Looks like it's not 'closeable' at this time", e);
            }
        }
    }

    /**
     * Create a new {@link InterceptorHttpClient}. The client will
     * automatically contain the following handlers and interceptors:
     * <ul>
     * <li>A {@link BackoffRetryHandler}
     * <li>A {@link GzipHttpRequestInterceptor}
     * <li>A {@link GzipHttpResponseInterceptor}
     * </ul>
     * 
     * @return New {@link InterceptorHttpClient}.
     */
    public InterceptorHttpClient createHttpClient()
    {
        ProfilerScope scope = Profiler.methodScopeStart(DefaultHttpClientFactory.class, "createHttpClient");

        InterceptorHttpClient httpClient = new BasicInterceptorHttpClient(cm, params);
        // Each client gets its own retry handler and gzip interceptors, but shares this factory's
        // params and connection manager.
        httpClient.setHttpRequestRetryHandler(new BackoffRetryHandler());
        httpClient.addRequestInterceptor(new GzipHttpRequestInterceptor());
        httpClient.addResponseInterceptor(new GzipHttpResponseInterceptor());

        Profiler.scopeEnd(scope);
        return httpClient;
    }

    public static class RootCAPinningRuntimeException extends RuntimeException
    {
        public RootCAPinningRuntimeException(String detailMessage, Throwable throwable)
        {
            super(detailMessage, throwable);
        }
    }
}
