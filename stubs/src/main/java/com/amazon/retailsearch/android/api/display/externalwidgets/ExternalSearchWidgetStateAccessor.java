// Stand-in for the search library's view of the current search, as a widget sees it.
package com.amazon.retailsearch.android.api.display.externalwidgets;

public interface ExternalSearchWidgetStateAccessor {
    String getSearchAlias();
}
