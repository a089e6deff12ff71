/*
 * Defines a fixed catalog of metric events, each tying a shared metric name string to its role in
 * a span (START, INTERMEDIATE, STOP or SINGLE_EVENT) plus two flags. Constants that pass the same
 * name string belong to one metric: a START entry opens it, one of the STOP entries with that name
 * closes it with a particular outcome, and INTERMEDIATE entries mark steps in between. Code in
 * this package reads the name, role and required flag through package-private getters. The three
 * constructors fill in defaults, so short entries count as required and as isDfatEvent.
 */
package com.amazon.mas.client.iap.metric;

/**
 * Metric data for IAP
 */
public enum IapMetricType {

    /**
     * Four-argument form with both flags false, so neither catalog event is required or
     * isDfatEvent.
     */
    IapCatalogGetItemsSuccess("IapCatalogGetItems", IapMetricTiming.START, false, false),
    IapCatalogGetItemsFailed("IapCatalogGetItems", IapMetricTiming.STOP, false, false),

    /**
     * Both outcomes are SINGLE_EVENT entries under one name, so the reported name string alone
     * does not tell them apart; only the constant does.
     */
    IapClientSideCustomerAlreadyEntitled("IapClientSideCustomerEntitled", IapMetricTiming.SINGLE_EVENT, false, false),
    IapClientSideCustomerNotEntitled("IapClientSideCustomerEntitled", IapMetricTiming.SINGLE_EVENT, false, false),

    /**
     * Every consumable click-to-thank-you event is required but not isDfatEvent, unlike the
     * purchase group below, whose outcomes take the two-argument defaults.
     */
    IapConsumableClickToThankYouInitiated("IapConsumableClickToThankYou", IapMetricTiming.START, true, false),
    IapConsumableClickToThankYouFailure("IapConsumableClickToThankYou", IapMetricTiming.STOP, true, false),
    IapConsumableClickToThankYouSuccess("IapConsumableClickToThankYou", IapMetricTiming.STOP, true, false),

    /**
     * The three-argument form leaves isDfatEvent true but makes the opening event optional. The
     * Success and Failure STOP entries use the two-argument form, so IapConsumablePurchaseSuccess
     * ends up both required and isDfatEvent.
     */
    IapConsumablePurchaseInitiated("IapConsumablePurchase", IapMetricTiming.START, false),
    IapConsumablePurchaseSuccess("IapConsumablePurchase", IapMetricTiming.STOP),
    IapConsumablePurchaseFailure("IapConsumablePurchase", IapMetricTiming.STOP),

    IapDeviceMessageReceiverInitiated("IapDeviceMessageReceiver", IapMetricTiming.START, true, false),
    IapDeviceMessageReceiverSuccess("IapDeviceMessageReceiver", IapMetricTiming.STOP, true, false),
    IapDeviceMessageReceiverFailed("IapDeviceMessageReceiver", IapMetricTiming.STOP, true, false),

    /**
     * Only the STOP outcomes are required here; the START entry passes false for both flags.
     */
    IapDiscoveryRequestInitiated("IapDiscoveryRequest", IapMetricTiming.START, false, false),
    IapDiscoveryRequestSuccess("IapDiscoveryRequest",IapMetricTiming.STOP, true, false),
    IapDiscoveryRequestFailed("IapDiscoveryRequest", IapMetricTiming.STOP, true, false),

    IapItemPurchaseInitiated("IapItemPurchase", IapMetricTiming.START, false),
    IapItemPurchaseSuccess("IapItemPurchase", IapMetricTiming.STOP),
    IapItemPurchaseFailure("IapItemPurchase", IapMetricTiming.STOP),

    IapCommandGetItemInitiated("IapCommandGetItem", IapMetricTiming.START, false, false),
    IapCommandGetItemSuccess("IapCommandGetItem", IapMetricTiming.STOP, true, false),
    IapCommandGetItemFailed("IapCommandGetItem", IapMetricTiming.STOP, true, false),

    IapCommandPurchaseInitiated("IapCommandPurchase", IapMetricTiming.START, false),
    /**
     * INTERMEDIATE step under the same name as the command purchase span, with both flags
     * defaulted to true.
     */
    IapCommandPurchaseInvalidSku("IapCommandPurchase", IapMetricTiming.INTERMEDIATE),
    IapCommandPurchaseSuccess("IapCommandPurchase", IapMetricTiming.STOP),
    IapCommandPurchaseFailed("IapCommandPurchase", IapMetricTiming.STOP),

