/*
 * Stand-in for the native visual-search engine library behind the SWIG wrappers of
 * com.a9.vs.mobile.library.impl.jni (outside code: a native .so that cannot be had). Every native
 * struct is a map of its fields held here under a pointer this class hands out, so the wrappers
 * keep the values set on them. The gift card reader does no recognition of its own: the facade
 * keeps its delegate, window and run state, and the delegate's base callbacks do nothing.
 * Wrapper objects are passed as Object because the wrapper classes live in the part, not here.
 */
package com.a9.vs.mobile.library.impl.jni;

import java.util.HashMap;
import java.util.Map;

public class A9VSMobileJNI {
  private static final Map<Long, Map<String, Object>> sStructs = new HashMap<Long, Map<String, Object>>();
  private static long sNextPtr = 1;

  private static synchronized long alloc() {
    long ptr = sNextPtr++;
    sStructs.put(ptr, new HashMap<String, Object>());
    return ptr;
  }

  private static synchronized void free(long ptr) {
    sStructs.remove(ptr);
  }

  private static synchronized Map<String, Object> struct(long ptr) {
    Map<String, Object> s = sStructs.get(ptr);
    if (s == null) {
      throw new IllegalStateException("no native object at " + ptr);
    }
    return s;
  }

  private static synchronized void set(long ptr, String field, Object value) {
    struct(ptr).put(field, value);
  }

  @SuppressWarnings("unchecked")
  private static synchronized <T> T get(long ptr, String field, T fallback) {
    Object value = struct(ptr).get(field);
    return value == null ? fallback : (T) value;
  }

  // Point2f
  public static long new_Point2f__SWIG_0() {
    return alloc();
  }

  public static long new_Point2f__SWIG_1(float _x, float _y) {
    long ptr = alloc();
    set(ptr, "x", _x);
    set(ptr, "y", _y);
    return ptr;
  }

  public static void delete_Point2f(long ptr) {
    free(ptr);
  }

  public static void Point2f_x_set(long ptr, Object self, float value) {
    set(ptr, "x", value);
  }

  public static float Point2f_x_get(long ptr, Object self) {
    return get(ptr, "x", (Float) 0f);
  }

  public static void Point2f_y_set(long ptr, Object self, float value) {
    set(ptr, "y", value);
  }

  public static float Point2f_y_get(long ptr, Object self) {
    return get(ptr, "y", (Float) 0f);
  }

  // Point3f
  public static long new_Point3f__SWIG_0() {
    return alloc();
  }

  public static long new_Point3f__SWIG_1(float _x, float _y, float _z) {
    long ptr = alloc();
    set(ptr, "x", _x);
    set(ptr, "y", _y);
    set(ptr, "z", _z);
    return ptr;
  }

  public static void delete_Point3f(long ptr) {
    free(ptr);
  }

  public static void Point3f_x_set(long ptr, Object self, float value) {
    set(ptr, "x", value);
  }

  public static float Point3f_x_get(long ptr, Object self) {
    return get(ptr, "x", (Float) 0f);
  }

  public static void Point3f_y_set(long ptr, Object self, float value) {
    set(ptr, "y", value);
  }

  public static float Point3f_y_get(long ptr, Object self) {
    return get(ptr, "y", (Float) 0f);
  }

  public static void Point3f_z_set(long ptr, Object self, float value) {
    set(ptr, "z", value);
  }

  public static float Point3f_z_get(long ptr, Object self) {
    return get(ptr, "z", (Float) 0f);
  }

  // Point3d
  public static long new_Point3d__SWIG_0() {
    return alloc();
  }

  public static long new_Point3d__SWIG_1(double _x, double _y, double _z) {
    long ptr = alloc();
    set(ptr, "x", _x);
    set(ptr, "y", _y);
    set(ptr, "z", _z);
    return ptr;
  }

  public static void delete_Point3d(long ptr) {
    free(ptr);
  }

  public static void Point3d_x_set(long ptr, Object self, double value) {
    set(ptr, "x", value);
  }

  public static double Point3d_x_get(long ptr, Object self) {
    return get(ptr, "x", (Double) 0d);
  }

  public static void Point3d_y_set(long ptr, Object self, double value) {
    set(ptr, "y", value);
  }

