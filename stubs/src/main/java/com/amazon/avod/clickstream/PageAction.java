// Stand-in for the video app's clickstream library: what the user did on a page.
package com.amazon.avod.clickstream;

public enum PageAction {
    CLICK,
    NAVIGATE
}
