package com.amazon.iap.physical;

/**
 * List of Operations configured with the Physical Requests
 */
enum Operation {
    /**
     * Constant names are appended verbatim to request URLs, so renaming one changes the endpoint
     * path.
     */
    getAssociateDetails,
    getPhysicalPurchaseReceipts,
    getAllPhysicalPurchaseReceipts,
    getItems,
    searchItems
}
