/*
 * Holds one part of a multi-part upload: the file it reads from, its part number and byte offset,
 * the URL, headers and parameters to send it with, and the ETag returned once it is sent. Every
 * field is fixed at construction except the ETag, which is set after the part goes up. Sorting
 * chunks puts them back in file order.
 */
package com.amazon.clouddrive.library.service.upload;

import com.amazon.clouddrive.library.service.http.UploadLocationResponse;

/**
 * One part of a multi-part upload: where it starts in the file, where and how it is sent, and the
 * ETag it got once sent. Chunks order by their start position.
 */
public class UploadChunk implements Comparable<UploadChunk> {
    private final String filePath;
    private final int chunkNumber;
    private final long startPosition;
    private final String uploadUrl;
    private final String headers;
    private final String parameters;
    /**
     * Null until setETag is called; the constructor that takes an UploadLocationPart always starts
     * it as null.
     */
    private String eTag;

    public UploadChunk(String filePath, int chunkNumber, long startPosition, String uploadUrl, String headers,
            String parameters, String eTag) {
        this.filePath = filePath;
        this.chunkNumber = chunkNumber;
        this.startPosition = startPosition;
        this.uploadUrl = uploadUrl;
        this.headers = headers;
        this.parameters = parameters;
        this.eTag = eTag;
    }

    public UploadChunk(String filePath, UploadLocationResponse.UploadLocationPart part, long startPosition) {
        // Headers and parameters are kept as their toString text, not as objects.
        this(filePath, part.getPartNumber(), startPosition, part.getUploadUrl(), part.getHeaders().toString(),
                part.getUploadParameters().toString(), null);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getChunkNumber() {
        return chunkNumber;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getHeaders() {
        return headers;
    }

    public String getParameters() {
        return parameters;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public int compareTo(UploadChunk other) {
        // Orders by byte offset only, so two chunks at the same offset compare equal whatever
        // their numbers. Long.compare avoids the overflow that a subtraction cast to int could
        // give.
        return Long.compare(startPosition, other.startPosition);
    }
}
