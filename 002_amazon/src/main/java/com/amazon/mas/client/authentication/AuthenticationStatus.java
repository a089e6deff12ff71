/*
 * States that an authentication can report, including an unknown one.
 */
package com.amazon.mas.client.authentication;

public enum AuthenticationStatus {
    NOT_AUTHENTICATED, AUTHENTICATION_IN_PROGRESS,AUTHENTICATION_COMPLETED, STATUS_UNKNOWN
}
