/*
 * Java handle to a native point of three floats, with the same ownership rules as the double
 * version: the public constructors own the memory, accessors forward x, y and z through native
 * calls, and delete frees it once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Point3f {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Point3f(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Point3f obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The ownership flag is cleared before the native free, so if that call throws, a later
      // delete or finalize will not free the same memory again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Point3f(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Point3f() {
    // The two public constructors pass true, so this wrapper is responsible for freeing the native
    // point.
    this(A9VSMobileJNI.new_Point3f__SWIG_0(), true);
  }

  public Point3f(float _x, float _y, float _z) {
    this(A9VSMobileJNI.new_Point3f__SWIG_1(_x, _y, _z), true);
  }

  public void setX(float value) {
    A9VSMobileJNI.Point3f_x_set(swigCPtr, this, value);
  }

  public float getX() {
    return A9VSMobileJNI.Point3f_x_get(swigCPtr, this);
  }

  public void setY(float value) {
    A9VSMobileJNI.Point3f_y_set(swigCPtr, this, value);
  }

  public float getY() {
    return A9VSMobileJNI.Point3f_y_get(swigCPtr, this);
  }

  public void setZ(float value) {
    A9VSMobileJNI.Point3f_z_set(swigCPtr, this, value);
  }

  public float getZ() {
    return A9VSMobileJNI.Point3f_z_get(swigCPtr, this);
  }

}
