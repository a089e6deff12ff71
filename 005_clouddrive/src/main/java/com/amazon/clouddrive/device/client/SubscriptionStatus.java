/*
 * Declares no fields or methods; Subscription holds it as its status value.
 */
package com.amazon.clouddrive.device.client;

public class SubscriptionStatus {
}
