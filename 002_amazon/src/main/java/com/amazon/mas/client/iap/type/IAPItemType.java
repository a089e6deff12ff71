package com.amazon.mas.client.iap.type;

/**
 * Represents the types of IAP items.
 */
public enum IAPItemType {
    /**
     * Each constant's string form differs from its name, e.g. NonConsumable is "NONCONSUMABLE", so
     * Enum.valueOf cannot parse these strings.
     */
    Consumable("CONSUMABLE"), NonConsumable("NONCONSUMABLE"), Subscription("SUBSCRIPTION"), Unknown("UNKNOWN");

    final private String stringValueOfEnum;

    IAPItemType(final String val) {
        this.stringValueOfEnum = val;
    }

    public String getStringValueOfEnum() {
        return stringValueOfEnum;
    }

    /**
     * Returns the enum represented by the corresponding string. Will return Unknown if the string matches no other enum.
     * @param val String value of the type
     * @return IAPItemType corresponding with its string value
     */
    public static IAPItemType toEnum(final String val) {
        if (val == null) {
            return Unknown;
        }
        // Matching ignores case, so "consumable" gives Consumable. "UNKNOWN" and any other string
        // fall through to Unknown.
        return Subscription.stringValueOfEnum.equalsIgnoreCase(val) ? Subscription
                : (NonConsumable.stringValueOfEnum.equalsIgnoreCase(val) ? NonConsumable
                        : (Consumable.stringValueOfEnum.equalsIgnoreCase(val) ? Consumable : Unknown));

    }
}
