/*
 * Holds one page of transaction events, together with a paging offset and a flag that tells
 * whether further pages follow.
 */
package com.amazon.mas.client.iap.transaction;

import java.util.List;

/**
 * Contains a page of transactions returned when
 * querying the IAPTransactionsTable.
 * 
 */
public class TransactionPage
{
    /**
     * Kept exactly as passed to the constructor and returned by getEvents. It is never replaced
     * afterwards.
     */
    private List<TransactionEvent> events; 
    private String offset;
    private boolean hasMore;
    
    public TransactionPage(List<TransactionEvent> events)
    {
        this.events = events;
    }
    
    public List<TransactionEvent> getEvents()
    {
        return events;
    }
    
    public void setOffset(String offset)
    {
        this.offset = offset;
    }
    public String getOffset()
    {
        return offset;
    }
    
    /**
     * The setter and getter share the name hasMore and differ only by the boolean parameter. The
     * flag is false until set.
     */
    public void hasMore(boolean hasMore)
    {
        this.hasMore = hasMore;
    }
    
    public boolean hasMore()
    {
        return hasMore;
    }
}
