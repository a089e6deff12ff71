/*
 * Declares the logging contract for the metrics client: one call takes a Metric, and two take a
 * FulfillmentEvent, one of them named as the synchronous variant. It also defines the fulfillment
 * states an event can report and the kinds of log entry. A caller builds a FulfillmentEvent and
 * passes a FulfillmentEventState to its withFulfillmentEventState method, which stores the
 * constant's name() under the "fulfillmentEvent" key. It then hands the event to one of the log
 * calls. Each state also carries a metricName that groups related states under one shared label.
 */
package com.amazon.mas.client.metrics;

/**
 * Logs client-based events and metrics.
 */
public interface MASLogger {

	/**
	 * Logs a MASMetric.
	 * @param metric metric to log
	 */
	void logMetric(Metric metric);

	/**
	 * Logs a FulfillmentEvent.
	 * @param event fulfillment event to log
	 */
	void logFulfillmentEvent(FulfillmentEvent event);

	/**
	 * Logs a FulfillmentEvent synchronously.
	 * @param event fulfillment event to log
	 */
	void logFulfillmentEventSynchronously(FulfillmentEvent event);

	/**
	 * The fulfillment states that can be reported.
	 */
	public enum FulfillmentEventState {

		/**
		 * Constants up to AppShareFailure use the no-argument constructor, so their metricName is
		 * just their own name, for example "AppPurchaseInitiated". FulfillmentEvent records name()
		 * rather than metricName, so renaming any constant here changes the text written to the
		 * "fulfillmentEvent" attribute.
		 */
		AppPurchaseInitiated,
		AppPurchaseOperationSuccess,
		AppPurchaseOperationFailure,
		AppPurchaseSuccess,
		AppPurchaseFailure,
		AppDeleteInitiated,
		AppDeleteSuccess,
		AppDeleteFailure,
		AppUndeleteInitiated,
		AppUndeleteSuccess,
		AppUndeleteFailure,
		AppDownloadInitiated,
		AppDownloadRangeBegan,
		AppDownloadRangeEnded,
		AppDownloadOperationSuccess,
		AppDownloadOperationFailure,
		AppDownloadSuccess,
		AppDownloadFailure,
		AppInstallInitiated,
		AppInstallSuccess,
		AppInstallFailure,
		AppUninstallInitiated,
		AppUninstallSuccess,
		AppUninstallFailure,
		AppShareInitiated,
		AppShareSuccess,
		/**
		 * This is the last constant without an argument; every constant after it passes an
		 * explicit grouped metricName to the one-argument constructor.
		 */
		AppShareFailure,

		// IAP metrics carry a grouped metric name
		IapConsumablePurchaseInitiated("IapConsumablePurchase"),
		/**
		 * In each group, the Initiated, Success and Failure states share one metricName, here
		 * "IapConsumablePurchase". Only the constant's name() tells them apart.
		 */
		IapConsumablePurchaseSuccess("IapConsumablePurchase"),
		IapConsumablePurchaseFailure("IapConsumablePurchase"),

		IapConsumableClickToThankYouInitiated("IapConsumableClickToThankYou"),
		IapConsumableClickToThankYouSuccess("IapConsumableClickToThankYou"),
		IapConsumableClickToThankYouFailure("IapConsumableClickToThankYou"),

		IapNonConsumablePurchaseInitiated("IapNonConsumablePurchase"),
		IapNonConsumablePurchaseSuccess("IapNonConsumablePurchase"),
		IapNonConsumablePurchaseFailure("IapNonConsumablePurchase"),

		IapNonConsumableClickToThankYouInitiated("IapNonConsumableClickToThankYou"),
		IapNonConsumableClickToThankYouSuccess("IapNonConsumableClickToThankYou"),
		IapNonConsumableClickToThankYouFailure("IapNonConsumableClickToThankYou"),

		IapSubscriptionPurchaseInitiated("IapSubscriptionPurchase"),
		IapSubscriptionPurchaseSuccess("IapSubscriptionPurchase"),
		IapSubscriptionPurchaseFailure("IapSubscriptionPurchase"),

		IapSubscriptionClickToThankYouInitiated("IapSubscriptionClickToThankYou"),
		IapSubscriptionClickToThankYouSuccess("IapSubscriptionClickToThankYou"),
		IapSubscriptionClickToThankYouFailure("IapSubscriptionClickToThankYou"),

