// Stand-in for the device policy library's policy attribute: one boolean value.
package com.amazon.policy;

public class PolicyAttribute {

    private final boolean value;

    public PolicyAttribute(boolean value) {
        this.value = value;
    }

    public boolean getBoolean() {
        return value;
    }
}
