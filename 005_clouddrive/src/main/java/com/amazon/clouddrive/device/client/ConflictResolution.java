/*
 * Lists the ways a create, upload, copy or move call handles a name clash; fromString matches
 * exact constant names, so "OVERWRITE" gives OVERWRITE while "overwrite" or null gives null.
 */
package com.amazon.clouddrive.device.client;

public enum ConflictResolution {
    NONE ("NONE"),
    OVERWRITE ("OVERWRITE"),
    RENAME ("RENAME"),
    MERGE ("MERGE");

    private String value;

    ConflictResolution(String value) { this.value = value; }

    public String toString() { return value; }

    public static ConflictResolution fromString(String value) {
        if (value != null) {
            try {
                return Enum.valueOf(ConflictResolution.class, value);
            } catch (IllegalArgumentException e) {
            }
        }
        return null;
    }
}
