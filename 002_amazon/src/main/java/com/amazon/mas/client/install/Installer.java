package com.amazon.mas.client.install;

/**
 * Interface for an installer.
 * 
 */
public interface Installer {
    
    /**
     * Process an install request.
     * 
     * @param request The install request.
     * @param listener The install listener.
     */
    public void process(InstallRequest request, InstallListener listener);
    
    /**
     * Listener that receives updates on an install operation.
     */
    public interface InstallListener {

        /**
         * Callback notifying listeners that the state of an installation has changed.
         * 
         * @param request The (effective) install request.
         * @param oldState The old install state.
         * @param newState The new install state.
         */
        void onStateChange(InstallRequest request, InstallState oldState, InstallState newState);

        /**
         * Callback notifying listeners that a result has been obtained for an installation
         * request.
         * 
         * @param request The (effective) install request.
         * @param result The result of the install.
         */
        void onResult(InstallRequest request, InstallResult result);

    }
}
