// Stand-in for the host shopping app's navigation-drawer item: an item with an id.
package com.amazon.mShop.gno;

public interface GNODrawerItem {
    String getId();
}
