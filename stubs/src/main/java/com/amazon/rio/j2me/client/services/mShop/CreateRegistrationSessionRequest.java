/*
 * Stand-in for the shopping service's request for a device registration session (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

public class CreateRegistrationSessionRequest {
}
