/*
 * Gives IAP classes a Logger tagged "IAP" plus their class; it cannot be instantiated.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.logging.Logger;

public class IapLogger {
    private IapLogger(){
        
    }
    
    public static Logger getLogger(Class<?> loggedClass){
        return Logger.getLogger("IAP", loggedClass);
    }
}
