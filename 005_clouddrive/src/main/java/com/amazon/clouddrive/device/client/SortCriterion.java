/*
 * Pairs a sort field name with a direction string and renders them as the 'field:direction' token
 * that SortCriteria joins together. Both values are stored as given, with no check on the
 * direction text.
 */
package com.amazon.clouddrive.device.client;

import java.io.Serializable;

public class SortCriterion implements Serializable
{

    private static final long serialVersionUID = 3501024405077358416L;

    private String mField;

    private String mDirection;

    public SortCriterion( final String field, final String direction )
    {
        mField = field;
        mDirection = direction;
    }

    public String getField()
    {
        return mField;
    }

    public void setField( final String field )
    {
        this.mField = field;
    }

    public String getDirection()
    {
        return mDirection;
    }

    public void setDirection( final String direction )
    {
        this.mDirection = direction;
    }

    public String toToken()
    {
        // String concatenation turns a null field or direction into the text 'null', e.g.
        // 'name:null'.
        return mField + ":" + mDirection;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes in direction first, then field, with the multiplier 31, so swapping the two values
        // usually changes the hash; a null part counts as 0.
        result = prime * result
                + ( ( mDirection == null ) ? 0 : mDirection.hashCode() );
        result = prime * result + ( ( mField == null ) ? 0 : mField.hashCode() );
        return result;
    }

    @Override
    public boolean equals( final Object obj ) {
        if( this == obj )
            return true;
        if( obj == null )
            return false;
        if( getClass() != obj.getClass() )
            return false;
        final SortCriterion other = (SortCriterion)obj;
        // Both parts must match exactly and case-sensitively, and two nulls count as equal.
        if( mDirection == null ) {
            if( other.mDirection != null )
                return false;
        }
        else if( !mDirection.equals( other.mDirection ) )
            return false;
        if( mField == null ) {
            if( other.mField != null )
                return false;
        }
        else if( !mField.equals( other.mField ) )
            return false;
        return true;
    }

}
