/*
 * Orientations as integer codes, PORTRAIT 0 through REVERSE_LANDSCAPE 3. swigToEnum maps a code
 * back and throws IllegalArgumentException for a code no constant has, such as 7.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * The screen orientation the reader processes frames in. Values count up from 0 like the other wrapper enums.
 */
public enum Orientation {
  PORTRAIT(0),
  LANDSCAPE,
  REVERSE_PORTRAIT,
  REVERSE_LANDSCAPE;

  public final int swigValue() {
    return swigValue;
  }

  public static Orientation swigToEnum(int swigValue) {
    Orientation[] swigValues = Orientation.class.getEnumConstants();
    // When codes equal ordinals, swigToEnum(2) returns index 2, REVERSE_PORTRAIT, without
    // scanning.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (Orientation swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + Orientation.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private Orientation() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private Orientation(int swigValue) {
    this.swigValue = swigValue;
    // Later constructors without a code continue counting from here, so LANDSCAPE gets 1.
    SwigNext.next = swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
