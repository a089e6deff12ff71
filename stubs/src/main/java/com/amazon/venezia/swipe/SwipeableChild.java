// Stand-in for the host app store's swipe views (com.amazon.venezia.swipe): a page of a swiping
// parent, which asks it whether it is still scrolling. Only the members the part implements.
package com.amazon.venezia.swipe;

import android.widget.ListView;

public interface SwipeableChild {
    boolean isScrollable();

    ListView getListView();
}
