/*
 * Derives a user id by joining the ebook user id and the device type id with a hyphen, hashing
 * that text with SHA-256, then Base64-encoding the 32-byte digest. Blank input or any exception
 * gives null.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.logging.Logger;
import com.amazon.mas.util.StringUtils;

import java.security.MessageDigest;

import org.iharder.encoders.Base64;

public class UserIdGenerator {

    private UserIdGenerator() {
        // no op
    }

    private static final Logger LOG = IapLogger.getLogger(UserIdGenerator.class);

    public static String getUserId(String ebookUserId, String deviceTypeId) {
        String userId = null;
        if(!StringUtils.isBlank(ebookUserId) && !StringUtils.isBlank(deviceTypeId)) {
            try {
               String temp = ebookUserId + "-" + deviceTypeId;
               MessageDigest digest = MessageDigest.getInstance("SHA-256");
               // getBytes uses the platform default charset to turn the joined text into bytes.
               byte[] data = digest.digest(temp.getBytes());
               userId = Base64.encodeBytes(data, 16);
            } catch (Exception exception) {
                LOG.e("Failure creating user id.", exception);
            }
        }
        return userId;
    }
}
