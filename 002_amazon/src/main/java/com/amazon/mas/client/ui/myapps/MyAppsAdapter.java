/*
 * Backs a list of apps with a database cursor. It builds an AppRow for a position only when that
 * row is asked for, and caches it in a list indexed by cursor position. changeCursor swaps the
 * cursor and resets the cache to one null slot per cursor row. getItem and getView both go through
 * getAppRow, which reads the cursor row, reuses the cached AppRow when its ASIN matches, and
 * otherwise builds a new one and reports it to the AdapterChangeListener. getView also binds the
 * row to an AppRowView, queues its icon with the ImageLoader, and wires tap and long-press
 * actions.
 */
package com.amazon.mas.client.ui.myapps;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.banjo.common.AppEnrollment;
import com.amazon.banjo.common.BanjoPolicy;
import com.amazon.mas.client.images.AmazonImageBuilder;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mcc.resources.ResourceCache;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAppsAdapter extends BaseAdapter {

    private static final String TAG = "MyAppsAdapter";

    @Inject
    StuckReasonParser stuckReasonParser;

    @Inject
    ResourceCache resourceCache;

    @Inject
    BanjoPolicy banjoEvaluator;

    /**
     * These statics are overwritten by every constructor call, so all instances share the strings,
     * color and size set by the most recently built adapter.
     */
    public static String UI_YES;
    public static String UI_CANCEL;
    private static int RGB_BACKGROUND_COLOR;
    private static int iconRequestSize;

    /**
     * Cache of built rows indexed by cursor position; a slot stays null until getAppRow fills it.
     */
    private List<AppRow> items;

    private final AdapterChangeListener listener;
    private final Context context;
    private int nextPageIndex;

    private final ImageLoader imageLoader;

    private Cursor cursor;

    public MyAppsAdapter(Context applicationContext, AdapterChangeListener listener) {
        this.context = applicationContext;
        this.listener = listener;
        this.items = new ArrayList<AppRow>();
        imageLoader = new ImageLoader(applicationContext);
        // Injection has to come before the lines below, which read resourceCache; until this call
        // the @Inject fields are null.
        DaggerAndroid.inject(this);

        UI_YES = this.resourceCache.getText("ReviewDetailBlock_label_Yes").toString();
        UI_CANCEL = this.resourceCache.getText("AlertDialog_button_cancel").toString();
        RGB_BACKGROUND_COLOR = applicationContext.getResources().getColor(
                R.color.mc_request_icon_background_color);
        // Icon width in pixels, later passed to scaleToLongest so the requested image fits the
        // icon view.
        iconRequestSize = (int) applicationContext.getResources().getDimension(R.dimen.app_icon_width);
    }

    public void changeCursor(Cursor cursor) {
        // Clearing first drops rows built from the old cursor, so none can be reused at a position
        // that now holds another app.
        clearAll();
        this.cursor = cursor;
        if(cursor != null) {
            // Pre-sizes the cache with one null per cursor row, e.g. a 5-row cursor gives five
            // null slots, so getAppRow can use set for any position in range. With a null cursor
            // the list stays empty and getCount reports 0.
            this.items = new ArrayList<AppRow>(Arrays.asList(new AppRow[cursor.getCount()]));
        }
        // Calls the base notify directly, bypassing this class's override, so the list still
        // refreshes when the new cursor is null or empty.
        super.notifyDataSetChanged();
    }

    private AppRow getAppRow(Cursor cursor, int position) {
        AppRow result = null;
        // The bounds check covers the empty list left by clearAll or a null cursor.
        if (position < items.size()) {
            result = items.get(position);
        }
        // Every column read below comes from this position of the shared cursor, which getItem and
        // getView both move.
        cursor.moveToPosition(position);
        final String packageName = cursor.getString(cursor.getColumnIndex(Attribute.PACKAGE_NAME.toString()));
        final String title = cursor.getString(cursor.getColumnIndex(Attribute.NAME.toString()));
        final String remoteData = cursor.getString(cursor.getColumnIndex(Attribute.REMOTE_DATA.toString()));
        final String asin = cursor.getString(cursor.getColumnIndex(Attribute.ASIN.toString()));
        final String latestVersion = cursor.getString(cursor.getColumnIndex(Attribute.LATEST_VERSION.toString()));
        final String imageUrl = cursor.getString(cursor.getColumnIndex(Attribute.ICON_IMAGE_URL.toString()));
        final String stuckReasonJson = cursor.getString(cursor.getColumnIndex(Attribute.UPDATE_STUCK_REASONS.toString()));
        final String localState = cursor.getString(cursor.getColumnIndex(Attribute.LOCAL_STATE.toString()));
        final int isInstalled = cursor.getInt(cursor.getColumnIndex(Attribute.IS_INSTALLED.toString()));
        final String installedVersion = cursor.getString(cursor.getColumnIndex(Attribute.INSTALLED_VERSION.toString()));
        // Enrollment is looked up by ASIN on every call, even when the cached row is reused and
        // this value is thrown away.
        final boolean banjoEnrolled = (AppEnrollment.ENROLLED == banjoEvaluator.getBanjoStatusByASIN(asin).getAppEnrollment());

        String developerName = null;
        try {
            // A malformed remote string, or one without a developerName key, throws JSONException
            // and leaves developerName null instead of failing the row.
            JSONObject remoteJSON = new JSONObject(remoteData);
            developerName = remoteJSON.getString("developerName");
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse remote.json for developerName", e);
        }

        // A cached row is reused only when its ASIN matches this cursor row. Reused rows keep the
        // title, state and reason they were built with, so later cursor changes for the same ASIN
        // are not picked up here.
        if (result==null || !result.getAsin().equals(asin)) {
            result = new AppRow(asin, packageName, latestVersion);
            result.setTitle(title);
            result.setDeveloper(developerName);
            result.setBanjoEnrolled(banjoEnrolled);

            // Without stuck-reason JSON the row keeps whatever reason and code AppRow starts with.
            if (stuckReasonJson != null) {
                result.setReason(stuckReasonParser.parse(stuckReasonJson));
                result.setReasonCode(stuckReasonParser.parseCode(stuckReasonJson));
            }

            // The local download or install state wins over installed status; isInstalled decides
            // only when localState matches none of the seven listed states. DOWNLOAD_COMPLETE maps
            // to DOWNLOADING, and both install states map to INSTALLING. For example, isInstalled
            // 1 with equal latest and installed versions gives INSTALLED.
            if (localState.equals(AppLocalStateEnum.DOWNLOAD_QUEUED.toString())) {
                result.setState(AppRowView.UpdateState.DOWNLOAD_ENQUEUED);
            }
            else if (localState.equals(AppLocalStateEnum.DOWNLOAD_IN_PROGRESS.toString())) {
                result.setState(AppRowView.UpdateState.DOWNLOADING);
            }
            else if(localState.equals(AppLocalStateEnum.DOWNLOAD_COMPLETE.toString())) {
                result.setState(AppRowView.UpdateState.DOWNLOADING);
            }
            else if(localState.equals(AppLocalStateEnum.DOWNLOAD_FAILED.toString())) {
                result.setState(AppRowView.UpdateState.DOWNLOAD_FAILED);
            }
            else if(localState.equals(AppLocalStateEnum.INSTALL_QUEUED.toString())) {
                result.setState(AppRowView.UpdateState.INSTALLING);
            }
            else if(localState.equals(AppLocalStateEnum.INSTALL_IN_PROGRESS.toString())) {
                result.setState(AppRowView.UpdateState.INSTALLING);
            }
            else if(localState.equals(AppLocalStateEnum.DOWNLOAD_PAUSED.toString())) {
                result.setState(AppRowView.UpdateState.DOWNLOAD_PAUSED);
            }
            else if (isInstalled != 1) {
                result.setState(AppRowView.UpdateState.CLOUD);
            }
            else if (isInstalled == 1 && !latestVersion.equals(installedVersion)) {
                result.setState(AppRowView.UpdateState.UPDATEABLE);
            }
            else if (isInstalled == 1 && latestVersion.equals(installedVersion)) {
                result.setState(AppRowView.UpdateState.INSTALLED);
            }
            URI imageURI = null;
            if (imageUrl != null) {
                try {
                    // The icon URL is rewritten to request an image scaled to iconRequestSize on
                    // its longest side, on the configured background color split into red, green
                    // and blue, and with setFMJPG applied.
                    AmazonImageBuilder cmsURI = AmazonImageBuilder.ofURIString(imageUrl);
                    cmsURI = cmsURI.scaleToLongest(iconRequestSize);
                    imageURI = cmsURI.setBackgroundColor(Color.red(RGB_BACKGROUND_COLOR), Color.green(RGB_BACKGROUND_COLOR), Color.blue(RGB_BACKGROUND_COLOR)).setFMJPG().toURI();
                    result.setImageUrl(imageURI.toString());
                } catch (URISyntaxException e) {
                    // A bad URL is only logged; the row is still stored, without an image URL.
                    Log.e(TAG, "Failed to parse string to URI", e);
                }
            }

            //store the row at its cursor position
            if (position < items.size()) {
                items.set(position, result);
            } else {
                // Reached only when the cache is shorter than position. List.add accepts a
                // position equal to the size and throws IndexOutOfBoundsException for a larger
                // one.
                items.add(position, result);
            }
            //let the listener know about the new row
            listener.onAdapterChange(result);

        }
        // Reused rows return here without notifying the listener, so onAdapterChange(AppRow) fires
        // once per build, not once per display.
        return result;
    }

    @Override
    public int getCount() {
        return cursor != null? cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Goes through getAppRow, so it moves the cursor and may build a row and notify the
        // listener.
        return getAppRow(cursor, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged(){
        // External notifications are ignored while there is no row to show.
        if(cursor == null || cursor.getCount() == 0) return;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppRowView view;
        if (convertView == null) {
            view = new AppRowView(this.context, null);

        }
        else {
            view = (AppRowView) convertView;
        }

        final AppRow appRow = getAppRow(cursor, position);
        view.setModel(appRow);
        if (appRow.isBanjoEnrolled()) {
            view.getSashView().setVisibility(View.VISIBLE);
        } else {
            view.getSashView().setVisibility(View.GONE);
        }

        // The icon URL rides on the view's tag and is set before the view is queued with the
        // ImageLoader, replacing any tag a recycled view still carries.
        view.getIconView().setTag(appRow.getImageUrl());
        imageLoader.add(view.getIconView());

        // Listeners are replaced on every bind, so a recycled view acts on the row it now shows.
        view.getIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 listener.onAdapterViewClicked(appRow);
            }
        });

        view.getInfoBlock().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppRowView.UpdateState currentAppState = appRow.getState();
                // Rows in CLOUD state get the remove-from-cloud text and all others the
                // remove-from-device text; the row title is formatted into the chosen string.
                String dialogTextResource = currentAppState==AppRowView.UpdateState.CLOUD?
                    "MyApps_body_RemoveFromCloudQuery":"MyApps_body_RemoveFromDeviceQuery";
                final String deleteText = MyAppsAdapter.this.resourceCache.getText(dialogTextResource).toString();
                final String dialogText = String.format(deleteText, appRow.getTitle());
                MyAppsAppActions.handleDelete(appRow, context, dialogText, currentAppState, UI_YES, UI_CANCEL);
                return true;
            }
        });

        // This two-argument call hands over the row's button on every bind, separate from the
        // one-argument call made only when a row is built.
        this.listener.onAdapterChange(appRow, view.getButton());
        return view;
    }

    public void clearAll(){
        // Empties the cache without re-sizing it; changeCursor refills it with null slots right
        // after.
        items.clear();
        nextPageIndex = 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
