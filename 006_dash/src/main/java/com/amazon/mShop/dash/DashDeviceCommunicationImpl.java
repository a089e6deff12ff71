/*
 * Talks to the device with plain HTTP GET requests to a fixed host, chosen differently for test
 * runs. Before each request, request probes the host with isConnectable and returns null instead
 * of a response when the probe fails; requestWifiNetworks treats that as a reason to retry, while
 * sendNetworkInfo and sendToken treat it as failure. Network lists are read from the JSON keys
 * amzn_devid and amzn_networks, and the token is kept in mToken under the instance lock.
 */
package com.amazon.mShop.dash;

import android.net.Uri;
import android.util.Log;

import com.amazon.mShop.dash.wifi.DashNetworkInfo;
import com.amazon.searchapp.retailsearch.client.web.HttpHeader;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the DashDeviceCommunication interface. 
 */
public class DashDeviceCommunicationImpl implements DashDeviceCommunication {
    private static final String TAG = DashDeviceCommunicationImpl.class.getSimpleName();

    /**
     * Read and written only through the synchronized token methods.
     */
    private String mToken;
    
    /**
     * Updated whenever a network-list reply contains amzn_devid; otherwise it keeps its previous
     * value.
     */
    private String mDeviceId;

    /**
     * Returns the address of the production Dash or the test server if run in test mode
     */
    private static String getDashServerAddress() {
        // Used as the URI authority as it stands, so a host:port value works.
        return DashSetupActivity.isTestRun() ? "device-test.example:7800"
                : "192.168.0.1";
    }

    @Override
    public List<DashNetworkInfo> requestWifiNetworks() throws DeviceCommunicationException {
        Log.d(TAG, "Getting list of wifi networks");
        
        // Up to three attempts. A failed probe (null response) or unparseable JSON moves on to the
        // next attempt, and an empty list does too, except on the last attempt. Example: empty,
        // empty, empty returns the empty list after the third try. Any exception ends the loop at
        // once, and a null list after all attempts is returned as an empty list.
        int numberOfRetries = 3;
        List<DashNetworkInfo> networks = null;
        for (int i = 0; i < numberOfRetries; i++) {
            try {
                final Uri uri = getBaseUriBuilder().path("/").build();

                Log.d(TAG, "sending request: " + uri.toString());
                final HttpResponse result = request(uri, "application/json");

                if (result != null) {
                    StringWriter writer = new StringWriter();
                    // The body is read as UTF-8 before JSON parsing.
                    IOUtils.copy(result.getEntity().getContent(), writer, "UTF-8");
                    final String json = writer.toString();
    
                    networks = parseNetworksFromJson(new JSONObject(json));
                    if (networks == null || (networks.isEmpty() && i + 1 < numberOfRetries)) {
                        continue;  // try it again
                    }
                    break;  // got something!
                }
    
            } catch (Exception e) {
                Log.e(TAG, "Exception requesting wifi networks from device", e);
                // Any exception, including invalid JSON text in the reply, skips the remaining
                // attempts.
                throw new DeviceCommunicationException("requestWifiNetworks", e);
            }
        }

        // Even if I get an empty list, I should still return as I have a valid response from the server.
        return networks == null ? new ArrayList<DashNetworkInfo>() : networks;
    }

    /**
     * A missing amzn_networks key or a bad entry field throws JSONException, so the whole list
     * becomes null. SSID and security are URL-decoded, blank or repeated SSIDs are dropped with
     * the first kept, and "OPEN" security becomes null. Example: entries ("Home", WPA2, -40),
     * ("Home", WPA2, -70), ("%20", OPEN, -50) yield only Home at -40, since "%20" decodes to a
     * blank SSID.
     */
    private List<DashNetworkInfo> parseNetworksFromJson(final JSONObject root) {
        Log.d(TAG, "Parsing network info");
        Log.d(TAG, root.toString());
        List<DashNetworkInfo> list;
        try {
            if (root.has("amzn_devid")) {
                mDeviceId = root.getString("amzn_devid");
            }
            
            final JSONArray networks = root.getJSONArray("amzn_networks");
            Set<String> names = new HashSet<String>();
            list = new ArrayList<DashNetworkInfo>(networks.length());
            for (int i = 0; i < networks.length(); i++) {
                final JSONObject network = networks.getJSONObject(i);
                String ssid = decode(network.getString("ssid"));
                String security = decode(network.getString("security"));
                final int rssi = network.getInt("rssi");
                if (ssid != null && !"".equals(ssid.trim()) && !names.contains(ssid)) {
                    names.add(ssid);
                    security = "OPEN".equals(security) ? null : security;
                    list.add(new DashNetworkInfo(ssid, security, rssi));
                }
            }
            Log.d(TAG, "Got networks from Dash device " + names);
        } catch (final JSONException e) {
            Log.e(TAG, "Problem parsing dash device response", e);
            list = null;
        }
        return list;
    }

