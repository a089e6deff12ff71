/*
 * Stand-in for the camera library's camera error reasons (outside code).
 */
package com.a9.cameralibrary;

public enum CameraErrorReason {
    CAMERA_OPEN_FAILED,
    CAMERA_PREVIEW_FAILED
}
