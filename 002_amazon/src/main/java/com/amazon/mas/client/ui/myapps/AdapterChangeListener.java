/*
 * Callbacks an adapter uses to report that a row was clicked or that a row changed, optionally
 * passing the row's button.
 */
package com.amazon.mas.client.ui.myapps;

import android.widget.Button;

public interface AdapterChangeListener {
    public void onAdapterViewClicked(AppRow appRow);
    public void onAdapterChange(AppRow appRow);
    public void onAdapterChange(AppRow appRow, Button button);
}
