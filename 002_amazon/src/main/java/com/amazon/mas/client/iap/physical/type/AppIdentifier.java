package com.amazon.mas.client.iap.physical.type;

import org.apache.commons.lang.Validate;

/**
 * Identifies an android app using some type of identifier (for example
 * Application identifier) and its version
 */
public class AppIdentifier {

    private final String id;
    private final AppIdType type;
    private final String version;

    /**
     * @param id
     *            essential data that identifies an app, must not be empty
     * @param version
     *            version of app, must not be empty
     * @param type
     *            type of app identifier, must not be null
     */
    public AppIdentifier(final String id, final String version, final AppIdType type) {
        // Validate throws IllegalArgumentException with this message on null or empty input. All
        // three fields are therefore non-null, which equals, hashCode and toString rely on.
        Validate.notEmpty(id, String.format("%s can not be empty.", "id"));
        Validate.notNull(type, String.format("%s can not be null.", "type"));
        Validate.notEmpty(version, String.format("%s can not be empty.", "version"));

        this.id = id;
        this.type = type;
        this.version = version;
    }

    /**
     * Identifier that represents an app
     *
     * @return id of app, never empty
     */
    public String getId() {
        return id;
    }

    /**
     * Type of the identifier
     *
     * @return type of identifier, never null
     */
    public AppIdType getType() {
        return type;
    }

    /**
     * Version of the app
     *
     * @return version of app, never empty
     */
    public String getVersion() {
        return version;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        boolean equals = true;

        if (this == obj) {
            equals = true;
        } else if (!(obj instanceof AppIdentifier)) {
            equals = false;
        } else {
            AppIdentifier that = (AppIdentifier) obj;

            // All three fields must match. Two identifiers with the same id but different versions
            // are not equal.
            equals = id.equals(that.id) &&
                    type.equals(that.type) &&
                    version.equals(that.version);
        }

        return equals;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // This matches equals by mixing the same three fields. With field hashes a, b and c the
        // result is 861101 + 1369a + 37b + c, wrapping on int overflow. The enum hash comes from
        // Object identity, so the value is not stable across processes.
        int hashCode = 17;

        hashCode = 37 * hashCode + this.id.hashCode();
        hashCode = 37 * hashCode + type.hashCode();
        hashCode = 37 * hashCode + version.hashCode();

        return hashCode;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("id=").append(id);
        builder.append(", type=").append(type);
        builder.append(", version=").append(version);

        return builder.toString();
    }
}
