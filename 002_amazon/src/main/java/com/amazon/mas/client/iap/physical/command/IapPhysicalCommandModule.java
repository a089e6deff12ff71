/*
 * Defines how each of nine in-app purchasing command names is turned into a CommandExecutor, and
 * collects them into one name-to-provider map that is contributed to a Dagger set. Each named
 * factory method receives its action by injection and passes it, with a max version of 1.0, to
 * createCommandExecutor. That method nests the action inside license, login, security and version
 * check actions and hands the chain to a CommandActionExecutor. provideCommandExecutors takes
 * Providers rather than executors, so the map stores lazy factories and an executor is built only
 * when a caller asks its provider.
 */
package com.amazon.mas.client.iap.physical.command;

import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.iap.physical.command.getreceipts.GetReceiptsAction;
import com.amazon.mas.client.iap.physical.command.getstorestatus.GetStoreStatusAction;
import com.amazon.mas.client.iap.physical.command.getuserdata.GetUserDataAction;
import com.amazon.mas.client.iap.physical.command.metric.SubmitMetricAction;
import com.amazon.mas.client.iap.physical.command.purchase.GetPurchaseResultAction;
import com.amazon.mas.client.iap.physical.command.purchase.PurchaseAction;
import com.amazon.mas.client.iap.physical.command.purchase.ReceiptReceivedAction;
import com.amazon.mas.client.iap.physical.command.search.SearchAction;
import com.amazon.mas.client.iap.physical.command.searchbyid.SearchByIdAction;
import com.amazon.mas.client.licensing.command.CheckLicenseAction;
import com.amazon.venezia.command.CommandExecutor;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionExecutor;
import com.amazon.venezia.command.login.CheckLoginAction;
import com.amazon.venezia.command.security.CheckSecurityAction;
import com.amazon.venezia.command.version.CheckVersionAction;

import dagger.Module;
import dagger.Provides;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * Module for all commands used by the in-app purchasing (IAP) client.
 */
@Module(includes = IapCommonModule.class, complete = false)
public class IapPhysicalCommandModule
{
    private static final double GET_STORE_STATUS_MAX_VERSION = 1.0;
    private static final String GET_STORE_STATUS_NAME = "get_storeStatus";

    private static final double SEARCH_BY_ID_MAX_VERSION = 1.0;
    /**
     * The searchById and search names differ only by suffix; each must keep pointing at its own
     * action's executor.
     */
    private static final String SEARCH_BY_ID_NAME = "physical_searchById";

    private static final double SEARCH_MAX_VERSION = 1.0;
    private static final String SEARCH_NAME = "physical_search";

    private static final double GET_USER_DATA_MAX_VERSION = 1.0;
    /**
     * get_userData and get_storeStatus carry no physical_ prefix, unlike the other command names.
     */
    private static final String GET_USER_DATA_NAME = "get_userData";

    private static final double GET_RECEIPTS_MAX_VERSION = 1.0;
    private static final String GET_RECEIPTS_NAME = "physical_get_receipts";

    private static final double PURCHASE_MAX_VERSION = 1.0;
    private static final String PURCHASE_NAME = "physical_purchase";

    private static final double GET_PURCHASE_RESULT_MAX_VERSION = 1.0;
    private static final String GET_PURCHASE_RESULT_NAME = "physical_get_purchaseResult";

    private static final double RECEIPT_RECEIVED_MAX_VERSION = 1.0;
    /**
     * The value must match the qualifier text used in the module adapter's binding keys exactly.
     */
    private static final String RECEIPT_RECEIVED_NAME =
        "physical_notify_receiptReceived";

    private static final double SUBMIT_METRIC_MAX_VERSION = 1.0;
    /**
     * All nine max versions are 1.0, so every command currently passes the same bound to its
     * version check.
     */
    private static final String SUBMIT_METRIC_NAME = "submit_metric";
    
    /**
     * Provides the mapping between domains/jobs and their CommandExecutors
     * @return the mapping between domains/jobs and their CommandExecutors
     */
    @Provides(type = Provides.Type.SET)
    public Map<String, Provider<CommandExecutor>> provideCommandExecutors
        (@Named(GET_STORE_STATUS_NAME) Provider<CommandExecutor> getStoreStatusCommandExecutor,
        @Named(GET_USER_DATA_NAME) Provider<CommandExecutor> getUserDataCommandExecutor,
        @Named(SEARCH_BY_ID_NAME) Provider<CommandExecutor> searchByIdCommandExecutor,
        @Named(SEARCH_NAME) Provider<CommandExecutor> searchCommandExecutor,
        @Named(GET_RECEIPTS_NAME) Provider<CommandExecutor> getReceiptsCommandExecutor,
        @Named(PURCHASE_NAME) Provider<CommandExecutor> purchaseCommandExecutor,
        @Named(GET_PURCHASE_RESULT_NAME) Provider<CommandExecutor> getPurchaseResultCommandExecutor,
        @Named(RECEIPT_RECEIVED_NAME) Provider<CommandExecutor> receiptReceivedCommandExecutor,
        @Named(SUBMIT_METRIC_NAME) Provider<CommandExecutor> submitMetricCommandExecutor)
    {
        // A new HashMap per call. put replaces any earlier entry under the same key, so two
        // commands sharing a name would leave only the later provider in the map.
        Map<String, Provider<CommandExecutor>> commandExecutors = new HashMap<String, Provider<CommandExecutor>>();
        // Keys are the same constants as the parameters' @Named qualifiers, so looking up a
        // command name returns the provider injected for that name.
        commandExecutors.put(GET_STORE_STATUS_NAME, getStoreStatusCommandExecutor);
        commandExecutors.put(GET_USER_DATA_NAME, getUserDataCommandExecutor);
        commandExecutors.put(SEARCH_BY_ID_NAME, searchByIdCommandExecutor);
        commandExecutors.put(SEARCH_NAME, searchCommandExecutor);
        commandExecutors.put(GET_RECEIPTS_NAME, getReceiptsCommandExecutor);
        commandExecutors.put(PURCHASE_NAME, purchaseCommandExecutor);
        commandExecutors.put(GET_PURCHASE_RESULT_NAME, getPurchaseResultCommandExecutor);
        commandExecutors.put(RECEIPT_RECEIVED_NAME, receiptReceivedCommandExecutor);
        commandExecutors.put(SUBMIT_METRIC_NAME, submitMetricCommandExecutor);
        // The map becomes one element of the Set binding. A consumer receives a set of such maps,
        // which may include entries from other modules.
        return commandExecutors;
    }
    
