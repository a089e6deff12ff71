package com.amazon.mas.client.iap.command;

import java.util.Map;

/**
 * Common shape of command responses, each exposed as a string-keyed map.
 */
public interface IapCommandResponse {
    /**
     * Converts a response object into a map.
     * @return A Map&lt;String, ?&gt; representing the content of this object.
     */
    Map<String, ?> toMap();
}
