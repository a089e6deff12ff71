/*
 * Parses the multi-part upload reply into immutable fields: a storage key, an upload id and one
 * UploadLocationPart per entry of "multiUploadInfo". Each part keeps its host URL, its headers
 * object and its params object. The part number is parsed from params. Any missing key or wrongly
 * typed entry aborts construction with an exception, so a constructed instance always has every
 * part fully populated.
 */
package com.amazon.clouddrive.library.service.http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO used to parse JSONObject into Java objects
 */
public class UploadLocationResponse {
	private final String storageKey;
	private final String uploadId;
	private final ArrayList<UploadLocationPart> parts;

	public UploadLocationResponse(final JSONObject inputResponse) throws JSONException {
		storageKey = inputResponse.getString("storageKey");
		uploadId = inputResponse.getString("uploadId");
		final JSONArray partsArray = inputResponse.getJSONArray("multiUploadInfo");
		// The list is sized to the array length, so an empty "multiUploadInfo" yields an empty
		// parts list.
		parts = new ArrayList<UploadLocationResponse.UploadLocationPart>(partsArray.length());
		for (int i = 0; i < partsArray.length(); i++) {
			// The cast throws ClassCastException if an array element is not a JSON object.
			JSONObject jsonPart = (JSONObject) partsArray.get(i);
			final JSONObject headers = jsonPart.getJSONObject("headers");
			final String uploadUrl = jsonPart.getString("host");
			final JSONObject params = jsonPart.getJSONObject("params");
			// The part number is parsed from its string form, for example "3" becomes 3.
			// Non-numeric text throws NumberFormatException.
			final int partNumber = Integer.valueOf(params.getString("partNumber"));
			final UploadLocationPart part = new UploadLocationPart(partNumber, uploadUrl, headers, params);
			// Parts stay in array order and are not sorted by part number.
			parts.add(part);
		}
	}

	public String getStorageKey() {
		return storageKey;
	}

	public String getUploadId() {
		return uploadId;
	}

	public List<UploadLocationPart> getParts() {
		// This returns the held list itself, so changes made by a caller alter this response's
		// parts.
		return parts;
	}

	/**
	 * POJO to store part-specific fields
	 */
	public static class UploadLocationPart {
		private final int partNumber;
		private final String uploadUrl;
		private final JSONObject headers;
		private final JSONObject uploadParameters;

		/**
		 * The third parameter is stored as the part's headers. The params object is kept whole as
		 * uploadParameters, including "partNumber".
		 */
		public UploadLocationPart(int partNumber, String uploadUrl, JSONObject json, JSONObject uploadParameters) {
			this.partNumber = partNumber;
			this.uploadUrl = uploadUrl;
			this.headers = json;
			this.uploadParameters = uploadParameters;
		}

		public int getPartNumber() {
			return partNumber;
		}

		public String getUploadUrl() {
			return uploadUrl;
		}

		public JSONObject getHeaders() {
			return headers;
		}

		public JSONObject getUploadParameters() {
			return uploadParameters;
		}
	}
}
