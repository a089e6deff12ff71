package com.amazon.mas.client.metrics.submit;

/**
 * Thrown when there is a problem either serializing data from the application into a transmission (byte array) format,
 * or vice versa.
 * 
 */
@SuppressWarnings("serial")
public class SerializationException extends Exception {
}
