/*
 * Lists the states a stored object can be in, as held by ObjectInfo; fromString maps an exact
 * constant name back to its constant and gives null for null or unrecognised text.
 */
package com.amazon.clouddrive.device.client;

public enum ObjectStatus {
    PENDING ("PENDING"),
    AVAILABLE ("AVAILABLE"),
    LOCKED ("LOCKED"),
    RECYCLED ("RECYCLED");

    private String value;

    ObjectStatus(String value) { this.value = value; }

    public String toString() { return value; }

	public static ObjectStatus fromString(String value) {
	    if (value != null) {
	        try {
	            return Enum.valueOf(ObjectStatus.class, value);
	        } catch (IllegalArgumentException e) {
	        }
	    }
	    return null;
	}
}
