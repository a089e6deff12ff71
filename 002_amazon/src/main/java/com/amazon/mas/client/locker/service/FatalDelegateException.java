/*
 * A checked exception with the three usual constructors: no arguments, a message, or a cause to
 * wrap.
 */
package com.amazon.mas.client.locker.service;

public class FatalDelegateException extends Exception {
    public FatalDelegateException() {
		super();
	}

    public FatalDelegateException(String message) {
        super(message);
    }

    public FatalDelegateException(Throwable throwable) {
        super(throwable);
    }
}
