package com.amazon.clouddrive.device.exception;

import java.io.IOException;

/**
 * An exception indicating that a potentially blocking IO operation was interrupted.
 */
public class IOInterruptedException extends IOException {
    /**
     * An IOException so it can leave stream write methods; MonitorOutputStream throws it.
     */
    private static final long serialVersionUID = 3542575849369716654L;
}
