/*
 * Routes incoming metric records to timing trackers keyed by event name. A single instance, built
 * when the class loads, creates 64 AppStoreMetricTracker and AppstoreFulfillmentMetricTracker
 * objects. It files each tracker in nameToTrackerMap under every event id the tracker reports:
 * start, completion and failure, any extra events, and pause and resume for fulfillment trackers.
 * Only then does it register itself as a RecordCollector. handle reads a record's Name and, if a
 * tracker is filed under it, starts a RecordHandler thread that passes the record to each such
 * tracker's receivedMetric.
 */
package com.amazon.mas.client.metrics.collectors;

import com.amazon.mcc.record.PropertyMap;
import com.amazon.mcc.record.RecordCollector;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is a Singleton class which passes incoming records on to the metric trackers listening for their names.
 */
public final class AppStoreMetricsTranslator extends RecordCollector {

  /**
   * Created during class initialization, which the JVM performs once. The constructor, and with it
   * super.register(), therefore runs a single time, and that run finishes before getInstance can
   * return the object.
   */
  private static final AppStoreMetricsTranslator INSTANCE = new AppStoreMetricsTranslator();

  // Maps each record name to the trackers listening for it.
  // As we may have multiple trackers listening to the same key, use a map.
  private HashMap<String, Map<AppStoreMetricTracker, Boolean>> nameToTrackerMap = new HashMap<String, Map<AppStoreMetricTracker, Boolean>>();

  /**
   * Prepended to most tracker names and also to the Kiwi and Mcb.Registration event strings below,
   * so editing it renames those event keys too. Records that still carry the old full string would
   * then match nothing in nameToTrackerMap, and handle would drop them.
   */
  private static final String Prefix = "Appstore.Metrics.";

  /**
   * Returns the one instance built at class load. Because the constructor is private, this is the
   * only way to get one.
   */
  public static AppStoreMetricsTranslator getInstance() {
    return INSTANCE;
  }

