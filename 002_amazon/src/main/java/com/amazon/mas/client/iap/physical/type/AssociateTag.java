package com.amazon.mas.client.iap.physical.type;

import java.io.Serializable;

import org.apache.commons.lang.Validate;

/**
 * Class holding external value of an associate tag; that is when Android apps
 * are referred to as the associate tag symbols; token associated with those
 * symbols is not captured herein.
 *
 */
public class AssociateTag implements Serializable {

    /**
     * The tag is never null or empty once the object is built.
     */
    private final String associateTag;

    /**
     * @param associateTag
     *            textual symbol identifying Android app (that is eligible for
     *            associate referral fees) must not be empty
     */
    public AssociateTag(final String associateTag) {
        // notEmpty rejects null and "" but lets through whitespace-only text. A tag of " " is
        // accepted.
        Validate.notEmpty(associateTag, String.format("%s can not be empty.", "associateTag"));
        this.associateTag = associateTag;
    }

    /**
     * String representing Android App on behalf of which purchase request will
     * be made
     *
     * @return associate tag, never empty
     */
    public String getAssociateTag() {
        return associateTag;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean equals;
        if (this == obj) {
            equals = true;
        } else if (!(obj instanceof AssociateTag)) {
            equals = false;
        } else {
            AssociateTag associateTag1 = (AssociateTag) obj;
            // The fields can be compared directly because the constructor guarantees they are
            // non-null. The comparison is case-sensitive.
            equals = associateTag.equals(associateTag1.associateTag);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hashCode = 17;
        // With tag hash t this gives 629 + t, consistent with equals.
        hashCode = 37 * hashCode + associateTag.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("associateTag=").append(associateTag);

        return builder.toString();
    }
}
