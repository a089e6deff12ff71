package com.amazon.mas.client.locker.service;

import android.content.Context;
import android.net.Uri;

import java.util.Set;

/**
 * Client should implement LockerPolicyProvider and provide implementation that is suitable for their needs.
 */
public interface LockerPolicyProvider {

    /*
     * Locker uses the column to sort records when query based on an asin.
     */
   public String getLockerSortColumn();

   /*
    * Whether clients would like to listen to locker data changes.
    */
   public boolean listenToLockerUriChange();

   /*
    * Whether clients would like to save remote data or not.
    */
   public boolean shouldSaveRemoteData();

   /*
    * Allow client to provide some uris which they would like to notify when data changes under these uris
    */
    public Set<Uri> getUrisToNotify(Context context);

    /*
     * Get the ATFAsinCriteria for the device to request ATF ASINs
     */
    public ATFAsinCriteria getATFAsinCriteria();

}