		IapItemPurchaseInitiated("IapItemPurchase"),
		IapItemPurchaseSuccess("IapItemPurchase"),
		IapItemPurchaseFailure("IapItemPurchase"),

		IapDiscoveryRequestInitiated("IapDiscoveryRequest"),
		IapDiscoveryRequestSuccess("IapDiscoveryRequest"),
		IapDiscoveryRequestFailed("IapDiscoveryRequest"),

		IapPurchaseUpdatesInitiated("IapPurchaseUpdates"),
		IapPurchaseUpdatesSuccess("IapPurchaseUpdates"),
		IapPurchaseUpdatesFailed("IapPurchaseUpdates"),

		IapPurchaseChallengeInitiated("IapPurchaseChallenge"),
		IapPurchaseChallengeSuccess("IapPurchaseChallenge"),
		IapPurchaseChallengeFailed("IapPurchaseChallenge"),

		IapReceiptRetrievalInitiated("IapReceiptRetrieval"),
		IapReceiptRetrievalSuccess("IapReceiptRetrieval"),
		IapReceiptRetrievalFailed("IapReceiptRetrieval"),
		/**
		 * The receipt retrieval group has five outcomes under "IapReceiptRetrieval", including the
		 * no-receipt and messenger cases, so the grouped name alone does not show which outcome
		 * occurred.
		 */
		IapReceiptRetrievalNoReceiptFound("IapReceiptRetrieval"),
		IapReceiptRetrievalMessengerFailed("IapReceiptRetrieval"),

		IapReceiptDeleteInitiated("IapReceiptDelete"),
		IapReceiptDeleteSuccess("IapReceiptDelete"),
		/**
		 * Six delete outcomes share "IapReceiptDelete", with separate states for a missing local
		 * record and a missing local receipt.
		 */
		IapReceiptDeleteNoLocalRecord("IapReceiptDelete"),
		IapReceiptDeleteNoLocalReceipt("IapReceiptDelete"),
		IapReceiptDeleteMessengerException("IapReceiptDelete"),
		IapReceiptDeleteFailed("IapReceiptDelete"),

		IapTransactionRecordDeleteInitiated("IapTransactionRecordDelete"),
		IapTransactionRecordDeleteSuccess("IapTransactionRecordDelete"),
		IapTransactionRecordDeleteFailed("IapTransactionRecordDelete"),

		IapPurchaseResponseSentInitiated("IapPurchaseResponseSent"),
		IapPurchaseResponseSentSuccess("IapPurchaseResponseSent"),
		IapPurchaseResponseSentFailed("IapPurchaseResponseSent"),

		IapPurchaseResponseAckInitiated("IapPurchaseResponseAck"),
		IapPurchaseResponseAckSuccess("IapPurchaseResponseAck"),
		IapPurchaseResponseAckFailed("IapPurchaseResponseAck"),

		/**
		 * This group has Success, Pending and Error states but no Initiated state.
		 */
		IapPurchaseDisplayResultSuccess("IapPurchaseDisplayResult"),
		IapPurchaseDisplayResultPending("IapPurchaseDisplayResult"),
		IapPurchaseDisplayResultError("IapPurchaseDisplayResult"),

		/**
		 * The shared metricName "IapClientSideCustomerEntitled" is a prefix of neither constant
		 * name, so a search by constant name prefix will not find it.
		 */
		IapClientSideCustomerAlreadyEntitled("IapClientSideCustomerEntitled"),
		IapClientSideCustomerNotEntitled("IapClientSideCustomerEntitled"),

		IapPendingReceiptStoredInitiated("IapPendingReceiptStored"),
		IapPendingReceiptStoredSuccess("IapPendingReceiptStored"),
		IapPendingReceiptStoredFailed("IapPendingReceiptStored"),

		IapPendingReceiptProcessedInitiated("IapPendingReceiptProcessed"),
		IapPendingReceiptProcessedSuccess("IapPendingReceiptProcessed"),
		/**
		 * The NotifySdkFailed state is grouped under "IapPendingReceiptProcessed" with the
		 * processing states, even though its constant name differs.
		 */
		IapPendingReceiptNotifySdkFailed("IapPendingReceiptProcessed"),
		IapPendingReceiptProcessedFailed("IapPendingReceiptProcessed"),

		IapPurchaseRequestInitiated("IapPurchaseRequest"),
		IapPurchaseRequestSuccess("IapPurchaseRequest"),
		IapPurchaseRequestFailed("IapPurchaseRequest"),

