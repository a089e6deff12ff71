// Stand-in for the video recommendations service client: a plain stand-in; with no service it
// has no recommendations.
package com.amazon.avod.mShop.grover;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GroverRecommendationsLoader {
    public List<Map<String, String>> getAIVItems() {
        return Collections.emptyList();
    }
}
