/*
 * Client context that travels with requests: a profile id, a time zone id, a fixed version and a
 * map of free-form string parameters.
 */
package com.amazon.shopapp.voice.communication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Incoming JSON fields with no matching property are skipped during deserialization instead of
 * causing an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientContext {

    /**
     * Voice profile ID.
     */
    public static final String PROFILE_1_5 = "voice1.5";

    private String profileId;
    private String timeZoneId;
    /**
     * Final and set only in the constructor, so every instance has version "1" and no setter can
     * change it.
     */
    private final String version;

    private Map<String, String> clientParameters;

    public ClientContext() {
        version = "1";
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /**
     * Returns the stored map itself, so any change a caller makes shows up in this context.
     */
    public Map<String, String> getClientParameters() {
        return clientParameters;
    }

    public void setClientParameters(Map<String, String> clientParameters) {
        this.clientParameters = clientParameters;
    }
}
