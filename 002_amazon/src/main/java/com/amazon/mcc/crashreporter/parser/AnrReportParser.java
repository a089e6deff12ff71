/*
 * Splits the text of an ANR raw report into the process name, the body before the log dump, and
 * the log dump itself. All three are computed once in the constructor and returned by the getters;
 * the name and log are null when their pattern is absent.
 */
package com.amazon.mcc.crashreporter.parser;

import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.RawReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnrReportParser extends CrashReportParser {
    private final String packageName;
    private final String body;
    private final String logcat;

    public AnrReportParser(final RawReport rawReport) {
        super(rawReport);
        // The base constructor runs first, so a null report fails there before getType is called
        // here.
        if (rawReport.getType() != ReportType.SystemAnr && rawReport.getType() != ReportType.DataAnr) {
            throw new IllegalArgumentException("This parser can only parse SystemAnr and DataAnr report types");
        }
        String contents = rawReport.getContents();
        this.packageName = parsePackageName(contents);
        this.body = parseBody(contents);
        this.logcat = parseLogcat(contents);
    }

    private String parseLogcat(final String contents) {
        Matcher matcher = PATTERN_LOGCAT.matcher(contents);
        if (matcher.find()) {
            // With DOTALL the trailing .* runs to the end of input, so the result is everything
            // from the first marker line onward; whitespace-only text yields null.
            String result = matcher.group(0);
            if (null != result && result.trim().length() > 0) {
                return result.trim();
            }
        }
        return null;
    }

    private String parseBody(final String contents) {
        // Without DOTALL, .* stops at the line end, so only the marker line is removed and the
        // body is the text before the first marker. If no non-empty part remains, split returns an
        // empty array and null is returned.
        String[] bodyParts = contents.split("-+ beginning of .*");
        if (null != bodyParts && bodyParts.length > 0) {
            return bodyParts[0].trim();
        }
        return null;
    }

    // Sample: "Process: com.android.accounts"
    private static final Pattern PATTERN_PACKAGE_NAME = Pattern.compile("Process: ([a-zA-Z0-9_.]+)");

    private static String parsePackageName(final String contents) {
        Matcher matcher = PATTERN_PACKAGE_NAME.matcher(contents);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    // Match text like:
    // "---- beginning of /dev/log/main"
    private final static Pattern PATTERN_LOGCAT = Pattern.compile("-+ beginning of .*", Pattern.DOTALL);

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
        return this.logcat;
    }

}
