// Stand-in for the video app's clickstream library: a context that carries a PageInfo.
package com.amazon.avod.clickstream.page;

import android.content.Context;
import android.content.ContextWrapper;

import com.amazon.avod.clickstream.PageInfo;
import com.amazon.avod.clickstream.PageInfoSource;

public class PageInfoSourceContextWrapper extends ContextWrapper implements PageInfoSource {
    private final PageInfo mPageInfo;

    public PageInfoSourceContextWrapper(final Context base, final PageInfo pageInfo) {
        super(base);
        mPageInfo = pageInfo;
    }

    @Override
    public PageInfo getPageInfo() {
        return mPageInfo;
    }
}
