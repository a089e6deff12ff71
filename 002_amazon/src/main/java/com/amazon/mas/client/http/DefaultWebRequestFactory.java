/*
 * Builds DefaultWebRequest objects, either from a method and URL (with an optional retry count) or
 * from a JSON description. fromJSON reads each field with a default and creates the request. It
 * then copies the JSON headers onto the underlying HttpRequest and adds their lengths to the
 * recorded request size, which BasicHttpClient copies onto the response.
 */
package com.amazon.mas.client.http;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple implementation of the WebRequestFactory
 */
public class DefaultWebRequestFactory implements WebRequestFactory
{
    /**
     * {@inheritDoc}
     * 
     * @throws JSONException
     * @throws IllegalArgumentException Thrown if the JSON object is
     *             <code>null</code>
     */
    @Override
    public AbstractWebRequest fromJSON(JSONObject in) throws JSONException
    {
        if (in == null)
        {
            throw new IllegalArgumentException("JSON parameter may not be null");
        }

        // A missing endpoint becomes an empty string and a missing method becomes GET. Missing
        // retries and timeout become 0, and a timeout of 0 keeps the client default.
        String endpoint = in.optString("endpoint", "");
        String method = in.optString("method", "GET");

        int numRetries = in.optInt("retries", 0);
        int timeout = in.optInt("timeout", 0);

        ArrayList<Long> backoff = new ArrayList<Long>();
        JSONArray array = in.optJSONArray("backoff");
        if (array != null)
        {
            int size = array.length();
            for (int i = 0; i < size; i++)
            {
                // Non-numeric entries become 0 instead of failing. For example, [100, "x", 500]
                // yields the backoff [100, 0, 500].
                backoff.add(array.optLong(i, 0));
            }
        }

        // Body object takes precedence over body string
        String body;
        JSONObject bodyObject = in.optJSONObject("body");
        if (bodyObject != null)
        {
            body = bodyObject.toString();
        }
        else
        {
            // When bodyString is absent, optString returns an empty string, which
            // DefaultWebRequest treats as no body.
            body = in.optString("bodyString");
        }

        JSONObject cacheObject = in.optJSONObject("cache");
        String cacheControl = (cacheObject == null) ? null : cacheObject.toString();

        // With a headers object, the list always holds exactly two entries in the order cor, then
        // pfm, using "" for a missing header. Without a headers object, the list stays empty.
        ArrayList<String> cacheHeaders = new ArrayList<String>();
        JSONObject headers = in.optJSONObject("headers");
        if (headers != null)
        {
            cacheHeaders.add(headers.optString("x-venezia-cor", ""));
            cacheHeaders.add(headers.optString("x-venezia-pfm", ""));
        }

        DefaultWebRequest request = new DefaultWebRequest(method, endpoint, body, numRetries, backoff, timeout, null,
                cacheControl, cacheHeaders);

        HttpRequest httpRequest = request.getRequest();

        if (body != null)
        {
            // The size is counted in characters of the body string, not in encoded bytes.
            request.setRequestSize(body.length());
        }

        if (headers != null)
        {
            long requestSize = request.getRequestSize();

            @SuppressWarnings("unchecked")
            Iterator<String> iter = headers.keys();
            while (iter.hasNext())
            {
                String key = iter.next();
                String value = headers.getString(key);
                httpRequest.setHeader(key, value);
                // For example, a header "Accept: json" adds 6 + 4 = 10. Separators and line breaks
                // are not counted, and setHeader replaces any earlier header with the same name.
                requestSize += key.length() + value.length();
            }

            request.setRequestSize(requestSize);
        }

        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractWebRequest fromMethodUrl(String method, String url)
    {
        return new DefaultWebRequest(method, url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AbstractWebRequest fromMethodUrlRetries(String method, String url, int numRetries)
    {
        return new DefaultWebRequest(method, url, numRetries);
    }
}
