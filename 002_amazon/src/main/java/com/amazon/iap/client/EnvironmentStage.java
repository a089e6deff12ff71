/*
 * The declaration order PROD, PREPROD, INTEG fixes the constants' ordinal values.
 */
package com.amazon.iap.client;

/**
 * The service stage an IAP client sends its requests to; IAPClient and EndpointConfiguration map
 * each stage to its endpoint and path.
 */
public enum EnvironmentStage {
    PROD, PREPROD, INTEG
}
