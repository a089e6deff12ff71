// Stand-in for the video app's clickstream library: the kinds of page a clickstream event names.
package com.amazon.avod.clickstream;

public enum PageType {
    DETAIL
}
