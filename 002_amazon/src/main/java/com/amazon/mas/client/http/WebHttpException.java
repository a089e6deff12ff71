/*
 * Checked exception that wraps an underlying cause, optionally with a message.
 */
package com.amazon.mas.client.http;

public class WebHttpException extends Exception {

    public WebHttpException(Throwable cause) {
        super(cause);
    }

    public WebHttpException(String string, Throwable cause) {
        super(string, cause);
    }
    
}
