/*
 * Java handle to a native point of two floats: the public constructors allocate it natively and
 * own it, getX/setX and getY/setY forward to native accessors with the stored address, and delete
 * or finalization frees it at most once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Point2f {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing native address; with cMemoryOwn false, delete only forgets the address and
   * never frees it.
   */
  public Point2f(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Point2f obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The address is zeroed whether or not it was owned, so every later call here does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Point2f(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Point2f() {
    this(A9VSMobileJNI.new_Point2f__SWIG_0(), true);
  }

  public Point2f(float _x, float _y) {
    this(A9VSMobileJNI.new_Point2f__SWIG_1(_x, _y), true);
  }

  public void setX(float value) {
    A9VSMobileJNI.Point2f_x_set(swigCPtr, this, value);
  }

  public float getX() {
    return A9VSMobileJNI.Point2f_x_get(swigCPtr, this);
  }

  public void setY(float value) {
    A9VSMobileJNI.Point2f_y_set(swigCPtr, this, value);
  }

  public float getY() {
    return A9VSMobileJNI.Point2f_y_get(swigCPtr, this);
  }

}
