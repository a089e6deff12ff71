/*
 * Stand-in for the camera library's preview view (outside code). There is no camera here: the
 * view shows nothing of its own, and subclasses draw over it.
 */
package com.a9.cameralibrary;

import android.content.Context;
import android.view.View;

public class A9CameraPreview extends View {

    public A9CameraPreview(Context context, CameraFrameListener cameraFrameListener) {
        super(context);
    }
}
