package com.amazon.clouddrive.device.client;

import java.util.Map;

/**
 * Holds an asset's filename, metadata and URL.
 */
public class Asset {

    /**
     * final fixes only the references. The metadata map is stored and returned as given, not
     * copied, so changes made through either reference are seen here.
     */
    private final String filename;
    private final Map<String, String> metadata;
    private final String url;

    /**
     * @param filename
     *            Filename of the asset
     * @param metadata
     *            Metadata of the asset
     * @param url
     *            URL of the asset
     */
    public Asset(String filename, Map<String, String> metadata, String url) {
        this.filename = filename;
        this.metadata = metadata;
        this.url = url;
    }

    /**
     * Get the file name.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Get the metadata.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * Get the url for the asset.
     */
    public String getUrl() {
        return url;
    }
}
