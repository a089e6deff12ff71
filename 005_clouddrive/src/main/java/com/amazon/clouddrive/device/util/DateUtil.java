/*
 * Converts ISO 8601 text to a java.util.Date through Joda-Time's flexible ISO parser; text that
 * does not parse makes parseDateTime throw IllegalArgumentException.
 */
package com.amazon.clouddrive.device.util;

import java.util.Date;

import org.joda.time.format.ISODateTimeFormat;

public class DateUtil {

    /**
     * Parses an ISO 8601 date-time such as "2014-03-01T12:00:00.000Z".
     */
    public static Date createDateFromIsoString(String isoDateString) {
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(isoDateString).toDate();
    }
}
