/*
 * Maps native integer recognition types to Java constants. CHARACTER_CLASSIFICATION is 0 and each
 * later constant takes the next number, so QRCODE_RECOGNITION is 1 and UNKNOWN_RECOGNITION_TYPE is
 * 2.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum GiftCardRecognitionType {
  CHARACTER_CLASSIFICATION(0),
  QRCODE_RECOGNITION,
  UNKNOWN_RECOGNITION_TYPE;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the value as an array index first and falls back to a linear scan, so lookup still works
   * if values stop matching positions. For example, 1 indexes QRCODE_RECOGNITION directly, while
   * -1 or 3 throw.
   */
  public static GiftCardRecognitionType swigToEnum(int swigValue) {
    GiftCardRecognitionType[] swigValues = GiftCardRecognitionType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (GiftCardRecognitionType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + GiftCardRecognitionType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private GiftCardRecognitionType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private GiftCardRecognitionType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private GiftCardRecognitionType(GiftCardRecognitionType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
