/*
 * Collects account and device fields through chained setters, or parses them out of a server JSON
 * response, and turns them into an AccountSummaryImpl with build(). On the JSON path, device
 * fields come from the top level, customer id and names from a nested customerInfo object, and
 * country and marketplace from customerLocalePrefs. The X-MAIN cookie is picked out of the
 * identityTokens array. AccountSummaryImpl is a Parcelable, so writeToParcel and its Parcel
 * constructor must handle the fields in exactly the same order.
 */
package com.amazon.mas.client.authentication;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.authentication.utils.AuthenticationCookieUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A builder that should be used to construct AccountSummary objects.
 */
public final class AccountSummaryBuilder {
    private static final Logger LOG = Logger.getLogger(AccountSummaryBuilder.class);

    /**
     * Fields keep their values until build() is called; any field never set reaches the summary as
     * null.
     */
    private String amznCustomerId;
    private String countryOfResidence;
    private String deviceDescriptorId;
    private String deviceId;
    private String identityTokensXMain;
    private String firstName;
    private String lastName;
    private String deviceToken;
    private String deviceKey;
    private Date deviceTokenExpiration;
    private String preferredMarketplace;
    private String directedId;

    /**
     * The builder is not reset, so it can be reused; each call makes a new instance, but those
     * instances share the builder's expiration Date object rather than copies of it.
     */
    public AccountSummaryImpl build() {
        return new AccountSummaryImpl(firstName, lastName, amznCustomerId, deviceToken, deviceKey, deviceId, deviceTokenExpiration,
                deviceDescriptorId, preferredMarketplace, countryOfResidence, identityTokensXMain, directedId);
    }

    public AccountSummaryBuilder withFirstName(final String aFirstName) {
        firstName = aFirstName;
        return this;
    }

    public AccountSummaryBuilder withLastName(final String aLastName) {
        lastName = aLastName;
        return this;
    }

    public AccountSummaryBuilder withAmznCustomerId(final String anAmznCustomerId) {
        amznCustomerId = anAmznCustomerId;
        return this;
    }

    public AccountSummaryBuilder withDeviceToken(final String aDeviceToken) {
        deviceToken = aDeviceToken;
        return this;
    }

    public AccountSummaryBuilder withDeviceKey(final String aDeviceKey) {
        deviceKey = aDeviceKey;
        return this;
    }

    public AccountSummaryBuilder withDeviceId(final String aDeviceId) {
        deviceId = aDeviceId;
        return this;
    }

    public AccountSummaryBuilder withDeviceTokenExpiration(final Date aDeviceTokenExpiration) {
        // The clone means later changes to the caller's Date cannot alter the builder. A null
        // argument throws NullPointerException, so leave this call out to build a summary with no
        // expiration.
        deviceTokenExpiration = (Date) aDeviceTokenExpiration.clone();
        return this;
    }

    public AccountSummaryBuilder withDeviceDescriptorId(final String aDeviceDescriptorId) {
        deviceDescriptorId = aDeviceDescriptorId;
        return this;
    }

    public AccountSummaryBuilder withPreferredMarketplace(final String aPreferredMarketplace) {
        preferredMarketplace = aPreferredMarketplace;
        return this;
    }

    public AccountSummaryBuilder withCountryOfResidence(final String aCountryOfResidence) {
        countryOfResidence = aCountryOfResidence;
        return this;
    }

    public AccountSummaryBuilder withIdentityTokenXMainCookie(final String anXMainCookie) {
        identityTokensXMain = anXMainCookie;
        return this;
    }

    public AccountSummaryBuilder withDirectedId(final String aDirectedId) {
        directedId = aDirectedId;
        return this;
    }

    /**
     * A null object leaves the builder unchanged. Top-level device keys missing from a non-null
     * object overwrite earlier values with null. Fields from absent customerInfo,
     * customerLocalePrefs or identityTokens keep whatever earlier setters stored.
     */
    public AccountSummaryBuilder withJSONObject(final JSONObject jsonObject) {
        buildFromJsonObject(jsonObject);
        return this;
    }

    private void buildFromJsonObject(final JSONObject jsonObject) {
        if (jsonObject != null) {
            // The expiration is set relative to now, not read as an absolute time. For example,
            // now = 1,000,000 ms and deviceAuthExpiration = 3,600,000 give an expiry at 4,600,000
            // ms; when the key is absent, the fixed default offset is added instead.
            withDeviceDescriptorId(jsonObject.optString("deviceDescriptorId", null))
                .withDeviceId(jsonObject.optString("deviceId", null))
                .withDeviceKey(jsonObject.optString("deviceKey", null))
                .withDeviceToken(jsonObject.optString("deviceToken", null))
                .withDeviceTokenExpiration(new Date(System.currentTimeMillis()
                        + jsonObject.optLong("deviceAuthExpiration", 691200000L)));

            // Customer id, first name and last name are only touched when the nested customerInfo
            // object is present.
            JSONObject customerInfo = jsonObject.optJSONObject("customerInfo");
            if (customerInfo != null) {
                withAmznCustomerId(customerInfo.optString("id", null)).withFirstName(customerInfo.optString("firstName", null))
                    .withLastName(customerInfo.optString("lastName", null));
            }

            // Country of residence and preferred marketplace come only from the nested
            // customerLocalePrefs object.
            JSONObject localePrefs = jsonObject.optJSONObject("customerLocalePrefs");
            if (localePrefs != null) {
                withCountryOfResidence(localePrefs.optString("countryOfResidence", null))
                    .withPreferredMarketplace(localePrefs.optString("preferredMarketplace", null));
            }

            // Pick the X-MAIN cookie out of the identity tokens, if any were returned
            JSONArray identityTokens = jsonObject.optJSONArray("identityTokens");
            // The whole array is passed to AuthenticationCookieUtil, which returns the cookie
            // value to store.
            if (identityTokens != null) {
                withIdentityTokenXMainCookie(AuthenticationCookieUtil.extractIdentityTokenXMain(identityTokens));
            }
        }
    }