  /**
   * Builds the trackers, files each in nameToTrackerMap through addTrackerToMap, and calls
   * super.register() last. Most constructions pass a name, three event strings, an array of
   * further event strings and a number; some add a property key or null.
   * AppstoreFulfillmentMetricTracker takes two more event strings. addTrackerToMap keys each
   * tracker on whatever its getters return, so the tracker constructors decide which of these
   * strings become keys.
   */
  private AppStoreMetricsTranslator() {

    // Kiwi events, used as cancelers.
    String[] successEvents =
        new String[] {
            Prefix + "Kiwi.Success",
            Prefix + "Kiwi.Failure"
    };

    // Landing and first paint events, used as cancelers for the Kiwi start tracker.
    String[] kiwiDidNotLoadEvents =
        new String[] {
            "Appstore.Recorder.Metrics.Event.Landing.CTCF",
            "Appstore.Recorder.Metrics.Event.Landing.Failure",
            "Appstore.Recorder.Metrics.Event.App.FirstPaint.Success",
            "Appstore.Recorder.Metrics.Event.App.FirstPaint.Failure"
    };

    // Shared by many trackers below as their extra-events array. If a tracker's getCancelers
    // returns it, the canceler loop in addTrackerToMap adds no keys. Several trackers pass new
    // String[] {} instead, which is also an empty array and behaves the same way.
    String[] emptyList = new String[] {};

    // The OnCreate string is passed to four trackers: ColdStart, ColdStart.CTCF, KiwiStart and
    // FirstPaint. Once it is keyed, one such record reaches all of them in a single RecordHandler
    // run. Landing.Failure is likewise shared with ColdStart.CTCF, both WarmStart trackers and
    // FirstPaintToColdStart, and it also appears in kiwiDidNotLoadEvents.
    AppStoreMetricTracker appstoreMetricsColdStartTracker = new AppStoreMetricTracker(
                        Prefix + "ColdStart",
                        "Appstore.Recorder.Metrics.Event.App.OnCreate",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.ATF.Completed",
                        "Appstore.Recorder.Metrics.Event.Landing.Failure", // Errors within the landing page are considered a load failure
                        successEvents,
                        30000);
    // Differs from the ColdStart tracker only in its name and third argument, which is
    // Landing.CTCF instead of Gateway.Load.ATF.Completed. Because the other strings are shared,
    // one record can reach both trackers.
    AppStoreMetricTracker appstoreMetricsColdStartCTCFTracker = new AppStoreMetricTracker(
                        Prefix + "ColdStart.CTCF",
                        "Appstore.Recorder.Metrics.Event.App.OnCreate",
                        "Appstore.Recorder.Metrics.Event.Landing.CTCF",
                        "Appstore.Recorder.Metrics.Event.Landing.Failure",
                        successEvents,
                        30000);
    // Passes emptyList where the cold start trackers pass successEvents, so this argument adds no
    // Kiwi keys for the two WarmStart trackers.
    AppStoreMetricTracker appstoreMetricsWarmStartTracker = new AppStoreMetricTracker(
    		            Prefix + "WarmStart",
    		            "Appstore.Recorder.Metrics.Event.WarmStart.Initiated",
    		            "Appstore.Recorder.Metrics.Event.Gateway.Load.ATF.Completed",
    		            "Appstore.Recorder.Metrics.Event.Landing.Failure", // Errors within the landing page are considered a load failure
    		            emptyList,
    		            30000);
    // Pairs with the WarmStart tracker the same way ColdStart.CTCF pairs with ColdStart: the start
    // and failure strings are identical, and Landing.CTCF is the third argument.
    AppStoreMetricTracker appstoreMetricsWarmStartCTCFTracker = new AppStoreMetricTracker(
    		            Prefix + "WarmStart.CTCF",
    		            "Appstore.Recorder.Metrics.Event.WarmStart.Initiated",
    		            "Appstore.Recorder.Metrics.Event.Landing.CTCF",
    		            "Appstore.Recorder.Metrics.Event.Landing.Failure",
    		            emptyList,
    		            30000);
    // Its third and fourth strings are the same two Kiwi events that make up successEvents, and
    // its extra array is kiwiDidNotLoadEvents. Those Kiwi names are built from Prefix, so incoming
    // records must carry exactly Prefix + "Kiwi.Success" or Prefix + "Kiwi.Failure" as their Name
    // to match.
    AppStoreMetricTracker appstoreMetricsKiwiStartTracker = new AppStoreMetricTracker(
                        Prefix + "KiwiStart",
                        "Appstore.Recorder.Metrics.Event.App.OnCreate",
                        Prefix + "Kiwi.Success",
                        Prefix + "Kiwi.Failure",
                        kiwiDidNotLoadEvents,
                        30000);
    // Its third string, FirstPaint.Success, is also the second argument of FirstPaintToColdStart
    // and an entry in kiwiDidNotLoadEvents. A single FirstPaint.Success record can therefore be
    // handed to three trackers: this one, FirstPaintToColdStart and KiwiStart.
    AppStoreMetricTracker appstoreMetricsFirstPaintTracker = new AppStoreMetricTracker(
                        Prefix + "FirstPaint",
                        "Appstore.Recorder.Metrics.Event.App.OnCreate",
                        "Appstore.Recorder.Metrics.Event.App.FirstPaint.Success",
                        "Appstore.Recorder.Metrics.Event.App.FirstPaint.Failure",
                        successEvents,
                        30000);
    // Starts from the string the FirstPaint tracker uses as its third argument, and ends on the
    // same Landing.CTCF string as the two CTCF start trackers.
    AppStoreMetricTracker appstoreMetricsFirstPaintToColdStartTracker = new AppStoreMetricTracker(
                        Prefix + "FirstPaintToColdStart",
                        "Appstore.Recorder.Metrics.Event.App.FirstPaint.Success",
                        "Appstore.Recorder.Metrics.Event.Landing.CTCF",
                        "Appstore.Recorder.Metrics.Event.Landing.Failure",
                        successEvents,
                        30000);
    // A fulfillment tracker. Its fourth and fifth strings are extra Paused and Resumed events,
    // which addTrackerToMap keys only because of its instanceof check. Its number, 1800000, is the
    // largest given to any tracker here, and its last argument is the property name "asin".
    AppStoreMetricTracker appstoreMetricsDownloadTracker = new AppstoreFulfillmentMetricTracker(
                        Prefix + "Download",
                        "Appstore.Recorder.Metrics.Event.Download.Initiated",
                        "Appstore.Recorder.Metrics.Event.Download.Completed",
                        "Appstore.Recorder.Metrics.Event.Download.Failure",
                        "Appstore.Recorder.Metrics.Event.Download.Paused",
                        "Appstore.Recorder.Metrics.Event.Download.Resumed",
                        new String[] {},
                        1800000,
                        "asin");

    // The first of three Search trackers. This one builds its name from Prefix, while the ATF and
    // CTCF variants below pass a full Appstore.Recorder.Metrics.Event string as their name. All
    // three share the same Initiated and Failure strings.
    AppStoreMetricTracker appstoreMetricsSearchTracker = new AppStoreMetricTracker(
                        Prefix + "Search",
                        "Appstore.Recorder.Metrics.Event.Search.Initiated",
                        "Appstore.Recorder.Metrics.Event.Search.Completed",
                        "Appstore.Recorder.Metrics.Event.Search.Failure",
                        emptyList,
                        30000);
    // Apart from its name, which is not built from Prefix, only the third argument differs from
    // the Search tracker above.
    AppStoreMetricTracker appstoreMetricsSearchATFTracker = new AppStoreMetricTracker(
                        "Appstore.Recorder.Metrics.Event.Search.ATF",
                        "Appstore.Recorder.Metrics.Event.Search.Initiated",
                        "Appstore.Recorder.Metrics.Event.Search.ATF.Completed",
                        "Appstore.Recorder.Metrics.Event.Search.Failure",
                        emptyList,
                        30000);
    // Follows the same pattern as the ATF variant, with Search.CTCF.Completed as the third string.
    AppStoreMetricTracker appstoreMetricsSearchCTCFTracker = new AppStoreMetricTracker(
                        "Appstore.Recorder.Metrics.Event.Search.CTCF",
                        "Appstore.Recorder.Metrics.Event.Search.Initiated",
                        "Appstore.Recorder.Metrics.Event.Search.CTCF.Completed",
                        "Appstore.Recorder.Metrics.Event.Search.Failure",
                        emptyList,
                        30000);
    // Uses the six-argument form with no trailing property argument, unlike the Detail.Load
    // trackers that pass "asin".
    AppStoreMetricTracker appstoreMetricsLockerLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Locker.Load",
                        "Appstore.Recorder.Metrics.Event.Locker.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Locker.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Locker.Load.Failure",
                        emptyList,
                        30000);
    // Passes "asin" as a seventh argument. Detail.Load.Initiated, Completed and Failure are shared
    // with the ATF and CTCF Detail.Load trackers further down, and Completed and Failure are also
    // used by MLTAppstoreOpen.
    AppStoreMetricTracker appstoreMetricsDetailLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Detail.Load",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.Failure",
                        emptyList,
                        30000,
                        "asin");
    // Starts on CMSOpenDetail, which is also the start string of both MLT.Detail.Load trackers,
    // and ends on Detail.Load.Completed like the Detail.Load tracker. Unlike those trackers, it
    // passes no seventh argument.
    AppStoreMetricTracker appstoreMetricsMltAppstoreOpenTracker = new AppStoreMetricTracker(
                    Prefix + "MLTAppstoreOpen",
                    "Appstore.Recorder.Metrics.Event.CMSOpenDetail",
                    "Appstore.Recorder.Metrics.Event.Detail.Load.Completed",
                    "Appstore.Recorder.Metrics.Event.Detail.Load.Failure",
                    emptyList,
                    30000);
    // Matches the Detail.Load.CTCF tracker below except for its name and its CMSOpenDetail start
    // string. A single CTCF.Completed record can therefore reach both.
    AppStoreMetricTracker appstoreMetricsMltDetailLoadCTCFTracker = new AppStoreMetricTracker(
                        Prefix + "MLT.Detail.Load.CTCF",
                        "Appstore.Recorder.Metrics.Event.CMSOpenDetail",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.CTCF.Completed",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.Failure",
                        emptyList,
                        30000,
                        "asin");
    // Mirrors the MLT CTCF tracker above, with Detail.Load.ATF.Completed as its third string.
    AppStoreMetricTracker appstoreMetricsMltDetailLoadATFTracker = new AppStoreMetricTracker(
                        Prefix + "MLT.Detail.Load.ATF",
                        "Appstore.Recorder.Metrics.Event.CMSOpenDetail",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.ATF.Completed",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.Failure",
                        emptyList,
                        30000,
                        "asin");
    // Shares its start, third and failure strings with MLT.Detail.Load.ATF and Detail.Load,
    // differing from the MLT one only in the start event.
    AppStoreMetricTracker appstoreMetricsDetailLoadATFTracker = new AppStoreMetricTracker(
                        Prefix + "Detail.Load.ATF",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.ATF.Completed",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.Failure",
                        emptyList,
                        30000,
                        "asin");
    AppStoreMetricTracker appstoreMetricsDetailLoadCTCFTracker = new AppStoreMetricTracker(
                        Prefix + "Detail.Load.CTCF",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.CTCF.Completed",
                        "Appstore.Recorder.Metrics.Event.Detail.Load.Failure",
                        emptyList,
                        30000,
                        "asin");
    // A fulfillment tracker like Download, but with 30000 where Download has 1800000.
    AppStoreMetricTracker appstoreMetricsPurchaseTracker = new AppstoreFulfillmentMetricTracker(
                        Prefix + "Purchase",
                        "Appstore.Recorder.Metrics.Event.Purchase.Initiated",
                        "Appstore.Recorder.Metrics.Event.Purchase.Completed",
                        "Appstore.Recorder.Metrics.Event.Purchase.Failure",
                        "Appstore.Recorder.Metrics.Event.Purchase.Paused",
                        "Appstore.Recorder.Metrics.Event.Purchase.Resumed",
                        new String[] {},
                        30000,
                        "asin");
    // Passes the property name "categoryName" as its last argument, as Category.Load does below.
    AppStoreMetricTracker appstoreMetricsExternalCategoryLoadTracker = new AppStoreMetricTracker(
                        Prefix + "External.Category.Load",
                        "Appstore.Recorder.Metrics.Event.External.Category.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.External.Category.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.External.Category.Load.Failure",
                        emptyList,
                        30000,
                        "categoryName");
    // The first of three Gateway trackers. They share the same Initiated and Failure strings, and
    // each ends on a different Completed string.
    AppStoreMetricTracker appstoreMetricsGatewayLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Gateway.Load",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.Failure",
                        emptyList,
                        30000);
    // Its third string is also the third argument of ColdStart and WarmStart, so one
    // Gateway.Load.ATF.Completed record can be delivered to all three trackers.
    AppStoreMetricTracker appstoreMetricsGatewayLoadATFTracker = new AppStoreMetricTracker(
                        Prefix + "Gateway.Load.ATF",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.ATF.Completed",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsGatewayLoadCTCFTracker = new AppStoreMetricTracker(
                        Prefix + "Gateway.Load.CTCF",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.CTCF.Completed",
                        "Appstore.Recorder.Metrics.Event.Gateway.Load.Failure",
                        emptyList,
                        30000);
    // Passes null explicitly as the seventh argument instead of using the six-argument form. How
    // null is handled is up to the tracker's constructor.
    AppStoreMetricTracker appstoreMetricsFADLoadTracker = new AppStoreMetricTracker(
                        Prefix + "FAD.Load",
                        "Appstore.Recorder.Metrics.Event.FAD.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.FAD.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.FAD.Load.Failure",
                        emptyList,
                        30000,
                        null);
    // Given 100000 here, where most page-load trackers get 30000, and "categoryName" as the
    // property argument.
    AppStoreMetricTracker appstoreMetricsCategoryLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Category.Load",
                        "Appstore.Recorder.Metrics.Event.Category.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Category.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Category.Load.Failure",
                        emptyList,
                        100000,
                        "categoryName");
    // Uses Opened and Closed events rather than Initiated and Completed, and passes null as the
    // seventh argument.
    AppStoreMetricTracker appstoreMetricsLeftPanelTracker = new AppStoreMetricTracker(
                        Prefix + "LeftPanel.Display.Duration",
                        "Appstore.Recorder.Metrics.Event.LeftPanel.Opened",
                        "Appstore.Recorder.Metrics.Event.LeftPanel.Closed",
                        "Appstore.Recorder.Metrics.Event.LeftPanel.Failure",
                        emptyList,
                        100000,
                        null);
    AppStoreMetricTracker appstoreMetricsRightPanelWidgetTracker = new AppStoreMetricTracker(
                        Prefix + "RightPanel.Display.Duration",
                        "Appstore.Recorder.Metrics.Event.RightPanel.Opened",
                        "Appstore.Recorder.Metrics.Event.RightPanel.Closed",
                        "Appstore.Recorder.Metrics.Event.RightPanel.Failure",
                        emptyList,
                        100000,
                        null);
    // Shares RightPanel.Failure with the RightPanel.Display.Duration tracker above, so one
    // RightPanel.Failure record reaches both.
    AppStoreMetricTracker appstoreMetricsRightPanelPageTracker = new AppStoreMetricTracker(
                        Prefix + "RightPanel.Load",
                        "Appstore.Recorder.Metrics.Event.RightPanel.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.RightPanel.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.RightPanel.Failure",
                        emptyList,
                        100000,
                        null);
    // Passes an explicit null seventh argument, like FAD.Load and the panel trackers.
    AppStoreMetricTracker appstoreMetricsSSOTracker = new AppStoreMetricTracker(
                        Prefix + "SSO",
                        "Appstore.Recorder.Metrics.Event.SSO.Initiated",
                        "Appstore.Recorder.Metrics.Event.SSO.Completed",
                        "Appstore.Recorder.Metrics.Event.SSO.Failure",
                        emptyList,
                        30000,
                        null);
    // A fulfillment tracker that passes emptyList where the other fulfillment trackers pass new
    // String[] {}. Both are empty arrays.
    AppStoreMetricTracker appstoreMetricsInstallTracker = new AppstoreFulfillmentMetricTracker(
                        Prefix + "Install",
                        "Appstore.Recorder.Metrics.Event.Install.Initiated",
                        "Appstore.Recorder.Metrics.Event.Install.Completed",
                        "Appstore.Recorder.Metrics.Event.Install.Failure",
                        "Appstore.Recorder.Metrics.Event.Install.Paused",
                        "Appstore.Recorder.Metrics.Event.Install.Resumed",
                        emptyList,
                        30000,
                        "asin");
    // Has no extra events, while MyApps.Page and MyApps.Refresh below each list one Cancel event
    // in their array.
    AppStoreMetricTracker appstoreMetricsMyAppsLoadTracker = new AppStoreMetricTracker(
                        Prefix + "MyApps.Load",
                        "Appstore.Recorder.Metrics.Event.MyApps.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.MyApps.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.MyApps.Load.Failure",
                        emptyList,
                        30000);
    // If the tracker reports the single Cancel string as a canceler, addTrackerToMap keys it. A
    // Page.Cancel record is then delivered to this tracker just like its start, completion and
    // failure records.
    AppStoreMetricTracker appstoreMetricsMyAppsPageTracker = new AppStoreMetricTracker(
                        Prefix + "MyApps.Page",
                        "Appstore.Recorder.Metrics.Event.MyApps.Page.Initiated",
                        "Appstore.Recorder.Metrics.Event.MyApps.Page.Completed",
                        "Appstore.Recorder.Metrics.Event.MyApps.Page.Failure",
                        new String[] {
                            "Appstore.Recorder.Metrics.Event.MyApps.Page.Cancel"
                        },
                        30000);
    // Same Cancel-array pattern as MyApps.Page, using the Refresh event strings.
    AppStoreMetricTracker appstoreMetricsMyAppsRefreshTracker = new AppStoreMetricTracker(
                        Prefix + "MyApps.Refresh",
                        "Appstore.Recorder.Metrics.Event.MyApps.Refresh.Initiated",
                        "Appstore.Recorder.Metrics.Event.MyApps.Refresh.Completed",
                        "Appstore.Recorder.Metrics.Event.MyApps.Refresh.Failure",
                        new String[] {
                            "Appstore.Recorder.Metrics.Event.MyApps.Refresh.Cancel"
                        },
                        30000);
    AppStoreMetricTracker appstoreMetricsAppUpdateLoadTracker = new AppStoreMetricTracker(
                        Prefix + "AppUpdate.Load",
                        "Appstore.Recorder.Metrics.Event.AppUpdate.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.AppUpdate.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.AppUpdate.Load.Failure",
                        emptyList,
                        30000);
    // Same Cancel-array pattern as MyApps.Page.
    AppStoreMetricTracker appstoreMetricsAppUpdatePageTracker = new AppStoreMetricTracker(
                        Prefix + "AppUpdate.Page",
                        "Appstore.Recorder.Metrics.Event.AppUpdate.Page.Initiated",
                        "Appstore.Recorder.Metrics.Event.AppUpdate.Page.Completed",
                        "Appstore.Recorder.Metrics.Event.AppUpdate.Page.Failure",
                        new String[] {
                            "Appstore.Recorder.Metrics.Event.AppUpdate.Page.Cancel"
                        },
                        30000);
    AppStoreMetricTracker appstoreMetricsAppLaunchTracker = new AppStoreMetricTracker(
                        Prefix + "App.Launch",
                        "Appstore.Recorder.Metrics.Event.App.Launch.Initiated",
                        "Appstore.Recorder.Metrics.Event.App.Launch.Completed",
                        "Appstore.Recorder.Metrics.Event.App.Launch.Failure",
                        emptyList,
                        30000);
    // A plain Initiated, Completed and Failure tracker. Its strings, and those of the eight
    // Bestsellers trackers after it, appear in no other construction here.
    AppStoreMetricTracker appstoreMetricsNewReleaseLoadTracker = new AppStoreMetricTracker(
                        Prefix + "NewReleases.Load",
                        "Appstore.Recorder.Metrics.Event.NewReleases.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.NewReleases.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.NewReleases.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsBestsellersTopFreeLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Bestsellers.TopFree.Load",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopFree.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopFree.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopFree.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsBestsellersTopPaidLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Bestsellers.TopPaid.Load",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopPaid.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopPaid.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopPaid.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsBestsellersTopRatedLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Bestsellers.TopRated.Load",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopRated.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopRated.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopRated.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsBestsellersMoversAndShakersLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Bestsellers.MoversAndShakers.Load",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.MoversAndShakers.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.MoversAndShakers.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.MoversAndShakers.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsBestsellersTopFreeAllLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Bestsellers.TopFreeAll.Load",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopFreeAll.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopFreeAll.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopFreeAll.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsBestsellersTopPaidAllLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Bestsellers.TopPaidAll.Load",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopPaidAll.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopPaidAll.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopPaidAll.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsBestsellersTopRatedAllLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Bestsellers.TopRatedAll.Load",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopRatedAll.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopRatedAll.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.TopRatedAll.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsBestsellersMoversAndShakersAllLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Bestsellers.MoversAndShakersAll.Load",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.MoversAndShakersAll.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.MoversAndShakersAll.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.MoversAndShakersAll.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsSettingsGiftCardLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Settings.GiftCard.Load",
                        "Appstore.Recorder.Metrics.Event.Settings.GiftCard.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Settings.GiftCard.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Settings.GiftCard.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsSettingsGiftCardRedeemTracker = new AppStoreMetricTracker(
                        Prefix + "Settings.GiftCard.Redeem",
                        "Appstore.Recorder.Metrics.Event.Settings.GiftCard.Redeem.Initiated",
                        "Appstore.Recorder.Metrics.Event.Settings.GiftCard.Redeem.Completed",
                        "Appstore.Recorder.Metrics.Event.Settings.GiftCard.Redeem.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsSettingsVersionLoadTracker = new AppStoreMetricTracker(
                        Prefix + "Settings.Version.Load",
                        "Appstore.Recorder.Metrics.Event.Settings.Version.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Settings.Version.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Settings.Version.Load.Failure",
                        emptyList,
                        30000);
    // Given 60000, as Register and CreateReview are, instead of the 30000 that most trackers here
    // receive.
    AppStoreMetricTracker appstoreMetricsSettingsVersionCheckUpdateTracker = new AppStoreMetricTracker(
                        Prefix + "Settings.Version.CheckUpdate",
                        "Appstore.Recorder.Metrics.Event.Settings.Version.CheckUpdate.Initiated",
                        "Appstore.Recorder.Metrics.Event.Settings.Version.CheckUpdate.Completed",
                        "Appstore.Recorder.Metrics.Event.Settings.Version.CheckUpdate.Failure",
                        emptyList,
                        60000);
    AppStoreMetricTracker appstoreMetricsRegisterTracker = new AppStoreMetricTracker(
                        Prefix + "Register",
                        "Appstore.Recorder.Metrics.Event.Register.Initiated",
                        "Appstore.Recorder.Metrics.Event.Register.Completed",
                        "Appstore.Recorder.Metrics.Event.Register.Failure",
                        emptyList,
                        60000);
    AppStoreMetricTracker appstoreMetricsCreateReviewTracker = new AppStoreMetricTracker(
                        Prefix + "CreateReview",
                        "Appstore.Recorder.Metrics.Event.CreateReview.Initiated",
                        "Appstore.Recorder.Metrics.Event.CreateReview.Completed",
                        "Appstore.Recorder.Metrics.Event.CreateReview.Failure",
                        emptyList,
                        60000);
    // Uninstall, Delete and Undelete are fulfillment trackers with Paused and Resumed strings.
    // Delete and Undelete pass 100000, while this one passes 30000.
    AppStoreMetricTracker appstoreMetricsUninstallTracker = new AppstoreFulfillmentMetricTracker(
                        Prefix + "Uninstall",
                        "Appstore.Recorder.Metrics.Event.Uninstall.Initiated",
                        "Appstore.Recorder.Metrics.Event.Uninstall.Completed",
                        "Appstore.Recorder.Metrics.Event.Uninstall.Failure",
                        "Appstore.Recorder.Metrics.Event.Uninstall.Paused",
                        "Appstore.Recorder.Metrics.Event.Uninstall.Resumed",
                        new String[] {},
                        30000,
                        "asin");
    AppStoreMetricTracker appstoreMetricsDeleteTracker = new AppstoreFulfillmentMetricTracker(
                        Prefix + "Delete",
                        "Appstore.Recorder.Metrics.Event.Delete.Initiated",
                        "Appstore.Recorder.Metrics.Event.Delete.Completed",
                        "Appstore.Recorder.Metrics.Event.Delete.Failure",
                        "Appstore.Recorder.Metrics.Event.Delete.Paused",
                        "Appstore.Recorder.Metrics.Event.Delete.Resumed",
                        new String[] {},
                        100000,
                        "asin");
    AppStoreMetricTracker appstoreMetricsUndeleteTracker = new AppstoreFulfillmentMetricTracker(
                        Prefix + "Undelete",
                        "Appstore.Recorder.Metrics.Event.Undelete.Initiated",
                        "Appstore.Recorder.Metrics.Event.Undelete.Completed",
                        "Appstore.Recorder.Metrics.Event.Undelete.Failure",
                        "Appstore.Recorder.Metrics.Event.Undelete.Paused",
                        "Appstore.Recorder.Metrics.Event.Undelete.Resumed",
                        new String[] {},
                        100000,
                        "asin");
    // Named with a full Appstore.Recorder.Metrics.Event string instead of Prefix, like the Search
    // ATF and CTCF trackers and the Bestsellers and AllCategories page trackers below.
    AppStoreMetricTracker appstoreMetricsGamesGatewayLoadTracker = new AppStoreMetricTracker(
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load",
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsGamesGatewayLoadATFTracker = new AppStoreMetricTracker(
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.ATF",
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.ATF.Completed",
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsGamesGatewayLoadCTCFTracker = new AppStoreMetricTracker(
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.CTCF",
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.CTCF.Completed",
                        "Appstore.Recorder.Metrics.Event.Games.Gateway.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsBestsellersPageLoadTracker = new AppStoreMetricTracker(
                        "Appstore.Recorder.Metrics.Event.Bestsellers.Load",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.Bestsellers.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsAllCategoriesPageLoadTracker = new AppStoreMetricTracker(
                        "Appstore.Recorder.Metrics.Event.AllCategories.Load",
                        "Appstore.Recorder.Metrics.Event.AllCategories.Load.Initiated",
                        "Appstore.Recorder.Metrics.Event.AllCategories.Load.Completed",
                        "Appstore.Recorder.Metrics.Event.AllCategories.Load.Failure",
                        emptyList,
                        30000);
    AppStoreMetricTracker appstoreMetricsTailwindSendEventTracker = new AppStoreMetricTracker(
                        Prefix + "Tailwind.Send.Event",
                        "Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Initiated",
                        "Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Completed",
                        "Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Failure",
                        emptyList,
                        30000);
    // Its failure string ends in Failed rather than Failure, as MCB.Long.Polling's does. A record
    // named with a Failure ending would not reach this tracker.
    AppStoreMetricTracker appstoreMetricsMCBPurchaseTracker = new AppStoreMetricTracker(
                        Prefix + "MCB.PaymentInstrument.Add",
                        "Appstore.Recorder.Metrics.Event.MCB.PaymentInstrument.Add.Initiated",
                        "Appstore.Recorder.Metrics.Event.MCB.PaymentInstrument.Add.Completed",
                        "Appstore.Recorder.Metrics.Event.MCB.PaymentInstrument.Add.Failed",
                        emptyList,
                        30000);
    // Unlike most trackers here, its event strings are built from Prefix rather than from the
    // Appstore.Recorder.Metrics.Event form.
    AppStoreMetricTracker appstoreMetricsMCBRegistrationTracker = new AppStoreMetricTracker(
                        Prefix + "Mcb.Registration",
                        Prefix + "Mcb.Registration.Initiated",
                        Prefix + "Mcb.Registration.Completed",
                        Prefix + "Mcb.Registration.Failure",
                        emptyList,
                        30000);
    // Shares Mcb.Registration.Failure with the tracker above, so a single failure record is
    // delivered to both.
    AppStoreMetricTracker appstoreMetricsMCBPendingRegistrationTracker = new AppStoreMetricTracker(
                        Prefix + "Mcb.Registration.Pending",
                        Prefix + "Mcb.Registration.Pending.Initiated",
                        Prefix + "Mcb.Registration.Pending.Completed",
                        Prefix + "Mcb.Registration.Failure",
                        emptyList,
                        30000);
    // Given 500000, the second-largest number here after Download's 1800000.
    AppStoreMetricTracker appstoreMetricsMCBRegistrationLongPollingTracker = new AppStoreMetricTracker(
                        Prefix + "MCB.Long.Polling",
                        "Appstore.Recorder.Metrics.Event.MCB.Long.Polling.Initiated",
                        "Appstore.Recorder.Metrics.Event.MCB.Long.Polling.Completed",
                        "Appstore.Recorder.Metrics.Event.MCB.Long.Polling.Failed",
                        emptyList,
                        500000);

    // Add all the trackers to the global hash map.
    addTrackerToMap(appstoreMetricsColdStartTracker);
    // The order of these calls only decides which per-key ConcurrentHashMap is created first.
    // Delivery order among trackers under one key follows that map's iteration order, which is
    // unspecified and does not follow this list.
    addTrackerToMap(appstoreMetricsColdStartCTCFTracker);
    addTrackerToMap(appstoreMetricsKiwiStartTracker);
    addTrackerToMap(appstoreMetricsWarmStartTracker);
    addTrackerToMap(appstoreMetricsWarmStartCTCFTracker);
    // For fulfillment trackers such as this one, the call also keys the Paused and Resumed strings
    // through the instanceof branch in addTrackerToMap.
    addTrackerToMap(appstoreMetricsDownloadTracker);
    addTrackerToMap(appstoreMetricsSearchTracker);
    addTrackerToMap(appstoreMetricsSearchATFTracker);
    addTrackerToMap(appstoreMetricsSearchCTCFTracker);
    addTrackerToMap(appstoreMetricsLockerLoadTracker);
    addTrackerToMap(appstoreMetricsDetailLoadTracker);
    addTrackerToMap(appstoreMetricsDetailLoadATFTracker);
    addTrackerToMap(appstoreMetricsDetailLoadCTCFTracker);
    addTrackerToMap(appstoreMetricsPurchaseTracker);
    addTrackerToMap(appstoreMetricsExternalCategoryLoadTracker);
    addTrackerToMap(appstoreMetricsGatewayLoadTracker);
    addTrackerToMap(appstoreMetricsGatewayLoadATFTracker);
    addTrackerToMap(appstoreMetricsGatewayLoadCTCFTracker);
    addTrackerToMap(appstoreMetricsFADLoadTracker);
    addTrackerToMap(appstoreMetricsCategoryLoadTracker);
    addTrackerToMap(appstoreMetricsSSOTracker);
    addTrackerToMap(appstoreMetricsInstallTracker);
    addTrackerToMap(appstoreMetricsMyAppsLoadTracker);
    addTrackerToMap(appstoreMetricsMyAppsPageTracker);
    addTrackerToMap(appstoreMetricsMyAppsRefreshTracker);
    addTrackerToMap(appstoreMetricsAppUpdateLoadTracker);
    addTrackerToMap(appstoreMetricsAppUpdatePageTracker);
    addTrackerToMap(appstoreMetricsAppLaunchTracker);
    addTrackerToMap(appstoreMetricsNewReleaseLoadTracker);
    addTrackerToMap(appstoreMetricsBestsellersTopFreeLoadTracker);
    addTrackerToMap(appstoreMetricsBestsellersTopPaidLoadTracker);
    addTrackerToMap(appstoreMetricsBestsellersTopRatedLoadTracker);
    addTrackerToMap(appstoreMetricsBestsellersMoversAndShakersLoadTracker);
    addTrackerToMap(appstoreMetricsBestsellersTopFreeAllLoadTracker);
    addTrackerToMap(appstoreMetricsBestsellersTopPaidAllLoadTracker);
    addTrackerToMap(appstoreMetricsBestsellersTopRatedAllLoadTracker);
    addTrackerToMap(appstoreMetricsBestsellersMoversAndShakersAllLoadTracker);
    addTrackerToMap(appstoreMetricsSettingsGiftCardLoadTracker);
    addTrackerToMap(appstoreMetricsSettingsGiftCardRedeemTracker);
    addTrackerToMap(appstoreMetricsSettingsVersionLoadTracker);
    addTrackerToMap(appstoreMetricsSettingsVersionCheckUpdateTracker);
    addTrackerToMap(appstoreMetricsRegisterTracker);
    addTrackerToMap(appstoreMetricsCreateReviewTracker);
    addTrackerToMap(appstoreMetricsUninstallTracker);
    addTrackerToMap(appstoreMetricsDeleteTracker);
    addTrackerToMap(appstoreMetricsUndeleteTracker);
    addTrackerToMap(appstoreMetricsFirstPaintTracker);
    addTrackerToMap(appstoreMetricsFirstPaintToColdStartTracker);
    addTrackerToMap(appstoreMetricsMltAppstoreOpenTracker);
    addTrackerToMap(appstoreMetricsMltDetailLoadCTCFTracker);
    addTrackerToMap(appstoreMetricsMltDetailLoadATFTracker);
    // A tracker constructed above but left out of these calls would never receive records, because
    // handle only reaches trackers found in nameToTrackerMap.
    addTrackerToMap(appstoreMetricsLeftPanelTracker);
    addTrackerToMap(appstoreMetricsGamesGatewayLoadTracker);
    addTrackerToMap(appstoreMetricsGamesGatewayLoadATFTracker);
    addTrackerToMap(appstoreMetricsGamesGatewayLoadCTCFTracker);
    addTrackerToMap(appstoreMetricsBestsellersPageLoadTracker);
    addTrackerToMap(appstoreMetricsAllCategoriesPageLoadTracker);
    addTrackerToMap(appstoreMetricsTailwindSendEventTracker);
    addTrackerToMap(appstoreMetricsRightPanelWidgetTracker);
    addTrackerToMap(appstoreMetricsRightPanelPageTracker);
    addTrackerToMap(appstoreMetricsMCBPurchaseTracker);
    addTrackerToMap(appstoreMetricsMCBRegistrationTracker);
    addTrackerToMap(appstoreMetricsMCBPendingRegistrationTracker);
    addTrackerToMap(appstoreMetricsMCBRegistrationLongPollingTracker);
    // Called only after the map is filled. If register lets records flow at once, calling it
    // earlier would let early records be dropped by handle's containsKey check while handler
    // threads read a HashMap still being written.
    super.register();
  }

  // Each tracker should listen for several keys, map them to itself so that it can be invoked.
  public void addTrackerToMap(AppStoreMetricTracker tracker) {
    // Files the tracker under its initiator, completion and failure ids. If two of these ids are
    // the same string, the later call finds the tracker already in that key's set and replaces it,
    // so the tracker still gets each record only once. Because this method is public, callers can
    // also add trackers after construction.
    addTrackerToCollection(tracker.getInitiatorId(), tracker);
    addTrackerToCollection(tracker.getCompleteId(), tracker);
    addTrackerToCollection(tracker.getFailureId(), tracker);
    // Pause and resume ids exist only on AppstoreFulfillmentMetricTracker, so plain trackers skip
    // this branch.
    if (tracker instanceof AppstoreFulfillmentMetricTracker) {
      addTrackerToCollection(((AppstoreFulfillmentMetricTracker) tracker)
                          .getPauseId(), tracker);
      addTrackerToCollection(((AppstoreFulfillmentMetricTracker) tracker)
                          .getResumeId(), tracker);
    }
    // Each canceler string also becomes a key. An empty array adds nothing, and a canceler equal
    // to one of the ids above is stored only once under that key.
    for (String name : tracker.getCancelers()) {
      addTrackerToCollection(name, tracker);
    }

  }

  /**
   * Adds tracker to the set filed under name, creating that set on first use. Only the per-key
   * sets are ConcurrentHashMaps; the outer map is a plain HashMap.
   */
  private void addTrackerToCollection(String name, AppStoreMetricTracker tracker) {
    // HashMap accepts a null key, so a tracker that reports a null id is filed under null rather
    // than rejected.
    if (!nameToTrackerMap.containsKey(name)) {
      // Create a thread-safe concurrent hash map for keeping track of all relevant trackers.
      // Boolean set is entirely arbitrary, it acts as a Set.
      nameToTrackerMap.put(name, new ConcurrentHashMap<AppStoreMetricTracker, Boolean>());
    }
    Map<AppStoreMetricTracker, Boolean> trackers = nameToTrackerMap.get(name);
    // If the tracker already exists in our collection, remove it so that we can replace it.
    if (trackers.containsKey(tracker)) {
      // Calling put alone would keep the key object already stored and replace only the value. The
      // remove makes the tracker passed now the stored key whenever an equal tracker was added
      // earlier. Equality is whatever AppStoreMetricTracker defines.
      trackers.remove(tracker);
    }
    trackers.put(tracker, true);
  }

  /**
   * The entry point for records. It reads Name and starts a new thread for the record only if some
   * tracker is filed under that name. A record with an unknown name costs one map lookup and
   * nothing else.
   */
  public void handle(PropertyMap properties) {
    // Name is the only property this class reads. The whole PropertyMap goes on to the trackers
    // unchanged.
    String name = properties.getAsClass(String.class, "Name");
    // Create a thread to deal with the metrics creation; we don't want to make the original delay the call.
    if (nameToTrackerMap.containsKey(name)) {
      // Each matching record gets its own Thread. receivedMetric on one tracker may therefore run
      // on several threads at once, and for records arriving close together, such as an Initiated
      // quickly followed by its Completed, the calls need not follow arrival order.
      RecordHandler handleRecords = new RecordHandler(properties);
      // start returns immediately, so handle does not wait for any tracker to finish.
      handleRecords.start();
    }
    // Just drop the event.
  }

  /**
   * An inner class to carry the work that is done with each record.
   */
  class RecordHandler extends Thread {
    /**
     * The record this thread delivers. It is set once in the constructor and read only in run.
     */
    private PropertyMap properties;

    public RecordHandler(PropertyMap properties) {
      this.properties = properties;
    }

    /**
     * Repeats the lookup that handle already did instead of receiving the set from it.
     * RecordHandler is a non-static inner class, so it reads the outer instance's nameToTrackerMap
     * directly.
     */
    @Override
    public void run() {
      // Iterate through every relevant tracker and mark the record as having been received by each.
      String name = properties.getAsClass(String.class, "Name");
      Map<AppStoreMetricTracker, Boolean> relevantTrackers = nameToTrackerMap.get(name);
      // Guards the lookup so that a name with no entry at this moment ends the thread without
      // delivering anything.
      if (relevantTrackers != null) {
        // Iterating the key set of a ConcurrentHashMap does not throw if the set changes during
        // the loop. A tracker added meanwhile may or may not be visited.
        for (AppStoreMetricTracker tracker : relevantTrackers.keySet()) {
          // Every tracker in the loop gets the same PropertyMap object, and no copy is made here.
          // An exception thrown by one tracker ends the loop and the thread, so the trackers after
          // it in the set do not get this record.
          tracker.receivedMetric(properties);
        }
      }
    }
  }

}
