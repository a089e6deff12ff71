package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.service.upload.UploadChunk;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the Senna completeUpload service operation for a multi-part upload.
 */
public class CompleteMediaMultiUploadOperation extends SennaHttpClient.AbstractSennaHttpPostMessage<JSONObject> {
    private static final String TAG = CompleteMediaMultiUploadOperation.class.getSimpleName();

    /**
     * The Senna command that we send.
     */
    private static final String REQUEST_URI = "media/completeUpload/CUSTOMER_ID/";

    /**
     * The URI API path
     */
    private final String apiPath;

    /**
     * The media's ID.
     */
    private final ObjectID objectId;

    /**
     * The storage key returned from getUploadLocation.
     */
    private final String storageKey;

    /**
     * The upload ID returned from getMultiUploadLocation
     */
    private final String uploadId;

    /**
     * The uploaded parts of the file for this upload
     */
    private final List<UploadChunk> uploadParts;

    /**
     * Constructor, sets the Senna URI and the key to send.
     *
     * apiPath - The base API path
     * authMethod - The Authentication Method
     * objectId - The ObjectID of the upload
     * storageKey - The storage key returned from GetUploadLocationOperation
     * uploadId - The upload ID returned from GetMultiUploadLocationOperation
     * uploadParts - The parts for the upload
     *
     */
    public CompleteMediaMultiUploadOperation(String apiPath, AuthenticationMethod authMethod,
            ObjectID objectId,
            String storageKey,
            String uploadId,
            List<UploadChunk> uploadParts)
            throws InvalidParameterException {
        // The parts list is kept by reference, so changes the caller makes before the body is
        // built show up in eTags.
        super(authMethod);
        this.apiPath = apiPath;
        this.objectId = objectId;
        this.storageKey = storageKey;
        this.uploadId = uploadId;
        this.uploadParts = uploadParts;
    }

    /*
     * Method used to get the POST optional http message body
     */
    @Override
    protected JSONObject getRequestBody() throws TerminalException {
        JSONObject jsonBody = new JSONObject();
        JSONObject jsonDeviceId = new JSONObject();
        try {
            jsonBody.put("storageKey", storageKey);
            jsonBody.put("uploadId", uploadId);
            jsonDeviceId.put("deviceType", AndroidDevice.getInstance().getDeviceTypeId());
            jsonDeviceId.put("deviceSerialNumber", AndroidDevice.getInstance().getDeviceId());
            jsonBody.put("deviceId", jsonDeviceId);
            JSONArray etags = buildETagList();
            jsonBody.put("eTags", etags);

            Log.d(TAG, "completeUpload " + storageKey + " " +
                    AndroidDevice.getInstance().getDeviceTypeId() + " " +
                    AndroidDevice.getInstance().getDeviceId());
        }
        catch (JSONException e) {
            // JSON failures leave as TerminalException, the only checked type this method
            // declares.
            throw new TerminalException(e);
        }

        return jsonBody;
    }

    /**
     * Adds one {partNumber, partETag} object per chunk, in the list's order. An empty list gives
     * an empty array, and a null list throws NullPointerException in the loop.
     */
    private JSONArray buildETagList() throws JSONException {
        JSONArray etags = new JSONArray();
        for(UploadChunk chunk : uploadParts) {
            JSONObject eTagObject = new JSONObject();
            eTagObject.put("partNumber", chunk.getChunkNumber());
            eTagObject.put("partETag", chunk.getETag());
            Log.d(TAG, "completeUploadTag " + chunk.getChunkNumber() + " " + chunk.getETag());
            etags.put(eTagObject);
        }
        return etags;
    }

    @Override
    protected URI getURI() {
        // REQUEST_URI ends in a slash, so apiPath must end in one too. For example, "/photos/api/"
        // gives "/photos/api/media/completeUpload/CUSTOMER_ID/" followed by the object ID. A
        // malformed result makes URI.create throw IllegalArgumentException.
        return URI.create(apiPath + REQUEST_URI + objectId.toString());
    }

    /**
     * Processes the response from the URL POST.
     * @param response The response retrieved.
     * @return The response JSON, unchanged.
     */
    @Override
    public JSONObject buildResponse(JSONObject response) throws TerminalException {
        // The JSON is passed on without any checks.
        return response;
    }

    @Override
    public String toString() {
        // The parts list is left out of this text.
        return "CompleteMediaMultiUploadOperation [objectId= " + objectId +
                " , storageKey= " + storageKey +
                " , uploadId= " + uploadId + " ]";
    }
}
