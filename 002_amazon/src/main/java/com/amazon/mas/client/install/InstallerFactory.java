/*
 * Picks the Installer the device can use by asking SoftwareEvaluator, preferring background
 * install over foreground install. Both installers are held behind Lazy, so only the one that is
 * chosen is ever built.
 */
package com.amazon.mas.client.install;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.background.BackgroundInstaller;
import com.amazon.mas.client.install.foreground.ForegroundInstaller;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * creates an instance of the proper Installer, based on what the device software supports.
 *
 */
public class InstallerFactory {
    private static final Logger LOG = Logger.getLogger("Install",
                                                       InstallerFactory.class);

    private final SoftwareEvaluator software;
    private final Lazy<BackgroundInstaller> bgInstaller;
    private final Lazy<ForegroundInstaller> foregroundInstaller;

    @Inject
    public InstallerFactory(SoftwareEvaluator software, 
                            Lazy<BackgroundInstaller> bgInstaller,
                            Lazy<ForegroundInstaller> activityInstaller) {
        this.software = software;
        this.bgInstaller = bgInstaller;
        this.foregroundInstaller = activityInstaller;
    }

    /**
     * creates an appropriate Installer.  BackgroundInstaller is preferred when background
     * install is supported, otherwise ForegroundInstaller is used if foreground install is supported.
     * 
     * @return Installer
     * @throws IllegalStateException if no supported Installer is detected.
     */
    public Installer create() {
        // Background support is tested first. On a device that supports both modes, the background
        // installer is returned and the foreground one is never created.
        if (software.isBackgroundInstallSupported()) {
            LOG.i("Background install supported");
            return bgInstaller.get();
        }
        else
        if (software.isForegroundInstallSupported()) {
            LOG.i("Foreground install supported");
            return foregroundInstaller.get();
        }
        // This is reached only when neither mode is supported, and the caller gets no fallback
        // installer.
        throw new IllegalStateException("No supported installer detected");
    }
}
