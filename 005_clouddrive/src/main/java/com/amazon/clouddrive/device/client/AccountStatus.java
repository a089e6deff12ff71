package com.amazon.clouddrive.device.client;

public enum AccountStatus {
    PRECREATED("PRECREATED"), ACTIVE("ACTIVE"), LOCKED("LOCKED"), RESTRICTED("RESTRICTED");

    private String mValue;

    AccountStatus(String value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        return mValue;
    }

    /**
     * Returns the enum constant of this type with the specified name. The string must match exactly an identifier used
     * to declare an enum constant in this type. (Extraneous whitespace characters are not permitted.)
     * 
     * @param value
     *            the name of the constant to return.
     * @return the enum constant of this type with the specified name, or null if there is none.
     */
    public static AccountStatus fromString(String value) {
        // Matching uses constant names and is case-sensitive. Since each value equals its name,
        // toString output round-trips. Null or unknown input gives null, never an exception.
        if (value != null) {
            try {
                return Enum.valueOf(AccountStatus.class, value);
            } catch (IllegalArgumentException e) {
                // string did not match any known value
            }
        }
        return null;
    }
}
