package com.amazon.clouddrive.device.client;

public enum AccountStatusReason {
    VCAC("VCAC"),
    TOU_VIOLATION("TOU_VIOLATION"),
    TOU_VIOLATION_FINAL_WARNING("TOU_VIOLATION_FINAL_WARNING"),
    TOU_VIOLATION_PERMANENT_SUSPENSION("TOU_VIOLATION_PERMANENT_SUSPENSION"),
    TOU_RESET("TOU_RESET"),
    PRECREATED("PRECREATED"),
    OVER_QUOTA("OVER_QUOTA"),
    UNDER_QUOTA("UNDER_QUOTA"),
    TOU_ACCEPTION("TOU_ACCEPTION"),
    OTHER("OTHER");

    private String value;

    AccountStatusReason(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Returns the enum constant of this type with the specified name. The string must match exactly an identifier used
     * to declare an enum constant in this type. (Extraneous whitespace characters are not permitted.)
     * 
     * @param value
     *            the name of the constant to return.
     * @return the enum constant of this type with the specified name, or null if there is none.
     */
    public static AccountStatusReason fromString(String value) {
        // OTHER is an ordinary constant, not a fallback. Only the exact string "OTHER" yields it,
        // while any unrecognised or differently cased string yields null. Callers that need a
        // default must supply it themselves.
        if (value != null) {
            try {
                return Enum.valueOf(AccountStatusReason.class, value);
            } catch (IllegalArgumentException e) {
                // string did not match any known value
            }
        }
        return null;
    }

}