		/**
		 * Ten states share "IapPushedReceipt". They cover arrival, saves by item type, deletion on
		 * arrival, and a separate Initiated/Success/Failed sequence for deletion.
		 */
		IapPushedReceiptReceived("IapPushedReceipt"),
		IapPushedReceiptConsumableAlreadyFulfilled("IapPushedReceipt"),
		IapPushedReceiptConsumableSaved("IapPushedReceipt"),
		IapPushedReceiptNonConsumableSaved("IapPushedReceipt"),
		IapPushedReceiptNonConsumableDeletedOnArrival("IapPushedReceipt"),
		IapPushedReceiptSubscriptionSaved("IapPushedReceipt"),
		IapPushedReceiptSubscriptionDeletedOnArrival("IapPushedReceipt"),
		IapPushedReceiptDeletedInitiated("IapPushedReceipt"),
		IapPushedReceiptDeletedSuccess("IapPushedReceipt"),
		IapPushedReceiptDeletedFailed("IapPushedReceipt"),

		/**
		 * This group defines only Initiated and Success; there is no failure state for it.
		 */
		IapDetailPageSsrInitiated("IapDetailPageSsr"),
		IapDetailPageSsrSuccess("IapDetailPageSsr"),

		IapNonceValidationInitiated("IapNonceValidation"),
		IapNonceValidationSuccess("IapNonceValidation"),
		IapNonceValidationFailed("IapNonceValidation"),

		/**
		 * These are two timing groups, each with only an Initiated and a Success state, for the
		 * command-to-detail-page span and the page-loaded-to-buy-click span.
		 */
		IapTimingCommandToDetailPageInitiated("IapTimingCommandToDetailPage"),
		IapTimingCommandToDetailPageSuccess("IapTimingCommandToDetailPage"),
		IapTimingPageLoadedToClickOnBuyInitiated("IapTimingPageLoadedToClickOnBuy"),
		IapTimingPageLoadedToClickOnBuySuccess("IapTimingPageLoadedToClickOnBuy"),

		// IAP physical (kiwi) metrics

		IapPhysicalKiwiGetUserDataInitiated("IapPhysicalKiwiGetUserData"),
		/**
		 * The physical purchase states that follow use the same grouped-name pattern, usually as
		 * Initiated/Success/Failed triples.
		 */
		IapPhysicalKiwiGetUserDataSuccess("IapPhysicalKiwiGetUserData"),
		IapPhysicalKiwiGetUserDataFailed("IapPhysicalKiwiGetUserData"),

		IapPhysicalKiwiPurchaseRequestInitiated("IapPhysicalKiwiPurchaseRequest"),
		IapPhysicalKiwiPurchaseRequestSuccess("IapPhysicalKiwiPurchaseRequest"),
		/**
		 * InvalidAsin is a fourth outcome in this group, alongside Success and Failed.
		 */
		IapPhysicalKiwiPurchaseRequestInvalidAsin("IapPhysicalKiwiPurchaseRequest"),
		IapPhysicalKiwiPurchaseRequestFailed("IapPhysicalKiwiPurchaseRequest"),

		IapPhysicalPurchaseInitiated("IapPhysicalPurchase"),
		IapPhysicalPurchaseSuccess("IapPhysicalPurchase"),
		IapPhysicalPurchaseFailed("IapPhysicalPurchase"),
		/**
		 * ReceiptRequested and ReceiptNotRequested extend the "IapPhysicalPurchase" group beyond
		 * its Initiated/Success/Failed states.
		 */
		IapPhysicalPurchaseReceiptRequested("IapPhysicalPurchase"),
		IapPhysicalPurchaseReceiptNotRequested("IapPhysicalPurchase"),

		IapPhysicalTransactionCreateInitiated("IapPhysicalTransactionCreate"),
		IapPhysicalTransactionCreateSuccess("IapPhysicalTransactionCreate"),
		IapPhysicalTransactionCreateFailed("IapPhysicalTransactionCreate"),

		IapPhysicalSaveReceiptInitiated("IapPhysicalSaveReceipt"),
		IapPhysicalSaveReceiptSuccess("IapPhysicalSaveReceipt"),
		IapPhysicalSaveReceiptFailed("IapPhysicalSaveReceipt"),

		IapPhysicalNonceValidationInitiated("IapPhysicalNonceValidation"),
		IapPhysicalNonceValidationSuccess("IapPhysicalNonceValidation"),
		IapPhysicalNonceValidationFailed("IapPhysicalNonceValidation"),

