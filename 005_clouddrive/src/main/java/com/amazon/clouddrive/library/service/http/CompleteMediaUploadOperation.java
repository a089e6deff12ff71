package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the Senna completeUpload service operation.
 */
public class CompleteMediaUploadOperation extends SennaHttpClient.AbstractSennaHttpPostMessage<JSONObject> {
  private static final String TAG = CompleteMediaUploadOperation.class.getSimpleName();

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
   * Constructor, sets the Senna URI and the key to send.
   *
   * @param apiPath The base API path
   * @param authMethod The Authentication Method
   * @param objectId The ObjectID of the upload
   * @param storageKey The storage key returned from GetUploadLocationOperation
   * @throws InvalidParameterException
   */
  public CompleteMediaUploadOperation(String apiPath, AuthenticationMethod authMethod, ObjectID objectId, String storageKey)
          throws InvalidParameterException
  {
      // The storage key is kept for the body and the object ID for the URI.
      super(authMethod);
      this.apiPath = apiPath;
      this.objectId = objectId;
      this.storageKey = storageKey;
  }

  /*
   * Method used to get the POST optional http message body
   */
  @Override
  protected JSONObject getRequestBody() throws TerminalException {
    // This body matches the multi-part completeUpload body but has no uploadId or eTags.
    JSONObject jsonBody = new JSONObject();
    JSONObject jsonDeviceId = new JSONObject();
    try {
      jsonBody.put("storageKey", storageKey);
      jsonDeviceId.put("deviceType", AndroidDevice.getInstance().getDeviceTypeId());
      jsonDeviceId.put("deviceSerialNumber", AndroidDevice.getInstance().getDeviceId());
      jsonBody.put("deviceId", jsonDeviceId);
    } catch (JSONException e) {
      throw new TerminalException(e);
    }

    return jsonBody;
  }

  @Override
  protected URI getURI() {
    // Uses the same completeUpload path as the multi-part operation, with the object ID appended.
    return URI.create(apiPath + REQUEST_URI + objectId.toString());
  }

  /**
   * Processes the response from the URL POST.
   * @param response The response retrieved.
   * @return The response JSON, unchanged.
   */
  @Override
  public JSONObject buildResponse(JSONObject response) throws TerminalException {
    // The caller gets the server's JSON as-is.
    return response;
  }

  @Override
  public String toString() {
    return "CompleteMediaUploadOperation [objectId= " + objectId +
           " , storageKey= " + storageKey + " ]";
  }
}
