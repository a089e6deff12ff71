/*
 * Holds only the native pointer and whether this handle owns the memory; getCPtr turns a null
 * handle into the pointer value 0.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Java handle to a native map of report measures by name, filled by
 * GiftCardReaderFacade.generateReportAndClear.
 */
public class MapOfStringToDouble {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public MapOfStringToDouble(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MapOfStringToDouble obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
