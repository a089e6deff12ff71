/*
 * Checks a physical-purchase command request in two stages and reports only the first problem
 * found by setting status and message on the response. Basic validation requires a preferred
 * marketplace on the account and a non-blank request id, SDK version, app ASIN, content id and app
 * package, failing with FAILED. Extra validation checks in order that the feature is enabled in
 * configuration, that the account marketplace is supported according to IapPhysicalCommandUtils,
 * and that the app is not blacklisted, failing with NOT_SUPPORTED. Each method returns true only
 * when every check passes and leaves the response untouched in that case.
 */
package com.amazon.mas.client.iap.physical.command;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.util.StringUtils;

public class IapPhysicalCommandValidator {

    private static final Logger LOG = IapLogger.getLogger(IapPhysicalCommandValidator.class);
    private final IapPhysicalConfiguration iapPhysicalConfig;
    private final AccountSummaryProvider accountSummaryProvider;

    /**
     * Both collaborators are stored as given; the account summary is fetched anew on every
     * validation call.
     */
    public IapPhysicalCommandValidator(final IapPhysicalConfiguration config,
            final AccountSummaryProvider accountSummaryProvider) {
        this.iapPhysicalConfig = config;
        this.accountSummaryProvider = accountSummaryProvider;
    }

    public boolean executeBasicValidation(final IapPhysicalCommandRequest iapPhysicalCommandRequest,
            final IapPhysicalCommandResponse iapPhysicalCommandResponse) {
        // The checks form an else-if chain, so a request missing both requestId and appAsin
        // reports only requestId.
        boolean isValid = false;

        if (StringUtils.isBlank(accountSummaryProvider.getAccountSummary().getPreferredMarketplace())) {
            // The same "can not be null." message is used when the value is merely blank.
            final String errorMsg = String.format("%s can not be null.", "marketplaceId");
            LOG.w(errorMsg);
            iapPhysicalCommandResponse.setRequestStatus(RequestStatus.FAILED);
            iapPhysicalCommandResponse.setErrorMessage(errorMsg);

        } else if (StringUtils.isBlank(iapPhysicalCommandRequest.getRequestId())) {
            final String errorMsg = String.format("%s can not be null.", "requestId");
            LOG.w(errorMsg);
            iapPhysicalCommandResponse.setRequestStatus(RequestStatus.FAILED);
            iapPhysicalCommandResponse.setErrorMessage(errorMsg);
        } else if (StringUtils.isBlank(iapPhysicalCommandRequest.getSdkVersion())) {
            final String errorMsg = String.format("%s can not be null.", "sdkVersion");
            LOG.w(errorMsg);
            iapPhysicalCommandResponse.setRequestStatus(RequestStatus.FAILED);
            iapPhysicalCommandResponse.setErrorMessage(errorMsg);
        } else if (StringUtils.isBlank(iapPhysicalCommandRequest.getAppAsin())) {
            final String errorMsg = String.format("%s can not be null.", "appAsin");
            LOG.w(errorMsg);
            iapPhysicalCommandResponse.setRequestStatus(RequestStatus.FAILED);
            iapPhysicalCommandResponse.setErrorMessage(errorMsg);
        } else if (StringUtils.isBlank(iapPhysicalCommandRequest.getContentId())) {
            final String errorMsg = String.format("%s can not be null.", "contentId");
            LOG.w(errorMsg);
            iapPhysicalCommandResponse.setRequestStatus(RequestStatus.FAILED);
            iapPhysicalCommandResponse.setErrorMessage(errorMsg);
        } else if (StringUtils.isBlank(iapPhysicalCommandRequest.getAppPackage())) {
            final String errorMsg = String.format("%s can not be null.", "appPackage");
            LOG.w(errorMsg);
            iapPhysicalCommandResponse.setRequestStatus(RequestStatus.FAILED);
            iapPhysicalCommandResponse.setErrorMessage(errorMsg);
        } else {
            isValid = true;
        }

        return isValid;
    }

    public boolean executeExtraValidation(final IapPhysicalCommandRequest iapPhysicalCommandRequest,
            final IapPhysicalCommandResponse iapPhysicalCommandResponse) {

        boolean isValid = false;

        // A disabled feature is reported as NOT_SUPPORTED rather than FAILED, and the marketplace
        // is not consulted.
        if (!iapPhysicalConfig.isIapPhysicalEnabled()) {

            final String notSupportedErrorMsg = "In app purchase of physical products is not enabled";
            LOG.w(notSupportedErrorMsg);
            iapPhysicalCommandResponse.setRequestStatus(RequestStatus.NOT_SUPPORTED);
            iapPhysicalCommandResponse.setErrorMessage(notSupportedErrorMsg);

        } else {
            // The marketplace comes from the account, not the request; a null or unlisted value is
            // treated as unsupported.
            final String marketPlace = accountSummaryProvider.getAccountSummary().getPreferredMarketplace();
            final boolean isSupported = IapPhysicalCommandUtils.supportsIAPPhysical(marketPlace);

            if (!isSupported) {
                final String notSupportedErrorMsg = "In app purchase of physical products is not supported";
                LOG.w(notSupportedErrorMsg);
                iapPhysicalCommandResponse.setRequestStatus(RequestStatus.NOT_SUPPORTED);
                iapPhysicalCommandResponse.setErrorMessage(notSupportedErrorMsg);
            } else {

                // A null blacklist blocks no app; the match is on the request's app ASIN, which
                // appears in the error message.
                if (iapPhysicalConfig.getBlackListedApps() != null
                        && iapPhysicalConfig.getBlackListedApps().contains(iapPhysicalCommandRequest.getAppAsin())) {
                    String blackListedErrorMsg = String
                            .format("App %s is black listed for physical purchases.",
                                    iapPhysicalCommandRequest.getAppAsin());
                    LOG.w(blackListedErrorMsg);
                    iapPhysicalCommandResponse.setRequestStatus(RequestStatus.NOT_SUPPORTED);
                    iapPhysicalCommandResponse.setErrorMessage(blackListedErrorMsg);
                } else {
                    isValid = true;
                }
            }
        }
        return isValid;
    }
}
