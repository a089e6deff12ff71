package com.amazon.mcc.resources.service.updates.json;

/**
 * Thrown when the resource descriptor JSON is an empty object.
 *
 */
public class EmptyResourceDescriptorException extends Exception {
}
