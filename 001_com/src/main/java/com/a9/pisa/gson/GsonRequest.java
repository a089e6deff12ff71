/*
 * Turns the HTTP body of a Volley request into an object of the class it was built with, and hands
 * that object to the listener. One Gson instance, shared by every request, carries the
 * product-details adapter, so any request for PISAProductDetailsResponse is parsed through that
 * adapter. Charset and parse failures become a ParseError, which Volley sends to the error
 * listener instead of deliverResponse.
 */
package com.a9.pisa.gson;

import com.a9.pisa.details.PISAProductDetailsResponse;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * Volley request whose JSON answer Gson parses into the given class. Product details go through
 * their own adapter, since one answer mixes catalogue and supplemental products.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * Static and built once, so the adapter registration applies to requests of every type.
     */
    private static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(PISAProductDetailsResponse.class, new PISAProductDetailsResponse.ProductLookupResponseAdapter())
            .create();

    private final Class<T> mClass;
    private final Map<String, String> mHeaders;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A request built with null headers sends none instead of failing.
        return mHeaders != null ? mHeaders : Collections.<String, String>emptyMap();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is derived from the answer's cache headers.
            return Response.success(sGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (RuntimeException e) {
            // Gson's parse errors, and the product adapter's on an answer without products
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
