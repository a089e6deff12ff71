/*
 * A String-to-String HashMap under its own name, held by ObjectInfo as metadata.
 */
package com.amazon.clouddrive.device.client;

import java.util.HashMap;

public class MetadataMap extends HashMap<String, String> {
    private static final long serialVersionUID = -4590013846470650353L;
}
