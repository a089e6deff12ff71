/*
 * Posts raw query text to a configured HTTP endpoint and turns the JSON reply into rows of items.
 * getSuggestions asks execute for the response body, then parseResponse builds the Row list; a
 * missing body or any JSON failure yields null. A 503 reply sets a shared time stamp from its
 * Retry-After header, and until that moment execute returns null without opening a connection.
 * setEndpoint must be called before a query, because new URL(null) throws an IOException that
 * execute only logs, returning null.
 */
package com.amazon.kuato.service.client;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuatoClient implements KuatoServiceClient {

	/**
	 * Epoch milliseconds before which execute skips the request; the starting value of zero means
	 * no back-off is in force.
	 */
	private long serviceUnavailableUntil = 0;
	
	private String endpoint;
	private String referer;

	public KuatoClient() {
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
	
	public void setHttpReferer(String referer) {
		this.referer = referer;
	}

	public ArrayList<Row> getSuggestions(String query) {
		return getSuggestions(query, null);
	}

	/**
	 * Returns null when execute yields no body, or when the body is not JSON with a rows array. An
	 * empty rows array gives an empty list.
	 */
	public ArrayList<Row> getSuggestions(String query, Context context) {
		ArrayList<Row> results;
		try {
			String response = execute(query);
			if (response == null) {
				return null;
			}
			JSONObject jsonResponse = new JSONObject(response);
			results = parseResponse(jsonResponse);
		} catch (JSONException e) {
			results = null;
			Log.e("KuatoClient", "Failed to get suggestions", e);
		}
		
		return results;
	}

	/**
	 * Returns the body only on HTTP 200; other codes are logged and give null. Every exception is
	 * caught and logged, so callers only ever see a string or null.
	 */
	protected String execute(String query) {
		String result = null;
		long now = System.currentTimeMillis();
		// A back-off window opened by an earlier 503 is still running, so no request is sent.
		if (now < serviceUnavailableUntil) {
			return result;
		}
		try {
			URL url = new URL(endpoint);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			// Two seconds to connect and one to read; a slower server raises a timeout
			// IOException, which is logged, and the result stays null.
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(1000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain");

			if (referer != null) {
				conn.setRequestProperty("Referer", referer);
			}

			// The whole request body is the query text, encoded as UTF-8.
			OutputStreamWriter out = new OutputStreamWriter(
					conn.getOutputStream(), "UTF-8");

			out.write(query);
			out.flush();
			out.close();
			
			int httpResponseCode = conn.getResponseCode();

			InputStream inputstream;
			if (httpResponseCode == 200) {
				inputstream = conn.getInputStream();
			} else {
				// For non-200 codes the error stream is read so that the server's message can go
				// into the log.
				inputstream = conn.getErrorStream();
			}
			
			BufferedReader in = new BufferedReader(new InputStreamReader(inputstream));

			String inputLine;
			StringBuffer buffer = new StringBuffer();
			// readLine drops line breaks, so a multi-line JSON body is joined into one line, which
			// still parses the same way.
			while ((inputLine = in.readLine()) != null) {
				buffer.append(inputLine);
			}
			in.close();
			
			if (httpResponseCode == 200) {
				result = buffer.toString();
			} else {
				String errorMessage = "Kuato query error:  code: " + httpResponseCode + " response: " + buffer.toString();
				android.util.Log.e("KuatoClient", errorMessage);
			}
			// With Retry-After set to 30, retryAfter gives 30000, so requests are skipped for the
			// next 30 seconds.
			if (httpResponseCode == 503) {
				// retryAfter yields a delay, so turn it into a point in time
				serviceUnavailableUntil  = System.currentTimeMillis() + retryAfter(conn.getHeaderField("Retry-After"));
			}

		} catch (IOException e) {
			Log.e("KuatoClient", "IOException", e);
		} catch (Exception e) {
			Log.e("KuatoClient", "Unknown Exception", e);
		}
		return result;
	}

	/**
	 * Builds one Row per element of rows. Any format string other than the three known ones,
	 * including a missing format, maps to DEFAULT. A row without an items array throws
	 * JSONException, and getSuggestions turns that into a null result for the whole reply.
	 */
	protected ArrayList<Row> parseResponse(JSONObject jsonResponse) throws JSONException {
		JSONArray jsonRows = jsonResponse.getJSONArray("rows");
		ArrayList<Row> rows = new ArrayList<Row>();

		for (int i = 0; i < jsonRows.length(); i++) {
			JSONObject jsonRow = jsonRows.getJSONObject(i);
			Row row = new Row();

			// optString gives an empty string for a missing format, which falls through to
			// DEFAULT.
			String jsonFormat = jsonRow.optString("format");
			if ("CAROUSEL".equals(jsonFormat)) {
				row.setFormat(Row.Format.CAROUSEL);
			} else if ("MINI_DETAIL".equals(jsonFormat)) {
				row.setFormat(Row.Format.MINI_DETAIL);
			} else if ("LITE_DETAIL".equals(jsonFormat)) {
				row.setFormat(Row.Format.LITE_DETAIL);
			} else {
				row.setFormat(Row.Format.DEFAULT);
			}
			// A missing heading becomes an empty string, not null.
			row.setHeading(jsonRow.optString("heading"));

			JSONArray jsonItems = jsonRow.getJSONArray("items");
			ArrayList<Item> items = new ArrayList<Item>();
			row.setItems(items);

			for(int j = 0; j < jsonItems.length(); j++) {
				JSONObject jsonItem = jsonItems.getJSONObject(j);
				Item item = new Item();

				// getString coerces numbers to text, so a numeric rating of 4.5 is stored as
				// "4.5".
				for (String key : Item.ALL_KEYS) {
					if (jsonItem.has(key)) {
						try {
							item.put(key, jsonItem.getString(key));
						} catch (JSONException e) {
							// A key whose value cannot be read is skipped, and the rest of the
							// item is kept.
							Log.w("KuatoClient", "json exception when getting key: " + key);
						}
					}
				}
				items.add(item);
			}
		
			rows.add(row);
		}

		return rows;
	
	}

	/**
	 * Converts a Retry-After value to a delay in milliseconds. Delta seconds such as "120" give
	 * 120000, and an HTTP date gives the time left until that date. A null, unparseable or already
	 * past value gives 0.
	 */
	private static long retryAfter(String headerValue) {
		long result = 0;
		if (headerValue != null) {
			try {
				// try to parse headerValue as seconds
				result = Long.parseLong(headerValue) *  (long)1000;
			} catch (NumberFormatException e) {
				// failed to parse headerValue as seconds
				// next try parsing headerValue as a date
				try {
					// The pattern uses the default locale, so day and month names must match that
					// locale's spelling to parse.
					SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
					Date d = format.parse(headerValue);
					if (d != null) {
						result = d.getTime() - System.currentTimeMillis();
					}
				} catch (ParseException pe) {
					Log.e("KuatoClient", "failed to parse Retry-After response header: " + headerValue, pe);
				}
			}
			//make sure result isn't negative
			if (result < 0) {
				result = 0;
			}
		}
		return result;
	}
}
