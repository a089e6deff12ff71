/*
 * Reads crash-reporter settings from a JSON object and falls back to a per-setting default when a
 * key is absent. Each Setting constant pairs a JSON key with a default value, and the typed
 * getters look that key up through the org.json opt methods. Report types and package-name lists
 * are stored as comma-separated strings and split here, and toCommaDelimitedString produces the
 * same format that the ReportTypes default is built from.
 */
package com.amazon.mcc.crashreporter;

import com.amazon.logging.Logger;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class CrashReportConfiguration {
    private final static Logger LOG = Logger.getLogger(CrashReportConfiguration.class);

    private final JSONObject config;

    public CrashReportConfiguration(JSONObject jsonConfig) {
        config = jsonConfig;
    }

    public JSONObject getConfigJSONObject() {
        return config;
    }

    /**
     * The runtime type of a default decides which getter can read the setting: Boolean defaults go
     * with getBoolean, the Long of Period with getLong, the Integer of NumReportsPerCollection
     * with getInt, and string defaults with the list and report-type readers.
     */
    public static enum Setting {
        Enabled("enabled", Boolean.TRUE),
        CollectFor3rdParty("collectFor3rdParty", Boolean.FALSE),
        CollectForAppstore("collectForAppstore", Boolean.TRUE),
        CollectForPackageNames("collectForPackageNames", ""),
        NeverCollectForPackageNames("neverCollectForPackageNames", ""),
        CollectDetailCor("collectDetailCor", Boolean.FALSE),
        CollectDetailPfm("collectDetailPfm", Boolean.FALSE),
        CollectDetailEcid("collectDetailEcid", Boolean.FALSE),
        CollectDetailDeviceId("collectDetailDeviceId", Boolean.FALSE),
        CollectDetailLogs("collectDetailLogs", Boolean.FALSE),
        CollectDetailRef("collectDetailRef", Boolean.TRUE),
        CollectDetailDeviceType("collectDetailDeviceType", Boolean.TRUE),
        AvailabilitySdkEnabled("availabilitysdk.enabled", Boolean.TRUE),
        MdsEnabled("mds.enabled", Boolean.FALSE),
        Period("period", 0l),
        @Deprecated
        WakeupOnSchedule("wakeupOnSchedule", Boolean.FALSE),
        ReportOnDropboxEntry("reportOnDropboxEntry", Boolean.TRUE),
        ReportOnStartup("reportOnStartup", Boolean.TRUE),
        ReportOnResume("reportOnResume", Boolean.FALSE),
        /**
         * Defaults to every ReportType name in declaration order, so a missing key enables all
         * eight types.
         */
        ReportTypes("reportTypes", CrashReportConfiguration
                .toCommaDelimitedString(EnumSet.allOf(ReportType.class))),
        NumReportsPerCollection("numReportsPerCollection", 10);

        private final String key;
        private final Object defaultValue;

        private Setting(final String theKey, final Object theDefaultValue) {
            this.key = theKey;
            this.defaultValue = theDefaultValue;
        }

        /**
         * Returns the stored default through an unchecked cast, so a mismatched type shows up as a
         * ClassCastException where the caller uses the result, not here.
         */
        public <T> T getDefaultValue(final Class<T> type) {
            return (T) this.defaultValue;
        }

        public String getKey() {
            return this.key;
        }
    }

    public boolean getBoolean(final Setting setting) {
        return config.optBoolean(setting.getKey(), setting.getDefaultValue(Boolean.class));
    }

    public long getLong(final Setting setting) {
        return config.optLong(setting.getKey(), setting.getDefaultValue(Long.class));
    }

    public int getInt(final Setting setting) {
        return config.optInt(setting.getKey(), setting.getDefaultValue(Integer.class));
    }

    public EnumSet<ReportType> getReportTypes() {
        final EnumSet<ReportType> reportTypes = EnumSet.noneOf(ReportType.class);
        final Setting setting = Setting.ReportTypes;
        // A null fallback tells a missing key apart from a present one, so a present empty string
        // is parsed as it is and does not fall back to the default.
        final String values = this.config.optString(setting.getKey(), null);
        final String valuesWithDefault = values != null ? values : setting
                .getDefaultValue(String.class);
        // Example: "SystemJvm, Js,Foo" yields SystemJvm and Js after trimming, while Foo fails
        // valueOf and is logged and skipped; an empty string yields an empty set.
        final String[] tokens = valuesWithDefault.split(",");

        for (final String token : tokens) {
            try {
                final ReportType currentType = Enum.valueOf(ReportType.class,
                        token.trim());
                reportTypes.add(currentType);
            } catch (final IllegalArgumentException iaEx) {
                LOG.e("Can't read enum from string", iaEx);
            }
        }

        return reportTypes;
    }

    public List<String> getCommaDelimitedStringList(final Setting setting) {
        final ArrayList<String> tokens = new ArrayList<String>();
        final String values = this.config.optString(setting.getKey(), setting.getDefaultValue(String.class));
        // StringTokenizer drops empty tokens but does not trim, so "a,,b " gives ["a", "b "], and
        // the empty default gives an empty list.
        final StringTokenizer tokenizer = new StringTokenizer(values, ",");

        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }

        return tokens;
    }

    public static String toCommaDelimitedString(EnumSet<ReportType> reportTypes) {
        String delimitedString = "";

        Iterator<ReportType> iterator = reportTypes.iterator();
        // An empty set returns the empty string; otherwise the names are joined by commas with no
        // trailing separator, in the set's enum declaration order.
        if (iterator != null && iterator.hasNext()) {
            StringBuilder sb = new StringBuilder(iterator.next().name());
            while(iterator.hasNext()) {
                sb.append(",").append(iterator.next().name());
            }
            delimitedString = sb.toString();
        }
        return delimitedString;
    }
}
