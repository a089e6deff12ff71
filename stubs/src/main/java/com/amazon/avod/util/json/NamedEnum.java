// Stand-in for the video app's shared JSON parsing library: an enum whose JSON form is its value.
package com.amazon.avod.util.json;

public interface NamedEnum {
    String getValue();
}
