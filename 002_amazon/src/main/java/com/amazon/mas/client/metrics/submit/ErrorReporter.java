/*
 * Empty interface with no methods, so implementers need provide nothing.
 */
package com.amazon.mas.client.metrics.submit;

public interface ErrorReporter {

}
