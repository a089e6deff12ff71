// Stand-in for the device policy library's policy: its attributes (none set on this device unless
// a test's own call sets them) and the intent of the device's password dialog.
package com.amazon.policy;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Policy {

    public enum DialogData { TITLE, DESCRIPTION, SUMMARY }

    public static final String ACTION_DEVICE_ADMIN = "com.amazon.policy.DEVICE_ADMIN_CHALLENGE";

    private final Map<String, PolicyAttribute> attributes = new HashMap<String, PolicyAttribute>();

    public PolicyAttribute getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, new PolicyAttribute(value));
    }

    public Intent getIntentForDeviceAdmin(String attribute, Bundle dialogData, boolean forResult) {
        return getIntentForDeviceAdmin(attribute, forResult).putExtras(dialogData);
    }

    public Intent getIntentForDeviceAdmin(String attribute, boolean forResult) {
        return new Intent(ACTION_DEVICE_ADMIN).putExtra("attribute", attribute).putExtra("forResult", forResult);
    }
}
