package com.amazon.mas.client;

/**
 * Indicates what type of build you have.
 */
public enum BuildType {

    /**
     * BasicBuildDetector never replaces this with DEVELOPER, even when LocalBuild is set.
     */
    RELEASE,

    /**
     * A debug build.
     */
    DEBUG,

    /**
     * A developer build, e.g. one flagged as a local build in the manifest.
     */
    DEVELOPER,

    /**
     * The Default build. We could not figure out what build type we are.
     */
    UNKNOWN

}
