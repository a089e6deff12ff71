/*
 * Parses a JS raw report: the package name comes from the first "Package: " match, the body is the
 * whole unmodified contents, and the log part is always null.
 */
package com.amazon.mcc.crashreporter.parser;

import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.RawReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsReportParser extends CrashReportParser {

    private final String packageName;
    private final String body;
    private final String logcat;

    public JsReportParser(final RawReport rawReport) {
        super(rawReport);
        // Rejects any other report type after the base constructor has checked the report for
        // null.
        if (rawReport.getType() != ReportType.Js) {
            throw new IllegalArgumentException("This parser can only parse JS report types");
        }
        String contents = rawReport.getContents();
        this.packageName = parsePackageName(contents);
        this.body = contents;
        this.logcat = null;
    }

    // Sample: "Package: com.android.accounts"
    private static final Pattern PATTERN_PACKAGE_NAME = Pattern.compile("Package: ([a-zA-Z0-9_.]+)");

    private static String parsePackageName(final String contents) {
        Matcher matcher = PATTERN_PACKAGE_NAME.matcher(contents);
        // Group 1 holds only letters, digits, dots and underscores, so the name ends at the first
        // other character, such as a space or line break.
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public String getBody() {
        return this.body;
    }

    @Override
    public String getLogDetails() {
        return logcat;
    }

}
