/*
 * Parses a native-crash tombstone raw report into three parts. The process name is the token
 * between ">>> " and " <<<". The body is the text after the header row of repeated *** groups, up
 * to the first "tail end of" log marker. The log part runs from that marker to the end of the
 * contents. Each value is computed once in the constructor and is null when the expected text is
 * absent.
 */
package com.amazon.mcc.crashreporter.parser;

import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.RawReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TombstoneReportParser extends CrashReportParser {
    private final String packageName;
    private final String body;
    private final String logcat;

    public TombstoneReportParser(final RawReport rawReport) {
        super(rawReport);
        if (rawReport.getType() != ReportType.SystemTombstone && rawReport.getType() != ReportType.DataTombstone) {
            throw new IllegalArgumentException(
                    "This parser can only parse SystemTombstone and DataTombstone report types");
        }
        String contents = rawReport.getContents();
        this.packageName = parsePackageName(contents);
        this.body = parseBody(contents);
        this.logcat = parseLogcat(contents);
    }

    private final String parseLogcat(final String contents) {
        Matcher matcher = PATTERN_LOGCAT.matcher(contents);
        if (matcher.find()) {
            // DOTALL lets the match run to the end of input, so the whole log tail, marker
            // included, is returned trimmed.
            String result = matcher.group(0);
            if (null != result && result.trim().length() > 0) {
                return result.trim();
            }
        }
        return null;
    }

    private final String parseBody(final String contents) {
        String result = null;
        // The separator is one row of space-separated *** groups. At least one part must follow it
        // or the body stays null, and only the text up to a second such row is used.
        String[] essayParts = contents
                .split("\\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\* \\*\\*\\*");
        if (null != essayParts && (essayParts.length >= 2)) {
            // The log marker line itself is removed, and the text before it is trimmed to form the
            // body.
            String[] bodyParts = essayParts[1].split("-+ tail end of .*");
            if (null != bodyParts && bodyParts.length > 0) {
                result = bodyParts[0].trim();
            }
        }
        return result;
    }

    // Sample: "*** *** ***
    // *** *** ***
    // Build fingerprint: 'e3408366e77048468fa2a7cf5687d88d'
    // Revision: '0'
    // pid: 435, tid: 435, name: id >>> com.android.launcher <<<
    // signal 25 (), code -1000000 (INTERNAL_ERROR), fault addr 0x6"
    private static final Pattern PATTERN_PACKAGE_NAME = Pattern.compile(">>> ([a-zA-Z0-9_.]+) <<<");

    private static String parsePackageName(final String contents) {
        Matcher matcher = PATTERN_PACKAGE_NAME.matcher(contents);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    // Match text like:
    // "---- tail end of /dev/log/main"
    private final static Pattern PATTERN_LOGCAT = Pattern.compile("-+ tail end of .*", Pattern.DOTALL);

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
