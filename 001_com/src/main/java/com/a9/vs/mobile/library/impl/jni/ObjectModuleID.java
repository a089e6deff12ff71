/*
 * Maps each recognition module kind to an integer code and back; constants take codes in
 * declaration order from a shared counter, so IMGMATCHOBJ_MOD is 0 and NUM_OBJECT_MODS is 5.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum ObjectModuleID {
  IMGMATCHOBJ_MOD(0),
  BARCODE_MOD,
  TWOD_BARCODE_MOD,
  TEXT_MOD,
  UNSPECIFIED_OBJECT_MOD,
  NUM_OBJECT_MODS;

  public final int swigValue() {
    return swigValue;
  }

  public static ObjectModuleID swigToEnum(int swigValue) {
    ObjectModuleID[] swigValues = ObjectModuleID.class.getEnumConstants();
    // Fast path: while codes still match positions, the code doubles as the array index.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Fallback scan for codes that no longer equal their position.
    for (ObjectModuleID swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ObjectModuleID.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ObjectModuleID() {
    // Takes the current counter value, then advances it for the next constant.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ObjectModuleID(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ObjectModuleID(ObjectModuleID swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
