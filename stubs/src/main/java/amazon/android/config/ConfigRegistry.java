// Stand-in for the video app's configuration registry: a plain stand-in that lets the start-up run.
package amazon.android.config;

import android.content.Context;

public class ConfigRegistry {
    private static final ConfigRegistry INSTANCE = new ConfigRegistry();

    public static ConfigRegistry getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context) {
    }
}
