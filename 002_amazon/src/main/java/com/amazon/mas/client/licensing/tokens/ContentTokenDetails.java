package com.amazon.mas.client.licensing.tokens;

import com.amazon.logging.Logger;

import java.util.Date;

/**
 * Represents a single instance of the ContentToken data
 * object from our {@link ContentTokensTable}
 */
public class ContentTokenDetails {

    /**
     * The table, customer id, content id, installed flag and latest-version flag are fixed once
     * constructed. The other fields are not final.
     */
    private static final Logger LOG = Logger.getLogger(ContentTokenDetails.class);

    private final ContentTokensTable tokensTable;
    private final String customerId;
    private final String contentId;
    private final boolean installed;
    private final boolean latestVersion;
    private String token;
    private Date expiry;
    private String packageName;
    private String authToken;
    private String signature;
    private String asin;
    private String version;
    private String kiwiVersion;
    private boolean isNew;
    private boolean removed;

    /**
     * Creates an instance with no table, customer or content data.
     */
    ContentTokenDetails(){
        // All references are null and all flags are false.
        tokensTable = null;
        customerId = null;
        contentId = null;
        installed = false;
        latestVersion = false;
    }

    /**
     * Constructor for ContentTokenDetails
     * @param table reference to the ContentTokensTable
     * @param customerId the customerID of the current account
     * @param contentId the content ID
     * @param token the content token
     * @param expiry the content licence expiry date
     * @param packageName the package name of the app whose contentID it is
     * @param authToken the auth token for this content ID
     * @param signature The certificate signature details for this app
     * @param asin The ASIN of this app
     * @param version The version name of this app
     * @param kiwiVersion the kiwi version of this app
     * @param installed flag to indicate if the app is installed on the device
     * @param latestVersion flag to indicate if the installed version of the app is the most recent
     * @param isNew flag to indicate if this is a new record or an update to an old
     * @param isTestAppId flag to indicate this is a test app id
     */
    ContentTokenDetails(ContentTokensTable table,
                                String customerId, String contentId,
                                String token, Date expiry, String packageName,
                                String authToken, String signature,
                                String asin, String version, String kiwiVersion,
                                boolean installed, boolean latestVersion, boolean isNew,
                                boolean isTestAppId){
        this.tokensTable = table;
        this.customerId = customerId;
        this.contentId = contentId;
        this.token = token;
        // The expiry Date is kept as passed, not copied, so it is shared with the caller.
        this.expiry = expiry;
        this.packageName = packageName;
        this.authToken = authToken;
        this.signature = signature;
        this.asin = asin;
        this.version = version;
        this.kiwiVersion = kiwiVersion;
        this.installed = installed;
        this.latestVersion = latestVersion;
        this.isNew = isNew;
        // Every record built here starts as not removed.
        this.removed = false;
    }

    /**
     * Gets the expiration date.
     * @return a copy of the expiration date
     */
    public Date getExpirationDate() {
        // Returns a copy so callers cannot change the stored expiry.
        return this.expiry != null ?  new Date(this.expiry.getTime()) : null;
    }

    /**
     * Gets the token for this contentID
     * @return the content token of this app
     */
    public String getToken(){
        return this.token;
    }


    @Override
    public String toString() {
        // Customer id, token, auth token and signature are left out of this text.
        return "ContentTokenDetails [contentId=" + contentId + ", expiry=" + expiry + ", packageName="
                + packageName + ", asin=" + asin + ", version=" + version + ", kiwiVersion="+
                kiwiVersion+ "]";
    }
}
