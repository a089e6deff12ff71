/*
 * Hosts the pager of app list pages under a tab strip and shows a dialog that must be acknowledged
 * when a download or install fails. The error receiver is registered in onCreate and unregistered
 * in onDestroy, while the install kickoff receiver is created and registered in each onResume and
 * released in onPause. The options menu has one item, which opens the legal text's URI in whatever
 * app handles it.
 */
package com.amazon.mas.client.ui.myapps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.mas.client.install.foreground.InstallKickoffReceiver;

/**
 * Entry point for MyApps, hosting its fragment pages.
 * 
 */
public class MyAppsActivity extends FragmentActivity {

    private BroadcastReceiver errReceiver;
    /**
     * Non-null only between onResume and onPause; onPause unregisters it and drops the reference,
     * and the next resume creates a new one.
     */
    private InstallKickoffReceiver kickoffReceiver;
    private MyAppsFragmentAdapter adapter;

    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.entitlements_my_apps);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The error receiver is registered before the pager is set up, so failures broadcast
        // during start-up are already caught.
        setupErrorReceiver();

        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
        // Text spacing is set to 1, so tab titles sit close together in the strip.
        pagerTabStrip.setTextSpacing(1);

        pagerTabStrip.setTabIndicatorColor(Color.parseColor("#FF9933"));

        adapter = new MyAppsFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The pager opens on its second page, index 1, rather than the first.
        pager.setCurrentItem(1);
    }

    /**
     * Handles screen configuration changes (e.g. orientation change.)
     * 
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles close button.
     * 
     * @param view the clicked view
     */
    public void onClose(View view) {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the kickoff receiver is
        // active only while the activity is resumed.
        kickoffReceiver.unregister(this);
        kickoffReceiver = null;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in setupErrorReceiver, called from onCreate; it runs before
        // super.onDestroy.
        unregisterReceiver(errReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        kickoffReceiver = new InstallKickoffReceiver();
        kickoffReceiver.register(this);
        // After registering, the receiver is asked to start its next install each time the
        // activity comes to the front.
        kickoffReceiver.nextInstall(this);
    }

    /**
     * Sets up receiver for download or install errors.
     */
    private void setupErrorReceiver() {
        errReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String whyMsg = null;
                AlertDialog alert = null;
                Bundle bundle = intent.getExtras();
                // The app title from the broadcast is appended directly after the failure text in
                // both messages.
                String title = bundle.getString("title");

                if ("com.amazon.mas.client.download.DOWNLOAD_FAILED".equals(action)) {
                    whyMsg = context.getResources().getString(R.string.download_failed_err) + title;

                    // The download failure text is followed by either the service's completion
                    // message, after a with-error prefix, or a fixed unknown-error text when no
                    // message was sent.
                    String errMsg = bundle.getString("MACS.downloadservice.completionMessage");
                    if (errMsg != null) {
                        whyMsg += context.getResources().getString(R.string.with_error) + errMsg;
                    } else {
                        whyMsg += context.getResources().getString(R.string.unknown_err);
                    }
                } else if ("com.amazon.mas.client.install.INSTALL_FAILED".equals(action)) {
                    whyMsg = context.getResources().getString(R.string.install_failed_err) + title;
                    whyMsg += context.getResources().getString(R.string.try_again);
                }
                // For any other action whyMsg stays null, and displayNotification returns null, so
                // no dialog is shown.
                alert = displayNotification(context, whyMsg);
                if (alert != null)
                    alert.show();
            }
        };

        IntentFilter errFilter = new IntentFilter();
        errFilter.addAction("com.amazon.mas.client.download.DOWNLOAD_FAILED");
        errFilter.addAction("com.amazon.mas.client.install.INSTALL_FAILED");
        registerReceiver(errReceiver, errFilter);
    }

    /**
     * Displays failed notification.
     * 
     * @param context context for the dialog
     * @param whyMsg message to show, or null to show nothing
     * @return the dialog, or null if there is no message
     */
    public static AlertDialog displayNotification(Context context, String whyMsg) {
        // A null message is only logged and yields null; callers must check the result before
        // showing it.
        if (whyMsg == null) {
            Log.v("Received an unrequested error", "ignoring");
            return null;
        } else {
            AlertDialog.Builder builder;
            AlertDialog alert;
            builder = new AlertDialog.Builder(context);
            // The dialog cannot be dismissed with back or an outside tap; only its OK button
            // closes it.
            builder.setCancelable(false);
            builder.setMessage(whyMsg).setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            // The dialog is created but not shown; the caller decides when to call show.
            alert = builder.create();
            return alert;
        }
    }    
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        int itemId = item.getItemId();
        // Only the legal item is handled here, and it returns true; any other item returns false
        // without calling the superclass.
        if (itemId == R.id.view_legal_item){
            viewLegal();
            status = true;        
        }

        return status;
    }
    
    private void viewLegal() {
        String legalString = getResources().getString(R.string.legal);
        Intent legalIntent = new Intent(Intent.ACTION_VIEW);
        // The legal string resource is parsed as a URI and handed to ACTION_VIEW, so its content
        // decides which app opens it.
        legalIntent.setData(Uri.parse(legalString));
        startActivity(legalIntent);
    }
}
