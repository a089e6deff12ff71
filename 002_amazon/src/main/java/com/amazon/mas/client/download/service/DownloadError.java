/*
 * Each value's string is its constant name, so renaming a constant changes what receivers get in
 * the extra.
 */
package com.amazon.mas.client.download.service;

/**
 * Why a download stopped, as carried in the MACS.downloadservice.downloadError extra.
 */
public enum DownloadError {
    USER_CANCELLED,
    DOWNLOAD_GENERAL_FAILURE,
    BAD_DESTINATION,
    NO_NETWORK,
    BAD_URI,
    COULDNT_MKDIR,
    POLICY_ERROR,
    HTTP_ERROR,
    JSON_EXCEPTION,
    IO_EXCEPTION,
    WEB_HTTP_EXCEPTION;

    public String getValue() {
        return name();
    }
}
