/*
 * Receives gift-card reader events from native code: a promising card, a new highest claim-code
 * level, black or dark screens, a timeout, no claim code detected, a decoded result and the best
 * image. A subclass overrides these methods to handle them, and the no-argument constructor
 * connects the instance to a new native object so that native code can call back into it.
 * Ownership of the native object can move between the two sides, and it decides whether delete
 * frees that object.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GiftCardReaderDelegateBase {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GiftCardReaderDelegateBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardReaderDelegateBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only when Java owns it, then zeroes the pointer so repeated calls and
   * finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GiftCardReaderDelegateBase(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clears ownership first, so delete only zeroes the pointer and never frees the native object.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Afterwards delete and finalize leave the native object alone, and the native side is given the
   * same ownership change.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    A9VSMobileJNI.GiftCardReaderDelegateBase_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.GiftCardReaderDelegateBase_change_ownership(this, swigCPtr, true);
  }

  /**
   * The native entry depends on the exact runtime class. An instance of this class itself takes
   * the ordinary entry. A subclass that reaches this method, either by not overriding it or by
   * calling super, takes the entry with SwigExplicit in its name.
   */
  public void decodeGiftCardSuccess(GiftCardInfo result) {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_decodeGiftCardSuccess(swigCPtr, this, GiftCardInfo.getCPtr(result), result); else A9VSMobileJNI.GiftCardReaderDelegateBase_decodeGiftCardSuccessSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this, GiftCardInfo.getCPtr(result), result);
  }

  public void isPromisingGiftCard() {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_isPromisingGiftCard(swigCPtr, this); else A9VSMobileJNI.GiftCardReaderDelegateBase_isPromisingGiftCardSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this);
  }

  public void receivedNewHighestClaimCodeLevel(ClaimCodeLevel newHighestLevel) {
    // A null level throws NullPointerException here, before any native call, because swigValue is
    // read first.
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_receivedNewHighestClaimCodeLevel(swigCPtr, this, newHighestLevel.swigValue()); else A9VSMobileJNI.GiftCardReaderDelegateBase_receivedNewHighestClaimCodeLevelSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this, newHighestLevel.swigValue());
  }

  public void signalBlackScreen() {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_signalBlackScreen(swigCPtr, this); else A9VSMobileJNI.GiftCardReaderDelegateBase_signalBlackScreenSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this);
  }

  public void signalDarkScreen() {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_signalDarkScreen(swigCPtr, this); else A9VSMobileJNI.GiftCardReaderDelegateBase_signalDarkScreenSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this);
  }

  public void signalShouldTimeout() {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_signalShouldTimeout(swigCPtr, this); else A9VSMobileJNI.GiftCardReaderDelegateBase_signalShouldTimeoutSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this);
  }

  public void signalNoClaimCodeDetected(ClaimCodeLevel highestLevel) {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_signalNoClaimCodeDetected(swigCPtr, this, highestLevel.swigValue()); else A9VSMobileJNI.GiftCardReaderDelegateBase_signalNoClaimCodeDetectedSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this, highestLevel.swigValue());
  }

  public void sendBestGiftCardImage(ByteArray data, GiftCardImageMetadata metadata) {
    // getCPtr turns null data or metadata into address 0, so a null argument does not fail in
    // Java.
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_sendBestGiftCardImage(swigCPtr, this, ByteArray.getCPtr(data), data, GiftCardImageMetadata.getCPtr(metadata), metadata); else A9VSMobileJNI.GiftCardReaderDelegateBase_sendBestGiftCardImageSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this, ByteArray.getCPtr(data), data, GiftCardImageMetadata.getCPtr(metadata), metadata);
  }

  /**
   * Creates and owns a native object, then links this instance to it through director_connect,
   * passing the current ownership flag.
   */
  public GiftCardReaderDelegateBase() {
    this(A9VSMobileJNI.new_GiftCardReaderDelegateBase(), true);
    A9VSMobileJNI.GiftCardReaderDelegateBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
