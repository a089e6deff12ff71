package com.amazon.mas.client.iap.physical.command.getstorestatus;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandRequest;

/**
 * Request for the store status.
 */
public class GetStoreStatusRequest extends IapPhysicalCommandRequest {
}
