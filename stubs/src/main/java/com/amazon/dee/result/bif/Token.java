// Stand-in for the speech service's result format: one recognised word.
package com.amazon.dee.result.bif;

public class Token {
    private final String mValue;

    public Token(final String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
