package com.amazon.mas.client.pdiservice;

import android.content.Intent;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

public final class PdiExtras
{
    private static final Logger LOG = Logger.getLogger(PdiExtras.class);

    /**
     * These reuse PurchaseRequest's extra names, so the ASIN and version extras are read under the
     * same keys by both.
     */
    public static final String PDI_APP_ASIN     = PurchaseRequest.EXTRA_ASIN;

    public static final String PDI_APP_VERSION  = PurchaseRequest.EXTRA_VERSION;

    /**
     * Ensure that the given Intent has initiatingCustomerId and initiatingDirectedId.
     */
    public static void addInitiatingEcidAndDirectedIdExtras(Intent intent, AccountSummaryProvider accountSummaryProvider)
    {
        // Get the existing extras in case we need to add one.
        String ecid = intent.getStringExtra("initiatingCustomerId");
        String did = intent.getStringExtra("initiatingDirectedId");

        // Only bother if the initiatingCustomerId or the initiatingDirectedId extras are missing.
        if (!TextUtils.isEmpty(ecid) && !TextUtils.isEmpty(did))
        {
            // TextUtils.isEmpty treats null and "" alike, so an empty extra counts as missing and
            // gets filled in.
            return;
        }

        // There are three separate scenarios:
        if(!TextUtils.isEmpty(ecid))
        {
            // 1. we're missing the initiatingDirectedId extra
            AccountSummary summary = accountSummaryProvider.getAccountSummaryByCustomerId(ecid);
            // Only the missing id is added. The existing customer id is kept, and the looked-up
            // directed id is assumed to be the same account's.
            String directedId = summary.getDirectedId();
            intent.putExtra("initiatingDirectedId", directedId);
            LOG.v("Adding extra initiatingDirectedId='" + directedId + "' to received service intent " + intent.getAction());
        }
        else if(!TextUtils.isEmpty(did))
        {
            //2. We're missing the initiatingCustomerId extra
            AccountSummary summary = accountSummaryProvider.getAccountSummary(did);
            String customerId = summary.getAmznCustomerId();
            intent.putExtra("initiatingCustomerId", customerId);
            LOG.v("Adding extra initiatingCustomerId='" + customerId + "' to received service intent " + intent.getAction());
        }
        else
        {
            //3. we haven't got either extra set, so assume the primary
            AccountSummary summary = accountSummaryProvider.getAccountSummary();
            // With neither id present, both come from the one primary summary, so the pair refers
            // to the same account.
            String customerId = summary.getAmznCustomerId();
            intent.putExtra("initiatingCustomerId", customerId);
            LOG.v("Adding extra initiatingCustomerId='" + customerId + "' to received service intent " + intent.getAction());
            String directedId = summary.getDirectedId();
            intent.putExtra("initiatingDirectedId", directedId);
            LOG.v("Adding extra initiatingDirectedId='" + directedId + "' to received service intent " + intent.getAction());
        }
    }

    private PdiExtras()
    {
    }
}
