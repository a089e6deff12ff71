/*
 * Shows one clickable row per available settings group, ordered by each group's position, and
 * hands selections to an OnSettingSelectedListener found on the parent fragment or the activity.
 * Row subheadings start with synchronous text and are upgraded on resume from futures that each
 * group computes on a single-thread executor, which exists only between onResume and onPause. A
 * tri-state block flag, evaluated lazily through SyncSettingsHelper, decides whether third-party
 * app settings show an update-required message and a blocked page. While that flag is true, an
 * appstore install receiver is registered so a replace or uninstall can re-evaluate it. An
 * activity intent extra can also open a specific group when the fragment attaches.
 */
package com.amazon.mas.bamberg.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.concurrent.Concurrency;
import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup;
import com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup;
import com.amazon.mas.bamberg.settings.util.FeatureEnablement;
import com.amazon.mas.bamberg.settings.util.OnSettingSelectedListener;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;
import com.amazon.venezia.guide.syncsettings.AppstoreInstallationReceiver;
import com.amazon.venezia.guide.syncsettings.SyncSettingsHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

public class SettingsFragment extends Fragment implements View.OnClickListener, AppstoreInstallationReceiver.Listener
{
    private static final Logger LOG = Logger.getLogger("BambergSettings", SettingsFragment.class);
    @Inject
    Set<SettingsGroup> settingsGroups;
    @Inject
    ResourceCache resourceCache;
    @Inject
    FeatureEnablement featureEnablement;
    /**
     * Holds one row per available group, in the sorted order. updateSubheadings indexes it by
     * counting available groups, so the two must agree.
     */
    private final List<View> views;
    private OnSettingSelectedListener listener;
    private ExecutorService threadPool;
    @Inject
    SyncSettingsHelper syncSettingsHelper;
    /**
     * Null means not yet evaluated. Every read that unboxes it needs evaluateBlockedStateIfNeeded
     * first, and onPause resets it to null so the next resume checks again.
     */
    private Boolean block3pAppSettings;
    private AppstoreInstallationReceiver appstoreReceiver;

    @SuppressWarnings("unchecked")
    public SettingsFragment() {
        // Injection must happen first because the next lines copy the injected set.
        DaggerAndroid.inject(this);
        final Comparator<SettingsGroup> settingsGroupComparator = new SettingsGroupComparator();
        // The TreeSet treats groups with equal getPosition as duplicates and keeps only the first
        // one added. For example, positions 3, 1 and 3 leave two groups, ordered 1 then 3.
        final Set<SettingsGroup> sortedOptions = new TreeSet<SettingsGroup>(settingsGroupComparator);
        sortedOptions.addAll(this.settingsGroups);
        this.settingsGroups = sortedOptions;
        this.views = new ArrayList<View>(this.settingsGroups.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.settings, container, false);
        final ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.settings_scroll_child, rootView, false);

