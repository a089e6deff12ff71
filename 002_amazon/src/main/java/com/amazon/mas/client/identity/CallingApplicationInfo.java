/*
 * Static holder for caller options. getParams reads it under the class lock, and the class is
 * never instantiated.
 */
package com.amazon.mas.client.identity;

import android.os.Bundle;

public class CallingApplicationInfo {

    private CallingApplicationInfo() {
        throw new AssertionError();
    }

    private static Bundle options;
    
    public static synchronized Bundle getOptions() {
    	return options;
    }
}
