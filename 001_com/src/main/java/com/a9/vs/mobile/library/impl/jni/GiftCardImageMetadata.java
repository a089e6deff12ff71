/*
 * Holds the address of a native metadata object and reads or writes its claim-code level, passing
 * the enum as its integer value and mapping the returned integer back through
 * ClaimCodeLevel.swigToEnum.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GiftCardImageMetadata {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GiftCardImageMetadata(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardImageMetadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * In effect this runs at most once: clearing the owned flag and the pointer makes later calls,
   * including the one from finalize, skip the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GiftCardImageMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setClaimCodeLevel(ClaimCodeLevel value) {
    A9VSMobileJNI.GiftCardImageMetadata_claimCodeLevel_set(swigCPtr, this, value.swigValue());
  }

  public ClaimCodeLevel getClaimCodeLevel() {
    return ClaimCodeLevel.swigToEnum(A9VSMobileJNI.GiftCardImageMetadata_claimCodeLevel_get(swigCPtr, this));
  }

  public GiftCardImageMetadata() {
    this(A9VSMobileJNI.new_GiftCardImageMetadata(), true);
  }

}
