/*
 * Holds a raw pointer to a native byte buffer and forwards each call, with that pointer, to
 * A9VSMobileJNI. Only an owning wrapper frees the native memory, either in delete or from
 * finalize.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Class written to provide
 * linking between the interpreted
 * and compiled worlds.
 */
public class ByteArray {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public ByteArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ByteArray obj) {
    // A null wrapper maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared first, so no later call frees the buffer a second time.
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ByteArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public ByteArray() {
    this(A9VSMobileJNI.new_ByteArray__SWIG_0(), true);
  }
  
  public ByteArray(ByteArray other) {
    // Builds a new native object from other's pointer, and this wrapper owns it.
    this(A9VSMobileJNI.new_ByteArray__SWIG_1(ByteArray.getCPtr(other), other), true);
  }
  
  public void clear() {
    A9VSMobileJNI.ByteArray_clear(swigCPtr, this);
  }
  
  public int getLength() {
    return A9VSMobileJNI.ByteArray_getLength(swigCPtr, this);
  }
  
  public byte[] getData() {
    return A9VSMobileJNI.ByteArray_getData(swigCPtr, this);
  }
  
}
