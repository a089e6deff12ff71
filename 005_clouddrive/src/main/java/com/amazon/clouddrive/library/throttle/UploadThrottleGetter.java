/*
 * Fetches the service's upload delay with one plain GET to a configured URL and parses the body as
 * a number of milliseconds. Every failure, whether in transport, status or parsing, comes back as
 * a NetworkException.
 */
package com.amazon.clouddrive.library.throttle;

import android.content.Context;

import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.device.exception.NetworkException;
import com.amazon.clouddrive.library.utils.HttpUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Reads the delay the service asks for between uploads, in milliseconds, from the configured
 * "uploadThrottleUrl". Without that setting there is no delay.
 */
public class UploadThrottleGetter {

    public static long getUploadThrottleDelayInMs(Context context) throws NetworkException {
        String url = Configuration.getInstance().getString("uploadThrottleUrl");
        // No request is made when the setting is missing or empty, and the delay is then 0.
        if (url == null || url.length() == 0) {
            return 0;
        }
        try {
            HttpResponse response = HttpUtils.createHttpClient(context).execute(new HttpGet(url));
            // The body is read before the status is checked, so the entity is consumed on error
            // replies too.
            String body = EntityUtils.toString(response.getEntity());
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new NetworkException("Upload throttle request returned " + response.getStatusLine());
            }
            // Whitespace is trimmed first, so a body of "1500\n" gives 1500. Any value that
            // parses, a negative one included, is returned as is.
            return Long.parseLong(body.trim());
        } catch (IOException e) {
            throw new NetworkException("Upload throttle request failed", e);
        } catch (NumberFormatException e) {
            throw new NetworkException("Upload throttle reply is not a number", e);
        }
    }
}