		IapPhysicalServiceGetAssociatesTagInitiated("IapPhysicalServiceGetAssociatesTag"),
		IapPhysicalServiceGetAssociatesTagSuccess("IapPhysicalServiceGetAssociatesTag"),
		IapPhysicalServiceGetAssociatesTagFailed("IapPhysicalServiceGetAssociatesTag"),
		/**
		 * Empty is a fourth outcome of the associates tag lookup.
		 */
		IapPhysicalServiceGetAssociatesTagEmpty("IapPhysicalServiceGetAssociatesTag"),

		IapPhysicalSetWebviewCookiesInitiated("IapPhysicalSetWebviewCookies"),
		IapPhysicalSetWebviewCookiesSuccess("IapPhysicalSetWebviewCookies"),
		IapPhysicalSetWebviewCookiesFailed("IapPhysicalSetWebviewCookies"),

		IapPhysicalDisplayDetailsInitiated("IapPhysicalDisplayDetails"),
		IapPhysicalDisplayDetailsSuccess("IapPhysicalDisplayDetails"),
		IapPhysicalDisplayDetailsFailed("IapPhysicalDisplayDetails"),

		IapPhysicalGetOrderIdsInitiated("IapPhysicalGetOrderIds"),
		IapPhysicalGetOrderIdsSuccessful("IapPhysicalGetOrderIds"),
		IapPhysicalGetOrderIdsFailed("IapPhysicalGetOrderIds"),

		IapPhysicalGetReceiptInitiated("IapPhysicalGetReceipt"),
		IapPhysicalGetReceiptSuccess("IapPhysicalGetReceipt"),
		IapPhysicalGetReceiptFailed("IapPhysicalGetReceipt"),

		IapPhysicalKiwiSearchByIdInitiated("IapPhysicalKiwiSearchById"),
		IapPhysicalKiwiSearchByIdSuccess("IapPhysicalKiwiSearchById"),
		IapPhysicalKiwiSearchByIdFailed("IapPhysicalKiwiSearchById"),

		IapPhysicalServiceGetItemByIdInitiated("IapPhysicalServiceGetItemById"),
		IapPhysicalServiceGetItemByIdSuccess("IapPhysicalServiceGetItemById"),
		IapPhysicalServiceGetItemByIdFailed("IapPhysicalServiceGetItemById"),

		IapPhysicalKiwiSearchInitiated("IapPhysicalKiwiSearch"),
		IapPhysicalKiwiSearchSuccess("IapPhysicalKiwiSearch"),
		IapPhysicalKiwiSearchFailed("IapPhysicalKiwiSearch"),

		IapPhysicalServiceSearchItemsInitiated("IapPhysicalServiceSearchItems"),
		IapPhysicalServiceSearchItemsSuccess("IapPhysicalServiceSearchItems"),
		IapPhysicalServiceSearchItemsFailed("IapPhysicalServiceSearchItems"),

		IapPhysicalKiwiGetStoreStatusInitiated("IapPhysicalKiwiGetStoreStatus"),
		IapPhysicalKiwiGetStoreStatusSuccess("IapPhysicalKiwiGetStoreStatus"),
		IapPhysicalKiwiGetStoreStatusFailed("IapPhysicalKiwietStoreStatus"),

		IapPhysicalKiwiGetPurchaseResultInitiated("IapPhysicalKiwiGetPurchaseResult"),
		IapPhysicalKiwiGetPurchaseResultSuccess("IapPhysicalKiwiGetPurchaseResult"),
		IapPhysicalKiwiGetPurchaseResultFailed("IapPhysicalKiwiGetPurchaseResult"),

		IapPhysicalKiwiNotifyReceiptReceivedInitiated("IapPhysicalKiwiNotifyReceiptReceived"),
		IapPhysicalKiwiNotifyReceiptReceivedSuccess("IapPhysicalKiwiNotifyReceiptReceived"),
		IapPhysicalKiwiNotifyReceiptReceivedFailed("IapPhysicalKiwiNotifyReceiptReceived"),

		/**
		 * This group defines only Initiated and Failed.
		 */
		IapPhysicalReceiptVerificationInitiated("IapPhysicalReceiptVerification"),
		IapPhysicalReceiptVerificationFailed("IapPhysicalReceiptVerification"),

