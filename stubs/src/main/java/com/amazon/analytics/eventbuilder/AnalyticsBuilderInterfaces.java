// Stand-in for the analytics library's event builder interfaces: the fields an app event carries.
package com.amazon.analytics.eventbuilder;

public interface AnalyticsBuilderInterfaces {

    interface BaseAnalyticsBuilder {
        BaseAnalyticsBuilder withPackageName(String packageName);

        BaseAnalyticsBuilder withMASVersion(String masVersion);

        BaseAnalyticsBuilder withAppAsin(String appAsin);

        BaseAnalyticsBuilder withAppVersion(String appVersion);

        BaseAnalyticsBuilder withContentId(String contentId);

        BaseAnalyticsBuilder withMarketplaceId(String marketplaceId);

        BaseAnalyticsBuilder withTimestamp(long timestamp);

        void record();
    }

    interface SessionTypeBuilder extends BaseAnalyticsBuilder {
        BaseAnalyticsBuilder withActivityName(String activityName);
    }
}
