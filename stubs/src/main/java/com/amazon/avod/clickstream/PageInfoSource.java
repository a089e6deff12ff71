// Stand-in for the video app's clickstream library: something (an activity, a context) that knows its page.
package com.amazon.avod.clickstream;

public interface PageInfoSource {
    PageInfo getPageInfo();
}
