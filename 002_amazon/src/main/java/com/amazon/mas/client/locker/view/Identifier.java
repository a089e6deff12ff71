/*
 * Pairs an attribute with a value. Because the constructor is private, the two factories are the
 * only way to build one, so the attribute is always ASIN or PACKAGE_NAME. The package-private
 * getters let code in this package read the pair.
 */
package com.amazon.mas.client.locker.view;

/**
 * Names one app of the locker, by ASIN or by package name.
 */
public final class Identifier {
    private final Attribute attribute;
    private final String value;

    private Identifier(final Attribute attribute, final String value) {
        this.attribute = attribute;
        this.value = value;
    }

    public static Identifier withAsin(final String asin) {
        return new Identifier(Attribute.ASIN, asin);
    }

    public static Identifier withPackageName(final String packageName) {
        return new Identifier(Attribute.PACKAGE_NAME, packageName);
    }

    Attribute getAttribute() {
        return attribute;
    }

    String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Uses the enum constant name, not the column, for example "PACKAGE_NAME=" followed by the
        // value.
        return attribute.name() + "=" + value;
    }
}
