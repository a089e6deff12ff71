/*
 * Picks the Downloader implementation at runtime. create asks the injected SoftwareEvaluator
 * whether the Amazon download manager is supported. If it is, create returns the Amazon
 * downloader, and otherwise the basic one.
 */
package com.amazon.mas.client.download.service;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * Factory class for download managers
 */
public class DownloaderFactory {
    private static final Logger LOG = Logger.getLogger(DownloaderFactory.class);

    private final SoftwareEvaluator software;
    /**
     * Both downloaders are wrapped in Dagger's Lazy, so only the one that create selects gets
     * built. Its get returns that same instance on later calls.
     */
    private final Lazy<AmazonDownloader> amazonDownloader;
    private final Lazy<BasicDownloader> basicDownloader;
    
    @Inject
    public DownloaderFactory(SoftwareEvaluator software,
            Lazy<AmazonDownloader> amazonDownloader, Lazy<BasicDownloader> basicDownloader) {
        this.software = software;
        this.amazonDownloader = amazonDownloader;
        this.basicDownloader = basicDownloader;
    }

    public Downloader create() {
        Downloader downloader;
        if (software.isAmazonDownloadManagerSupported()) {
            LOG.i("AmazonDownloadManager supported");
            downloader = (Downloader)amazonDownloader.get();
        }
        else {
            LOG.i("AmazonDownloadManager not supported");
            downloader = (Downloader)basicDownloader.get();
        }
        return downloader;
    }
}
