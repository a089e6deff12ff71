/*
 * Adds nothing to the base response; the action sets only its request status.
 */
package com.amazon.mas.client.iap.physical.command.metric;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;

public class SubmitMetricResponse extends IapPhysicalCommandResponse {
}
