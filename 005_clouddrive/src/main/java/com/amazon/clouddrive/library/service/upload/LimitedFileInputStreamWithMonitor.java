package com.amazon.clouddrive.library.service.upload;

import com.amazon.clouddrive.device.client.monitor.OperationMonitor;
import com.amazon.clouddrive.device.exception.IOInterruptedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Filesystem input stream that allows a {@link OperationMonitor} object to be set and checked.
 */
public class LimitedFileInputStreamWithMonitor extends FileInputStream {

    /**
     * Divisor applied to byte counts before they are passed to the monitor as int progress; it
     * stays 1 for files up to Integer.MAX_VALUE bytes.
     */
    private int monitorDivFactor = 1;
	private final OperationMonitor monitor;
	private final long limit;
	private long offset;

	/**
	 * Opens a new input stream using the passed in file and {@link OperationMonitor} object.
	 * Bytes up to offset will be skipped before reading anything and upto offset + numBytes will be read.
	 * 
	 * @param file The file to open for reading.
	 * @param offset The offset to skip before reading anything.
	 * @param numBytes The number of bytes to read.
	 * @param monitor The {@link OperationMonitor} object for this stream.
	 * @throws IOException Thrown by the base class.
	 */
	public LimitedFileInputStreamWithMonitor(File file, long offset, long numBytes, OperationMonitor monitor) throws IOException {
		super(file);
		super.skip(offset);
		this.offset = offset;
		this.limit = this.offset + numBytes;
		this.monitor = monitor;

        long fileLen = file.length();
        monitor.setFileSize(file.length());

        // Scale progress down so that it fits into an int.
        while (fileLen > (long) monitorDivFactor * Integer.MAX_VALUE) {
            // Example: a 5,000,000,000-byte file ends with a factor of 3, because twice
            // Integer.MAX_VALUE (4,294,967,294) is still smaller, so max progress is
            // 1,666,666,666.
            monitorDivFactor++;
        }
        monitor.setMaxProgress((int) (fileLen / monitorDivFactor));

        // Progress starts at the skipped offset, so a later chunk of the same file continues from
        // where earlier bytes left off instead of from zero.
        updateMonitorBytesAndProgress(offset);
	}

	/**
	 * Overrides {@link FileInputStream#read(byte[], int, int)} in order to support a limit and check the {@link OperationMonitor} object's
	 * status before every read.
	 */
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int modifiedByteCount = byteCount;
		int bytesRead;
		// offset is an absolute file position and limit is offset + numBytes, so once the limit is
		// reached the stream reports end of input.
		if (offset >= limit) {
			bytesRead = -1;
		} else {
			if (offset + byteCount > limit) {
				// Clamp so a read never crosses the limit. Example: offset 90, limit 100,
				// byteCount 64 reads at most 10 bytes.
				modifiedByteCount -= (offset + byteCount - limit);
			}
			// Cancellation is checked before each read, so a cancelled monitor stops the upload at
			// the next buffer.
			if (monitor.isCancelled()) {
				throw new IOInterruptedException();
			}
            bytesRead = super.read(buffer, byteOffset, modifiedByteCount);
            offset += bytesRead;
            updateMonitorBytesAndProgress(offset);
		}

		return bytesRead;
	}

    private void updateMonitorBytesAndProgress(long bytesTranferred) {
        monitor.setBytesTransferred(bytesTranferred);
        monitor.setProgress((int) (bytesTranferred / monitorDivFactor));
    }
}
