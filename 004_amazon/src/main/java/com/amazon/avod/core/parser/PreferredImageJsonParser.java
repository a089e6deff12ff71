/*
 * Selects one image from a format's JSON for TitleFormatJsonParser, ranking candidates by a
 * configurable list of type names.
 */
package com.amazon.avod.core.parser;

import com.amazon.avod.core.ImageLink;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Picks a format's preferred image from its "images" array: the first image of the first type in
 * the preference order that has one.
 */
public class PreferredImageJsonParser {
    /**
     * Empty until setImageTypePreferenceOrder is called, and with an empty order every parse
     * returns null.
     */
    private List<String> mImageTypePreferenceOrder = Collections.emptyList();

    public void setImageTypePreferenceOrder(final List<String> imageTypePreferenceOrder) {
        mImageTypePreferenceOrder = imageTypePreferenceOrder;
    }

    /**
     * @return the preferred image, or null when the format has no image of a preferred type.
     */
    public ImageLink parseJsonObject(final JSONObject formatObject) {
        final JSONArray images = formatObject.optJSONArray("images");
        if (images == null) {
            return null;
        }
        // Type preference is the outer loop, so it beats array position. Example: order [COVER,
        // BOX_ART] and images [BOX_ART x, COVER y] gives the COVER image y.
        for (final String imageType : mImageTypePreferenceOrder) {
            for (int i = 0; i < images.length(); i++) {
                final JSONObject image = images.optJSONObject(i);
                // Entries without a "uri" key are skipped; missing sizes become 0.
                if (image != null && imageType.equals(image.optString("type")) && image.has("uri")) {
                    return new ImageLink(imageType, image.optString("uri"), image.optInt("widthPx"), image.optInt("heightPx"));
                }
            }
        }
        return null;
    }
}
