/*
 * Stand-in for the camera library's frame listener (outside code): the type a preview hands its
 * frames to. No camera runs here, so no frames come.
 */
package com.a9.cameralibrary;

public interface CameraFrameListener {
}
