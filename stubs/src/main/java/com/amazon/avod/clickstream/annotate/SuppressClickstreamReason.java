// Stand-in for the video app's clickstream library: marks a click handler that logs no clickstream itself.
package com.amazon.avod.clickstream.annotate;

public @interface SuppressClickstreamReason {
    String value();
}
