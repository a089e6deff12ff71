// Stand-in for the search library's widget placed in a slot of the results page.
package com.amazon.retailsearch.android.api.display.externalwidgets;

import android.view.View;

public interface ExternalSearchWidget {
    View getView();

    boolean shouldDisplay(ExternalSearchWidgetStateAccessor searchState);

    void onAddedToSlot();

    void onRemovedFromSlot();

    ExternalSearchWidgetName getWidgetName();
}
