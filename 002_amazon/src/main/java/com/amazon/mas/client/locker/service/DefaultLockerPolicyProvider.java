/*
 * Gives fixed policy answers: sort locker rows by purchase_date, do not listen for locker URI
 * changes, save remote data, and notify no extra URIs. Its ATF criteria ask for 20 ASINs sorted by
 * purchase_date.
 */
package com.amazon.mas.client.locker.service;

import android.content.Context;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * This is the default implementation of LockerPolicyProvider.
 */
public class DefaultLockerPolicyProvider implements LockerPolicyProvider {

    @Inject
    public DefaultLockerPolicyProvider() {
    }

    @Override
    public String getLockerSortColumn() {
        return "purchase_date";
    }

    @Override
    public boolean listenToLockerUriChange() {
        return false;
    }

    @Override
    public boolean shouldSaveRemoteData() {
        return true;
    }


    @Override
    public Set<Uri> getUrisToNotify(Context context) {
        // Each call returns a new empty mutable set, so a caller can add to it without affecting
        // later calls.
        Set<Uri> uriSet = new HashSet<Uri>();
        return uriSet;
    }


    @Override
    public ATFAsinCriteria getATFAsinCriteria() {
        return new DefaultATFASinCriteria();
    }

    private static class DefaultATFASinCriteria implements ATFAsinCriteria {

       @Override
       public long count() {
           return 20L;
       }

       @Override
       public String sortField() {
           return "purchase_date";
       }

       @Override
       public boolean sortAscending() {
           // Together with purchase_date, false puts the most recent purchases first.
           return false;
       }

    }

}
