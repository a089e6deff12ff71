/*
 * Multipart upload body that reports how many bytes have been written and stops the upload on
 * cancellation or thread interrupt. writeTo wraps the target stream in MonitorOutputStream, so
 * every chunk the multipart encoder writes passes through it; each chunk is checked for interrupt,
 * forwarded, counted, then checked for cancellation before progress is published. setFileSize
 * should run once all parts are added so the content length is known. The monitor is optional.
 */
package com.amazon.clouddrive.device.client.monitor;

import com.amazon.clouddrive.device.exception.IOInterruptedException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An HTTP multipart entity for uploads consuming and reporting the progress of an operation.
 */
@SuppressWarnings("deprecation")
public class MultipartEntityWithMonitor extends MultipartEntity {
    private static final Logger logger = LoggerFactory.getLogger(MultipartEntityWithMonitor.class);

    private HttpUriRequest httpUriRequest = null;
    /**
     * May be null; then only a thread interrupt can stop the write.
     */
    public OperationMonitor monitor;

    public MultipartEntityWithMonitor(HttpMultipartMode mode, String boundary, Charset charset,
            OperationMonitor monitor) {
        super(mode, boundary, charset);
        this.monitor = monitor;
    }

    /**
     * Zero or negative content length leaves the monitor untouched; otherwise max progress equals
     * the byte count, so a 5000-byte body gives max 5000 and progress reaches 5000 on the last
     * chunk.
     */
    public void setFileSize() {
        if (monitor != null && (getContentLength() > 0)) {
            monitor.setMaxProgress((int) getContentLength());
            monitor.setFileSize(getContentLength());
        }
    }

    public void setHttpUriRequest(HttpUriRequest httpUriRequest) {
        this.httpUriRequest = httpUriRequest;
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        // A fresh wrapper per call resets the byte count to 0 each time the entity is written.
        super.writeTo(new MonitorOutputStream(stream, monitor, httpUriRequest));
    }

    class MonitorOutputStream extends FilterOutputStream {
        // number of bytes actually written to the underlying stream so far
        private long transferred;
        private final OperationMonitor monitor;
        private HttpUriRequest httpUriRequest = null;

        public MonitorOutputStream(OutputStream out, OperationMonitor monitor,
                HttpUriRequest httpUriRequest) {
            super(out);
            this.monitor = monitor;
            this.transferred = 0;
            this.httpUriRequest = httpUriRequest;
        }

        /**
         * Overriding the array form forwards whole chunks to the underlying stream instead of
         * FilterOutputStream's default byte-by-byte loop.
         */
        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Thread.interrupted clears the interrupt flag while reading it, and is checked before
            // writing so no bytes of this chunk are sent.
            if (Thread.interrupted()) {
                throw new IOInterruptedException();
            }

            // The chunk goes out before the cancel check, so a cancel noticed here takes effect
            // after that chunk.
            out.write(buffer, offset, length);
            this.transferred += length;
            if (monitor != null) {
                if (monitor.isCancelled()) {
                    throw new IOInterruptedException();
                }
                // Values are cumulative: chunks of 4096 and 904 bytes report 4096 then 5000.
                monitor.setProgress((int) transferred);
                monitor.setBytesTransferred(transferred);
            }
        }
    }
}
