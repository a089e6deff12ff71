package com.amazon.mas.client.iap.physical.command.getuserdata;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandRequest;

/**
 * Request for getting user data.
 */
public class GetUserDataRequest extends IapPhysicalCommandRequest {
}
