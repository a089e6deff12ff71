// Stand-in for the video app's clickstream library: builds a PageInfo.
package com.amazon.avod.clickstream.page;

import com.amazon.avod.clickstream.PageInfo;
import com.amazon.avod.clickstream.PageType;

public final class PageInfoBuilder {
    private final PageType mPageType;

    private PageInfoBuilder(final PageType pageType) {
        mPageType = pageType;
    }

    public static PageInfoBuilder newBuilder(final PageType pageType) {
        return new PageInfoBuilder(pageType);
    }

    public PageInfo build() {
        return new PageInfo(mPageType);
    }
}
