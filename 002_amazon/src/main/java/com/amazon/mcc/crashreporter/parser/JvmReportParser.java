/*
 * Parses a JVM crash raw report into three parts: the package name from the first "Package: "
 * match, a body holding the text after the Build line, and the log dump from the first "beginning
 * of" marker to the end. All three are computed once in the constructor. The getters return the
 * stored values, which are null when the expected text is absent.
 */
package com.amazon.mcc.crashreporter.parser;

import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.RawReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JvmReportParser extends CrashReportParser {
    private final String packageName;
    private final String body;
    private final String logcat;

    public JvmReportParser(final RawReport rawReport) {
        super(rawReport);
        if (rawReport.getType() != ReportType.SystemJvm && rawReport.getType() != ReportType.DataJvm) {
            throw new IllegalArgumentException("This parser can only parse SystemJvm and DataJvm report types");
        }
        String contents = rawReport.getContents();
        this.packageName = parsePackageName(contents);
        this.body = parseBody(contents);
        this.logcat = parseLogcat(contents);
    }

    private final String parseLogcat(final String contents) {
        Matcher matcher = PATTERN_LOGCAT.matcher(contents);
        if (matcher.find()) {
            // The whole match is taken, marker line included, and trimmed; blank text gives null.
            String result = matcher.group(0);
            if (null != result && result.trim().length() > 0) {
                return result.trim();
            }
        }
        return null;
    }

    private final String parseBody(final String contents) {
        String result = null;
        // Needs a Build line with text after it; only the text between the first and second Build
        // lines is used.
        String[] essayParts = contents.split("Build:.*");
        if (null != essayParts && (essayParts.length >= 2)) {
            String[] bodyParts = essayParts[1].split("-+ beginning of .*");
            if (null != bodyParts && bodyParts.length > 0) {
                // The body is cut at the first log marker and again at "Thread Dump:", so "Build:
                // x\nNullPointerException\nThread Dump:\n..." gives "NullPointerException".
                String[] reasonParts = bodyParts[0].split("Thread Dump:");
                result = reasonParts[0].trim();
            }
        }
        return result;
    }

    // Sample: "Package: com.android.accounts"
    private static final Pattern PATTERN_PACKAGE_NAME = Pattern.compile("Package: ([a-zA-Z0-9_.]+)");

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
