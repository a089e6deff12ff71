/*
 * Lists the kinds of stored object and classifies them: isFolder is true for FOLDER, ROOT and
 * RECYCLE, and isSpecial for every kind except FILE and FOLDER.
 */
package com.amazon.clouddrive.device.client;

public enum ObjectType {
    FILE ("FILE"),
    FOLDER ("FOLDER"),
    RECYCLE ("RECYCLE"),
    ROOT ("ROOT");

    private final String value;

    private ObjectType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "FILE" gives FILE while "file" gives null, as does
     * null input.
     */
    public static ObjectType fromString(String value) {
        if (value != null) {
            try {
                return Enum.valueOf(ObjectType.class, value);
            } catch (IllegalArgumentException e) {
            }
        }
        return null;
    }

    /**
     * ROOT and RECYCLE count as both folder and special, which leaves FOLDER as the only kind that
     * is a folder but not special, and FILE as neither.
     */
    public boolean isFolder() {
        switch (this) {
        case FOLDER:
        case ROOT:
        case RECYCLE:
            return true;
        default:
            return false;
        }
    }

    public boolean isSpecial() {
        switch (this) {
        case FILE:
        case FOLDER:
            return false;
        default:
            return true;
        }
    }
}
