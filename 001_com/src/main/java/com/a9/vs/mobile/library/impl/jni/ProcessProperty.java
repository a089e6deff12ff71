/*
 * Java handle to a native set of processing options: scan mode, orientation, camera mode, a
 * multithreading flag, two frame counts and a screen extension multiplier. Enum options cross the
 * native boundary as integer codes: setters send value.swigValue() and getters turn the returned
 * code back into a constant through swigToEnum. The no-argument constructor allocates an owned
 * native object, and delete or finalization releases it at most once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ProcessProperty {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ProcessProperty(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ProcessProperty obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Only an owned, nonzero address is freed; the address is then zeroed, so repeated delete
    // calls are harmless.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ProcessProperty(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ProcessProperty() {
    this(A9VSMobileJNI.new_ProcessProperty(), true);
  }

  public void setScanMode(ScanMode value) {
    // A null argument throws NullPointerException at swigValue() before any native call is made.
    A9VSMobileJNI.ProcessProperty_scanMode_set(swigCPtr, this, value.swigValue());
  }

  public ScanMode getScanMode() {
    // The native field holds an integer code, so the result is whatever constant
    // ScanMode.swigToEnum maps that code to.
    return ScanMode.swigToEnum(A9VSMobileJNI.ProcessProperty_scanMode_get(swigCPtr, this));
  }

  public void setOrient(Orientation value) {
    A9VSMobileJNI.ProcessProperty_orient_set(swigCPtr, this, value.swigValue());
  }

  public Orientation getOrient() {
    return Orientation.swigToEnum(A9VSMobileJNI.ProcessProperty_orient_get(swigCPtr, this));
  }

  public void setCameraMode(CameraMode value) {
    A9VSMobileJNI.ProcessProperty_cameraMode_set(swigCPtr, this, value.swigValue());
  }

  public CameraMode getCameraMode() {
    return CameraMode.swigToEnum(A9VSMobileJNI.ProcessProperty_cameraMode_get(swigCPtr, this));
  }

  public void setMultiThread(boolean value) {
    A9VSMobileJNI.ProcessProperty_multiThread_set(swigCPtr, this, value);
  }

  public boolean getMultiThread() {
    return A9VSMobileJNI.ProcessProperty_multiThread_get(swigCPtr, this);
  }

  public void setNumFrameToRunQR(int value) {
    // No range check happens on the Java side; the int goes to the native field unchanged, as do
    // the other frame count and the multiplier.
    A9VSMobileJNI.ProcessProperty_numFrameToRunQR_set(swigCPtr, this, value);
  }

  public int getNumFrameToRunQR() {
    return A9VSMobileJNI.ProcessProperty_numFrameToRunQR_get(swigCPtr, this);
  }

  public void setNumFrameToRunLargeFrame(int value) {
    A9VSMobileJNI.ProcessProperty_numFrameToRunLargeFrame_set(swigCPtr, this, value);
  }

  public int getNumFrameToRunLargeFrame() {
    return A9VSMobileJNI.ProcessProperty_numFrameToRunLargeFrame_get(swigCPtr, this);
  }

  public void setScreenExtensionMultiplier(double value) {
    A9VSMobileJNI.ProcessProperty_screenExtensionMultiplier_set(swigCPtr, this, value);
  }

  public double getScreenExtensionMultiplier() {
    return A9VSMobileJNI.ProcessProperty_screenExtensionMultiplier_get(swigCPtr, this);
  }

}
