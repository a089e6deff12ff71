// Stand-in for the video app's storage library: the platform's storage folders.
package com.amazon.avod.acos;

import java.io.File;

public interface PlatformStorage {
    File getInternalStorageDirectory();
}