  public static double Point3d_y_get(long ptr, Object self) {
    return get(ptr, "y", (Double) 0d);
  }

  public static void Point3d_z_set(long ptr, Object self, double value) {
    set(ptr, "z", value);
  }

  public static double Point3d_z_get(long ptr, Object self) {
    return get(ptr, "z", (Double) 0d);
  }

  // CardRegion
  public static long new_CardRegion() {
    return alloc();
  }

  public static void delete_CardRegion(long ptr) {
    free(ptr);
  }

  public static void CardRegion_left_set(long ptr, Object self, int value) {
    set(ptr, "left", value);
  }

  public static int CardRegion_left_get(long ptr, Object self) {
    return get(ptr, "left", (Integer) 0);
  }

  public static void CardRegion_right_set(long ptr, Object self, int value) {
    set(ptr, "right", value);
  }

  public static int CardRegion_right_get(long ptr, Object self) {
    return get(ptr, "right", (Integer) 0);
  }

  public static void CardRegion_top_set(long ptr, Object self, int value) {
    set(ptr, "top", value);
  }

  public static int CardRegion_top_get(long ptr, Object self) {
    return get(ptr, "top", (Integer) 0);
  }

  public static void CardRegion_bottom_set(long ptr, Object self, int value) {
    set(ptr, "bottom", value);
  }

  public static int CardRegion_bottom_get(long ptr, Object self) {
    return get(ptr, "bottom", (Integer) 0);
  }

  // CameraResRequirement
  public static long new_CameraResRequirement() {
    return alloc();
  }

  public static void delete_CameraResRequirement(long ptr) {
    free(ptr);
  }

  public static void CameraResRequirement_minHeight_set(long ptr, Object self, int value) {
    set(ptr, "minHeight", value);
  }

  public static int CameraResRequirement_minHeight_get(long ptr, Object self) {
    return get(ptr, "minHeight", (Integer) 0);
  }

  public static void CameraResRequirement_maxHeight_set(long ptr, Object self, int value) {
    set(ptr, "maxHeight", value);
  }

  public static int CameraResRequirement_maxHeight_get(long ptr, Object self) {
    return get(ptr, "maxHeight", (Integer) 0);
  }

  // GiftCardImageMetadata
  public static long new_GiftCardImageMetadata() {
    return alloc();
  }

  public static void delete_GiftCardImageMetadata(long ptr) {
    free(ptr);
  }

  public static void GiftCardImageMetadata_claimCodeLevel_set(long ptr, Object self, int value) {
    set(ptr, "claimCodeLevel", value);
  }

  public static int GiftCardImageMetadata_claimCodeLevel_get(long ptr, Object self) {
    return get(ptr, "claimCodeLevel", (Integer) 0);
  }

  // GiftCardInfo
  public static long new_GiftCardInfo() {
    return alloc();
  }

  public static void delete_GiftCardInfo(long ptr) {
    free(ptr);
  }

  public static void GiftCardInfo_claimCode_set(long ptr, Object self, String value) {
    set(ptr, "claimCode", value);
  }

  public static String GiftCardInfo_claimCode_get(long ptr, Object self) {
    return get(ptr, "claimCode", (String) null);
  }

  public static void GiftCardInfo_recognitionType_set(long ptr, Object self, int value) {
    set(ptr, "recognitionType", value);
  }

  public static int GiftCardInfo_recognitionType_get(long ptr, Object self) {
    return get(ptr, "recognitionType", (Integer) 0);
  }

  // ProcessProperty
  public static long new_ProcessProperty() {
    return alloc();
  }

  public static void delete_ProcessProperty(long ptr) {
    free(ptr);
  }

  public static void ProcessProperty_scanMode_set(long ptr, Object self, int value) {
    set(ptr, "scanMode", value);
  }

  public static int ProcessProperty_scanMode_get(long ptr, Object self) {
    return get(ptr, "scanMode", (Integer) 0);
  }

  public static void ProcessProperty_orient_set(long ptr, Object self, int value) {
    set(ptr, "orient", value);
  }

  public static int ProcessProperty_orient_get(long ptr, Object self) {
    return get(ptr, "orient", (Integer) 0);
  }

