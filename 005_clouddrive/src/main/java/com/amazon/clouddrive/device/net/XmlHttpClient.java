package com.amazon.clouddrive.device.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Works in two modes. Progressive mode (the default) hands out a parser over the live response
 * stream. Otherwise the body is buffered and parsed after it has fully arrived. In progressive
 * mode, call close() once parsing is done.
 */
public class XmlHttpClient extends AbstractHttpClient<XmlPullParser> implements Closeable {
    
    /**
     * Shared by all instances. If it cannot be created in the static block, the class fails to
     * initialize.
     */
    private static XmlPullParserFactory sParserFactory = null;
    
    // Used to build a cached copy of the response in case progressive loading is disabled
    private ByteArrayOutputStream mOutputStream;
    
    private XmlPullParser mResponseParser;
    private HttpResponse mHttpResponse;
    
    private boolean mSuccessful;
    private boolean mRawParsingEnabled = true;    
    
    
    static {
        try {
            sParserFactory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException ex) {
            throw new RuntimeException("Couldn't create XmlPullParser factory!");
        }
    }
    
    
    public XmlHttpClient() {
        enableGzipCompression(true);
    }
        
    
    @Override
    public XmlPullParser getResult() throws IncompleteResultException, InvalidResultException {
        XmlPullParser ret;
        
        // In progressive mode the parser reads from the open response, so close() must not run
        // until parsing is complete. mSuccessful is not checked in this branch.
        if (mResponseParser != null) {
            ret = mResponseParser;
            
        } else { // progressive loading disabled, so we'll supply a cached object
            if (!mSuccessful) {
                throw new IncompleteResultException();
            }
            
            try {
                // The buffered copy, filled through onDataReceived when progressive loading is
                // off.
                byte[] data = mOutputStream.toByteArray();
                ret = sParserFactory.newPullParser();
                ret.setInput(new ByteArrayInputStream(data), "UTF-8");
            } catch (XmlPullParserException ex) {
                throw new InvalidResultException();
            }
        }
        
        return ret;
    }
    
    
    /**
     * When true, the response data is provided directly through the HttpResponse,
     * otherwise data is cached and loaded into the XmlPullParser when it has completed
     * receiving the data.
     */
    public void enableProgressiveLoading(boolean tf) {
        mRawParsingEnabled = tf;
    }
    

    @Override
    public synchronized void close() throws IOException {
        if (mHttpResponse != null) {
            // Consuming the entity releases the response. Setting the field to null makes a second
            // close() do nothing.
            EntityUtils.consume(mHttpResponse.getEntity());
            mHttpResponse = null;
        }
    }
    
    
    @Override
    protected void onDataReceived(byte[] buffer, int size) {
        // store the data while we wait for the complete xml
        mOutputStream.write(buffer, 0, size);
    }
    
    
    @Override
    protected boolean wantsRawResponse() {
        return mRawParsingEnabled;
    }
    
    
    @Override
    protected boolean onProcessRawResponse(HttpResponse response) {
        
        // need to retain the reference or the stream will be closed
        mHttpResponse = response;
        
        // attempt to get a parser
        try {
            mResponseParser = sParserFactory.newPullParser();
            mResponseParser.setInput(response.getEntity().getContent(), "UTF-8");
        } catch (IOException ex) {
            // we may not be able to perform the setInput operation if we receive
            // an empty response.  We can ignore this
        } catch (XmlPullParserException ex) {
            // With no parser, getResult falls through to the buffered path.
            mResponseParser = null;
        }
            
        // Returning false stops the base class from consuming the entity, so the parser can keep
        // reading after execute returns.
        return false;
    }
    
    
    @Override
    protected void onStarted() {
        mSuccessful = false;
        mResponseParser = null;
        // A fresh buffer for each request keeps data from earlier requests out of the result.
        mOutputStream = new ByteArrayOutputStream(1024);
    }
    
    
    @Override
    protected void onFinished() {
        mSuccessful = true;
    }
}