    /**
     * Internal Parcelable implementation of {@link com.amazon.mas.client.account.summary.AccountSummary}.
     */
    public static final class AccountSummaryImpl implements Parcelable, AccountSummary {
        /**
         * These fields are final, so an instance is fixed once built; directedId below is the one
         * exception.
         */
        private final String amznCustomerId;
        private final String countryOfResidence;
        private final String deviceDescriptorId;
        private final String deviceId;
        private final String firstName;
        private final String lastName;
        private final String deviceToken;
        private final String deviceKey;
        private final Date deviceTokenExpiration;
        private final String preferredMarketplace;
        private final String identityTokenXMainCookie;

        /**
         * This field is not final, so setDirectedId can change it after construction.
         */
        private String directedId;

        private AccountSummaryImpl(final String firstName, final String lastName,
                final String amznCustomerId, final String deviceToken, final String deviceKey, final String deviceId, final Date deviceTokenExpiration,
                final String deviceDescriptorId, final String preferredMarketplace, final String countryOfResidence,
                final String identityTokenXMainCookie, final String directedId) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.amznCustomerId = amznCustomerId;
            this.deviceToken = deviceToken;
            this.deviceKey = deviceKey;
            this.deviceId = deviceId;
            this.deviceTokenExpiration = deviceTokenExpiration;
            this.deviceDescriptorId = deviceDescriptorId;
            this.preferredMarketplace = preferredMarketplace;
            this.countryOfResidence = countryOfResidence;
            this.identityTokenXMainCookie = identityTokenXMainCookie;
            this.directedId = directedId;
        }

        @Override
        public String getFirstName() {
            return firstName;
        }

        @Override
        public String getLastName() {
            return lastName;
        }

        @Override
        public String getAmznCustomerId() {
            return amznCustomerId;
        }

        @Override
        public String getDeviceToken() {
            return deviceToken;
        }

        @Override
        public String getDeviceKey() {
            return deviceKey;
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public Date getDeviceTokenExpiration() {
            // Returns a copy so callers cannot change the stored expiry through the returned Date;
            // it returns null when the summary was built without an expiration.
            return deviceTokenExpiration == null ? null : (Date) deviceTokenExpiration.clone();
        }

        @Override
        public String getDeviceDescriptorId() {
            return deviceDescriptorId;
        }

        @Override
        public String getPreferredMarketplace() {
            return preferredMarketplace;
        }

        @Override
        public String getCountryOfResidence() {
            return countryOfResidence;
        }

        @Override
        public String getDirectedId() {
            return directedId;
        }

        public void setDirectedId(String directedId) {
            this.directedId = directedId;
        }

        @Override
        public String getIdentityTokenXMain() {
            return identityTokenXMainCookie;
        }

        @Override
        public int describeContents() {
            // 0 because the parcel carries only strings and a serialized Date, with no file
            // descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // This write order must match the reads in the Parcel constructor exactly. Moving one
            // line on either side shifts every later value into the wrong field.
            dest.writeString(amznCustomerId);
            dest.writeString(countryOfResidence);
            dest.writeString(deviceDescriptorId);
            dest.writeString(deviceId);
            dest.writeString(firstName);
            dest.writeString(lastName);
            // The Date is stored as a Serializable, so readSerializable gives back a Date, or null
            // if none was set.
            dest.writeSerializable(deviceTokenExpiration);
            dest.writeString(deviceKey);
            dest.writeString(preferredMarketplace);
            dest.writeString(deviceToken);
            dest.writeString(identityTokenXMainCookie);
            // A null directedId is written as an empty string, and the reader turns "" back into
            // null. An empty-string directedId therefore also comes back as null.
            if (directedId == null) {
                dest.writeString("");
            } else {
            dest.writeString(directedId);
            }
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them.
         */
        private AccountSummaryImpl(final Parcel in) {
            amznCustomerId = in.readString();
            countryOfResidence = in.readString();
            deviceDescriptorId = in.readString();
            deviceId = in.readString();
            firstName = in.readString();
            lastName = in.readString();
            deviceTokenExpiration = (Date) in.readSerializable();
            deviceKey = in.readString();
            preferredMarketplace = in.readString();
            deviceToken = in.readString();
            identityTokenXMainCookie = in.readString();
            directedId = in.readString();
            if("".equals(directedId)) {
                directedId = null;
            }
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<AccountSummaryImpl> CREATOR = new Parcelable.Creator<AccountSummaryImpl>() {
            @Override
            public AccountSummaryImpl createFromParcel(final Parcel source) {
                return new AccountSummaryImpl(source);
            }

            @Override
            public AccountSummaryImpl[] newArray(final int size) {
                // Returns an array of nulls that the Parcel machinery fills when it reads arrays
                // of summaries.
                return new AccountSummaryImpl[size];
            }
        };

    }
}
