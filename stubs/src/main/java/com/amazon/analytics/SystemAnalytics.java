// Stand-in for the analytics library's system event recorder: builds app install, uninstall,
// upgrade, pause and resume events and keeps each recorded event, in order, as a map of its fields.
package com.amazon.analytics;

import com.amazon.analytics.eventbuilder.AnalyticsBuilderInterfaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SystemAnalytics {

    private static final List<Map<String, Object>> RECORDED =
            Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    public static List<Map<String, Object>> getRecordedEvents() {
        return RECORDED;
    }

    public AnalyticsBuilderInterfaces.BaseAnalyticsBuilder createInstallEvent() {
        return new Event("Install");
    }

    public AnalyticsBuilderInterfaces.BaseAnalyticsBuilder createUninstallEvent() {
        return new Event("Uninstall");
    }

    public AnalyticsBuilderInterfaces.BaseAnalyticsBuilder createUpgradeEvent() {
        return new Event("Upgrade");
    }

    public AnalyticsBuilderInterfaces.SessionTypeBuilder createOnPauseEvent() {
        return new Event("OnPause");
    }

    public AnalyticsBuilderInterfaces.SessionTypeBuilder createOnResumeEvent() {
        return new Event("OnResume");
    }

    private static final class Event implements AnalyticsBuilderInterfaces.SessionTypeBuilder {
        private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

        Event(String type) {
            fields.put("type", type);
        }

        private Event with(String key, Object value) {
            fields.put(key, value);
            return this;
        }

        public Event withActivityName(String v) { return with("activityName", v); }
        public Event withPackageName(String v) { return with("packageName", v); }
        public Event withMASVersion(String v) { return with("masVersion", v); }
        public Event withAppAsin(String v) { return with("appAsin", v); }
        public Event withAppVersion(String v) { return with("appVersion", v); }
        public Event withContentId(String v) { return with("contentId", v); }
        public Event withMarketplaceId(String v) { return with("marketplaceId", v); }
        public Event withTimestamp(long v) { return with("timestamp", v); }

        public void record() {
            RECORDED.add(Collections.unmodifiableMap(fields));
        }
    }
}
