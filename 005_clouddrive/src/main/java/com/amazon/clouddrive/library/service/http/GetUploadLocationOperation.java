/*
 * Builds the POST that asks for one upload location for a file. The JSON body carries the file's
 * size and media type, plus its duration only for videos. The constructor flattens the id and type
 * to strings, and the path joins the API prefix to the object id. The reply comes back as raw JSON
 * for the caller to read.
 */
package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a single upload location, sending size and media type. The reply holds the upload
 * "host", the form "params" and the "storageKey".
 */
public class GetUploadLocationOperation extends SennaHttpClient.AbstractSennaHttpPostMessage<JSONObject>
{
    private static final String TAG = GetUploadLocationOperation.class.getSimpleName();

    private static final String REQUEST_URI = "media/uploadLocation/CUSTOMER_ID/";

    private final String apiPath;
    private final String fileObjectId;
    private final long fileLength;
    private final String fileType;
    private final long fileDuration;

    public GetUploadLocationOperation(String apiPath, AuthenticationMethod authMethod,
            ObjectID fileObjectId,
            long fileLength,
            MediaType fileType,
            long fileDuration)
            throws InvalidParameterException
    {
        super(authMethod);
        this.apiPath = apiPath;
        // fileObjectId and fileType are dereferenced here, so a null id or type fails at
        // construction rather than when the body is built.
        this.fileObjectId = fileObjectId.toString();
        this.fileLength = fileLength;
        this.fileType = fileType.name();
        this.fileDuration = fileDuration;
    }

    @Override
    protected JSONObject getRequestBody() throws TerminalException
    {
        JSONObject requestBody = new JSONObject();
        try
        {
            requestBody.put("size", fileLength);
            requestBody.put("mediaType", fileType);
            // A duration is sent only for VIDEO; any other type leaves it out even when
            // fileDuration is nonzero.
            if (fileType.equals(MediaType.VIDEO.name())) {
                requestBody.put("durationInMs", fileDuration);
            }
        }
        catch (JSONException e)
        {
            // A put failure is only logged, and the body built so far is still returned.
            Log.e(TAG, "Error creating GetUploadLocationOperation json body");
        }
        return requestBody;
    }

    @Override
    protected URI getURI()
    {
        // REQUEST_URI has no leading slash, so apiPath must end with one. With apiPath "/v1/" and
        // an id that prints as 42, the URI is "/v1/media/uploadLocation/CUSTOMER_ID/42".
        return URI.create(apiPath + REQUEST_URI + fileObjectId);
    }

    @Override
    public JSONObject buildResponse(JSONObject response) throws TerminalException
    {
        return response;
    }

    @Override
    public String toString() {
        return "GetUploadLocationOperation [id=" + fileObjectId + ", size=" + fileLength + "]";
    }
}
