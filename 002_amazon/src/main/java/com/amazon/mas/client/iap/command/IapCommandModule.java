/*
 * Turns each of seven named commands into a CommandExecutor and gathers them into one
 * name-to-provider map. Each create method passes its action, with that command's maximum version,
 * to createCommandExecutor, which nests it inside a fixed chain of check actions.
 * provideCommandExecutors receives a Provider for each named executor and contributes the map as
 * one element of a set. The name constants serve both as @Named qualifiers and as map keys, tying
 * each key to its executor.
 */
package com.amazon.mas.client.iap.command;

import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.iap.command.getitemdata.GetItemDataAction;
import com.amazon.mas.client.iap.command.getuserid.GetUserIdAction;
import com.amazon.mas.client.iap.command.purchasefulfilled.PurchaseFulfilledAction;
import com.amazon.mas.client.iap.command.purchaseitem.PurchaseItemAction;
import com.amazon.mas.client.iap.command.purchaseresponse.PurchaseResponseAction;
import com.amazon.mas.client.iap.command.purchaseupdates.PurchaseUpdatesAction;
import com.amazon.mas.client.iap.command.responsereceived.ResponseReceivedAction;
import com.amazon.mas.client.licensing.command.CheckLicenseAction;
import com.amazon.venezia.command.CommandExecutor;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionExecutor;
import com.amazon.venezia.command.login.CheckLoginAction;
import com.amazon.venezia.command.security.CheckSecurityAction;
import com.amazon.venezia.command.version.CheckVersionAction;

import dagger.Provides;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * complete = false lets bindings here depend on types this module does not provide, and library =
 * true keeps its unused bindings from being reported. IapCommonModule is loaded together with it.
 */
@dagger.Module(includes = { IapCommonModule.class }, complete = false, library = true)
public class IapCommandModule {

    // Each name is used twice, as the @Named qualifier and as the map key, so changing a constant
    // changes both the lookup key and the binding it resolves to.
    private static final String GET_USER_ID_NAME = "get_userId";
    // Every command here uses the same maximum version, 2.0, which is handed to
    // CheckVersionAction.
    private static final double GET_USER_ID_MAX_VERSION = 2.0;

    private static final String GET_ITEM_DATA_NAME = "getItem_data";
    private static final double GET_ITEM_DATA_MAX_VERSION = 2.0;

    private static final String PURCHASE_ITEM_NAME = "purchase_item";
    private static final double PURCHASE_ITEM_MAX_VERSION = 2.0;

    private static final String PURCHASE_RESPONSE_NAME = "purchase_response";
    private static final double PURCHASE_RESPONSE_MAX_VERSION = 2.0;

    private static final String RESPONSE_RECEIVED_NAME = "response_received";
    private static final double RESPONSE_RECEIVED_MAX_VERSION = 2.0;

    private static final String PURCHASE_UPDATES_NAME = "purchase_updates";
    private static final double PURCHASE_UPDATES_MAX_VERSION = 2.0;

    private static final String PURCHASE_FULFILLED_NAME = "purchase_fulfilled";
    private static final double PURCHASE_FULFILLED_MAX_VERSION = 2.0;