    @Override
    public void sendNetworkInfo(final String ssid, final String password) throws IOException {
        final Uri.Builder builder = getBaseUriBuilder();
        builder.appendQueryParameter("amzn_ssid", ssid);
        builder.appendQueryParameter("amzn_pw", password);
        if (request(builder.build(), null) == null) {
            throw new IOException("Device is not connectable");
        }
    }
    
    public synchronized void setToken(String token) {
        mToken = token;
    }

    public synchronized String getToken() {
        return mToken;
    }
    
    /**
     * Returns true only for an HTTP 200 reply to /token; a failed probe gives false, and a null
     * token throws before any network call.
     */
    public synchronized boolean sendToken() throws IOException, IllegalStateException {
        if (mToken == null) {
            throw  new IllegalStateException("This method must be called after setToken is called");
        }
        
        Uri.Builder builder = getBaseUriBuilder();
        builder.path("/token");
        builder.appendQueryParameter("value", mToken);
        
        Log.d(TAG, "SendToken");
        
        HttpResponse response = request(builder.build(), null);
        return response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK;  
    }
    
    /**
     * Indicates whether or now the AP on the ConfigureMe network is connected.
     * @return, false, if the connection failed.
     */
    public boolean isConnectable(int timeout) {
        boolean reachable = false;
        String host = getBaseUriBuilder().toString();
        try {
            URL url = new URL(host);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setConnectTimeout(timeout);
            urlc.connect();
            if (urlc.getResponseCode() != -1) {
                reachable = true;
            }
        } catch (Exception ce) {
            Log.e(TAG, "Error checking if host '" + host + "' is connectable", ce);
        }
        return reachable;
    }
    
    /**
     * Indicates whether or now the AP on the ConfigureMe network is reachable.
     * @return, false, if we cannot reach the AP
     */
    public boolean isReachable(int timeout) {
        boolean reachable = false;
        String host = getBaseUriBuilder().toString();
        try {
            URL url = new URL(host);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setConnectTimeout(timeout);
            urlc.setReadTimeout(timeout);
            urlc.connect();
            if (urlc.getResponseCode() != -1) {
                reachable = true;
            }
        } catch (Exception ce) {
            Log.e(TAG, "Error checking if host '" + host + "' is reachable", ce);
        }
        return reachable;
    }
    
    /**
     * Null passes through unchanged. URLDecoder also turns '+' into a space, and if decoding
     * throws the raw value is returned.
     */
    private static String decode(final String value) {
        String decoded = value;
        if (value == null) {
            decoded = null;
        } else {
            try {
                decoded = URLDecoder.decode(value, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                // This should not happen as UTF-8 is a valid charset
            }
        }
        return decoded;
    }
    
    
    /**
     * Gets the base uri builder for the Dash device.
     * @return the base uri builder.
     */
    private Uri.Builder getBaseUriBuilder() {
        // encodedAuthority inserts the address string without escaping it.
        return new Uri.Builder().scheme("http").encodedAuthority(getDashServerAddress());
    }
    
    /**
     * Sends a GET request to the device.
     * @param uri the request uri
     * @param httpHeader the content type to send, or null for none
     * @return the response, or null if the device is not connectable
     * @throws IOException
     */
    private HttpResponse request(final Uri uri, final String httpHeader) throws IOException {
        // Every call runs a 6000 ms probe first and then the real request with a 6000 ms
        // connection timeout on a new client, so one request can take roughly twice that.
        // httpHeader is sent as the Content-Type value.
        HttpResponse response = null;
        // if not connectable, return null
        if (!isConnectable(6000)) {
            return response;
        }
        final HttpClient client;
        final HttpGet request;
        client = new DefaultHttpClient();
        request = new HttpGet(uri.toString());
        request.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 6000);
        if (httpHeader != null) {
            request.setHeader(HttpHeader.CONTENT_TYPE.getName(), httpHeader);
        }
        response = client.execute(request);
        return response;
    }
}
