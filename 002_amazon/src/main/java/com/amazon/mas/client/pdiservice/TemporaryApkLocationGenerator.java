package com.amazon.mas.client.pdiservice;

import com.amazon.mas.client.pdiservice.exception.CannotGenerateApkLocationException;

/**
 * Gives a path, as a string, for the temporary APK download. Failure is reported by throwing
 * CannotGenerateApkLocationException.
 */
public interface TemporaryApkLocationGenerator {

    /**
     * Generates a location where the apk download of this asin can be stored.
     *
     * @param asin
     *            Application's asin
     * @param packageName
     *            package name of the application
     * @throws CannotGenerateApkLocationException
     *             if no location can be generated
     */
    public String getApkLocation(String asin, String packageName)
            throws CannotGenerateApkLocationException;

}
