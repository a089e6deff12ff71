package com.amazon.mas.client.iap.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.type.Subscription;
import com.amazon.mas.client.iap.util.ParcelUtil;

import java.text.ParseException;

/**
 * Contains the results of a subscription purchase request
 */
public class SubscriptionPurchaseResults implements Parcelable, IapPurchaseResults {
    
    /**
     * Shared by the enum and the parcel creator to log conversion and parse failures.
     */
    private static final Logger Log = Logger.getLogger(SubscriptionPurchaseResults.class);
    
    /**
     * The status of the Subscription after a request
     *
     */
    public enum SubscribeStatus {
        Success,
        AvailabilityError,
        PriceConsistencyError,
        VersionConsistencyError,
        BillingAddressError,
        PaymentInstrumentError,
        SubscriptionCreationError,
        GeoLocationError,
        NotificationError,
        UndefinedError,
        AlreadySubscribedError,
        WebServiceError,
        WorkflowError,
        InvalidItemError,
        MobileCarrierBillingOnlyError,
        MobileCarrierBillingPrimaryError,
        Unknown;  // Used when a value can not be converted to a status

        /**
         * Maps a status name back to a constant. It is case-sensitive, so "success" becomes
         * Unknown.
         */
        public static SubscribeStatus toEnum(String status){
            
            SubscribeStatus cStatus = SubscribeStatus.Unknown;
            try {
                // valueOf throws for null or an unmatched name; both are logged and mapped to
                // Unknown instead of propagating.
                cStatus = SubscribeStatus.valueOf(status);
            } catch(Exception ex) {
                Log.e("Error converting SubscribeStatus : " + status, ex);
                cStatus = SubscribeStatus.Unknown;
            }
            return cStatus;
        }

    }
    
    /**
     * The Subscription that was purchased, or null on failure
     */
    private final Subscription subscription;
    /**
     * The error message, if any
     */
    private final String errorMessage;
    /**
     * The status of the subscription request
     */
    private final SubscribeStatus status;
    
    /**
     * Display Message Key
     */
    private final String displayMessageKey;
    
    /**
     * Billing Method
     */
    private final String billingMethod;
    
    /**
     * Is ReSubscribed
     */
    private final boolean isReSubscribed;

    
    /**
     * Leaves displayMessageKey and billingMethod null and isReSubscribed false.
     */
    public SubscriptionPurchaseResults(SubscribeStatus status, Subscription subscription, String errorMessage) {
        this(status, subscription, errorMessage, null, null, false);
    }


    /**
     * @param status must not be null
     */
    public SubscriptionPurchaseResults(SubscribeStatus status, Subscription subscription, String errorMessage, String displayMessageKey, String billingMethod, boolean isReSubscribed) {
        // Enforced because writeToParcel calls status.toString() with no null check.
        if (status == null) {
            throw new IllegalArgumentException(String.format("%s can not be null.", "status"));
        }
        this.status = status;
        this.subscription = subscription;
        this.errorMessage = errorMessage;
        this.displayMessageKey = displayMessageKey;
        this.billingMethod = billingMethod;
        this.isReSubscribed = isReSubscribed;
    }
    
    /**
     * Get the Subscription
     *
     * @return Returns the subscription object
     */
    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * Returns the orderId as the SubscriptionId.
     *
     * @return The subscription ID, or null if there is no subscription.
     */
    @Override
    public String getOrderId() {
       return subscription != null ? subscription.getSubscriptionId() : null;
    }

    /**
     * Get the SubscribeStatus
     *
     * @return The status of the subscription
     */
    public SubscribeStatus getSubscribeStatus() {
        return status;
    }
    
    /**
     * Return the Display Message Key
     * @return The display message key
     */
    public String getDisplayMessageKey() {
        return displayMessageKey;
    }
    
    /**
     * Return the billing method
     * @return the billing method
     */
    public String getBillingMethod() {
        return billingMethod;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        
        // The status goes out by constant name. A renamed constant reads back as Unknown rather
        // than failing.
        dest.writeString(status.toString());
        // Written between the status and the strings; readFromParcel must read it at the same
        // position.
        ParcelUtil.writeToParcel(dest, subscription);
        dest.writeString(errorMessage);
        dest.writeString(displayMessageKey);
        dest.writeString(billingMethod);
        // Written as "true" or "false" text; readFromParcel reads null or any other text as false.
        dest.writeString(Boolean.toString(isReSubscribed));
        
    }
    
    /**
     * Convert the contents of a Parcel to a SubscriptionPurchaseResults
     * 
     * @param parcel
     * @return The SubscriptionPurchaseResults
     * @throws ParseException
     */
    public static SubscriptionPurchaseResults readFromParcel( Parcel parcel) throws ParseException {
        // Field order must match writeToParcel.
        SubscribeStatus status = SubscribeStatus.toEnum(parcel.readString());
        Subscription subscription = ParcelUtil.readFromParcel(parcel, Subscription.class);
        String errorMessage = parcel.readString();
        String displayMessageKey = parcel.readString();
        String billingMethod = parcel.readString();
        boolean isReSubscribed = Boolean.parseBoolean(parcel.readString());

        return new SubscriptionPurchaseResults( status,subscription, errorMessage, displayMessageKey, billingMethod, isReSubscribed);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
        @Override
        public SubscriptionPurchaseResults createFromParcel(Parcel parcel) {
            SubscriptionPurchaseResults subscriptionPurchaseResults = null;

            try {

                // When readFromParcel throws ParseException, the failure is only logged and this
                // returns null. Callers of createFromParcel must handle a null result.
                subscriptionPurchaseResults = readFromParcel(parcel);
            }
            catch(ParseException e)
            {
                Log.e("Unable to parse results");
            }

            return subscriptionPurchaseResults;
        }
        
        @Override
        public SubscriptionPurchaseResults[] newArray(int size) {
            return new SubscriptionPurchaseResults[size];
        }
    };
}
