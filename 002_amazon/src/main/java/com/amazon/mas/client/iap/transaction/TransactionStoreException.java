/*
 * Checked exception raised by transaction store operations, with an optional underlying cause.
 */
package com.amazon.mas.client.iap.transaction;

public class TransactionStoreException extends Exception
{
	public TransactionStoreException(String msg)
	{
		super(msg);
	}
	
	public TransactionStoreException(String msg, Exception e)
	{
		super(msg, e);
	}
}
