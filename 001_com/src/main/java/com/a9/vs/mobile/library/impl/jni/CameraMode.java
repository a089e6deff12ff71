/*
 * Camera modes as integer codes: swigValue gives a constant's code and swigToEnum maps a code
 * back. PREVIEW_FRAMES is 0, and STILL_IMAGES takes the next count, 1.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * How frames reach the reader. Values count up from 0 like the other wrapper enums.
 */
public enum CameraMode {
  PREVIEW_FRAMES(0),
  STILL_IMAGES;

  public final int swigValue() {
    return swigValue;
  }

  public static CameraMode swigToEnum(int swigValue) {
    CameraMode[] swigValues = CameraMode.class.getEnumConstants();
    // Fast path: when codes match ordinals, the code indexes the constants directly.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CameraMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CameraMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CameraMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CameraMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because enum constructors may not read the enum's own
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
