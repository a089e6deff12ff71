package com.amazon.mas.client.download.service;

import java.util.Arrays;
import java.util.List;

/**
 * Defined interface to execute asynchronous downloads.
 */
public interface Downloader {

  /**
   * Response headers of interest to implementations. Interface fields are implicitly public static
   * final. Arrays.asList returns a fixed-size list, so add or remove throws
   * UnsupportedOperationException, while set still writes through.
   */
  final List<String> INTERESTED_HEADERS = Arrays.asList(new String[] {
          "Content-Length",
          "Content-Type",
          "ETag"
  });

  /**
   * Adds the specified download task to be executed asynchronously
   *
   * @param downloadId the id of the download task
   * @return true if the additional task was accepted, false otherwise.
   */
  public boolean addDownloadTask(long downloadId);

  /**
   * Cancels the specified download task from execution.
   *
   * @param downloadId the id of the download task
   */
  public void cancelDownloadTask(long downloadId);

  /**
   * Pauses the specified download task, which can be resumed later.
   *
   * @param downloadId the id of the download task
   */
  public void pauseDownloadTask(long downloadId);

  /**
   * Resume the specified download task.
   *
   * @param downloadId the id of the download task
   */
  public void resumeDownloadTask(long downloadId);

  /**
   * Shutdowns the Downloader immediately.
   */
  void shutdownNow();

  /**
   * Returns whether the downloader is idle.
   *
   * @return true if there are no outstanding tasks.
   */
  public boolean isIdle();

  void onCleanupAction();

  void doneInitializing();

}