		IapPhysicalKiwiGetAllReceiptsInitiated("IapPhysicalKiwiGetAllReceipts"),
		IapPhysicalKiwiGetAllReceiptsSuccess("IapPhysicalKiwiGetAllReceipts"),
		IapPhysicalKiwiGetAllReceiptsFailed("IapPhysicalKiwiGetAllReceipts"),

		IapPhysicalServiceGetAllReceiptsInitiated("IapPhysicalServiceGetAllReceipts"),
		IapPhysicalServiceGetAllReceiptsSuccess("IapPhysicalServiceGetAllReceipts"),
		IapPhysicalServiceGetAllReceiptsFailed("IapPhysicalServiceGetAllReceipts"),

		IapPhysicalGetAllReceiptsSaveInitiated("IapPhysicalGetAllReceiptsSave"),
		IapPhysicalGetAllReceiptsSaveSuccess("IapPhysicalGetAllReceiptsSave"),
		IapPhysicalGetAllReceiptsSaveFailed("IapPhysicalGetAllReceiptsSave"),

		/**
		 * Six steps of one transaction share "IapPhysicalTxnPurchase", so each step can be logged
		 * under the same metricName.
		 */
		IapPhysicalTxnPurchaseReceived("IapPhysicalTxnPurchase"),
		IapPhysicalTxnPurchaseWebViewVisible("IapPhysicalTxnPurchase"),
		IapPhysicalTxnPurchaseWebViewLoaded("IapPhysicalTxnPurchase"),
		IapPhysicalTxnPurchasePlaced("IapPhysicalTxnPurchase"),
		IapPhysicalTxnPurchaseCancelOrder("IapPhysicalTxnPurchase"),
		IapPhysicalTxnPurchaseFinished("IapPhysicalTxnPurchase"),

		/**
		 * Displayed, Ok and Cancel all share one redirect metricName.
		 */
		IapPhysicalWebViewRedirectDisplayed("IapPhysicalWebViewRedirect"),
		IapPhysicalWebViewRedirectOk("IapPhysicalWebViewRedirect"),
		IapPhysicalWebViewRedirectCancel("IapPhysicalWebViewRedirect"),

		IapSyncReceiptsInitiated("IapSyncReceipts"),
		IapSyncReceiptsSuccess("IapSyncReceipts"),
		IapSyncReceiptsFailure("IapSyncReceipts"),

		/**
		 * The Delegate, Task and ClearPurchasesTask constants below, seven in all, share
		 * "IapSyncPurchases", so only name() separates them.
		 */
		IapSyncPurchasesDelegateInitiated("IapSyncPurchases"),
		IapSyncPurchasesDelegateSuccess("IapSyncPurchases"),
		IapSyncPurchasesDelegateFailure("IapSyncPurchases"),

		IapSyncPurchasesTaskInitiated("IapSyncPurchases"),
		IapSyncPurchasesTaskSuccess("IapSyncPurchases"),

		IapClearPurchasesTaskInitiated("IapSyncPurchases"),
		IapClearPurchasesTaskSuccess("IapSyncPurchases"),

		IapDeviceMessageReceiverInitiated("IapDeviceMessageReceiver"),
		IapDeviceMessageReceiverSuccess("IapDeviceMessageReceiver"),
		IapDeviceMessageReceiverFailed("IapDeviceMessageReceiver"),

		/**
		 * This one-state group's metricName equals its constant name, which is what the
		 * no-argument constructor would also produce.
		 */
		IapReceiptVerificationFailed("IapReceiptVerificationFailed"),

		/**
		 * IapUnknownMetric is the final constant; the semicolon ends the constant list before the
		 * field and constructors. Adding constants anywhere except the end changes the ordinal()
		 * of every later constant.
		 */
		IapUnknownMetric("IapUnknownMetric");

		/**
		 * metricName is set exactly once per constant, by whichever constructor that constant's
		 * declaration selects.
		 */
		private final String metricName;

		FulfillmentEventState() {
			// This enum does not override toString, so toString returns the constant's declared
			// name, for example "AppDeleteSuccess".
			this.metricName = this.toString();
		}

		FulfillmentEventState(final String metricName) {
			// No check is made here, so the string is stored exactly as written in the constant's
			// declaration.
			this.metricName = metricName;
		}
	}

	/**
	 * The types of entries that can be logged.
	 */
	enum LogType {
		/**
		 * A member type of an interface is implicitly public and static, so LogType is public even
		 * without a modifier.
		 */
		FulfillmentEvent, TimedEvent, MASClientMetric, MASClientEvent, ClickStreamMetric
	}
}
