package com.amazon.mcc.crashreporter;

/**
 * The type of the report.
 */
public enum ReportType {
    /**
     * Names are parsed from configuration strings, so renaming one breaks stored settings.
     * Declaration order sets the default list order.
     */
    SystemJvm, DataJvm,
    SystemAnr, DataAnr,
    SystemTombstone, DataTombstone,
    Js, SelfCaught
}
