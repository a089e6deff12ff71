/*
 * Declares encode and decode pairs that turn int, float, long, boolean and String values into
 * strings and back, with each decode method taking a string from the matching encode method.
 */
package com.amazon.mas.client.util.encryption;

public interface Obfuscator {

    String obfuscate(int value);
    int deobfuscateInt(String cipherText);

    String obfuscate(float value);
    float deobfuscateFloat(String cipherText);

    String obfuscate(long value);
    long deobfuscateLong(String cipherText);

    String obfuscate(boolean value);
    boolean deobfuscateBoolean(String cipherText);

    String obfuscate(String value);
    String deobfuscate(String cipherText);
}
