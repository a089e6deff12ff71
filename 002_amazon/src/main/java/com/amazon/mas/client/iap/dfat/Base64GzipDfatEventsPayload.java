/*
 * Packs stored event rows into one request value: the constructor parses each row's JSON into a
 * JSONArray, getData turns that array into gzipped Base64 text, and getEncoding names that format.
 * The row collection is kept so close can delete those same rows from the data store.
 */
package com.amazon.mas.client.iap.dfat;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.DfatRow;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.Collection;

import org.iharder.encoders.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Base64GzipDfatEventsPayload implements DfatEventsPayload {

    private static final Logger LOG = IapLogger.getLogger(Base64GzipDfatEventsPayload.class);

	private JSONArray list = new JSONArray();

    private IAPDataStore dataStore;
    private Collection<DfatRow> rows;

    public Base64GzipDfatEventsPayload(IAPDataStore dataStore, Collection<DfatRow> events) {
        this.dataStore = dataStore;
        this.rows = events;
        // A row with invalid JSON is logged and left out of the array but stays in rows, so close
        // still deletes it.
        for(DfatRow row : events) {
            try {
                list.put(new JSONObject(row.getJson()));
            } catch (JSONException ex) {
                LOG.e("Failed to append row "+row.getJson(), ex);
            }
        }
	}

	public String getData() {
		String compressed = "";
		try {
			String json = list.toString();
			compressed = Base64.encodeBytes(json.getBytes(), Base64.GZIP);
		} catch (Exception e) {
			LOG.e("Failed to gzip dfat events payload", e);
		}
		// Returns an empty string if compression or encoding threw.
		return compressed;
	}

	public String getEncoding() {
		return "BASE64_GZIP_V1";
	}

    /*
    Removes the rows carried by this payload from the data store.
    Called once the payload has been sent upstream.
     */
    public void close() {
        dataStore.deleteDfatRows(rows);
    }

}
