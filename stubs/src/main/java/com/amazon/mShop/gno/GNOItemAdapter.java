// Stand-in for the host shopping app's navigation-drawer adapter: the items the drawer shows.
package com.amazon.mShop.gno;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GNOItemAdapter {

    private final List<GNODrawerItem> items = new ArrayList<GNODrawerItem>();

    public synchronized boolean contains(String id) {
        for (GNODrawerItem item : items) {
            if (item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void setItems(Collection<GNODrawerItem> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    public synchronized List<GNODrawerItem> getItems() {
        return new ArrayList<GNODrawerItem>(items);
    }
}
