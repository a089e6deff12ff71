/*
 * Java handle on a native gift-card reader built from a ProcessProperty. Each method forwards the
 * native address and this object to one native call. The caller sets a delegate, an orientation, a
 * model file and a processing window, controls the reader with start, stop, pause and resume, and
 * feeds camera frames through process. generateReportAndClear hands two maps to the native report
 * call.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GiftCardReaderFacade {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GiftCardReaderFacade(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardReaderFacade obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native reader only when owned. The ProcessProperty constructor takes ownership,
   * while the pointer constructor follows the flag the caller gives.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GiftCardReaderFacade(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GiftCardReaderFacade(ProcessProperty processProperty) {
    this(A9VSMobileJNI.new_GiftCardReaderFacade(ProcessProperty.getCPtr(processProperty), processProperty), true);
  }

  /**
   * getCPtr turns a null delegate into address 0.
   */
  public void setDelegate(GiftCardReaderDelegateBase _delegate) {
    A9VSMobileJNI.GiftCardReaderFacade_setDelegate(swigCPtr, this, GiftCardReaderDelegateBase.getCPtr(_delegate), _delegate);
  }

  public void setOrientation(Orientation orient) {
    A9VSMobileJNI.GiftCardReaderFacade_setOrientation(swigCPtr, this, orient.swigValue());
  }

  /**
   * Among these reader methods, this boolean is the only value returned to the caller.
   */
  public boolean loadModel(String modelFile) {
    return A9VSMobileJNI.GiftCardReaderFacade_loadModel(swigCPtr, this, modelFile);
  }

  public void setGiftCardProcessWindow(int expectedImageWidth, int expectedImageHeight, int processLeft, int processTop, int processRight, int processBottom) {
    A9VSMobileJNI.GiftCardReaderFacade_setGiftCardProcessWindow(swigCPtr, this, expectedImageWidth, expectedImageHeight, processLeft, processTop, processRight, processBottom);
  }

  public void triggerBestGiftCardImageDelegateCallback() {
    A9VSMobileJNI.GiftCardReaderFacade_triggerBestGiftCardImageDelegateCallback(swigCPtr, this);
  }

  public void start() {
    A9VSMobileJNI.GiftCardReaderFacade_start(swigCPtr, this);
  }

  public void stop() {
    A9VSMobileJNI.GiftCardReaderFacade_stop(swigCPtr, this);
  }

  public void resume() {
    A9VSMobileJNI.GiftCardReaderFacade_resume(swigCPtr, this);
  }

  public void pause() {
    A9VSMobileJNI.GiftCardReaderFacade_pause(swigCPtr, this);
  }

  /**
   * The frame is a Java byte array with its row and column counts, plus a separate display
   * rectangle given as position and size. Nothing is checked on the Java side before the native
   * call.
   */
  public void process(byte[] imgData, int numRows, int numCols, int xDisp, int yDisp, int widthDisp, int heightDisp) {
    A9VSMobileJNI.GiftCardReaderFacade_process(swigCPtr, this, imgData, numRows, numCols, xDisp, yDisp, widthDisp, heightDisp);
  }

  public void generateReportAndClear(MapOfStringToUInt intMap, MapOfStringToDouble doubleMap) {
    A9VSMobileJNI.GiftCardReaderFacade_generateReportAndClear(swigCPtr, this, MapOfStringToUInt.getCPtr(intMap), intMap, MapOfStringToDouble.getCPtr(doubleMap), doubleMap);
  }

}