  public static void ProcessProperty_cameraMode_set(long ptr, Object self, int value) {
    set(ptr, "cameraMode", value);
  }

  public static int ProcessProperty_cameraMode_get(long ptr, Object self) {
    return get(ptr, "cameraMode", (Integer) 0);
  }

  public static void ProcessProperty_multiThread_set(long ptr, Object self, boolean value) {
    set(ptr, "multiThread", value);
  }

  public static boolean ProcessProperty_multiThread_get(long ptr, Object self) {
    return get(ptr, "multiThread", (Boolean) false);
  }

  public static void ProcessProperty_numFrameToRunQR_set(long ptr, Object self, int value) {
    set(ptr, "numFrameToRunQR", value);
  }

  public static int ProcessProperty_numFrameToRunQR_get(long ptr, Object self) {
    return get(ptr, "numFrameToRunQR", (Integer) 0);
  }

  public static void ProcessProperty_numFrameToRunLargeFrame_set(long ptr, Object self, int value) {
    set(ptr, "numFrameToRunLargeFrame", value);
  }

  public static int ProcessProperty_numFrameToRunLargeFrame_get(long ptr, Object self) {
    return get(ptr, "numFrameToRunLargeFrame", (Integer) 0);
  }

  public static void ProcessProperty_screenExtensionMultiplier_set(long ptr, Object self, double value) {
    set(ptr, "screenExtensionMultiplier", value);
  }

  public static double ProcessProperty_screenExtensionMultiplier_get(long ptr, Object self) {
    return get(ptr, "screenExtensionMultiplier", (Double) 0d);
  }
  // ByteArray: the bytes an image callback hands over
  public static long new_ByteArray__SWIG_0() {
    long ptr = alloc();
    set(ptr, "data", new byte[0]);
    return ptr;
  }

  public static long new_ByteArray__SWIG_1(long otherPtr, Object other) {
    long ptr = alloc();
    byte[] data = otherPtr == 0 ? new byte[0] : get(otherPtr, "data", new byte[0]);
    set(ptr, "data", data.clone());
    return ptr;
  }

  public static void delete_ByteArray(long ptr) {
    free(ptr);
  }

  public static void ByteArray_clear(long ptr, Object self) {
    set(ptr, "data", new byte[0]);
  }

  public static int ByteArray_getLength(long ptr, Object self) {
    return get(ptr, "data", new byte[0]).length;
  }

  public static byte[] ByteArray_getData(long ptr, Object self) {
    return get(ptr, "data", new byte[0]).clone();
  }

  // GiftCardReaderDelegateBase: the base callbacks do nothing; a subclass overrides them
  public static long new_GiftCardReaderDelegateBase() {
    return alloc();
  }

  public static void delete_GiftCardReaderDelegateBase(long ptr) {
    free(ptr);
  }

  /**
   * In the code SWIG generates, director_connect ties the Java object to the native director so
   * that the engine's virtual callbacks reach the Java subclass. Here the object is only stored
   * under "director", which no method of this class reads, so no callback ever reaches a delegate.
   */
  public static void GiftCardReaderDelegateBase_director_connect(Object self, long ptr, boolean memOwn, boolean weakGlobal) {
    set(ptr, "director", self);
  }

  /**
   * SWIG's change_ownership switches the native director between a strong and a weak reference to
   * the Java object. Here the flag is only stored under "javaOwned" and changes nothing else.
   */
  public static void GiftCardReaderDelegateBase_change_ownership(Object self, long ptr, boolean takeOwnership) {
    set(ptr, "javaOwned", takeOwnership);
  }

  public static void GiftCardReaderDelegateBase_decodeGiftCardSuccess(long ptr, Object self, long resultPtr, Object result) {
  }

  public static void GiftCardReaderDelegateBase_decodeGiftCardSuccessSwigExplicitGiftCardReaderDelegateBase(long ptr, Object self, long resultPtr, Object result) {
  }

  public static void GiftCardReaderDelegateBase_isPromisingGiftCard(long ptr, Object self) {
  }

  public static void GiftCardReaderDelegateBase_isPromisingGiftCardSwigExplicitGiftCardReaderDelegateBase(long ptr, Object self) {
  }