    /**
     * @return the getStoreStatus CommandExecutor
     */
    @Provides
    @Named(GET_STORE_STATUS_NAME)
    public CommandExecutor createGetStoreStatusCommandExecutor
        (final GetStoreStatusAction getStoreStatusAction)
    {
        // GetStoreStatusAction arrives through injection. The executor gets the common check chain
        // with max version 1.0.
        return createCommandExecutor(GET_STORE_STATUS_MAX_VERSION, getStoreStatusAction);

    }
    
    /**
     * @return the getUserData CommandExecutor
     */
    @Provides
    @Named(GET_USER_DATA_NAME)
    public CommandExecutor createGetUserDataCommandExecutor
        (final GetUserDataAction getUserDataAction)
    {
        // Same construction as store status, using the user data action and its own max version
        // constant.
        return createCommandExecutor(GET_USER_DATA_MAX_VERSION, getUserDataAction);

    }

    /**
     * @return the searchById CommandExecutor
     */
    @Provides
    @Named(SEARCH_BY_ID_NAME)
    public CommandExecutor createSearchByIdCommandExecutor
        (final SearchByIdAction searchByIdAction)
    {
        return createCommandExecutor(SEARCH_BY_ID_MAX_VERSION, searchByIdAction);

    }

    /**
     * @return the search CommandExecutor
     */
    @Provides
    @Named(SEARCH_NAME)
    public CommandExecutor createSearchCommandExecutor
        (final SearchAction searchAction)
    {
        return createCommandExecutor(SEARCH_MAX_VERSION, searchAction);

    }
    
    /**
     * @return the getReceipts CommandExecutor
     */
    @Provides
    @Named(GET_RECEIPTS_NAME)
    public CommandExecutor createGetReceiptsCommandExecutor
        (final GetReceiptsAction getReceiptsAction)
    {
        // Receipts retrieval gets the identical chain; only the action and version constant
        // change.
        return createCommandExecutor(GET_RECEIPTS_MAX_VERSION, getReceiptsAction);
    }

    /**
     * @return the purchase CommandExecutor
     */
    @Provides
    @Named(PURCHASE_NAME)
    public CommandExecutor createPurchaseCommandExecutor
        (final PurchaseAction purchaseAction)
    {
        // Purchase uses the same wrapping as the lookup commands, and no extra check is added
        // here.
        return createCommandExecutor(PURCHASE_MAX_VERSION, purchaseAction);
    }

    /**
     * @return the getPurchaseResult CommandExecutor
     */
    @Provides
    @Named(GET_PURCHASE_RESULT_NAME)
    public CommandExecutor createGetPurchaseResultCommandExecutor
        (final GetPurchaseResultAction getPurchaseResultAction)
    {
        return createCommandExecutor(GET_PURCHASE_RESULT_MAX_VERSION, getPurchaseResultAction);
    }
    
    /**
     * @return the receiptReceived CommandExecutor
     */
    @Provides
    @Named(RECEIPT_RECEIVED_NAME)
    public CommandExecutor createReceiptReceivedCommandExecutor
        (final ReceiptReceivedAction receiptReceivedAction)
    {
        return createCommandExecutor(RECEIPT_RECEIVED_MAX_VERSION, receiptReceivedAction);
    }
    
    /**
     * @return the submitMetric CommandExecutor
     */
    @Provides
    @Named(SUBMIT_METRIC_NAME)
    public CommandExecutor createSubmitMetricCommandExecutor
        (final SubmitMetricAction submitMetricAction)
    {
        // Metric submission also passes through the version, security, login and license wrappers.
        return createCommandExecutor(SUBMIT_METRIC_MAX_VERSION, submitMetricAction);
    }
    
    /**
     * Creates a CommandExecutor for the commandAction that contains common actions like version
     * checks and security checks.
     *
     * @param maxVersion the maximum version of the action that is supported
     * @param commandAction the command that needs to be executed
     * @return a CommandExecutor wrapping the command
     */
    private CommandExecutor createCommandExecutor(final double maxVersion, final CommandAction commandAction)
    {
        // The nesting puts CheckVersionAction outermost with maxVersion, then CheckSecurityAction
        // and CheckLoginAction, with CheckLicenseAction directly around the command action. Each
        // call creates new wrapper objects, so no wrapper is shared between executors or between
        // provider calls.
        return new CommandActionExecutor
            (new CheckVersionAction(maxVersion,
                    new CheckSecurityAction(
                            new CheckLoginAction(
                                    new CheckLicenseAction(
                                            commandAction)))));
    }

}