        // onCreateView can run again for the same fragment. Clearing keeps stale rows from
        // shifting the indexes updateSubheadings uses.
        this.views.clear();
        // Must precede the loop, which unboxes block3pAppSettings and would throw on null.
        evaluateBlockedStateIfNeeded();
        for (final SettingsGroup sg : settingsGroups) {
            if (sg.isAvailable()) {
                final View option = inflater.inflate(R.layout.settings_partial, mainView, false);
                this.views.add(option);
                option.setOnClickListener(this);
                // The tag carries the group to onClick.
                option.setTag(sg);
                final TextView headingView = (TextView) option.findViewById(R.id.heading);
                final String sgHead = sg.getHeading();
                headingView.setText(sgHead);
                // The account row is recognised by comparing its heading text with the localized
                // account title. It gets no chevron and no background.
                if (sgHead.equals(getMyAccountTitle())) {
                    final ImageView chevron = (ImageView) option.findViewById(R.id.chevron);
                    chevron.setVisibility(View.GONE);
                    // setBackground exists only from Jelly Bean on, so older versions use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        option.setBackgroundDrawable(null);
                    } else {
                        option.setBackground(null);
                    }
                }
                final TextView subheadingView = (TextView) option.findViewById(R.id.subheading);
                if (block3pAppSettings && sg.is3PAppSetting()) {
                    subheadingView.setText(resourceCache.getText("sync_settings_appstore_update_required"));
                } else {
                    subheadingView.setText(sg.createSubheading());
                }
                mainView.addView(option);
            }
        }
        rootView.addView(mainView);
        return rootView;

    }

    /**
     * Returns the sign-out string when the SIGN_OUT feature is allowed, otherwise the account
     * title. Both onCreateView and showSettingGroup compare headings against this value.
     */
    private String getMyAccountTitle() {
        return featureEnablement.allowFeature(AppstoreFeature.SIGN_OUT) ?
                resourceCache.getText("masclient_settings_SignOut").toString() :
                resourceCache.getText("SettingsAccount_title_Account").toString();
    }

    @Override
    public void onClick(final View view) {
        // A view without a group tag gives null, and the click is then ignored.
        final SettingsGroup sg = (SettingsGroup)view.getTag();
        if(sg instanceof AccountSettingsGroup && sg.isActionable()){
            // An actionable account group triggers sign-out directly, with no detail fragment.
            listener.onSettingSelected(null, "SIGN_OUT", null);
        }else if(sg != null){
            showSettingGroup(sg);
        }
    }

    private void showSettingGroup(final SettingsGroup sg) {
        final String sgHead = sg.getHeading();
        Fragment childFragment = null;
        // Blocking is checked before the account title, so a blocked third-party group always gets
        // BlockedSettingFragment. The null check matters because onPause resets the flag.
        if(sg.is3PAppSetting() && block3pAppSettings != null && block3pAppSettings) {
            childFragment = new BlockedSettingFragment();
        }else if (!sgHead.equals(getMyAccountTitle())) {
            childFragment = sg.createDetailFragment();
        }
        // For the account row, childFragment stays null and only the tag and heading reach the
        // listener.
        listener.onSettingSelected(childFragment, sg.getTag(), sgHead);
    }

    void initializeListeners() {
        // The parent fragment takes precedence over the activity. If neither implements the
        // interface, attaching fails with ClassCastException.
        if (getParentFragment() instanceof OnSettingSelectedListener) {
            this.listener = (OnSettingSelectedListener) getParentFragment();
        } else if (getActivity() instanceof OnSettingSelectedListener) {
            this.listener = (OnSettingSelectedListener) getActivity();
        } else {
            throw new ClassCastException("Activity or a parent fragment must implement OnSettingSelectedListener.");
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        initializeListeners();
        evaluateBlockedStateIfNeeded();

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        // Only "ParentalControls" and "McbSettings" are recognised. Any other value is logged and
        // ignored.
        String settingsGroupName = intent.getStringExtra("settingsGroup");
        if (settingsGroupName == null) {
            return;
        }

        Class<? extends SettingsGroup> targetSettingsGroup;
        if ("ParentalControls".equals(settingsGroupName)) {
            targetSettingsGroup = ParentalControlsSettingsGroup.class;
        } else if ("McbSettings".equals(settingsGroupName)) {
            targetSettingsGroup = McbSettingsGroup.class;
        } else {
            LOG.e("SettingsGroup not recognized:" + settingsGroupName);
            return;
        }

        // Uses the first group, in position order, that is an instance of the target class. An
        // unavailable match is logged rather than shown.
        for (SettingsGroup settingsGroup : settingsGroups) {
            if (targetSettingsGroup.isInstance(settingsGroup)) {
                if (settingsGroup.isAvailable()) {
                    showSettingGroup(settingsGroup);
                } else {
                    LOG.e("SettingsGroup not available:" + settingsGroupName);
                }
                return;
            }
        }
        LOG.e("SettingsGroup not found:" + settingsGroupName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new executor is made on every resume because onPause shuts down and drops the previous
        // one.
        threadPool = Executors.newSingleThreadExecutor(Concurrency.namedThreadFactory("Settings"));
        initializeListeners();
        evaluateBlockedStateIfNeeded();
        updateSubheadings();
    }

    /**
     * Must run only while threadPool is set, between onResume and onPause. The counter i advances
     * only for available groups, which assumes isAvailable answers as it did when onCreateView
     * built the rows.
     */
    private void updateSubheadings() {
        int i = 0;
        for (final SettingsGroup sg : settingsGroups) {
            if (sg.isAvailable()) {
                // This is called once for each available group, not once per update.
                listener.onGroupFragmentVisible(resourceCache.getText("settings_MASSTRING").toString());
                final View optionView = views.get(i);
                i++;
                TextView subheading = (TextView) optionView.findViewById(R.id.subheading);
                final Future<String> lazySubheading = sg.getSubheading(threadPool);
                // A finished future is shown at once. Otherwise the row gets the fallback text,
                // and a task waits briefly for the value. A null future still reaches
                // FutureTextViewUpdate, which does nothing with it.
                if (lazySubheading != null && lazySubheading.isDone()) {
                    try {
                        subheading.setText(Html.fromHtml(lazySubheading.get()));
                    } catch (final ExecutionException ee) {
                        LOG.e("Error waiting for settings subheading.", ee);
                    } catch (final InterruptedException ie) {
                        LOG.e("Error waiting for settings subheading.", ie);
                    }
                } else {
                    LOG.i("Waiting for subheading to load for: " + sg.getHeading());
                    if (block3pAppSettings && sg.is3PAppSetting()) {
                        subheading.setText(resourceCache.getText("sync_settings_appstore_update_required"));
                    } else {
                        subheading.setText(sg.createSubheading());
                    }
                    threadPool.submit(new FutureTextViewUpdate(lazySubheading, subheading));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // shutdown still lets already-submitted FutureTextViewUpdate tasks run but rejects new
        // ones, and the executor is then dropped.
        threadPool.shutdown();
        threadPool = null;
        block3pAppSettings = null;
        unregisterAppstoreReceiver();
    }

    @Override
    public void onDetach() {
        unregisterAppstoreReceiver();
        super.onDetach();
    }

    /**
     * Runs on the settings executor thread. It waits at most 5 ms for the future, then posts the
     * text to the view so setText runs on the UI thread. On timeout or failure it only logs, and
     * the fallback subheading stays.
     */
    private static class FutureTextViewUpdate implements Runnable
    {

        private final Future<String> future;
        private final TextView textview;

        FutureTextViewUpdate(final Future<String> f, final TextView tv) {
            this.future = f;
            this.textview = tv;
        }

        @Override
        public void run() {
            LOG.i("Thread: " + Thread.currentThread());
            try {
                LOG.i("Waiting for subheading text.");
                if (future != null) {
                    final String subheading = future.get(5, TimeUnit.MILLISECONDS);
                    textview.post(new Runnable()
                    {
                        @Override
                        public void run() {
                            LOG.i("Setting subheading text: " + subheading);
                           textview.setText(Html.fromHtml(subheading));
                        }
                    });
                }
            } catch (final TimeoutException te) {
                LOG.e("Timed out loading subheading.", te);
            } catch (final ExecutionException ee) {
                LOG.e("Error waiting for settings subheading.", ee);
            } catch (final InterruptedException ie) {
                LOG.e("Error waiting for settings subheading.", ie);
            } catch (final Exception e) {
                LOG.e("Error waiting for settings subheading.", e);
            }
        }
    }

    private void registerAppstoreReceiver(){
        if ( appstoreReceiver == null) {
            final Activity activity = getActivity();
            // Registers at most once, and only while the fragment is attached and not being
            // removed, so the receiver is not tied to an activity the fragment is leaving.
            if (activity != null && this.isAdded() && !this.isDetached() && !this.isRemoving() ) {
                appstoreReceiver = new AppstoreInstallationReceiver(this);
                activity.registerReceiver(appstoreReceiver, appstoreReceiver.getIntentFilter());
            }
        }
    }

    private void unregisterAppstoreReceiver(){
        if(appstoreReceiver != null) {
            final Activity activity = getActivity();
            // Without an activity the reference is kept, so a later call can still unregister it.
            if (activity != null) {
                activity.unregisterReceiver(appstoreReceiver);
                appstoreReceiver = null;
            }
        }
    }

    /**
     * Called by the installation receiver when an appstore is replaced.
     */
    @Override
    public void onReplaced() {
        reevaluateBlockedState();
    }

    @Override
    public void onUninstalled() {
        reevaluateBlockedState();
    }

    private void reevaluateBlockedState(){
        final Activity activity = getActivity();
        // Only acts while the fragment is resumed, because updateSubheadings needs the executor
        // that exists only between onResume and onPause.
        if( activity != null && !isRemoving() && isResumed() ) {
            block3pAppSettings = syncSettingsHelper.isNonSyncingAppstoreInstalled();
            updateSubheadings();
            // Once nothing blocks the settings, the receiver is no longer needed. It is registered
            // again only if a later evaluation finds a block.
            if (!block3pAppSettings) {
                unregisterAppstoreReceiver();
            }
        }
    }

    private void evaluateBlockedStateIfNeeded() {
        //If we haven't evaluated if this screen should be blocked yet, then evaluate
        //And if we do have a 3p  Appstore installed and haven't register the appstore receiver already, then register it
        if (block3pAppSettings == null) {
            // When the legacy block is disabled, the flag is simply false and no receiver is
            // registered.
            if (syncSettingsHelper.isLegacyBlockEnabled()) {
                block3pAppSettings= syncSettingsHelper.isNonSyncingAppstoreInstalled();
            } else {
                block3pAppSettings = false;
            }
        }
        if ( block3pAppSettings)  {
            registerAppstoreReceiver();
        }
    }
}
