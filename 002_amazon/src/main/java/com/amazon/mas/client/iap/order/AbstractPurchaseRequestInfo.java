/*
 * Holds the request fields shared by purchase request types and exposes them through getters only;
 * subclasses or same-package code must assign the protected fields, since nothing here sets them.
 */
package com.amazon.mas.client.iap.order;

import com.amazon.mas.client.iap.type.ProductIdentifier;

public abstract class AbstractPurchaseRequestInfo {
    
    protected String purchaseRequestId;
    protected String customerId;
    /**
     * Kept as a product identifier, while the parent app's package name is stored separately as
     * plain text.
     */
    protected ProductIdentifier parentApp;
    protected String parentAppPackage;
    protected String contentId;
    protected String sdkVersion;
    
    /**
     * @return Getter
     */
    public String getPurchaseRequestId() {
        return purchaseRequestId;
    }
    
    /**
     * @return Getter
     */
    public String getCustomerId() {
        return customerId;
    }
    
    /**
     * @return Getter
     */
    public ProductIdentifier getParentApp() {
        return parentApp;
    }
    
    /**
     * @return Getter
     */
    public String getParentAppPackageName() {
        // Returns the parentAppPackage field with no null or blank check.
        return parentAppPackage;
    }

    /**
     * @return Getter
     */
    public String getContentId() {
        return contentId;
    }

    /** 
     * @return Getter
     */
    public String getSdkVersion() {
        return sdkVersion;
    }
}
