/*
 * Supplies fixed, unmodifiable image-type orders: episodes try episode stills before the shared
 * cover, box art, poster order.
 */
package com.amazon.avod.core.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which image types suit a content type, best first.
 */
public final class ImageTypePreference {
    private static final List<String> EPISODE_ORDER =
            Collections.unmodifiableList(Arrays.asList("EPISODE", "COVER", "BOX_ART", "POSTER"));
    private static final List<String> DEFAULT_ORDER =
            Collections.unmodifiableList(Arrays.asList("COVER", "BOX_ART", "POSTER"));

    private ImageTypePreference() {
    }

    public static List<String> getPreferenceOrder(final ContentType contentType) {
        // Any other kind, including null, gets the default order; both lists are shared,
        // unmodifiable instances.
        return ContentType.isEpisode(contentType) ? EPISODE_ORDER : DEFAULT_ORDER;
    }
}
