/*
 * A marker type that bounds IapCommandAction's request parameter; it declares no methods.
 */
package com.amazon.mas.client.iap.command;

public interface IapCommandRequest {

}
