package com.amazon.mas.client.iap.type;

import java.io.Serializable;

import org.apache.commons.lang.Validate;

/**
 * A globally unique identifier, composed of an asin and a version.
 */
public class ProductIdentifier implements Serializable {
    final private String asin;
    final private String version;

    /**
     * Constructor to create a new product identifier.
     *
     * @param locASIN
     *            type string
     * @param locVersion
     *            type string
     */
    public ProductIdentifier(final String locASIN, final String locVersion) {
        // Both parts must be non-null and non-empty, otherwise IllegalArgumentException is thrown.
        Validate.notEmpty(locASIN, String.format("%s can not be null.", "asin"));
        Validate.notEmpty(locVersion, String.format("%s can not be null.", "version"));
        this.asin = locASIN;
        this.version = locVersion;
    }

    /**
     * Returns the asin of this product identifier
     *
     * @return the asin of this product identifier
     */
    public String getAsin() {
        return asin;
    }

    /**
     * Returns the version of this product identifier
     *
     * @return the version of this product identifier
     */
    public String getVersion() {
        return version;
    }

    /**
     * Gives the hashcode for this object
     *
     * @return a hashcode for this object
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        // The hash is 31 plus the sum of both string hashes, so objects that equals matches always
        // share it.
        result = prime + ((this.asin == null) ? 0 : this.asin.hashCode());
        result = result + ((this.version == null) ? 0 : this.version.hashCode());
        return result;
    }

    /**
     * Overrides equals method for classes
     *
     * @param obj
     *            other object to be compared to returns a boolean true or false, based on object equality.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            } else {
                // Requires the exact same class, so an instance of a subclass is not equal to a
                // ProductIdentifier.
                if (getClass() != obj.getClass()) {
                    equal = false;
                } else {
                    final ProductIdentifier other = (ProductIdentifier) obj;
                    // Objects made by the constructor have both parts set, so for them the last
                    // branch decides by comparing asin and version.
                    if (this.asin == null) {
                        if (other.asin != null) {
                            equal = false;
                        }
                    } else if (this.version == null) {
                        if (other.version != null) {
                            equal = false;
                        }
                    } else if (!this.asin.equals(other.asin) || !this.version.equals(other.version)) {
                        equal = false;
                    }
                }
            }
        }
        return equal;
    }
}
