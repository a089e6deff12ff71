/*
 * Java handle to a native point of three doubles, allocated and owned by the public no-argument
 * and three-value constructors; each getter and setter forwards to a native accessor with the
 * stored address, and delete frees the point at most once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Point3d {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Point3d(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so a caller can pass native code an empty address instead of
   * throwing.
   */
  public static long getCPtr(Point3d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Point3d(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Point3d() {
    this(A9VSMobileJNI.new_Point3d__SWIG_0(), true);
  }

  public Point3d(double _x, double _y, double _z) {
    this(A9VSMobileJNI.new_Point3d__SWIG_1(_x, _y, _z), true);
  }

  public void setX(double value) {
    // Passing this as well as the address keeps the wrapper reachable during the native call, so
    // its finalizer cannot free the point meanwhile.
    A9VSMobileJNI.Point3d_x_set(swigCPtr, this, value);
  }

  public double getX() {
    return A9VSMobileJNI.Point3d_x_get(swigCPtr, this);
  }

  public void setY(double value) {
    A9VSMobileJNI.Point3d_y_set(swigCPtr, this, value);
  }

  public double getY() {
    return A9VSMobileJNI.Point3d_y_get(swigCPtr, this);
  }

  public void setZ(double value) {
    A9VSMobileJNI.Point3d_z_set(swigCPtr, this, value);
  }

  public double getZ() {
    return A9VSMobileJNI.Point3d_z_get(swigCPtr, this);
  }

}