  public static void GiftCardReaderDelegateBase_receivedNewHighestClaimCodeLevel(long ptr, Object self, int level) {
  }

  public static void GiftCardReaderDelegateBase_receivedNewHighestClaimCodeLevelSwigExplicitGiftCardReaderDelegateBase(long ptr, Object self, int level) {
  }

  public static void GiftCardReaderDelegateBase_signalBlackScreen(long ptr, Object self) {
  }

  public static void GiftCardReaderDelegateBase_signalBlackScreenSwigExplicitGiftCardReaderDelegateBase(long ptr, Object self) {
  }

  public static void GiftCardReaderDelegateBase_signalDarkScreen(long ptr, Object self) {
  }

  public static void GiftCardReaderDelegateBase_signalDarkScreenSwigExplicitGiftCardReaderDelegateBase(long ptr, Object self) {
  }

  public static void GiftCardReaderDelegateBase_signalShouldTimeout(long ptr, Object self) {
  }

  public static void GiftCardReaderDelegateBase_signalShouldTimeoutSwigExplicitGiftCardReaderDelegateBase(long ptr, Object self) {
  }

  public static void GiftCardReaderDelegateBase_signalNoClaimCodeDetected(long ptr, Object self, int level) {
  }

  public static void GiftCardReaderDelegateBase_signalNoClaimCodeDetectedSwigExplicitGiftCardReaderDelegateBase(long ptr, Object self, int level) {
  }

  public static void GiftCardReaderDelegateBase_sendBestGiftCardImage(long ptr, Object self, long dataPtr, Object data, long metadataPtr, Object metadata) {
  }

  public static void GiftCardReaderDelegateBase_sendBestGiftCardImageSwigExplicitGiftCardReaderDelegateBase(long ptr, Object self, long dataPtr, Object data, long metadataPtr, Object metadata) {
  }

  // GiftCardReaderFacade: keeps its settings and run state; it recognises nothing
  public static long new_GiftCardReaderFacade(long propertyPtr, Object property) {
    long ptr = alloc();
    set(ptr, "processProperty", propertyPtr);
    set(ptr, "state", "stopped");
    return ptr;
  }

  public static void delete_GiftCardReaderFacade(long ptr) {
    free(ptr);
  }

  public static void GiftCardReaderFacade_setDelegate(long ptr, Object self, long delegatePtr, Object delegate) {
    set(ptr, "delegate", delegate);
  }

  public static void GiftCardReaderFacade_setOrientation(long ptr, Object self, int orient) {
    set(ptr, "orient", orient);
  }

  public static boolean GiftCardReaderFacade_loadModel(long ptr, Object self, String modelFile) {
    boolean loaded = modelFile != null && new java.io.File(modelFile).isFile();
    set(ptr, "modelLoaded", loaded);
    return loaded;
  }

  public static void GiftCardReaderFacade_setGiftCardProcessWindow(long ptr, Object self, int expectedImageWidth, int expectedImageHeight, int processLeft, int processTop, int processRight, int processBottom) {
    set(ptr, "window", new int[] {expectedImageWidth, expectedImageHeight, processLeft, processTop, processRight, processBottom});
  }

  public static void GiftCardReaderFacade_triggerBestGiftCardImageDelegateCallback(long ptr, Object self) {
  }

  public static void GiftCardReaderFacade_start(long ptr, Object self) {
    set(ptr, "state", "running");
  }

  public static void GiftCardReaderFacade_stop(long ptr, Object self) {
    set(ptr, "state", "stopped");
  }

  public static void GiftCardReaderFacade_resume(long ptr, Object self) {
    set(ptr, "state", "running");
  }

  public static void GiftCardReaderFacade_pause(long ptr, Object self) {
    set(ptr, "state", "paused");
  }

  public static void GiftCardReaderFacade_process(long ptr, Object self, byte[] imgData, int numRows, int numCols, int xDisp, int yDisp, int widthDisp, int heightDisp) {
    set(ptr, "framesProcessed", get(ptr, "framesProcessed", 0) + 1);
  }

  public static void GiftCardReaderFacade_generateReportAndClear(long ptr, Object self, long intMapPtr, Object intMap, long doubleMapPtr, Object doubleMap) {
    set(ptr, "framesProcessed", 0);
  }
}
