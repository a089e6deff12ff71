/*
 * Wraps a native record of one gift card, holding its claim code string and how it was recognized;
 * each getter and setter passes the native address plus this object to a native accessor.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GiftCardInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GiftCardInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GiftCardInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setClaimCode(String value) {
    A9VSMobileJNI.GiftCardInfo_claimCode_set(swigCPtr, this, value);
  }

  public String getClaimCode() {
    return A9VSMobileJNI.GiftCardInfo_claimCode_get(swigCPtr, this);
  }

  public void setRecognitionType(GiftCardRecognitionType value) {
    A9VSMobileJNI.GiftCardInfo_recognitionType_set(swigCPtr, this, value.swigValue());
  }

  /**
   * Throws IllegalArgumentException if the native side returns an integer that matches no
   * GiftCardRecognitionType constant.
   */
  public GiftCardRecognitionType getRecognitionType() {
    return GiftCardRecognitionType.swigToEnum(A9VSMobileJNI.GiftCardInfo_recognitionType_get(swigCPtr, this));
  }

  /**
   * Allocates a new native record and owns it, so delete or finalize frees it.
   */
  public GiftCardInfo() {
    this(A9VSMobileJNI.new_GiftCardInfo(), true);
  }

}
