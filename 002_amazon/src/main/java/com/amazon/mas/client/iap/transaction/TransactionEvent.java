/*
 * Mutable record of one in-app transaction event, filled through setters and read back through
 * getters, with an integrity check over part of its data. A caller stores a checksum with
 * setChecksum and later calls isValid with a salt. isValid recomputes getChecksum from that salt
 * and the current asin, customerId, parentAsin, sku and signature, then compares the result with
 * the stored value, so the same salt must be used on both sides. The nested Type and State enums
 * map between their constants and integer codes through getType/getState and getValue.
 */
package com.amazon.mas.client.iap.transaction;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.TypeUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.iharder.encoders.Base64;

/**
 * This object is a transaction event for an InApp item. Contains all transaction
 * data needed.
 * 
 */
public class TransactionEvent 
{
    /**
     * Used only to report a missing SHA-256 algorithm in getChecksum.
     */
    private static final Logger Log = Logger.getLogger(TransactionEvent.class);

    /** 
     * Id of the event 
     */
    protected long   eventId;
    /** 
     * Type of InApp */
    protected Type   type;
    /** 
     * Start date of the event 
     */
    protected Date   startDate;
    /** 
     * Stop date of the event 
     */
    protected Date   stopDate;
    /** 
     * Time of transaction event 
     */
    protected long   timestamp;
    /** 
     * The product id's ASIN at the time of event 
     */
    protected String asin;
    /**
     * The APP ASIN for this SKU
     */
    protected String parentAsin;
    /** 
     * The product SKU at the time of event 
     */
    protected String sku;
    /** 
     * The state (Ex Active, Revoked, etc...) of the event 
     */
    protected State state;
    /** 
     * The customer ID 
     */
    protected String customerId;
    /** 
     * The verification token 
     */
    protected String verificationToken;
    /** 
     * The purchase signature 
     */
    protected String signature;
    /**
     * Checksum supplied through setChecksum. isValid compares it with a freshly computed value,
     * and it is not itself one of the inputs to that computation.
     */
    protected String checksum;
    
    /** 
     * The receipt id
     */
    protected String receiptId;
    
    public void setEventId(long id)
    {
        eventId = id;
    }

    public void setType(Type type)
    {
        this.type = type;
    }
    
    public Type getType()
    {
        return type;
    }
    
    public void setStartDate(Date date)
    {
        // Dates pass through TypeUtil.copyDate both when set and when read, whereas the String and
        // enum fields are stored and returned as given.
        startDate = TypeUtil.copyDate(date);
    }
    
    public Date getStartDate()
    {
        return TypeUtil.copyDate(startDate);
    }
    
    public void setStopDate(Date date)
    {
        stopDate = TypeUtil.copyDate(date);
    }
    
    public Date getStopDate()
    {
        return TypeUtil.copyDate(stopDate);
    }
    
    public void setTimestamp(long ts)
    {
        timestamp = ts;
    }
    
    public long getTimestamp()
    {
        return timestamp;
    }
    
    public void setAsin(String asin)
    {
        this.asin = asin;
    }
    
    public String getAsin()
    {
        return asin;
    }
    
    public void setParentAsin(String parentAsin)
    {
    	this.parentAsin = parentAsin;
    }
    
    public String getParentAsin()
    {
    	return parentAsin;
    }
    
    public void setSku(String sku)
    {
        this.sku = sku;
    }
    
    public String getSku()
    {
        return sku;
    }
    
    public void setState(State state)
    {
        this.state = state;
    }
    
    public State getState()
    {
        return state;
    }
    
    public void setCustomerId(String customerId)
    {
        this.customerId = customerId;
    }
    
    public String getCustomerId()
    {
        return customerId;
    }
    
    public void setVerificationToken(String verificationToken)
    {
        this.verificationToken = verificationToken;
    }
    
    public String getVerificationToken()
    {
        return verificationToken;
    }
    
    public void setSignature(String signature)
    {
        this.signature = signature;
    }
    
    public String getSignature()
    {
        return signature;
    }
    
    /**
     * True only when the checksum recomputed with this salt equals the stored checksum, using
     * String.equals on the recomputed value. Fields outside the checksum inputs, such as state,
     * type, the dates, timestamp, receiptId and verificationToken, can change without affecting
     * the result.
     */
    public boolean isValid(String SALT)
    {
    	return (getChecksum(SALT).equals(checksum));
    }
    
    public void setChecksum(String checksum)
    {
    	this.checksum = checksum;
    }
    
    /**
     * Concatenates salt, asin, customerId, parentAsin, sku and signature in that order, hashes the
     * string's bytes with SHA-256 and Base64-encodes the 32-byte digest into a 44-character
     * string. A null field is appended as the text "null". Example: salt "s", asin "A", customerId
     * "c", parentAsin "P", sku "k" and signature "g" hash the string "sAcPkg". Returns null if
     * SHA-256 is unavailable, because the local stays at its initial null.
     */
    public String getChecksum(String salt)
    {
        String checksum = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            // Changing this order or the set of appended fields changes every checksum, so stored
            // checksums would no longer pass isValid.
            sb.append(salt)
            	.append(asin)
            	.append(customerId)
            	.append(parentAsin)
            	.append(sku)
            	.append(signature);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The string is turned into bytes with the platform default charset.
            byte result[] = digest.digest(sb.toString().getBytes());
            checksum = Base64.encodeBytes(result);
        } 
        catch(NoSuchAlgorithmException e)
        {
            Log.e("Failed to get checksum algorithm", e);
        }
        return checksum;
    }
    
    public void setReceiptId(String receiptId)
    {
        this.receiptId = receiptId;
    }
    
    public String getReceiptId()
    {
        return receiptId;
    }
    
    /**
     * Integer codes 1, 2 and 3 identify subscription, non-consumable and consumable events.
     * getType returns a constant's code and getValue maps a code back to its constant.
     */
    public static enum Type
    {
        SUBSCRIPTION(1),
        NONCONSUMABLE(2),
        CONSUMABLE(3);

        private final int value;

        private Type(int value)
        {
            this.value = value;
        }

        public int getType()
        {
            return value;
        }

        public static Type getValue(int type)
        {
            // Any code other than 1, 2 or 3, for example 0 or 4, yields null rather than an
            // exception, so callers must handle a null Type.
            return (type == SUBSCRIPTION.getType()) ? SUBSCRIPTION : 
                (type == NONCONSUMABLE.getType()) ? NONCONSUMABLE : 
                    (type == CONSUMABLE.getType()) ? CONSUMABLE : null;
        }
    }
    
    /**
     * Integer codes 1, 2 and 3 identify active, revoked and cancelled events, following the same
     * pattern as Type.
     */
    public static enum State
    {
        ACTIVE(1),
        REVOKED(2),
        CANCELLED(3);

        private final int value;

        private State(int value)
        {
            this.value = value;
        }

        public int getState()
        {
            return value;
        }

        public static State getValue(int state)
        {
            // Codes outside 1 to 3 return null.
            return (state == ACTIVE.getState()) ? ACTIVE : 
                (state == REVOKED.getState()) ? REVOKED : 
                    (state == CANCELLED.getState()) ? CANCELLED : null;
        }
    }
    
}
