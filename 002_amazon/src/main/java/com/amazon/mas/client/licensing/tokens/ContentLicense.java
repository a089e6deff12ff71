package com.amazon.mas.client.licensing.tokens;

import java.util.Date;

/**
 * Provides details for a content license.
 */
public class ContentLicense {

    private final String   contentId;
    private final String   token;
    private final Date     expirationDate;

    /**
     * creates a new {@link ContentLicense}
     *
     * @param contentId
     *            the content ID
     * @param token
     *            the token
     * @param expirationDate
     *            the expiration date
     */
    public ContentLicense(String contentId, String token, Date expirationDate) {
        this.contentId = contentId;
        this.token = token;
        if (expirationDate != null) {
            // The date is copied so later changes to the caller's Date object cannot alter this
            // license. A null date stays null.
            this.expirationDate = new Date(expirationDate.getTime());
        } else {
            this.expirationDate = null;
        }
    }

    /**
     * Gets the content id.
     * @return the contentId
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Gets the expiration date.
     * @return the expirationDate
     */
    public Date getExpirationDate() {
        // Returns a new copy each time, so callers cannot change the stored date.
        return expirationDate != null ? new Date(expirationDate.getTime()) : null;
    }

    /**
     * Gets the token
     * @return the token
     */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // The token is left out of this text.
        return "ContentLicense [contentId=" + contentId + ", expirationDate=" + expirationDate + "]";
    }

}
