/*
 * Builds the notifications settings screen: a master checkbox plus three checkboxes for app
 * updates, download/install progress and status-bar flash. All labels and descriptions are looked
 * up by key in the injected ResourceCache. onCreate injects dependencies if needed and creates the
 * NotificationSettings store before onCreateView inflates the layout and wires up the boxes. The
 * master box starts from the enabledCount passed to the constructor, while each child box starts
 * from its own stored setting. Clicking the master writes the same value to all three settings and
 * copies it onto the children; clicking a child writes only its own setting and then recomputes
 * the master.
 */
package com.amazon.mas.bamberg.settings.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class NotificationsDetailFragment extends Fragment
{
	private TextView notificationsAllLabel;
	private TextView notificationsAllDesc;
	private TextView notificationsDownloadInstallLabel;
	private TextView notificationsDownloadInstallDesc;
	private TextView notificationsAppUpdateLabel;
	private TextView notificationsAppUpdateDesc;
	private TextView notificationsStatusBarLabel;
	private TextView notificationsStatusBarDesc;
	private CheckBox notificationsEnabledCheckBox;
	private CheckBox appUpdateNotificationsCheckBox;
	private CheckBox downloadInstallProgressCheckBox;
	private CheckBox statusBarNotificationsEnabledCheckBox;
	
	/**
	 * Number of notification kinds the caller found enabled. It only decides the master box's
	 * starting state, and it stays 0 when the no-argument constructor is used.
	 */
	private int enabledCount = 0;
	
	/**
	 * Created in onCreate, so every listener wired in onCreateView can rely on it being set.
	 */
	private NotificationSettings settings;
	/**
	 * Mirrors the master box: first set from enabledCount, then updated on each master click.
	 */
	private Boolean enabled;

	/**
	 * Package-visible so the inject adapter can assign it directly. It is filled either by the int
	 * constructor or lazily in onCreate.
	 */
	@Inject
	ResourceCache resourceCache;
	
	/**
	 * The public no-argument form lets the Android framework and the inject adapter recreate the
	 * fragment; it skips injection, which onCreate then performs.
	 */
	public NotificationsDetailFragment()
	{
		
	}
	
	public NotificationsDetailFragment(int enabledCount)
	{
		this.enabledCount = enabledCount;
		// Injects at once, so onCreate finds resourceCache already set and does not inject a
		// second time.
		DaggerAndroid.inject(this);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injects only when nothing has done so yet, which covers fragments built through the
		// no-argument constructor.
		if (resourceCache == null)
		{
			DaggerAndroid.inject(this);
		}
		
		settings = new NotificationSettings();
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflate the layout for this fragment
    	ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.notifications_settings_fragment, container, false);
    	
    	notificationsAllLabel = (TextView) layout.findViewById(R.id.notifications_label);
    	notificationsAllLabel.setText(resourceCache.getText("SettingsNotifications_EnableNotifications").toString());
    	String appstoreName = resourceCache.getText("templateAppstore_long_name").toString();
    	String enableNotificationLabel = resourceCache.getText("SettingsNotifications_EnableNotifications_Content").toString();
    	notificationsAllDesc = (TextView) layout.findViewById(R.id.notifications_description);
    	// The content string is used as a format template that receives the appstore name;
    	// String.format ignores the extra argument if the template holds no specifier.
    	notificationsAllDesc.setText(String.format(enableNotificationLabel, appstoreName));
    	
    	notificationsDownloadInstallLabel = (TextView) layout.findViewById(R.id.notifications_di_label);
    	notificationsDownloadInstallLabel.setText(resourceCache.getText("SettingsNotifications_DownloadProgress").toString());
    	notificationsDownloadInstallDesc = (TextView) layout.findViewById(R.id.notifications_di_description);
    	notificationsDownloadInstallDesc.setText(resourceCache.getText("SettingsNotifications_DownloadProgress_Content").toString());
    	
    	notificationsAppUpdateLabel = (TextView) layout.findViewById(R.id.notifications_au_label);
    	notificationsAppUpdateLabel.setText(resourceCache.getText("SettingsNotifications_AppUpdates").toString());
    	notificationsAppUpdateDesc = (TextView) layout.findViewById(R.id.notifications_au_description);
    	notificationsAppUpdateDesc.setText(resourceCache.getText("SettingsNotifications_AppUpdates_Content").toString());
    	
    	notificationsStatusBarLabel = (TextView) layout.findViewById(R.id.notifications_sb_label);
    	notificationsStatusBarLabel.setText(resourceCache.getText("SettingsNotifications_FlashBar").toString());
    	notificationsStatusBarDesc = (TextView) layout.findViewById(R.id.notifications_sb_description);
    	notificationsStatusBarDesc.setText(resourceCache.getText("SettingsNotifications_FlashBar_Content").toString());
    	
    	// The boxes must be looked up first, because each create call below dereferences these
    	// fields to set the state and attach a listener.
    	createAllCheckBoxes(layout);
    	createNotificationsEnabledCheckBox(layout);
    	createDownloadInstallProgressCheckBox(layout);
    	createAppUpdateNotificationsCheckBox(layout);
    	createStatusBarNotificationsEnabledCheckBox(layout);
    	
    	return layout;
    }
    
    private void createAllCheckBoxes(View layout)
    {
    	notificationsEnabledCheckBox = (CheckBox) layout.findViewById(R.id.notifications);
    	appUpdateNotificationsCheckBox = (CheckBox) layout.findViewById(R.id.appupdates);
    	downloadInstallProgressCheckBox = (CheckBox) layout.findViewById(R.id.downloadinstall);
    	statusBarNotificationsEnabledCheckBox = (CheckBox) layout.findViewById(R.id.statusbar);
    }

    private void createNotificationsEnabledCheckBox(View layout)
    {
        // With an enabledCount of 2 out of 3, the master starts checked even though one child is
        // unchecked; a count of 0 gives unchecked.
        enabled = enabledCount > 0;
    	notificationsEnabledCheckBox.setChecked(enabled);
    	notificationsEnabledCheckBox.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v)
            {
            	// A CheckBox toggles itself before its OnClickListener runs, so isChecked already
            	// reports the new state here.
            	if (notificationsEnabledCheckBox.isChecked())
            	{
            		enabled = true;
            	}
            	else
            	{
            		enabled = false;
            	}
	            // These three keys match the ones counted by NotificationsSettingsGroup; the
	            // master has no key of its own and acts only through the children.
	            settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates", enabled);
	            settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress", enabled);
	            settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar", enabled);
	            
	            // setChecked does not fire OnClickListener, so the children's listeners and
	            // toggleMasterCheckBox are not re-entered; their settings were already written
	            // just above.
	            appUpdateNotificationsCheckBox.setChecked(enabled);
	            downloadInstallProgressCheckBox.setChecked(enabled);
	            statusBarNotificationsEnabledCheckBox.setChecked(enabled);
            }
    	});
    }
    
    private void createAppUpdateNotificationsCheckBox(View layout)
    {
    	// Starts from the stored setting rather than from the master, so the children can differ
    	// from one another.
    	appUpdateNotificationsCheckBox.setChecked(settings.isEnabled("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates"));
    	appUpdateNotificationsCheckBox.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v)
            {
                 settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.AppUpdates",
                 		appUpdateNotificationsCheckBox.isChecked());
                 // Keeps the master in step after a single child changes; for example, unchecking
                 // the last checked child unchecks the master without touching the other settings.
                 toggleMasterCheckBox();
            }
    	});
    }
    
    protected void toggleMasterCheckBox()
	{
		// The master is checked when at least one child is checked, matching the "some" and "all"
		// enabled cases. It only changes the box and never writes a setting.
		if (appUpdateNotificationsCheckBox.isChecked()
				|| downloadInstallProgressCheckBox.isChecked()
				|| statusBarNotificationsEnabledCheckBox.isChecked())
		{
			notificationsEnabledCheckBox.setChecked(true);
		}
		else
		{
			notificationsEnabledCheckBox.setChecked(false);
		}
		
	}
    
    private void createDownloadInstallProgressCheckBox(View layout)
    {
    	downloadInstallProgressCheckBox.setChecked(settings.isEnabled("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress"));
    	downloadInstallProgressCheckBox.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v)
            {
                 settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.DownloadInstallProgress",
                 		downloadInstallProgressCheckBox.isChecked());
                 // Same pattern as the app-update box: store this key only, then recompute the
                 // master.
                 toggleMasterCheckBox();
            }
    	});
    }
    
    private void createStatusBarNotificationsEnabledCheckBox(View layout)
    {
    	statusBarNotificationsEnabledCheckBox.setChecked(settings.isEnabled("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar"));
    	statusBarNotificationsEnabledCheckBox.setOnClickListener(new View.OnClickListener()
    	{
            public void onClick(View v)
            {
                 settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.notification.FlashInNotificationBar",
                 		statusBarNotificationsEnabledCheckBox.isChecked());
                 // Same pattern again for the status-bar flash key.
                 toggleMasterCheckBox();
            }
    	});
    }
}
