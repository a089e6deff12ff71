/*
 * Fetches a response and parses the whole body as one JSON object. It asks for the raw response,
 * so the base class passes it the HttpResponse instead of calling onDataReceived. The body is read
 * as UTF-8 into a reused StringBuilder and parsed once reading stops. onStarted clears the success
 * flag and onFinished sets it, so getResult throws IncompleteResultException until the base
 * execute reaches onFinished for the latest request.
 */
package com.amazon.clouddrive.device.net;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonHttpClient extends AbstractHttpClient<JSONObject> {
    
    private static final Logger logger = LoggerFactory.getLogger(JsonHttpClient.class);
    
    private JSONObject mResult;    
    /**
     * Volatile, so a thread other than the one running execute sees the latest value.
     */
    private volatile boolean mSuccessful = false;
    /**
     * Reused across requests; each onProcessRawResponse empties it before reading.
     */
    private final StringBuilder mBuilder = new StringBuilder();
    
    
    public JsonHttpClient() {
        this(null);
    }
    
    
    public JsonHttpClient(HttpParams httpParams) {
        super(httpParams);
        // Gzip must be set before execute; with it on, requests ask for gzip and gzip responses
        // are decompressed before this class reads them.
        enableGzipCompression(true);
    }

    
    /**
     * Convenience method to perform simple JSON gets.
     * 
     * @return the parsed response, or null if the request failed
     */
    public static JSONObject getJson(URI uri) {
        JSONObject response = null;
        
        try {
            // Any HttpClientException, such as a bad status, timeout, cancel, read or parse
            // failure, leaves the response null.
            response = new JsonHttpClient().execute(uri).getResult();
        } catch (HttpClientException ex) {
            // failures yield a null result
        }
        
        return response;
    }
    
    
    @Override
    public JSONObject getResult() throws IncompleteResultException {
        if (!mSuccessful) {
            throw new IncompleteResultException();
        }
        return mResult;
    }
    
    
    @Override
    protected boolean wantsRawResponse() {
        return true;
    }
    
    
    @Override
    protected void onDataReceived(byte[] buffer, int len) throws HttpClientException {
        // handled by onProcessRawResponse
        throw new RuntimeException("JsonHttpClient.onDataReceived: should never be callled");
    }

        
    @Override
    protected boolean onProcessRawResponse(HttpResponse response) throws HttpClientException {
        InputStream in;
        InputStreamReader reader;

        char[] buffer = new char[2048];
        mBuilder.setLength(0);
        
        try {
            in = response.getEntity().getContent();
            reader = new InputStreamReader(in, "UTF-8");
            
            try {
                int readCount = 0;
                
                // Reading stops at end of stream (-1) or when cancel is requested between reads.
                while (!cancelRequested() && readCount >= 0) {
                    // store
                    readCount = reader.read(buffer);
                    if (readCount > 0) {
                        mBuilder.append(buffer, 0, readCount); 
                    } else {
                        break;
                    }
                }
                
                // finished loading, so build the object
                if (!cancelRequested()) {
                    // Parsing is skipped after a cancel.
                    mResult = new JSONObject(mBuilder.toString());
                }
            } finally {
                reader.close();
            }
        } catch (IOException ex) {
            // The base execute catches this along with other exceptions and rethrows it as
            // FailedException.
            throw new IncompleteResultException(ex);
            
        } catch (JSONException ex) {
            logger.error("Could not parse response to JSON: {}", mBuilder);
            // The base execute also wraps this as FailedException, with the parse error as its
            // cause.
            throw new JsonParseException(ex);
            
        } finally {
            // done with result
            try {
                // Consumes the entity so the connection can be released, on success and on failure
                // alike.
                response.getEntity().consumeContent();
                
            } catch (EOFException ex) {
                logger.debug("EOFException thrown.  This is normal.");
            
            } catch (IOException ex) {
                logger.error("Error closing stream", ex);
            }
        }
        
        // True asks the base execute to consume the entity again in its finally block.
        return true;
    }
    
    
    @Override
    protected void onStarted() {
        mSuccessful = false;
    }
    
    
    @Override
    protected void onFinished() {
        mSuccessful = true;
    }
    
    
    public static class JsonParseException extends HttpClientException {
        private static final long serialVersionUID = 3778552418403572139L;
        JsonParseException(Exception ex) {
            super(ex);
        }
    }
}
