/*
 * Declares no fields or methods; Subscription refers to it only by type.
 */
package com.amazon.clouddrive.device.client;

public class Plan
{
}
