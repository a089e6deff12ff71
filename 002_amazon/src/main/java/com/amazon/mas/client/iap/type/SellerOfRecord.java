/*
 * Holds a seller's business model and legal name, both checked at construction; only the legal
 * name has a getter.
 */
package com.amazon.mas.client.iap.type;

import org.apache.commons.lang.Validate;

/**
 * Contains information about the legal entity that sells the item.
 */
public class SellerOfRecord {
    final private String businessModel;
    final private String legalName;

    public SellerOfRecord(final String businessModel, final String legalName) {
        // notNull accepts empty strings; a null throws IllegalArgumentException before any field
        // is set.
        Validate.notNull(businessModel, String.format("%s can not be null.", "businessModel"));
        Validate.notNull(legalName, String.format("%s can not be null.", "legalName"));
        this.businessModel = businessModel;
        this.legalName = legalName;
    }

    public String getLegalName() {
        return legalName;
    }
}
