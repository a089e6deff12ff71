/*
 * Builds a POST request that creates a media item with a given name under a given parent path. The
 * constructor encodes path and name once into the URL arguments, and getURI appends them to the
 * API path. getRequestBody assembles the device and origin JSON each time it is called.
 * buildResponse hands back the service's JSON untouched.
 */
package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a media item in the Amazon Senna service.
 */
public class CreateMediaOperation extends SennaHttpClient.AbstractSennaHttpPostMessage<JSONObject> {
  private static final String TAG = CreateMediaOperation.class.getSimpleName();

  /**
   * The Senna command that we send.
   */
  private static final String REQUEST_URI = "media/create/CUSTOMER_ID/";
  
  /**
   * The query arguments.
   */
  private final String urlArguments;
  
  /**
   * The new media's parent path.
   */
  private final String mediaParentPath;

  /**
   * The new media's name.
   */
  private final String mediaName;
  
  /**
   * The URI API path
   */
  private final String apiPath;
    
  public CreateMediaOperation(String apiPath, AuthenticationMethod authMethod, String path, String name) throws InvalidParameterException {
    super(authMethod);
    this.apiPath = apiPath;
    this.mediaParentPath = path;
    this.mediaName = name;
    try
    {
        // Path and name are encoded separately, then every %2F is turned back into a slash so
        // separators stay literal; only the path's + signs are rewritten as %20. For path
        // /Pictures/My Trip and name a b.jpg this gives /Pictures/My%20Trip?name=a+b.jpg.
        urlArguments = (URLEncoder.encode(path, "UTF-8").replace("+", "%20") + "?name="+URLEncoder.encode(name, "UTF-8")).replace("%2F", "/");
    } catch (UnsupportedEncodingException e)
    {
        // Encoding failure surfaces at construction, so any instance that exists has its URL
        // arguments set.
        throw new InvalidParameterException("URLEncoder.encode(newName, charsetName) failed", e);
    }
  }
  
  private String getRegisteredDeviceId() {
    return CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getRegisteredDeviceId();
  }

  /*
   * Method used to get the POST optional http message body
   */
  @Override
  protected JSONObject getRequestBody() throws TerminalException {
    JSONObject jsonBody = new JSONObject();
    // Resolved against the process's working directory if the parent path is relative; it is sent
    // as the origin's local id.
    String mediaAbsolutePath = new File(mediaParentPath, mediaName).getAbsolutePath();
    try {
      jsonBody.put("conflictResolution", "NONE");
      JSONObject jsonDeviceId = new JSONObject();
      jsonDeviceId.put("deviceType", AndroidDevice.getInstance().getDeviceTypeId());
      jsonDeviceId.put("deviceSerialNumber", AndroidDevice.getInstance().getDeviceId());
      jsonBody.put("deviceId", jsonDeviceId);
      JSONObject origin = new JSONObject();
      String registeredDeviceId = getRegisteredDeviceId();
      // With an empty registered id the origin block is omitted, so the body holds only
      // conflictResolution and deviceId.
      if (!registeredDeviceId.equals("")) {
        origin.put("deviceRegistrationId", registeredDeviceId);
        origin.put("localId", mediaAbsolutePath);
        jsonBody.put("origin", origin);
      }
    } catch (JSONException e) {
      // JSON build errors are reported as terminal failures, not transient ones.
      throw new TerminalException(e);
    }

    return jsonBody;
  }

  @Override
  protected URI getURI() {
    URI uri = URI.create(apiPath + REQUEST_URI + urlArguments);
    return uri;
  }

  /**
   * Processes the response from the URL POST.
   * @param response The response retrieved.
   * @return The response JSON, unchanged.
   */
  @Override
  public JSONObject buildResponse(JSONObject response) throws TerminalException {
    return response;
  }

  @Override
  public String toString() {
    return "CreateMediaOperation [path= " + mediaParentPath +
           " , name= " + mediaName + " ]";
  }
}
