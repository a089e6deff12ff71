// Stand-in for the device policy library's manager: one set of policies for the device.
package com.amazon.policy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AmazonPolicyManager {

    private static final Map<String, Policy> POLICIES = new HashMap<String, Policy>();

    public static AmazonPolicyManager newInstance(Context context) {
        return new AmazonPolicyManager();
    }

    public Policy getPolicy(String name) {
        synchronized (POLICIES) {
            Policy policy = POLICIES.get(name);
            if (policy == null) {
                policy = new Policy();
                POLICIES.put(name, policy);
            }
            return policy;
        }
    }
}
