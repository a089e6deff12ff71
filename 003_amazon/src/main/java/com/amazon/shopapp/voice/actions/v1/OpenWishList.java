package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

/**
 * Represents the action to open the user's wish list.
 */
public class OpenWishList extends Action {
}
