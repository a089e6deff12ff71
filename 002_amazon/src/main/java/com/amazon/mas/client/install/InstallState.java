package com.amazon.mas.client.install;

/**
 * The state of the install.
 * 
 */
public enum InstallState {
    
    /**
     * Install has not been started.
     */
    NOT_STARTED,
    
    /**
     * Install is in progress.
     */
    IN_PROGRESS,
    
    /**
     * Install has failed.
     */
    FAILED,
    
    /**
     * Install is complete.
     */
    COMPLETE;

}
