/*
 * Settings screen that shows the app's version, a button that starts a manual self-update check,
 * and four bulleted release notes. The constructor injects the resource, preference and feature
 * fields, so onCreateView can read localized labels at once. onActivityCreated creates the
 * SelfUpdateManager that onResume and onPause then use, and Android's lifecycle order makes sure
 * it exists first. While the fragment is resumed it marks self-update as in the foreground and
 * keeps an install receiver registered for the self-update category. onPause reverses both steps.
 */
package com.amazon.mas.bamberg.settings.version;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.util.Helpers;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.install.foreground.InstallKickoffReceiver;
import com.amazon.mas.client.selfupdate.SelfUpdateConstants;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.selfupdate.SelfUpdateManager;

import javax.inject.Inject;
import javax.inject.Named;

public class VersionSettingsFragment extends Fragment {
    private static final Logger LOG = Logger.getLogger("BambergSettings",
            VersionSettingsFragment.class);
    @Inject
    ResourceCache resourceCache;
    @Inject
    UserPreferences userPreferences;
    @Inject
    SoftwareEvaluator softwareEvaluator;
    @Inject
    FeatureConfigLocator featureConfigLocator;
    @Inject
    @Named("encrypted")
    SharedPreferences sharedPreferences;

    /**
     * Each fragment instance has its own logger, and it only records the manual update-check
     * metric.
     */
    private final RecordLogger recordLogger = new RecordLogger(
            new DeviceContext());

    private SelfUpdateManager selfUpdateManager;

    private TextView versionLabel;
    private TextView apkVersion;
    private Button checkUpdatesButton;
    private TextView releaseNotesHeader;
    private TextView releaseNotesText;
    private Context hostActivityContext;
    private InstallKickoffReceiver receiver;

    @Inject
    public VersionSettingsFragment() {
        // The fragment injects itself here, so an instance made with new, as VersionSettingsGroup
        // does, already has its injected fields before any view is built.
        DaggerAndroid.inject(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivityContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.version_settings_fragment, container, false);
        versionLabel = (TextView) mView.findViewById(R.id.version_label);
        // ResourceCache.getText returns a CharSequence, so each label is turned into a String
        // before it is set.
        versionLabel.setText(resourceCache.getText("SettingsVersion_label_Version").toString());
        apkVersion = (TextView) mView.findViewById(R.id.apk_version_text);
        // Shows the version of the running app's own package, looked up through the host activity.
        apkVersion.setText(Helpers.getAndroidVersionForPackage(getActivity(),
                getActivity().getPackageName()));
        checkUpdatesButton = (Button) mView.findViewById(R.id.checkupdates_button);
        checkUpdatesButton.setText(resourceCache.getText("SettingsVersion_button_Update").toString());
        checkUpdatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The check goes through the static SelfUpdateManager method, not the instance
                // created in onActivityCreated, and the metric is recorded only after the check
                // has been started.
                SelfUpdateManager.checkForUpdate(getActivity());
                LOG.d("Recording metric Appstore.Metrics.Self.Upgrade.Manual.Check");
                recordLogger.record(new Record("Appstore.Metrics.Self.Upgrade.Manual.Check"));
            }
        });
        releaseNotesHeader = (TextView) mView.findViewById(R.id.release_notes_header);
        releaseNotesHeader.setText(resourceCache.getText("SettingsVersion_label_ReleaseNotes").toString());

        // Each note becomes "&#8226; text<br/>"; Html.fromHtml turns the entity into a bullet and
        // the break into a new line.
        StringBuilder releaseNotesHtml = new StringBuilder();
        // The four note keys are fixed; a fifth note needs its own append line here.
        releaseNotesHtml.append("&#8226; ").append(resourceCache.getText("mithril_release_notes_1")).append("<br/>");
        releaseNotesHtml.append("&#8226; ").append(resourceCache.getText("mithril_release_notes_2")).append("<br/>");
        releaseNotesHtml.append("&#8226; ").append(resourceCache.getText("mithril_release_notes_3")).append("<br/>");
        releaseNotesHtml.append("&#8226; ").append(resourceCache.getText("mithril_release_notes_4")).append("<br/>");

        releaseNotesText = (TextView) mView.findViewById(R.id.release_notes_text);
        releaseNotesText.setText(Html.fromHtml(releaseNotesHtml.toString()));

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This needs the host activity, which is why it is built here and not in the constructor;
        // onResume and onPause dereference it without a null check.
        selfUpdateManager = new SelfUpdateManager(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.e("Version Settings Fragment on Resume.");
        // False while the screen is visible, and set back to true in onPause.
        selfUpdateManager.setInBackground(false);
        // A new receiver is made on every resume and dropped in onPause, so each registration is
        // paired with exactly one unregister.
        receiver = new InstallKickoffReceiver();
        receiver.register(getActivity(), SelfUpdateConstants.CATEGORY_SELF_UPDATE);
        // nextInstall is called only after registration, so the receiver is already listening for
        // self-update install events when the next install is started.
        receiver.nextInstall(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.e("Version Settings Fragment on Pause.");
        selfUpdateManager.setInBackground(true);
        // The receiver is unregistered before its reference is cleared, so no registration is left
        // behind without a reference to it.
        receiver.unregister(getActivity());
        receiver = null;
    }
}
