package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a multi-part upload location, sending size, part count and media type, and parses the
 * reply into UploadLocationResponse.
 */
public class GetMultiUploadLocationOperation extends
        SennaHttpClient.AbstractSennaHttpPostMessage<UploadLocationResponse>
{
    private static final String TAG = GetMultiUploadLocationOperation.class.getSimpleName();

    /**
     * The Senna command that we send.
     */
    private static final String REQUEST_URI = "media/uploadLocation/CUSTOMER_ID/";

    /**
     * The URI API path
     */
    private final String apiPath;

    /**
     * The ObjectID of the file whose upload destination is being requested
     */
    private final String fileObjectId;

    /**
     * The length of the file being uploaded
     */
    private final long fileLength;

    /**
     * The number of parts this file will consist of from partitioning it.
     */
    private final int numParts;

    /**
     * The MediaType name of this file
     */
    private final String fileType;

    /**
     * The duration of the this file in milliseconds, if it is a video
     */
    private final long fileDuration;

    /**
     * Constructor
     *
     * apiPath - The base API path
     * authMethod - The Authentication Method
     * fileObjectId - The ObjectID of the file whose upload location is being requested
     * fileLength - The length of the file being uploaded
     * numParts - The number of parts this file will consist of from partitioning it.
     * fileType - The MediaType of this file
     * fileDuration - The duration of the this file in milliseconds, if it is a video
     *
     * @throws InvalidParameterException
     */
    public GetMultiUploadLocationOperation(String apiPath, AuthenticationMethod authMethod,
            ObjectID fileObjectId,
            long fileLength,
            int numParts,
            MediaType fileType,
            long fileDuration)
            throws InvalidParameterException
    {
        super(authMethod);
        this.apiPath = apiPath;
        this.fileLength = fileLength;
        // toString and name() run here, so a null fileObjectId or fileType throws
        // NullPointerException at construction.
        this.fileObjectId = fileObjectId.toString();
        this.numParts = numParts;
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
            requestBody.put("noOfParts", numParts);
            requestBody.put("mediaType", fileType);

            // durationInMs is sent only for VIDEO; for other types fileDuration is not sent.
            if (fileType.equals(MediaType.VIDEO.name())) {
                requestBody.put("durationInMs", fileDuration);
            }
        }
        catch (Exception e)
        {
            // Unlike the other operations, a failure here is only logged, and the body holds
            // whatever keys were added before it.
            Log.e(TAG, "Error creating GetUploadLocationOperation json body");
        }
        return requestBody;
    }

    @Override
    protected URI getURI()
    {
        // For example, "/photos/api/" gives "/photos/api/media/uploadLocation/CUSTOMER_ID/"
        // followed by the object ID.
        return URI.create(apiPath + REQUEST_URI + fileObjectId);
    }

    @Override
    public UploadLocationResponse buildResponse(JSONObject inputResponse)
            throws TerminalException, TransientException
    {
        try
        {
            // A reply that UploadLocationResponse cannot parse becomes TerminalException.
            return new UploadLocationResponse(inputResponse);
        }
        catch (JSONException e)
        {
            throw new TerminalException(e);
        }
    }
}
