/*
 * Base of the history and search wrappers: it holds the raw scanned output, including its type
 * prefix, and the scan date, both fixed at construction. getResultType recovers the type from that
 * prefix.
 */
package com.amazon.mShop.search.viewit;

import java.util.Date;

/**
 * One scan of the history: what was scanned, kept as its type's prefix followed by the scanned
 * value (such as "barcode:0123456789012"), and when.
 */
public class ResultWrapper
{
    public enum ResultType
    {
        /**
         * The two prefixes share no start, so at most one type matches and the loop order does not
         * matter.
         */
        BARCODE("barcode:"),
        SC_IMAGE_MATCH("scimage:");

        private final String mTypeValue;

        ResultType(String typeValue)
        {
            mTypeValue = typeValue;
        }

        public String getTypeValue()
        {
            return mTypeValue;
        }
    }

    private final String mOriginalScannedOutput;
    private final Date mScannedDate;

    public ResultWrapper(String originalScannedOutput, Date scannedDate)
    {
        mOriginalScannedOutput = originalScannedOutput;
        mScannedDate = scannedDate;
    }

    public String getOriginalScannedOutput()
    {
        return mOriginalScannedOutput;
    }

    public Date getScannedDate()
    {
        return mScannedDate;
    }

    /**
     * The type whose prefix the scanned output starts with, or null.
     */
    public ResultType getResultType()
    {
        for (ResultType type : ResultType.values())
        {
            // A null output matches nothing; "scimage:abc" fails BARCODE and returns
            // SC_IMAGE_MATCH.
            if (mOriginalScannedOutput != null && mOriginalScannedOutput.startsWith(type.getTypeValue()))
            {
                return type;
            }
        }
        return null;
    }
}
