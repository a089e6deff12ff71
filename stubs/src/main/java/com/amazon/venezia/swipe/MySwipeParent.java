// Stand-in for the host app store's swipe views (com.amazon.venezia.swipe): the fragment that holds
// swipeable pages. Only the members the part calls.
package com.amazon.venezia.swipe;

public interface MySwipeParent {
    void addChild(SwipeableChild child, int position);

    boolean isPageStable();
}
