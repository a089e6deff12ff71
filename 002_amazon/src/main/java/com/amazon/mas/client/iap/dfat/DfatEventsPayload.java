/*
 * A batch of encoded event data with its encoding label, closed after sending.
 */
package com.amazon.mas.client.iap.dfat;

public interface DfatEventsPayload {

    public String getData();

    public String getEncoding();

    public void close();

}
