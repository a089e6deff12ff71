package com.amazon.mas.client.iap.physical.type;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * Associate details identify the associate tag used by associates (Android apps
 * of IAP Physical clients) for earning referral fees. The associate tag is
 * coupled with a token that identifies the Android app and is used in place of
 * more sensitive information (such as CustomerID defined by merchant).
 *
 */
public class AssociateDetails implements Serializable
{
    private final AssociateTag associateTag;

    private final String appToken;

    /**
     * @param associateTag
     *            associate tag corresponding to an android app that is
     *            registered by merchant for ads linking
     * @param appToken
     *            token identifying uniquely the android that is coupled with
     *            the associate tag
     */
    public AssociateDetails(final AssociateTag associateTag, final String appToken)
    {
        // Both values may be null, because nothing is validated here.
        this.associateTag = associateTag;
        this.appToken = appToken;
    }

    /**
     * The associate tag that corresponds to an android app that created the
     * purchase request
     *
     * @return associate tag, may be null
     */
    public AssociateTag getAssociateTag()
    {
        return associateTag;
    }

    /**
     * token identifying android app that created the purchase request
     *
     * @return app token, may be null
     */
    public String getAppToken()
    {
        return appToken;
    }

    @Override
    public boolean equals(final Object obj)
    {
        boolean equals = true;

        if (this == obj)
        {
            equals = true;
        }
        else if (!(obj instanceof AssociateDetails))
        {
            equals = false;
        }
        else
        {
            AssociateDetails that = (AssociateDetails) obj;
            // ObjectUtils.equals treats two nulls as equal, so two details that both lack a tag or
            // a token can still be equal.
            equals = ObjectUtils.equals(associateTag, that.associateTag) && ObjectUtils.equals(appToken, that.appToken);
        }
        return equals;
    }

    @Override
    public int hashCode()
    {
        int hashCode = 17;

        // A null field is skipped rather than hashed, which keeps equal objects (null with null)
        // on the same hash as equals requires.
        if (associateTag != null)
        {
            hashCode = 37 * hashCode + associateTag.hashCode();
        }
        if (appToken != null)
        {
            hashCode = 37 * hashCode + appToken.hashCode();
        }

        return hashCode;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("associateTag= ").append(associateTag);
        // The token is printed in full here, just like the tag.
        builder.append(",appToken=").append(appToken);

        return builder.toString();
    }
}
