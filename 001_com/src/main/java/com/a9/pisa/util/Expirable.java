/*
 * Stores the expiry as epoch milliseconds. isExpired turns true only strictly after that instant;
 * for example, Product passes 300000 for five minutes.
 */
package com.a9.pisa.util;

import java.util.Date;

public class Expirable
{
    private long m_expires;
    
    public Expirable(int nMSFromNow)
    {
        setExpires(nMSFromNow);
    }
    
    public void setExpires(int nMSFromNow)
    {
        m_expires = new Date().getTime() + nMSFromNow;
    }    
    
	public boolean isExpired() 
	{        
	    return new Date().getTime() > m_expires;
	}
	
}
