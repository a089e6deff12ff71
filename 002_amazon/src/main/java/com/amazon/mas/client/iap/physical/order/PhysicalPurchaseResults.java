/*
 * Carries the result of a physical purchase: a required order status, a list of order ids, an
 * error message and a display message key. writeToParcel writes them as the status name followed
 * by the id list and the two strings, in that order.
 */
package com.amazon.mas.client.iap.physical.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.order.IapPurchaseResults;

import java.util.List;

public class PhysicalPurchaseResults implements Parcelable, IapPurchaseResults
{

    private static final Logger Log = Logger.getLogger( PhysicalPurchaseResults.class );

    private final OrderStatus orderStatus;
    private final List<String> orderIds;
    private final String errorMessage;
    private final String displayMessageKey;


    public PhysicalPurchaseResults( OrderStatus orderStatus, List<String> orderIDs, String errorMessage, String displayMessageKey ) 
    {
        // orderStatus must be non-null because writeToParcel calls toString on it.
        Assert.notNull( String.format( "%s can not be null.", "orderStatus" ), orderStatus );

        this.orderStatus = orderStatus;
        this.orderIds = orderIDs;
        this.errorMessage = errorMessage;
        this.displayMessageKey = displayMessageKey;
    }


    @Override
    public int describeContents()
    {
        // Zero means the parcel contents hold no special objects such as file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // The status goes in by enum name, so a reader must restore it by name; renaming a
        // constant breaks that lookup.
        dest.writeString( orderStatus.toString() );
        dest.writeStringList( orderIds );
        dest.writeString( errorMessage );
        dest.writeString( displayMessageKey );
    }


    public List<String> getOrderIds() 
    {
        return orderIds;
    }


    @Override
    public String getOrderId() 
    {
        return null;
    }

    public static enum OrderStatus
    {
        /**
         * Parcels store these constants by name rather than ordinal, so reordering them does not
         * change the parcel format.
         */
        Success, AvailabilityError, InvalidItemError, WebServiceError, WorkflowError, UndefinedError, Unknown
    }
}
