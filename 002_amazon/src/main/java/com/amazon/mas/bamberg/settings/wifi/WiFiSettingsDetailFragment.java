/*
 * Shows a spinner of download size limits and writes the user's choice back to user preferences.
 * onCreateView() builds the label list from ResourceCache and selects the stored index, or on
 * first run an index matched to the current byte limit. onStart() then attaches a listener that,
 * on each pick, stores the index, stores the limit in bytes through WifiSettings and restarts
 * DownloadService. The spinner position is the shared key, so the label array,
 * mbLimitIntegerValues and the stored preference must all keep the same order.
 */
package com.amazon.mas.bamberg.settings.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class WiFiSettingsDetailFragment extends Fragment {
    private static final Logger LOG = Logger.getLogger("BambergSettings", WiFiSettingsDetailFragment.class);
    @Inject
    ResourceCache resourceCache;
    @Inject
    UserPreferences userPreferences;
    private TextView downloadLimitSize;
    private Spinner spinner;
    private WifiSettings settings;
    /**
     * Limits in megabytes, matched to the spinner labels by index. 0 is the last entry and pairs
     * with the unlimited label.
     */
    private final int[] mbLimitIntegerValues = {1, 5, 10, 20, 50, 100, 200, 0};

    public WiFiSettingsDetailFragment() {
        DaggerAndroid.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new WifiSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.wifi_settings_fragment, container, false);
        this.downloadLimitSize = (TextView) layout.findViewById(R.id.wifi_mb_limit_description);
        this.downloadLimitSize.setText(resourceCache.getText("SettingsWifi_label_SelectSize").toString());
        createDynamicSpinner(layout);
        return layout;
    }

    private void createDynamicSpinner(View layout) {
        // The label order must match mbLimitIntegerValues, because the selected position indexes
        // both arrays.
        final String[] mbLimitStringValues = new String[]{
                resourceCache.getText("SettingsWifi_label_OneMB").toString(),
                resourceCache.getText("SettingsWifi_label_FiveMB").toString(),
                resourceCache.getText("SettingsWifi_label_TenMB").toString(),
                resourceCache.getText("SettingsWifi_label_TwentyMB").toString(),
                resourceCache.getText("SettingsWifi_label_FiftyMB").toString(),
                resourceCache.getText("SettingsWifi_label_OneHundredMB").toString(),
                resourceCache.getText("SettingsWifi_label_TwoHundredMB").toString(),
                resourceCache.getText("appforcexyml_unlimited").toString()};

        spinner = (Spinner) layout.findViewById(R.id.wifi_mb_limit_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, mbLimitStringValues);
        adapter.setDropDownViewResource(R.layout.settings_wifi_spinner_item);
        spinner.setAdapter(adapter);
        int defaultValue = setDefaultIfFirstTime();

        // A stored index takes precedence, and the computed default applies only when no index has
        // been saved yet.
        int userSelection = userPreferences.getInt(WifiSettings.WIFI_LIMIT_PREFERENCES, defaultValue);

        spinner.setSelection(userSelection);
    }

    private int setDefaultIfFirstTime() {
        int defaultSpinnerValue = 0;
        if (!userPreferences.contains(WifiSettings.WIFI_LIMIT_PREFERENCES)) {
            // Converts the stored byte limit to whole megabytes. The fallback gives 52428800 /
            // 1048576 = 50, which matches index 4, and a stored 0 matches index 7. A byte value
            // that is not in the list leaves the default at index 0.
            int currentLimit = (int) (userPreferences.getLong("com.amazon.mas.client.framework.DownloadServiceImpl.downloadLimit",
                    52428800L) / (1024 * 1024));

            for (int i = 0; i < mbLimitIntegerValues.length; i++) {
                if (currentLimit == mbLimitIntegerValues[i]) {
                    defaultSpinnerValue = i;
                    break;
                }
            }

        }

        return defaultSpinnerValue;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is attached here, after onCreateView() has set the initial selection.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                userPreferences.setInt(WifiSettings.WIFI_LIMIT_PREFERENCES, position);

                // Converts megabytes to bytes in int arithmetic before widening to long. The
                // largest entry gives 200 * 1048576 = 209715200, and index 7 gives 0.
                long mbLimit = (mbLimitIntegerValues[position] * 1024 * 1024);
                settings.setWifiLimit(mbLimit);
                restartDownloadService();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void restartDownloadService() {
        Intent restartDownloadService = new Intent(getActivity(), DownloadService.class);
        // Only the NO_OPERATION action string is sent to DownloadService, with no extras. Starting
        // the service this way follows every change of the limit.
        restartDownloadService.setAction("com.amazon.mas.client.download.NO_OPERATION");
        getActivity().startService(restartDownloadService);

    }


}
