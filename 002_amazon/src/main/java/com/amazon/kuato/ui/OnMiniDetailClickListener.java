/*
 * Callbacks for a mini detail row: a click on its buy button, or on the row itself.
 */
package com.amazon.kuato.ui;

import android.view.View;

import com.amazon.kuato.service.client.Item;

public interface OnMiniDetailClickListener {
	public void onButtonClicked(Item item, View button);
	public void onItemClicked(Item item, View view);
}
