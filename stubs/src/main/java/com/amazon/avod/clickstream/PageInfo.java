// Stand-in for the video app's clickstream library: the page a clickstream event belongs to.
package com.amazon.avod.clickstream;

public final class PageInfo {
    private final PageType mPageType;

    public PageInfo(final PageType pageType) {
        mPageType = pageType;
    }

    @Override
    public String toString() {
        return "PageInfo[" + mPageType + "]";
    }
}
