/*
 * One suggested entry, held as a map of string fields.
 */
package com.amazon.kuato.service.client;

import java.util.HashMap;

public class Item extends HashMap<String, String> {
	/**
	 * parseResponse copies only these keys from each JSON item, and any other field is dropped.
	 */
	public static final String[] ALL_KEYS = { 
		"asin","title","developer","rating","price","iconUrl","slideShowUrl",
		"version","packageName","state","currency","displayPrice",
		"refMarker","coinsOurPrice","coinsReward","buttonClickedOnce","coinsPrice"};
						
}
