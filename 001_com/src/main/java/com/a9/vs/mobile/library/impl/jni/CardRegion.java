/*
 * Exposes a native region of left, right, top and bottom integers, each read and written through
 * A9VSMobileJNI using the stored pointer. An owning wrapper frees the native record in delete,
 * which finalize also calls, while a non-owning wrapper only drops the pointer.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Class written to provide
 * linking between the interpreted
 * and compiled worlds.
 */
public class CardRegion {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  public CardRegion(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(CardRegion obj) {
    // Null yields 0, the address that native calls receive for a missing region.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_CardRegion(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Java makes no range or ordering check here, and the value goes unchanged to native code.
   */
  public void setLeft(int value) {
    A9VSMobileJNI.CardRegion_left_set(swigCPtr, this, value);
  }
  
  public int getLeft() {
    return A9VSMobileJNI.CardRegion_left_get(swigCPtr, this);
  }
  
  public void setRight(int value) {
    A9VSMobileJNI.CardRegion_right_set(swigCPtr, this, value);
  }
  
  public int getRight() {
    return A9VSMobileJNI.CardRegion_right_get(swigCPtr, this);
  }
  
  public void setTop(int value) {
    A9VSMobileJNI.CardRegion_top_set(swigCPtr, this, value);
  }
  
  public int getTop() {
    return A9VSMobileJNI.CardRegion_top_get(swigCPtr, this);
  }
  
  public void setBottom(int value) {
    A9VSMobileJNI.CardRegion_bottom_set(swigCPtr, this, value);
  }
  
  public int getBottom() {
    return A9VSMobileJNI.CardRegion_bottom_get(swigCPtr, this);
  }
  
  public CardRegion() {
    // Allocates a new native region owned by this wrapper.
    this(A9VSMobileJNI.new_CardRegion(), true);
  }
  
}
