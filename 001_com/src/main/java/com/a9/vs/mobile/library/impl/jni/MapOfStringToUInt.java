/*
 * Counterpart of the double map for unsigned counts: it holds only a raw pointer and an ownership
 * flag, and getCPtr yields 0 for a null handle.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Java handle to a native map of report counts by name, filled by
 * GiftCardReaderFacade.generateReportAndClear.
 */
public class MapOfStringToUInt {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public MapOfStringToUInt(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MapOfStringToUInt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
