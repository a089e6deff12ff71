/*
 * A half-open character range mapped from JSON. Both ends default to -1, so a span missing either
 * key fails isValid.
 */
package com.amazon.mShop.fresh.subnav;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The character range [start, end) of a text that an attribute styles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TVSpan {

    /**
     * -1 marks "not given"; no real index is negative.
     */
    @JsonProperty("start")
    private int start = -1;

    @JsonProperty("end")
    private int end = -1;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /** A range with both ends set and not running backwards. */
    public boolean isValid() {
        // For example, start 2 and end 5 covers characters 2 to 4. Start 3 and end 3 is valid and
        // empty. Start 5 and end 2 is not.
        return start >= 0 && end >= start;
    }

    @Override
    public String toString() {
        return TVSpan.class.getSimpleName() + ":[" + start + "," + end + "]";
    }
}
