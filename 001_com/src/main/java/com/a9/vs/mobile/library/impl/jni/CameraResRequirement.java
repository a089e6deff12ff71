/*
 * Gives Java access to a native record holding a minimum and maximum height, read and written
 * through A9VSMobileJNI with the stored pointer. A wrapper built with ownership frees that record
 * once, in delete or finalize, and then holds pointer 0.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Class written to provide
 * linking between the interpreted
 * and compiled worlds.
 */
public class CameraResRequirement {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public CameraResRequirement(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(CameraResRequirement obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    // After delete the pointer is 0, so later getters and setters pass address 0 to native code.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_CameraResRequirement(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setMinHeight(int value) {
    A9VSMobileJNI.CameraResRequirement_minHeight_set(swigCPtr, this, value);
  }
  
  public int getMinHeight() {
    return A9VSMobileJNI.CameraResRequirement_minHeight_get(swigCPtr, this);
  }
  
  public void setMaxHeight(int value) {
    A9VSMobileJNI.CameraResRequirement_maxHeight_set(swigCPtr, this, value);
  }
  
  public int getMaxHeight() {
    return A9VSMobileJNI.CameraResRequirement_maxHeight_get(swigCPtr, this);
  }
  
  public CameraResRequirement() {
    // Allocates a new native record that this wrapper owns.
    this(A9VSMobileJNI.new_CameraResRequirement(), true);
  }
  
}
