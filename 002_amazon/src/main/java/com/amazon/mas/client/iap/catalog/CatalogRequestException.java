package com.amazon.mas.client.iap.catalog;

/**
 * Catchall exception for a problem communicating with the service.
 */
@SuppressWarnings("serial")
public class CatalogRequestException extends Exception
{
    public CatalogRequestException()
    {}

    /**
     * This wraps the cause, for example the ServiceException from a catalog lookup, so callers can
     * inspect it.
     */
    public CatalogRequestException( Throwable throwable )
    {
        super( throwable );
    }
}