    /**
     * Two-argument entries, so unlike the consumable click-to-thank-you group every event here is
     * required and isDfatEvent.
     */
    IapNonConsumableClickToThankYouInitiated("IapNonConsumableClickToThankYou", IapMetricTiming.START),
    IapNonConsumableClickToThankYouFailure("IapNonConsumableClickToThankYou", IapMetricTiming.STOP),
    IapNonConsumableClickToThankYouSuccess("IapNonConsumableClickToThankYou", IapMetricTiming.STOP),

    IapNonConsumablePurchaseInitiated("IapNonConsumablePurchase", IapMetricTiming.START, false),
    IapNonConsumablePurchaseSuccess("IapNonConsumablePurchase", IapMetricTiming.STOP),
    IapNonConsumablePurchaseFailure("IapNonConsumablePurchase", IapMetricTiming.STOP),

    IapPendingReceiptProcessedInitiated("IapPendingReceiptProcessed", IapMetricTiming.START, false),
    IapPendingReceiptProcessedSuccess("IapPendingReceiptProcessed", IapMetricTiming.STOP),
    /**
     * Skipped processing is a second STOP outcome that closes the same span as the success entry.
     */
    IapPendingReceiptSkippedProcessing("IapPendingReceiptProcessed", IapMetricTiming.STOP),
    /**
     * The next three are SINGLE_EVENT entries, each under its own name, with no START or STOP
     * partner sharing that name.
     */
    IapPendingReceiptDuplicateRequestId("IapPendingReceiptDuplicateRequestId", IapMetricTiming.SINGLE_EVENT),
    IapPurchaseReceiptStoredSuccess("IapPurchaseReceiptStored", IapMetricTiming.SINGLE_EVENT),
    IapPendingReceiptStoredSuccess("IapPendingReceiptStored", IapMetricTiming.SINGLE_EVENT),

    IapPurchaseChallengeInitiated("IapPurchaseChallenge", IapMetricTiming.START),
    IapPurchaseChallengeSuccess("IapPurchaseChallenge", IapMetricTiming.STOP),
    IapPurchaseChallengeFailed("IapPurchaseChallenge", IapMetricTiming.STOP),

    /**
     * Three standalone outcomes that share one name; the constant, not the name string, records
     * which result was shown.
     */
    IapPurchaseDisplayResultSuccess("IapPurchaseDisplayResult", IapMetricTiming.SINGLE_EVENT),
    IapPurchaseDisplayResultPending("IapPurchaseDisplayResult", IapMetricTiming.SINGLE_EVENT),
    IapPurchaseDisplayResultError("IapPurchaseDisplayResult", IapMetricTiming.SINGLE_EVENT),

    IapPurchaseRequestInitiated("IapPurchaseRequest", IapMetricTiming.START),
    /**
     * Both are INTERMEDIATE entries under the request span's name; the spelling of the constant
     * names is part of the API and changing it breaks any code that refers to them.
     */
    IapPurchaseRequestMisingOrderId("IapPurchaseRequest", IapMetricTiming.INTERMEDIATE),
    IapPurchaseRequestOrderPlaced("IapPurchaseRequest", IapMetricTiming.INTERMEDIATE),
    IapPurchaseRequestSuccess("IapPurchaseRequest", IapMetricTiming.STOP),
    IapPurchaseRequestFailed("IapPurchaseRequest", IapMetricTiming.STOP),

    /**
     * Mirrors the purchase request group above, except that its START entry passes false and so is
     * optional.
     */
    IapSubscribeRequestInitiated("IapSubscribeRequest", IapMetricTiming.START, false),
    IapSubscribeRequestMisingOrderId("IapSubscribeRequest", IapMetricTiming.INTERMEDIATE),
    IapSubscribeRequestOrderPlaced("IapSubscribeRequest", IapMetricTiming.INTERMEDIATE),
    IapSubscribeRequestSuccess("IapSubscribeRequest", IapMetricTiming.STOP),
    IapSubscribeRequestFailed("IapSubscribeRequest", IapMetricTiming.STOP),

