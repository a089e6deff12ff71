// Stand-in for the video app's profiling layout inflater: inflates through the platform LayoutInflater.
package com.amazon.avod.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ProfiledLayoutInflater {
    private final LayoutInflater mInflater;

    private ProfiledLayoutInflater(final LayoutInflater inflater) {
        mInflater = inflater;
    }

    public static ProfiledLayoutInflater from(final Context context) {
        return new ProfiledLayoutInflater(LayoutInflater.from(context));
    }

    public View inflate(final int layoutResId, final ViewGroup root) {
        return mInflater.inflate(layoutResId, root);
    }
}
