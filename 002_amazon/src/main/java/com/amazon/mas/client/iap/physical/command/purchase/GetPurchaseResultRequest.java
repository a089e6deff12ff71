/*
 * Request type for looking up a purchase result; it adds no fields.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandRequest;

public class GetPurchaseResultRequest extends IapPhysicalCommandRequest {
}
