/*
 * Scan modes as integer codes: GIFT_CARD_SCAN 0, QR_CODE_SCAN 1 and GIFT_CARD_AND_QR_CODE_SCAN 2,
 * each code counting on from the constant before it.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * What the reader looks for in a frame. Values count up from 0 like the other wrapper enums.
 */
public enum ScanMode {
  GIFT_CARD_SCAN(0),
  QR_CODE_SCAN,
  GIFT_CARD_AND_QR_CODE_SCAN;

  public final int swigValue() {
    return swigValue;
  }

  public static ScanMode swigToEnum(int swigValue) {
    ScanMode[] swigValues = ScanMode.class.getEnumConstants();
    // The direct index lookup comes first; the linear scan below matters only when codes and
    // ordinals disagree.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ScanMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ScanMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ScanMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ScanMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    /**
     * Kept outside the enum body, since enum constructors cannot touch the enum's own static
     * fields.
     */
    private static int next = 0;
  }
}
