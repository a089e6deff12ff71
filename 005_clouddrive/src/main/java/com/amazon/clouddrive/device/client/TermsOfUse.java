/*
 * Holds an immutable terms-of-use record made of a version, a URL and a marketplace id, all set
 * once in the constructor.
 */
package com.amazon.clouddrive.device.client;

public class TermsOfUse {

    private final String version;
    private final String url;
    private final String marketplaceId;

    public TermsOfUse(final String version, final String url, final String marketplaceId) {
        this.version = version;
        this.url = url;
        this.marketplaceId = marketplaceId;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMarketplaceId() {
        return marketplaceId;
    }

    @Override
    public int hashCode() {
        // Uses only version, which stays consistent with equals because equal objects must share a
        // version.
        return version.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            }
            else if (getClass() != obj.getClass()) {
                equal = false;
            }
            else {
                final TermsOfUse other = (TermsOfUse)obj;
                // Two records match on version and marketplace id; the URL is ignored, so the same
                // terms at different URLs count as equal.
                equal = version.equals(other.version) && marketplaceId.equals(other.marketplaceId);
            }
        }
        return equal;
    }

}