    // Provides.Type.SET makes this map one element of a Set of maps rather than the sole Map
    // binding, so several maps can be contributed under the same set key.
    @Provides(type = Provides.Type.SET)
    public Map<String, Provider<CommandExecutor>> provideCommandExecutors(
            @Named(GET_USER_ID_NAME) Provider<CommandExecutor> getUserIdCommandExecutor,
            @Named(GET_ITEM_DATA_NAME) Provider<CommandExecutor> getItemDataCommandExecutor,
            @Named(PURCHASE_ITEM_NAME) Provider<CommandExecutor> purchaseItemCommandExecutor,
            @Named(PURCHASE_RESPONSE_NAME) Provider<CommandExecutor> purchaseResponseCommandExecutor,
            @Named(RESPONSE_RECEIVED_NAME) Provider<CommandExecutor> responseReceivedCommandExecutor,
            @Named(PURCHASE_UPDATES_NAME) Provider<CommandExecutor> purchaseUpdatesCommandExecutor,
            @Named(PURCHASE_FULFILLED_NAME) Provider<CommandExecutor> purchaseFulfilledCommandExecutor) {
        // The values are providers, so no executor is created when the map is built; each one is
        // made when its provider's get is called.
        Map<String, Provider<CommandExecutor>> commandExecutorMap = new HashMap<String, Provider<CommandExecutor>>();
        commandExecutorMap.put(GET_USER_ID_NAME, getUserIdCommandExecutor);
        commandExecutorMap.put(GET_ITEM_DATA_NAME, getItemDataCommandExecutor);
        commandExecutorMap.put(PURCHASE_ITEM_NAME, purchaseItemCommandExecutor);
        commandExecutorMap.put(PURCHASE_RESPONSE_NAME, purchaseResponseCommandExecutor);
        commandExecutorMap.put(RESPONSE_RECEIVED_NAME, responseReceivedCommandExecutor);
        commandExecutorMap.put(PURCHASE_UPDATES_NAME, purchaseUpdatesCommandExecutor);
        commandExecutorMap.put(PURCHASE_FULFILLED_NAME, purchaseFulfilledCommandExecutor);
        return commandExecutorMap;
    }

    // The method is not scoped, so every request for this named executor calls it again with an
    // injected action.
    @Provides
    @Named(GET_USER_ID_NAME)
    public CommandExecutor createGetUserIdCommandExecutor(GetUserIdAction getUserIdAction) {
        return createCommandExecutor(GET_USER_ID_MAX_VERSION, getUserIdAction);
    }

    @Provides
    @Named(GET_ITEM_DATA_NAME)
    public CommandExecutor createGetItemDataCommandExecutor(GetItemDataAction getItemDataAction) {
        return createCommandExecutor(GET_ITEM_DATA_MAX_VERSION, getItemDataAction);
    }

    @Provides
    @Named(PURCHASE_ITEM_NAME)
    public CommandExecutor createPurchaseItemCommandExecutor(PurchaseItemAction purchaseItemAction) {
        return createCommandExecutor(PURCHASE_ITEM_MAX_VERSION, purchaseItemAction);
    }

    @Provides
    @Named(PURCHASE_RESPONSE_NAME)
    public CommandExecutor createPurchaseResponseCommandExecutor(
            PurchaseResponseAction purchaseResponseAction) {
        return createCommandExecutor(PURCHASE_RESPONSE_MAX_VERSION, purchaseResponseAction);
    }

    @Provides
    @Named(RESPONSE_RECEIVED_NAME)
    public CommandExecutor createResponseReceivedCommandExecutor(
            ResponseReceivedAction responseReceivedAction) {
        return createCommandExecutor(RESPONSE_RECEIVED_MAX_VERSION, responseReceivedAction);
    }

    @Provides
    @Named(PURCHASE_UPDATES_NAME)
    public CommandExecutor createPurchaseUpdatesCommandExecutor(
            PurchaseUpdatesAction purchaseUpdatesAction) {
        return createCommandExecutor(PURCHASE_UPDATES_MAX_VERSION, purchaseUpdatesAction);
    }

    @Provides
    @Named(PURCHASE_FULFILLED_NAME)
    public CommandExecutor createPurchaseFulfilledCommandExecutor(
            PurchaseFulfilledAction purchaseFulfilledAction) {
        return createCommandExecutor(PURCHASE_FULFILLED_MAX_VERSION, purchaseFulfilledAction);
    }

    // The nesting runs from the outermost layer inward: CheckSecurityAction, then
    // CheckVersionAction with maxVersion, then CheckLoginAction, then CheckLicenseAction, then the
    // command's own action. A new chain is built on each call.
    private CommandExecutor createCommandExecutor(double maxVersion, CommandAction commandAction) {
        return new CommandActionExecutor(new CheckSecurityAction(new CheckVersionAction(
                maxVersion, new CheckLoginAction(new CheckLicenseAction(commandAction)))));
    }

}
