/*
 * Handles the get-user-id IAP command. createRequest copies the calling app's ASIN out of the
 * command wrapper. executeRequest combines that ASIN with the current account's customer id to
 * derive a user id, and reports the country of the account's preferred marketplace alongside it.
 */
package com.amazon.mas.client.iap.command.getuserid;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.iap.command.IapCommandAction;
import com.amazon.mas.client.iap.command.IapCommandException;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.UserIdGenerator;

import javax.inject.Inject;

public class GetUserIdAction extends
    IapCommandAction<GetUserIdRequest, GetUserIdResponse> {
    
    private static final Logger LOG = IapLogger.getLogger(GetUserIdAction.class);
    
    private final AccountSummaryProvider accountSummaryProvider;

    @Inject
    GetUserIdAction(AccountSummaryProvider accountSummaryProvider) {
        super(LOG);
        this.accountSummaryProvider = accountSummaryProvider;
    }

    @Override
    protected GetUserIdRequest createRequest(IapCommandWrapper wrapper)
            throws IapCommandException, RemoteException {
        GetUserIdRequest.Builder request = new GetUserIdRequest.Builder();
        request.setAppAsin(wrapper.getAppAsin());
        return request.create();
    }

    @Override
    protected GetUserIdResponse executeRequest(Context context, GetUserIdRequest request) {
        // The account summary is fetched on every call, so the result reflects whichever account
        // the provider reports at execution time.
        AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
        String userId = UserIdGenerator.getUserId(accountSummary.getAmznCustomerId(),
                request.getAppAsin());
        // The stored preferred marketplace is an id that fromEMID turns into a marketplace. Only
        // its locale's country is returned, so the response carries a country code rather than the
        // marketplace id, and that code is empty if the locale has no country.
        String marketplace = PreferredMarketPlace.fromEMID(
            accountSummary.getPreferredMarketplace())
                .getLocale()
                .getCountry();
        return new GetUserIdResponse(userId, marketplace);
    }

}
