/*
 * Reports which kind of build the running app is.
 */
package com.amazon.mas.client;

public interface BuildDetector {

    BuildType getBuildType();
}
