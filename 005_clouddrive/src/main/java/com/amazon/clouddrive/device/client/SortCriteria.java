/*
 * Wraps an ordered list of sort criteria and encodes it as one token string, each criterion's
 * field:direction token followed by a comma. Ordering compares those tokens as plain strings,
 * while equality and hashing go through the list itself.
 */
package com.amazon.clouddrive.device.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortCriteria implements Serializable, Comparable<SortCriteria>
{

    private static final long serialVersionUID = -5452227217807377334L;

    private List<SortCriterion> mSortCriteria = new ArrayList<SortCriterion>();

    public SortCriteria(final List<SortCriterion> sortCriteria)
    {
        // Keeps the caller's list object, so later changes to that list show through here and in
        // toToken.
        mSortCriteria = sortCriteria;
    }

    public List<SortCriterion> getSortCriteria()
    {
        return mSortCriteria;
    }

    public void setSortCriteria( final List<SortCriterion> sortCriteria )
    {
        mSortCriteria = sortCriteria;
    }

    /**
     * For [name:asc, size:desc] this gives 'name:asc,size:desc,' with a trailing comma; an empty
     * list gives an empty string.
     */
    public String toToken()
    {
        final StringBuilder result = new StringBuilder();

        for( final SortCriterion sc : mSortCriteria )
        {
            result.append( sc.toToken() ).append( "," );
        }

        return result.toString();
    }

    @Override
    public int compareTo( final SortCriteria other )
    {
        // Lexicographic string order of the two tokens, so a list starting with 'date:' sorts
        // before one starting with 'name:'.
        return toToken().compareTo( other.toToken() );
    }

    @Override
    public String toString()
    {
        return toToken();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ( ( mSortCriteria == null ) ? 0 : mSortCriteria.hashCode() );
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
        final SortCriteria other = (SortCriteria)obj;
        if( mSortCriteria == null ) {
            if( other.mSortCriteria != null )
                return false;
        }
        else if( !mSortCriteria.equals( other.mSortCriteria ) )
            return false;
        return true;
    }

}
