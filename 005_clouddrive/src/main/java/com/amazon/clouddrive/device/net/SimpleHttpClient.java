/*
 * Reads the whole response body as one UTF-8 String through the raw-response path. getResult
 * returns that string, or null before any body has been read.
 */
package com.amazon.clouddrive.device.net;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.params.HttpParams;

public class SimpleHttpClient extends AbstractHttpClient<String> {
    
    private String mResult;
    
    // constructors
    public SimpleHttpClient() {}
    public SimpleHttpClient(HttpParams httpParams) {
        super(httpParams);
    }
    
    @Override
    public String getResult() throws IncompleteResultException {
        return mResult;
    }
    
    
    @Override
    protected void onDataReceived(byte[] buffer, int size) throws HttpClientException {
        // wantsRawResponse always returns true, so the base class never calls this.
        throw new UnsupportedOperationException();
    }
    
    
    @Override
    protected boolean wantsRawResponse() {
        return true;
    }
    
    
    @Override
    protected boolean onProcessRawResponse(HttpResponse response) throws HttpClientException {
        try {
            // The body is read fully into memory; returning true lets the base execute consume the
            // entity afterwards.
            mResult = IOUtils.toString(response.getEntity().getContent(), "UTF-8");
            return true;
        } catch (IOException ex) {
            // The base execute catches this and rethrows it as FailedException.
            throw new HttpClientException(ex);
        }
    }
    
    
    public static class OutputStreamWriteException extends HttpClientException {
        private static final long serialVersionUID = -7004698318816966932L;
        OutputStreamWriteException(Exception ex) {
            super(ex);
        }
    }
}
