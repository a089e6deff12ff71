/*
 * Turns a DeviceMaster error reply into a numeric code. The parser is moved to the first start
 * tag, that tag's name is kept, and getErrorCode looks it up in a fixed table, falling back to -1.
 */
package com.amazon.clouddrive.device.account;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;

/**
 * Represents errors returned by DeviceMaster.
 */
public class DeviceMasterErrorResponse implements ErrorResponse {

    private static final Logger logger = LoggerFactory.getLogger(DeviceMasterErrorResponse.class);
    /**
     * Maps known error tag names to codes. "message" is listed but gives -1, the same as an
     * unknown name.
     */
    private static HashMap<String, Integer> sErrorTypeMap = new HashMap<String, Integer>();

    static {
        sErrorTypeMap.put("customer_not_found", 1);
        sErrorTypeMap.put("device_already_registered", 2);
        sErrorTypeMap.put("duplicate_account_name", 3);
        sErrorTypeMap.put("message", -1);
    }

    private String mCodeString = null;

    /**
     * Reads events from the given parser, so the parser must be positioned on the error element
     * the caller found.
     */
    public DeviceMasterErrorResponse(XmlPullParser data) {
        parse(data);
    }

    /**
     * Leaves the code string null, so getErrorCode returns -1.
     */
    public DeviceMasterErrorResponse() {

    }

    @Override
    public int getErrorCode() {
        if (mCodeString != null) {
            Integer result = sErrorTypeMap.get(mCodeString);
            if (result != null) {
                return result;
            }
        }
        // fallback to unknown
        return -1;
    }

    private void parse(XmlPullParser parser) {
        // the name of the first start tag is the error type
        try {
            // Advancing first skips the caller's current tag. For
            // <error><customer_not_found/></error>, the next start tag is customer_not_found,
            // which gives code 1.
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        mCodeString = parser.getName();
                        return;
                }
                eventType = parser.next();
            }
        } catch (Exception ex) {
            // Parse failures are swallowed; the code string stays null and reads as -1.
            logger.warn("Unable to parse ErrorResponse", ex);
        }

    }

}
