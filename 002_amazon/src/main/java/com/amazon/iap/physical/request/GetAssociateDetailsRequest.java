/*
 * Request with no fields beyond the app id and request id its parent sets.
 */
package com.amazon.iap.physical.request;

public class GetAssociateDetailsRequest extends AbstractPhysicalPurchaseRequest {

}
