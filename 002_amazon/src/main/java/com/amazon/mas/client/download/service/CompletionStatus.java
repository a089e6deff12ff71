/*
 * These names are also written to the queue row's status column, and QueueReaderTask compares
 * against them.
 */
package com.amazon.mas.client.download.service;

/**
 * How a download ended: its file is complete, it was paused and may resume, or it failed.
 */
public enum CompletionStatus {
    SUCCEEDED, PAUSED, FAILED
}
