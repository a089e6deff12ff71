/*
 * Parses a device-link reply from an XML string into a device token and private key, or into an
 * error; subclasses supply the tag names and the error object. The constructor runs the whole
 * parse. It scans start tags until an error element appears or until both the token and the key
 * are non-empty. Any other ending clears the token and stores an error built from a null parser.
 * Callers check succeeded, then read the token and key or getError.
 */
package com.amazon.clouddrive.device.account;

import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class LinkDeviceResponse {

    private static final String RESPONSE_NODE_ERROR = "error";

    private final static Logger logger = LoggerFactory.getLogger(LinkDeviceResponse.class);

    private String mDeviceToken;
    private String mPrivateKey;
    private ErrorResponse mError;

    /**
     * parse runs here, before any subclass constructor body, so the abstract hooks must not depend
     * on subclass instance fields.
     */
    public LinkDeviceResponse(String result) {
        parse(result);
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    /**
     * The end-of-parse reset clears a token that was found without a private key, so such a reply
     * does not count as success.
     */
    public boolean succeeded() {
        return mDeviceToken != null;
    }

    public ErrorResponse getError() {
        return mError;
    }

    private void parse(String result) {
        XmlPullParser parser = xmlParserFromString(result);
        try {
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // The error element is handed to the subclass with the parser still on it.
                        // The token and key keep whatever was read before.
                        if (RESPONSE_NODE_ERROR.equals(name)) {
                            // This is an error response
                            mError = getErrorResponse(parser);
                            return;
                        } else if (getDeviceTokenNodeName().equals(name)) {
                            mDeviceToken = parser.nextText();
                            // The two elements may arrive in either order, because each branch
                            // checks both.
                            if (!StringUtils.isEmpty(mDeviceToken) && !StringUtils.isEmpty(mPrivateKey)) {
                                return;
                            }
                        } else if (getPrivateKeyNodeName().equals(name)) {
                            mPrivateKey = parser.nextText();
                            if (!StringUtils.isEmpty(mDeviceToken) && !StringUtils.isEmpty(mPrivateKey)) {
                                return;
                            }
                        }
                }
                event = parser.next();
            }
        } catch (IOException ioe) {
            logger.error("Unable to parse responseBody", ioe);
        } catch (XmlPullParserException exception) {
            logger.error("Unable to parse responseBody", exception);
        }

        // if we got here it means that there was a problem because
        // we couldn't find both a device token and a private key or an
        // error section, so set mDeviceToken to null
        mDeviceToken = null;
        mError = getErrorResponse(null);
    }

    /**
     * Returns null when no parser can be created.
     */
    private XmlPullParser xmlParserFromString(String xml) {
        XmlPullParser result = null;

        try {
            result = XmlPullParserFactory.newInstance().newPullParser();
            result.setInput(new StringReader(xml));
        } catch (XmlPullParserException ex) {
            logger.warn("Could not create XmlPullParser", ex);
            result = null;
        }

        return result;
    }

    protected abstract String getDeviceTokenNodeName();

    protected abstract String getPrivateKeyNodeName();

    /**
     * Receives null when no error element was read, and must still return an error object.
     */
    protected abstract ErrorResponse getErrorResponse(XmlPullParser parser);

}
