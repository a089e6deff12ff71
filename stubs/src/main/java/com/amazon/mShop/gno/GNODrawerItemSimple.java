// Stand-in for the host shopping app's plain navigation-drawer item: an id, a text, a ref marker
// and what a tap does, built by its builder.
package com.amazon.mShop.gno;

import android.content.Context;

import com.amazon.mShop.AmazonActivity;

public class GNODrawerItemSimple implements GNODrawerItem {

    public interface GNOItemOnClickListener {
        void onClick(AmazonActivity activity, GNODrawer drawer);
    }

    private final String id;
    private final String text;
    private final String refMarker;
    private final GNOItemOnClickListener listener;

    private GNODrawerItemSimple(Builder builder) {
        this.id = builder.id;
        this.text = builder.text;
        this.refMarker = builder.refMarker;
        this.listener = builder.listener;
    }

    public static Builder builder(Context context, String id) {
        return new Builder(id);
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getRefMarker() {
        return refMarker;
    }

    public void onClick(AmazonActivity activity, GNODrawer drawer) {
        if (listener != null) {
            listener.onClick(activity, drawer);
        }
    }

    public static final class Builder {
        private final String id;
        private String text;
        private String refMarker;
        private GNOItemOnClickListener listener;

        Builder(String id) {
            this.id = id;
        }

        public Builder withText(String text) {
            this.text = text;
            return this;
        }

        public Builder withRefMarker(String refMarker) {
            this.refMarker = refMarker;
            return this;
        }

        public Builder withListener(GNOItemOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public GNODrawerItemSimple build() {
            return new GNODrawerItemSimple(this);
        }
    }
}
