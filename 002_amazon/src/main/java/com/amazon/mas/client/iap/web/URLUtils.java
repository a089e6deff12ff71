/*
 * Decides whether a URL string may be loaded in the IAP webview. It accepts javascript and file
 * schemes outright, and web schemes only for hosts that match a fixed domain list.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.logging.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple util class for mostly WebView and browser links
 */
public final class URLUtils
{
    private static final Logger LOG = Logger
            .getLogger(URLUtils.class);

    /**
     * The listed domain must be the whole host or follow a dot, and must end the host. A name
     * glued on without a dot fails, and so does a further suffix after the listed domain.
     */
    private static final Pattern TEST_URL_DOMAIN = Pattern.compile(
            "(\\.|^)amazon\\.(com|cn|co\\.uk|co\\.jp|de|es|fr|it|ca|in|br)$"
            );
    
    private URLUtils()
    {
    }
    
    /**
     * Checks whether the input {@link String} is a valid URL or not.
     * This method will only return true if the url is-
     * <ul>
     * <li>http or https</li>
     * <li>within an amazon.* domain</li>
     * <li>native protocol (including javascript or file)</li>
     * </ul>
     * 
     * @param urlString
     *            the URL to be checked
     * @return {@code true} if input {@link String} is a valid URL, {@code false} otherwise.
     */
    public static boolean isValidUrl(final String urlString)
    {
        boolean result = false;
        // Null, unparseable and scheme-less inputs, such as a relative path like /buy, all return
        // false.
        if (urlString != null)
        {
            URI uri;
            try {
                uri = new URI(urlString);
            } catch (URISyntaxException ex) {
                LOG.e("Attempted to load bad URI: " + urlString, ex);
                // invalid
                return result;
            }
            // Schemes are matched by prefix, so http also covers https.
            String scheme = uri.getScheme();
            if (scheme == null)
            {
                return result;
            }
            
            // javascript URLs are allowed
            if (scheme.startsWith("javascript"))
            {
                result = true;
            }
            // file URLs are allowed
            else if (scheme.startsWith("file"))
            {
                result = true;
            }
            else if (scheme.startsWith("http") && uri.getHost() != null)
            {
                Matcher matcher = TEST_URL_DOMAIN.matcher(uri.getHost());
                if (matcher.find())
                {
                    result = true;
                }
            }
        }
        return result;
    }
}
