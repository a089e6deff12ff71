/*
 * Response for the receipt-received action, with nothing beyond its base response type.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;

public class ReceiptReceivedResponse extends IapPhysicalCommandResponse {}
