// Stand-in for the search library's names of the widget slots on a results page.
package com.amazon.retailsearch.android.api.display.externalwidgets;

public enum ExternalSearchWidgetName {
    FRESH_NAV_BAR
}
