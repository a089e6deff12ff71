/*
 * Callback for a click on a lite detail row, given that row's first item.
 */
package com.amazon.kuato.ui;

import android.view.View;

import com.amazon.kuato.service.client.Item;

public interface OnLiteDetailClickListener {
	public void onItemClicked(Item item, View view);
}
