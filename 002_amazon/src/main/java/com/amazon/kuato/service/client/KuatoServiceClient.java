/*
 * Source of suggestion rows for a query; KuatoClient implements it over HTTP.
 */
package com.amazon.kuato.service.client;

import java.util.ArrayList;

public interface KuatoServiceClient {
	public ArrayList<Row> getSuggestions(final String query);
}
