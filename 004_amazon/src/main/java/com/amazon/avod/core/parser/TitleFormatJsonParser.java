/*
 * Turns a format JSON object into a TitleFormat, delegating image choice to the injected
 * PreferredImageJsonParser.
 */
package com.amazon.avod.core.parser;

import com.amazon.avod.core.TitleFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one entry of a title's "formats" array; "videoFormatType" is required.
 */
public class TitleFormatJsonParser {
    private final PreferredImageJsonParser mPreferredImageParser;

    public TitleFormatJsonParser(final PreferredImageJsonParser preferredImageParser) {
        mPreferredImageParser = preferredImageParser;
    }

    public TitleFormat parseJsonObject(final JSONObject formatObject) throws JSONException {
        // A missing "videoFormatType" throws JSONException; a missing "hasEncode" means false, and
        // the image may be null.
        return new TitleFormat(formatObject.getString("videoFormatType"),
                formatObject.optBoolean("hasEncode", false),
                mPreferredImageParser.parseJsonObject(formatObject));
    }
}
