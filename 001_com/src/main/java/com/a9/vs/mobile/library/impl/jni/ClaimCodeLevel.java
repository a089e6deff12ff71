package com.a9.vs.mobile.library.impl.jni;

/**
 * Class written to provide
 * linking between the interpreted
 * and compiled worlds.
 */
public enum ClaimCodeLevel {
  /* no result, no character blobs detected */
  NO_RESULT_NO_CHARACTER_BLOBS_DETECTED(0),
  /* no result, character blobs detected, no groups classified */
  NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS,
  /* no result, character groups detected, groups classified */
  NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED,
  /* result found, claim code decoded */
  SUCCESSFUL_RESULT_CLAIM_CODE_DECODED;
  
  public final int swigValue() {
    return swigValue;
  }
  
  /**
   * The index lookup works while the values match declaration order (0 to 3). Otherwise it scans
   * every constant, and an unknown value throws IllegalArgumentException.
   */
  public static ClaimCodeLevel swigToEnum(int swigValue) {
    ClaimCodeLevel[] swigValues = ClaimCodeLevel.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ClaimCodeLevel swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ClaimCodeLevel.class + " with value " + swigValue);
  }
  
  private ClaimCodeLevel() {
    // A constant without an explicit value takes the previous value plus one.
    this.swigValue = SwigNext.next++;
  }
  
  private ClaimCodeLevel(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }
  
  private ClaimCodeLevel(ClaimCodeLevel swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }
  
  private final int swigValue;
  
  /**
   * The counter sits in a nested class because an enum constructor cannot read the enum's own
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
