/*
 * Describes a physical-goods purchase request, adding a productAsin and a receive-receipt flag to
 * the fields inherited from AbstractPurchaseRequestInfo. Instances come from the nested Builder,
 * which writes straight into a single request object. The setters for request id, customer id,
 * parent app and package name reject bad values at once, while the others accept anything. create
 * hands that object out once, after asserting that request id, productAsin, parent app and package
 * are set.
 */
package com.amazon.mas.client.iap.physical.order;

import com.amazon.assertion.Assert;
import com.amazon.mas.client.iap.order.AbstractPurchaseRequestInfo;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.util.StringUtils;

public class PhysicalPurchaseRequestInfo extends AbstractPurchaseRequestInfo
{

    protected String productAsin;
    protected boolean receiveReceipt;

    /**
     * Protected, so outside code must go through Builder or a subclass.
     */
    protected PhysicalPurchaseRequestInfo()
    {
    }


    public String getProductAsin()
    {
        return productAsin;
    }


    public boolean getReceiveReceipt()
    {
        return receiveReceipt;
    }


    public static class Builder
    {

        /**
         * Guards create so that one builder never hands out its request twice.
         */
        private boolean isCreated = false;
        private final PhysicalPurchaseRequestInfo request;


        /**
         * Lets subclasses supply the instance the builder fills.
         */
        protected Builder( PhysicalPurchaseRequestInfo request )
        {
            this.request = request;
        }


        public Builder()
        {
            this( new PhysicalPurchaseRequestInfo() );
        }


        public Builder setPurchaseRequestId( String purchaseRequestId )
        {
            if( StringUtils.isBlank( purchaseRequestId ) ) {
                throw new IllegalArgumentException( String.format( "%s can not be null.",
                                                                   "purchaseRequestId" ) );
            }

            request.purchaseRequestId = purchaseRequestId;
            return this;
        }


        public Builder setCustomerId( String customerId )
        {
            // customerId is checked here but not in create, so a request can be built without it.
            if( StringUtils.isBlank( customerId ) ) {
                throw new IllegalArgumentException( String.format( "%s can not be null.", "customerId" ) );
            }

            request.customerId = customerId;
            return this;
        }


        public Builder setParentApp( ProductIdentifier parentApp )
        {
            if( parentApp == null ) {
                throw new IllegalArgumentException( String.format( "%s can not be null.", "parentApp" ) );
            }

            request.parentApp = parentApp;

            return this;
        }


        public Builder setParentAppPackageName( String packageName )
        {
            if( StringUtils.isBlank( packageName ) ) {
                throw new IllegalArgumentException( String.format( "%s can not be null.",
                                                                   "packageName" ) );
            }

            request.parentAppPackage = packageName;
            return this;
        }


        /**
         * contentId and sdkVersion are not validated and may stay null.
         */
        public Builder setContentId( String contentId )
        {
            request.contentId = contentId;

            return this;
        }


        public Builder setProductAsin( String productAsin )
        {
            // Not checked here; a null productAsin is caught only by the assert in create.
            request.productAsin = productAsin;

            return this;
        }

        public Builder setSdkVersion ( String sdkVersion ) {
            request.sdkVersion = sdkVersion;

            return this;
        }

        public Builder setReceiveReceipt( boolean receiveReceipt )
        {
            request.receiveReceipt = receiveReceipt;
            return this;
        }


        public PhysicalPurchaseRequestInfo create()
        {
            if( isCreated ) {
                throw new IllegalStateException( "Item has already been created." );
            }

            // The flag is set before the asserts run, so a create that fails an assert still uses
            // up the builder, and a second call throws IllegalStateException.
            isCreated = true;
            Assert.notNull( "purchaseRequestId", request.purchaseRequestId );
            Assert.notNull( "productAsin", request.productAsin );
            Assert.notNull( "parentApp", request.parentApp );
            Assert.notNull( "parentAppPackage", request.parentAppPackage );

            // Returns the builder's own object, so setters called after create still change the
            // returned request.
            return request;
        }
    }
}
