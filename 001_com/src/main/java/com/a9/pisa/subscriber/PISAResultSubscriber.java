/*
 * Typed by the response class, so each kind of request delivers its own parsed result.
 */
package com.a9.pisa.subscriber;

/**
 * Receives the outcome of one PISA request: the parsed response, or the error that ended it.
 */
public interface PISAResultSubscriber<ResponseType> {
    public void onCompleted(ResponseType response);

    public void onError(Exception e);
}
