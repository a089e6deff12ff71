package com.amazon.iap;

import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.interceptor.Interceptor;

import java.util.List;

/**
 * The IAP Factory is responsible for creating IAP clients. Use the factory to
 * construct an IAP client to use with Amazon In-App Purchasing APIs.
 *
 */
public final class IAPFactory
{

    /**
     * Instantiates a new IAP client.
     *
     * @param requestInterceptors
     *            a list of request interceptors.
     * @param stage
     *            the environment stage to send requests to.
     *
     * @return the newly initialized IAP client.
     *
     * @throws ServiceException
     *             if there is a problem creating the IAP client.
     */
    public static IAP createIAP(List<Interceptor> requestInterceptors, EnvironmentStage stage) throws ServiceException
    {
        // Null arguments fail inside IAPClient with IllegalArgumentException, not
        // ServiceException. Each call builds a separate client with its own new Web instance.
        return new IAPClient(requestInterceptors, stage);
    }
}
