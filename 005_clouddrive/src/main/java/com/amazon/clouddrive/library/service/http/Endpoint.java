package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.utils.Log;

import java.net.URI;

import org.apache.http.HttpHost;

/** Represents a service endpoint
 */
public class Endpoint
{
    private static final String DEFAULT_MARKETPLACE_URL = "www.amazon.com";

    private static final String DEFAULT_HOST = "http://www.amazon.com";

    private static final String DEFAULT_API_PATH = "/photos/api/";

    private static final String DEBUG_API_PATH = "/photos1box/api/";

    private static final String DEFAULT_ENDPOINT = DEFAULT_HOST + DEFAULT_API_PATH;

    // The endpoint URI
    private final String endpoint;

    /**
     * True if the endpoint has the customer ID embedded
     */
    private final boolean customerExists;

    /**
     * The host name, without the scheme
     */
    private final String host;

    /**
     * The API path
     */
    private final String path;
    /**
     * The user domain
     */
    private final String userDomain;

    /*
     * Default Endpoint constructor
     */
    public Endpoint()
    {
        endpoint = DEFAULT_ENDPOINT;
        customerExists = false;

        userDomain = DEFAULT_MARKETPLACE_URL;
        host = URI.create(endpoint).getHost();
        path = URI.create(endpoint).getPath();
    }

    /*
     * Endpoint constructor
     *
     * endpoint - the url of the endpoint
     * userDomain - the customer's marketplace
     * customerExists - true if the endpoint has the customer ID embedded
     */
    public Endpoint(String endpoint, String userDomain, boolean customerExists)
    {
        // customerExists is taken as given, not derived from the endpoint string.
        this.endpoint = endpoint;
        this.customerExists = customerExists;
        this.host = URI.create(endpoint).getHost();
        this.path = URI.create(endpoint).getPath();
        this.userDomain = userDomain;
    }

    /*
     * Returns the marketplace url
     */
    public String getUserDomain()
    {
        return userDomain;
    }

    /*
     * Returns the host as an HTTPS HttpHost
     */
    public HttpHost getHttpHost() {
        // The scheme is always https, whatever scheme the endpoint string names.
        return new HttpHost(host, -1 /* use default port */, "https");
    }
    
    /*
     * Returns the hostname
     */
    public String getHttpHostString() {
        return host;
    }

    /*
     * Returns the http path
     */
    public String getHttpPath()
    {
        try
        {
            // Log.isDebug is checked first, so preferences are read only when it is false. In
            // either debug case DEBUG_API_PATH replaces the parsed path.
            if (Log.isDebug ||
                CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager()
                    .checkDebugConfigureServiceMode("Pre-Prod"))
            {
                return DEBUG_API_PATH;
            }
        }
        catch (RuntimeException e)
        {
            // Fall back to the endpoint's own path
        }
        return path;
    }
    
    /*
     * Returns if the endpoint has the customer ID added to it
     */
    public boolean customerExists()
    {
        return customerExists;
    }

    /*
     * return the endpoint as a string
     */
    public String getEndpoint()
    {
        return endpoint;
    }
}
