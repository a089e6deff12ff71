/*
 * Enum of four subscription transaction kinds whose string value is the same as the constant name.
 */
package com.amazon.clouddrive.device.client;

/**
 * The kind of subscription change a subscription problem is about.
 */
public enum TransactionType {
    PURCHASE ("PURCHASE"),
    RENEWAL ("RENEWAL"),
    UPGRADE ("UPGRADE"),
    DOWNGRADE ("DOWNGRADE");

    private final String value;

    private TransactionType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Matches the constant name exactly, case included; null or an unknown name gives null instead
     * of an exception, and toString output parses back to the same constant.
     */
    public static TransactionType fromString(String value) {
        if (value != null) {
            try {
                return Enum.valueOf(TransactionType.class, value);
            } catch (IllegalArgumentException e) {
            }
        }
        return null;
    }
}
