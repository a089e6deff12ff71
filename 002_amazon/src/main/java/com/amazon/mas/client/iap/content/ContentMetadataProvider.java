package com.amazon.mas.client.iap.content;

import android.content.Context;

/**
 * Looks up the metadata of a content id.
 */
public interface ContentMetadataProvider {
    /** Null when the store holds nothing under the content id. */
    ContentMetadata getContentMetadata(Context context, String contentId);
}
