package com.amazon.mas.client.account.summary;

/**
 * Different Propagation Tokens required for various operations.
 */
public enum AccountSummaryTokenType {

    /**
     * Token to be used only for PFM operations.
     */
    TOKEN_PFM,
    /**
     * Token to be used for the COR Services.
     */
    TOKEN_COR,
    /**
     * Token to be used to obtain Digital Device Information.
     */
    TOKEN_DDI,
    /**
     * Token Expiry Date that might be available in Account Summary
     * object.
     */
    TOKEN_EXPIRY_DATE;
}
