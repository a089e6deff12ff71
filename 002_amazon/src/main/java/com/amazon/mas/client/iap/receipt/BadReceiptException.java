package com.amazon.mas.client.iap.receipt;

/**
 * Internal exception indicating that a receipt was unable to be JSON-marshaled for bridging to the client for
 * processing.
 */
@SuppressWarnings("serial")
class BadReceiptException extends Exception
{
}
