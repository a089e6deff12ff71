/*
 * Request for the receipt-received action; it adds nothing to its base request type.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandRequest;

public class ReceiptReceivedRequest extends IapPhysicalCommandRequest {

}