    /**
     * Nine entries share this name: an optional START and eight STOP outcomes. Whichever STOP is
     * recorded gives the reason the span ended, while the reported name stays the same.
     */
    IapPurchaseResponseSentInitiated("IapPurchaseResponseSent", IapMetricTiming.START, false),
    IapPurchaseResponseSentSuccess("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentException("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentSuccessProcessing("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentSuccessInvalidSku("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentSuccessAlreadyEntitled("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentAppAsinMismatch("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentCustomerIdMismatch("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentFailed("IapPurchaseResponseSent", IapMetricTiming.STOP),

    /**
     * Unlike the response-sent group, the START here takes the two-argument form and so is
     * required. Eleven STOP outcomes follow, all sharing one name.
     */
    IapPurchaseResponseAckInitiated("IapPurchaseResponseAck", IapMetricTiming.START),
    IapPurchaseResponseAckFulfilledStatusStored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckDeliveredStatusStored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckDeliveryAttemptedStatusStored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckCannotFulfilledStatusIgnored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckFulfilledStatusIgnored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckFailed("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckNoOrderPlaced("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckMissingRecord("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckMissingReceipt("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckReceiptNotDelivered("IapPurchaseResponseAck", IapMetricTiming.STOP),

    /**
     * Standalone SINGLE_EVENT with its own name, required and isDfatEvent by default.
     */
    IapDuplicateFulfillment("IapDuplicateFulfillment", IapMetricTiming.SINGLE_EVENT),

    IapPurchaseUpdatesInitiated("IapPurchaseUpdates", IapMetricTiming.START, false),
    IapPurchaseUpdatesSuccess("IapPurchaseUpdates", IapMetricTiming.STOP),
    IapPurchaseUpdatesFailed("IapPurchaseUpdates", IapMetricTiming.STOP),

    /**
     * One optional START and five required STOP outcomes, each naming a different way retrieval
     * ended.
     */
    IapReceiptRetrievalInitiated("IapReceiptRetrieval", IapMetricTiming.START, false),
    IapReceiptRetrievalSuccess("IapReceiptRetrieval", IapMetricTiming.STOP),
    IapReceiptRetrievalFailed("IapReceiptRetrieval", IapMetricTiming.STOP),
    IapReceiptRetrievalFailedMissingOrderId("IapReceiptRetrieval", IapMetricTiming.STOP),
    IapReceiptRetrievalException("IapReceiptRetrieval", IapMetricTiming.STOP),
    IapReceiptRetrievalNoReceiptFound("IapReceiptRetrieval", IapMetricTiming.STOP),

    /**
     * Only the STOP outcomes are required; none of the three is isDfatEvent.
     */
    IapDetailPageLoadedInitiated("IapDetailPage", IapMetricTiming.START, false, false),
    IapDetailPageLoadedSuccess("IapDetailPage", IapMetricTiming.STOP, true, false),
    IapDetailPageLoadedFailed("IapDetailPage", IapMetricTiming.STOP, true, false),

    IapSubscriptionClickToThankYouInitiated("IapSubscriptionClickToThankYou", IapMetricTiming.START, true, false),
    IapSubscriptionClickToThankYouSuccess("IapSubscriptionClickToThankYou", IapMetricTiming.STOP, true, false),
    IapSubscriptionClickToThankYouFailure("IapSubscriptionClickToThankYou", IapMetricTiming.STOP, true, false),

    IapSubscriptionPurchaseInitiated("IapSubscriptionPurchase", IapMetricTiming.START, false),
    IapSubscriptionPurchaseSuccess("IapSubscriptionPurchase", IapMetricTiming.STOP),
    IapSubscriptionPurchaseFailure("IapSubscriptionPurchase", IapMetricTiming.STOP),

    IapTimingCommandToDetailPageInitiated("IapTimingCommandToDetailPage", IapMetricTiming.START, true, false),
    IapTimingCommandToDetailPageSuccess("IapTimingCommandToDetailPage", IapMetricTiming.STOP, true, false),
    IapTimingCommandToDetailPageFailed("IapTimingCommandToDetailPage", IapMetricTiming.STOP, true, false),

    /**
     * The name string drops the word Detail that appears in the constant names, so anything
     * matching on the reported name must use the string, not the constant name.
     */
    IapTimingDetailPageLoadedToClickOnBuyInitiated("IapTimingPageLoadedToClickOnBuy", IapMetricTiming.START, true, false),
    IapTimingDetailPageLoadedToClickOnBuySuccess("IapTimingPageLoadedToClickOnBuy", IapMetricTiming.STOP, true, false),
    IapTimingDetailPageLoadedToClickOnBuyFailed("IapTimingPageLoadedToClickOnBuy", IapMetricTiming.STOP, true, false),

    IapTimingClickOnBuyToOrderCreatedInitiated("IapTimingClickOnBuyToOrderCreated", IapMetricTiming.START),
    IapTimingClickOnBuyToOrderCreatedSuccess("IapTimingClickOnBuyToOrderCreated", IapMetricTiming.STOP),
    /**
     * This constant name lacks the word Created, but it reports the same name string as the other
     * two entries in its group.
     */
    IapTimingClickOnBuyToOrderFailed("IapTimingClickOnBuyToOrderCreated", IapMetricTiming.STOP),

    /**
     * This span has only a START and a success STOP, with no failure outcome; the same holds for
     * the response-command span below.
     */
    IapTimingPurchaseCompleteToResponseCommandInitiated("IapTimingPurchaseCompleteToResponseCommand", IapMetricTiming.START, false),
    IapTimingPurchaseCompleteToResponseCommandSuccess("IapTimingPurchaseCompleteToResponseCommand", IapMetricTiming.STOP),

    IapTimingReceiptFoundToThankYouInitiated("IapTimingReceiptFoundToThankYou", IapMetricTiming.START),
    IapTimingReceiptFoundToThankYouSuccess("IapTimingReceiptFoundToThankYou", IapMetricTiming.STOP),
    IapTimingReceiptFoundToThankYouFailure("IapTimingReceiptFoundToThankYou", IapMetricTiming.STOP),

    IapTimingResponseCommandToReceivedCommandInitiated("IapTimingResponseCommandToReceivedCommand", IapMetricTiming.START, false),
    IapTimingResponseCommandToReceivedCommandSuccess("IapTimingResponseCommandToReceivedCommand", IapMetricTiming.STOP),

    /**
     * One START, two INTERMEDIATE entries and two STOP entries share this name, so either
     * delivered outcome closes the span.
     */
    IapTimingOrderCreatedInitiated("IapTimingOrderCreated", IapMetricTiming.START),
    IapTimingOrderCreatedToThankYouPage("IapTimingOrderCreated", IapMetricTiming.INTERMEDIATE),
    IapTimingOrderCreatedToErrorPage("IapTimingOrderCreated", IapMetricTiming.INTERMEDIATE),
    IapTimingOrderCreatedToDeliveredReceipt("IapTimingOrderCreated", IapMetricTiming.STOP),
    IapTimingOrderCreatedToDeliveredNoReceipt("IapTimingOrderCreated", IapMetricTiming.STOP),

    /**
     * Two separate spans, each with an optional START and a required success STOP.
     */
    IapTimingConsumableReceiptCreatedToReceiptSavedInitiated("IapTimingConsumableReceiptCreatedToReceiptSaved", IapMetricTiming.START, false),
    IapTimingConsumableReceiptCreatedToReceiptSavedSuccess("IapTimingConsumableReceiptCreatedToReceiptSaved", IapMetricTiming.STOP),
    IapTimingConsumableReceiptDeliveryInitiated("IapTimingConsumableReceiptDelivery", IapMetricTiming.START, false),
    IapTimingConsumableReceiptDeliverySuccess("IapTimingConsumableReceiptDelivery", IapMetricTiming.STOP),

    IapSyncPurchasesDelegateInitiated("IapSyncPurchasesDelegate", IapMetricTiming.START),
    IapSyncPurchasesDelegateSuccess("IapSyncPurchasesDelegate", IapMetricTiming.STOP),
    IapSyncPurchasesDelegateFailure("IapSyncPurchasesDelegate", IapMetricTiming.STOP),

    IapPurchaseFulfilledCommandInitiated("IapPurchaseFulfilledCommand", IapMetricTiming.START),
    IapPurchaseFulfilledCommandSuccess("IapPurchaseFulfilledCommand", IapMetricTiming.STOP),
    IapPurchaseFulfilledCommandFailed("IapPurchaseFulfilledCommand", IapMetricTiming.STOP),

    /**
     * These constant names differ from the name string they report under. Five INTERMEDIATE
     * entries sit between one START and one STOP, one for each stored or ignored status.
     */
    IapPurchaseSetReceiptFulfillmentStatusInitiated("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.START),
    IapDeliveredFulfillmentStatusStored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapDeliveryAttemptedFulfillmentStatusStored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapFulfilledFulfillmentStatusStored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapUnavailableFulfillmentStatusStored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapPurchaseSetReceiptFulfillmentStatusIgnored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapPurchaseSetReceiptFulfillmentStatusSuccess("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.STOP),

    /**
     * Two STOP outcomes close this span, one of them for an unknown receipt id.
     */
    IapPurchaseFulfilledMissingRecordInitiated("IapPurchaseFulfilledCommandMissingRecord", IapMetricTiming.START),
    IapPurchaseFulfilledMissingRecordUnknownReceiptIdSuccess("IapPurchaseFulfilledCommandMissingRecord", IapMetricTiming.STOP),
    IapPurchaseFulfilledMissingRecordSuccess("IapPurchaseFulfilledCommandMissingRecord", IapMetricTiming.STOP),

    IapSyncPurchasesTaskInitiated("IapSyncPurchasesTask", IapMetricTiming.START),
    IapSyncPurchasesTaskSuccess("IapSyncPurchasesTask", IapMetricTiming.STOP),

    IapClearPurchasesTaskInitiated("IapClearPurchasesTask", IapMetricTiming.START),
    IapClearPurchasesTaskSuccess("IapClearPurchasesTask", IapMetricTiming.STOP),

    /**
     * Mismatched status is a STOP outcome that ends the sync span, just as success or failure
     * would.
     */
    IapSyncReceiptsInitiated("IapSyncReceipts", IapMetricTiming.START),
    IapSyncReceiptsSuccess("IapSyncReceipts", IapMetricTiming.STOP),
    IapSyncReceiptsMismatchedStatus("IapSyncReceipts", IapMetricTiming.STOP),
    IapSyncReceiptsFailure("IapSyncReceipts", IapMetricTiming.STOP),

    /**
     * Constants named IapSyncDeleteReceipts report under the IapReceiptsCleanup name string.
     */
    IapSyncDeleteReceiptsInitiated("IapReceiptsCleanup", IapMetricTiming.START),
    IapSyncDeleteReceiptsSuccess("IapReceiptsCleanup", IapMetricTiming.STOP),
    IapSyncDeleteReceiptsUnderTimeThreshold("IapReceiptsCleanup", IapMetricTiming.STOP),
    /**
     * The semicolon ends the constant list. Inserting a constant anywhere but the end shifts the
     * ordinal() and values() positions of every constant after it.
     */
    IapSyncDeleteReceiptsFailed("IapReceiptsCleanup", IapMetricTiming.STOP);

    /**
     * Shared name string rather than a unique key; many constants hold the same value.
     */
    private final String metricType;
    /**
     * Role of this event within the span that its name identifies.
     */
    private final IapMetricTiming metricTiming;
    /**
     * True unless a constructor call passes false; read through isRequired().
     */
    private final boolean isRequired;
    /**
     * True unless the four-argument constructor is given false.
     */
    private final boolean isDfatEvent;

    /**
     * Short form used by most entries: both flags default to true, so
     * IapPurchaseChallengeInitiated is both required and isDfatEvent.
     */
    IapMetricType(final String metricType, final IapMetricTiming metricTiming) {
        this.metricType = metricType;
        this.metricTiming = metricTiming;
        this.isRequired = true;
        this.isDfatEvent = true;
    }

    /**
     * Sets only the required flag, leaving isDfatEvent true. Entries such as
     * IapItemPurchaseInitiated pass false here to make their START optional.
     */
    IapMetricType(final String metricType, final IapMetricTiming metricTiming, final boolean isRequired) {
        this.metricType = metricType;
        this.metricTiming = metricTiming;
        this.isRequired = isRequired;
        this.isDfatEvent = true;
    }

    /**
     * Full form. Every constant with isDfatEvent false uses it, since the other two constructors
     * fix that flag to true.
     */
    IapMetricType(final String metricType, final IapMetricTiming metricTiming, final boolean isRequired, final boolean isDfatEvent) {
        this.metricType = metricType;
        this.metricTiming = metricTiming;
        this.isRequired = isRequired;
        this.isDfatEvent = isDfatEvent;
    }

    /**
     * Package-private, so only code in this package reads the name. It returns the shared string,
     * so IapItemPurchaseSuccess and IapItemPurchaseFailure both give IapItemPurchase.
     */
    String getMetricType() {
        return metricType;
    }

    /**
     * Returns the role fixed at construction; the field is final, so it never changes.
     */
    IapMetricTiming getMetricTiming() {
        return metricTiming;
    }

    /**
     * True for every two-argument entry, and for longer entries unless they pass false.
     */
    boolean isRequired() {
        return isRequired;
    }

    /**
     * Role of a metric event within its metric type.
     */
    enum IapMetricTiming {
        /**
         * Opens a span under the metric name.
         */
        START,

        /**
         * A step recorded between a START and a STOP that share the same name.
         */
        INTERMEDIATE,

        /**
         * Closes the span; a group may hold several STOP constants, one per outcome.
         */
        STOP,

        /**
         * Stands alone, with no START or STOP expected under its name.
         */
        SINGLE_EVENT;
    };


}
