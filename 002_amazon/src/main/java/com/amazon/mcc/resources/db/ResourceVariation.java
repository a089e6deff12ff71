/*
 * Holds one variation of a resource: an id, a value that can be changed, a list of property
 * strings, a type, a destination and a hash stored as bytes decoded from hex. Equality and hashing
 * use only the id, the properties and the type. Two variations that differ only in value,
 * destination, hash or download count therefore count as equal and hash alike. The getters copy
 * the array fields, so callers cannot change the stored properties or hash.
 */
package com.amazon.mcc.resources.db;

import com.amazon.mas.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * A single variation of a resource, identified by its resource id, properties and type.
 */
public class ResourceVariation {
    /**
     * Shared empty array used when no property list is given, so properties is never null and
     * Arrays.hashCode and Arrays.equals can run on it.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    private Long bytesDownloaded = 0L;

    private final String resourceId;

    private String value;
    private final String[] properties;
    private final ResourceType type;
    private final String destination;
    private final byte[] hash;

    /**
     * @param hash HEX encoded String
     */
    public ResourceVariation(String resourceId, String value, List<String> properties, ResourceType type,
            String destination, String hash) {
        this.resourceId = resourceId;
        this.value = value;

        if (properties == null) {
            this.properties = EMPTY_STRING_ARRAY;
        } else {
            // Copies the list into a new array of the list's size, so later changes to the
            // caller's list do not alter this variation or its hash.
            this.properties = properties.toArray(new String[properties.size()]);
        }

        this.type = type;
        this.destination = destination;
        // A null hex string leaves hash null, and getHash then returns null.
        this.hash = hash == null ? null : StringUtils.toByteArray(hash);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String[] getProperties() {
        // Returns a fresh copy so callers cannot alter the array that equals and hashCode depend
        // on.
        String[] ret = new String[properties.length];
        System.arraycopy(properties, 0, ret, 0, properties.length);
        return ret;
    }

    public String getDestination() {
        return destination;
    }

    public byte[] getHash() {
        byte[] ret = null;
        if (hash == null) {
            ret = null;
        } else {
            ret = new byte[hash.length];
            System.arraycopy(hash, 0, ret, 0, hash.length);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Combines only properties, resourceId and type, the same fields equals compares, so equal
        // variations always get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(properties);
        result = prime * result + ((resourceId == null) ? 0 : resourceId.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    };

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (getClass() == obj.getClass())) {
            ResourceVariation other = (ResourceVariation) obj;
            // only resourceId, properties and type are compared
            if (resourceId.equals(other.resourceId) && Arrays.equals(properties, other.properties)
                    && type.equals(other.type)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ResourceVariation{ ");
        sb.append(" resourceId:").append(resourceId);
        sb.append(" value:").append(value);
        sb.append(" properties:").append(Arrays.toString(properties));
        sb.append(" destination:").append(destination);
        sb.append(" hash:").append(StringUtils.toHex(hash));
        sb.append(" type:").append(type);
        sb.append(" bytesDownloaded:").append(bytesDownloaded);
        sb.append(" }");
        return sb.toString();
    }
}
