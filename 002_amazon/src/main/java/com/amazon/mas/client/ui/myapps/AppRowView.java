/*
 * Draws one app row and keeps its widgets in step with an AppRow model. setModel copies the
 * model's text into the views and then calls setState, which maps each update state to a show
 * method that toggles the status block against the info block, the progress bar mode, the buttons
 * and the status text. The cancel button starts the download service with a cancel request and
 * moves the row into the cancelling state; later calls to setState redraw the row from the model.
 * All methods expect to run on the UI thread, and every state method except enqueued and paused
 * reads the model, so setModel must come first.
 */
package com.amazon.mas.client.ui.myapps;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.pdi.Downloads;

import javax.inject.Inject;

/**
 * Represents the layout for an app row entry.
 *
 */
public class AppRowView extends RelativeLayout {
    /**
     * The possible states an update can be in.
     *
     */
    public enum UpdateState {
        /**
         * FAILED and UNINSTALLED have no case in setState, so they fall to the default branch and
         * the row's widgets are left as they were.
         */
        CLOUD, UPDATEABLE, CANCELLING_DOWNLOAD, DOWNLOADING, DOWNLOAD_ENQUEUED, DOWNLOAD_PAUSED, DOWNLOAD_COMPLETE, DOWNLOAD_FAILED, DOWNLOAD_CANCELLED, INSTALLING, UNINSTALLING, INSTALLED, UNINSTALLED, FAILED, ARCHIVED
    }

    private ImageView iconView;
    private ImageView sashView;
    private TextView titleView;
    private TextView statusView;
    private TextView progressDetailsView;
    private TextView percentView;
    private TextView reasonView;
    private TextView developerView;
    private ProgressBar progressBar;
    /**
     * Set only by setModel; the cancel listener and most show methods dereference it.
     */
    private AppRow model;
    /**
     * Always the last value passed to setState; the cancel click handler reads it to avoid sending
     * a second cancel request.
     */
    private UpdateState state;
    private Button button;
    private Button cancelButton;
    private View infoBlockDetailsView;
    private View statusBlockView;
    
    @Inject ResourceCache resourceCache;
    
    public AppRowView(final Context context, AttributeSet as) {
        super(context, as);
        
        // Injection must come before initLayout, because initLayout reads resourceCache for the
        // button label.
        DaggerAndroid.inject(this);
        initLayout(context);
    }

    private void initLayout(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater"); 
        // Inflating with attachToRoot true makes this RelativeLayout the parent of the row's
        // children, so findViewById below searches the inflated layout.
        inflater.inflate(R.layout.app_rowlayout, this, true);
        
        titleView = (TextView) findViewById(R.id.title);
        developerView = (TextView) findViewById(R.id.developer);
        reasonView = (TextView) findViewById(R.id.reason);
        statusView = (TextView) findViewById(R.id.status);
        progressDetailsView = (TextView) findViewById(R.id.progress_details);
        percentView = (TextView) findViewById(R.id.percent);
        iconView = (ImageView) findViewById(R.id.icon);
        sashView = (ImageView) findViewById(R.id.bambergui_approw_banjo_sash);
        button = (Button) findViewById(R.id.button);
        button.setText(resourceCache.getText("update_action_button").toString());
        cancelButton = (Button) findViewById(R.id.cancel);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        statusBlockView = findViewById(R.id.status_block);
        infoBlockDetailsView = findViewById(R.id.info_block_details);
        
        cancelButton.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
                // A click while a cancel is already pending does nothing, so repeated taps send
                // only one cancel request to the download service.
                if (state != UpdateState.CANCELLING_DOWNLOAD) {
                    Log.i("AppRowView", "Cancelling Download...");
                    Intent broadcastIntent = new Intent(context, DownloadService.class);
                    broadcastIntent.setAction("com.amazon.mas.client.download.CANCEL_DOWNLOAD");
                    // The service receives both the model's download id and its identifier; the
                    // model in use at click time is the one sent, so a recycled row cancels
                    // whatever it is bound to now.
                    broadcastIntent.putExtra("MACS.downloadservice.downloadId", model.getDownloadId());
                    broadcastIntent.putExtra(PurchaseRequest.EXTRA_ASIN, model.getAsin());
                    context.startService(broadcastIntent);
                    // Switching state here redraws the row at once, showing the cancelling text
                    // and an indeterminate bar, without waiting for the service to respond.
                    setState(UpdateState.CANCELLING_DOWNLOAD);
                } 
                
            }  
        }); 
    }

    public AppRow getModel() {
        return model;
    }

    public void setModel(AppRow model) {
        this.model = model;
        clearState();
          
        // The row and its button are both tagged with the model identifier, so click handlers that
        // only receive a view can tell which app it belongs to.
        setTag(model.getAsin());
        button.setTag(model.getAsin());
        // The title is parsed as HTML, so markup or entities in it are rendered rather than shown
        // literally.
        titleView.setText(Html.fromHtml(model.getTitle()));
        developerView.setText(model.getDeveloper());          
        String reason = model.getReason();
        // An empty or null reason hides the view with GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(reason)) {
            reasonView.setVisibility(View.GONE);
        } else {
            reasonView.setText(reason);
            reasonView.setVisibility(View.VISIBLE);
        }

        percentView.setText("");
        // The bar is seeded from the model's percentage before the state is applied; states that
        // need an indeterminate or zeroed bar then override it.
        progressBar.setProgress(model.getProgress());

        setState(model.getState());
        
        // Runs after setState so the button's background and text colour always match the model's
        // enrolment flag, even in states that don't set them.
        configureButtonResource();
    }
    
    public void configureButtonResource(){
        // Enrolled rows get the blue button style and matching text colour; all others get the
        // orange button with the primary text colour.
        if (model.isBanjoEnrolled()){
            button.setBackgroundResource(R.drawable.blue_button);
            button.setTextColor(getResources().getColor(R.color.banjo_blue_button_text_color));
        }
        else{
            button.setBackgroundResource(R.drawable.orange_button);
            button.setTextColor(getResources().getColor(R.color.primary_text_color));
        }        
    }

    /**
     * @return icon image view
     */
    public ImageView getIconView() {
        return iconView;
    }
    
    /**
     * @return banjo sash image view
     */
    public ImageView getSashView() {
        return sashView;
    }

    /**
     * @return primary button
     */
    public Button getButton() {
        return button;
    }
    
    public Button getCancelButton() {
        return cancelButton;
    }
    
    /**
     * @return the info block view
     */
    public View getInfoBlock() {
        return infoBlockDetailsView;
    }

    private void clearState() {
           
    }
    
    private void setState(final UpdateState updateState) {
        this.state = updateState;
        // A null state is stored but leaves every widget as it was, so the row keeps whatever the
        // previous model showed.
        if (updateState != null) {
            switch (updateState) {
            case CLOUD:
                showCloudState();
                break;
            case UPDATEABLE:
                showUpdateableState();
                break;
            case DOWNLOAD_ENQUEUED:
                showDownloadEnqueued();
                break;
            case DOWNLOADING:
                showDownloadingState();
                break;
            case DOWNLOAD_PAUSED:
                showDownloadPaused();
                break;
            case DOWNLOAD_COMPLETE:
                // DOWNLOAD_COMPLETE uses the same layout as DOWNLOADING, so the row keeps showing
                // byte counts and percent until a later state arrives.
                showDownloadingState();
                break;
            case DOWNLOAD_FAILED:
                 showDownloadFailedState();
                 break;
            case CANCELLING_DOWNLOAD:
                 showDownloadCancellingState();
                 break;
            case DOWNLOAD_CANCELLED:
                 showDownloadCanceledState();
                 break;
            case INSTALLING:
                showInstallingState();
                break;
            case UNINSTALLING:
                showUninstallingState();
                break;
            case INSTALLED:
                showInstalledState();
                break;
            case ARCHIVED:
                 showArchivedState();
                 break;
            default:
                break;
            }
        }
    }
    
    public UpdateState getState() {
        return state;
    }

    private void showDownloadEnqueued() {
        statusBlockView.setVisibility(View.VISIBLE);
        infoBlockDetailsView.setVisibility(View.GONE);
        
        // The enqueued state hides the cancel button and replaces the bar with an indeterminate
        // spinner, since no bytes have arrived yet.
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        cancelButton.setVisibility(View.GONE);
        statusView.setText(resourceCache.getText("AppInstallProgress_progress_pending_download").toString());
        progressDetailsView.setText("");
        percentView.setText("");
    }
    
    private void showDownloadPaused() {
        statusBlockView.setVisibility(View.VISIBLE);
        infoBlockDetailsView.setVisibility(View.GONE);
        
        // Unlike the enqueued state, the paused state does not change the cancel button's
        // visibility, so it keeps whatever the previous state set.
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        statusView.setText(resourceCache.getText("AppInstallProgress_progress_download_paused").toString());
        progressDetailsView.setText("");
        percentView.setText("");
    }

    private void showCloudState() {
        infoBlockDetailsView.setVisibility(View.VISIBLE);
        statusBlockView.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        // With reason code 4 the reason text stays visible and the button is made INVISIBLE rather
        // than GONE, so it still holds its space and the row does not reflow.
        if (model.getReasonCode() == 4){
            reasonView.setVisibility(View.VISIBLE);
            button.setVisibility(View.INVISIBLE);
        }else{
            reasonView.setVisibility(View.GONE);
            button.setText(resourceCache.getText("install_action_button").toString());
            configureButtonResource();
        } 
    }
    
    private void showUpdateableState() {
        statusBlockView.setVisibility(View.GONE);
        infoBlockDetailsView.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        button.setText(resourceCache.getText("update_action_button").toString());
        configureButtonResource();
    }
    
    private void showDownloadCancellingState(){
        statusBlockView.setVisibility(View.VISIBLE);
        infoBlockDetailsView.setVisibility(View.GONE);
        
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        // The cancel button stays visible while cancelling; its click handler ignores further taps
        // because state is already CANCELLING_DOWNLOAD.
        cancelButton.setVisibility(View.VISIBLE);
        statusView.setText(resourceCache.getText("AppInstallProgress_progress_canceling").toString());
        progressDetailsView.setText("");
        percentView.setText("");
    }
    
    private void showDownloadingState() {
        if(state == UpdateState.CANCELLING_DOWNLOAD){
            return;
        }
        statusBlockView.setVisibility(View.VISIBLE);
        infoBlockDetailsView.setVisibility(View.GONE);
        
        progressBar.setIndeterminate(false);
        // The label is reset to the update text here, so a row that showed install or open before
        // the download goes back to the update label.
        button.setText(resourceCache.getText("update_action_button").toString());
        configureButtonResource();
        
        String mainStatus;
        long maxProgress = model.getTotalBytes();
        // With a known total the row shows the cancel button, byte counts and a percentage, e.g.
        // 1048576 of 4194304 bytes gives 25%; with no total, only the status line is shown and the
        // cancel button is hidden.
        if(maxProgress > 0) {
            cancelButton.setVisibility(View.VISIBLE);
            final long progress = model.getDownloadedBytes();
            
            mainStatus = resourceCache.getText("AppInstallProgress_progress_downloading").toString();
            String progressDetails = String.format("(%s/%s)", Downloads.formatBytes(progress), Downloads.formatBytes(maxProgress));
            progressDetailsView.setText(progressDetails);
            final int percent = model.getProgress();
            percentView.setText(percent + "%");
        } else {
            cancelButton.setVisibility(View.GONE);
            mainStatus = resourceCache.getText("AppInstallProgress_progress_downloading").toString();
            progressDetailsView.setText("");
            percentView.setText("");
        }
        statusView.setText(mainStatus);
    }

    private void showDownloadFailedState() {
        statusBlockView.setVisibility(View.GONE);
        infoBlockDetailsView.setVisibility(View.VISIBLE);
        // The failure text is written only to the reason view; the model's own reason string is
        // unchanged and returns on the next setModel.
        reasonView.setVisibility(View.VISIBLE);
        reasonView.setText(resourceCache.getText("notification_download_failed_MASSTRING").toString());
        progressBar.setProgress(0);
        percentView.setText("");
    }
    
    private void showDownloadCanceledState() {
        statusBlockView.setVisibility(View.GONE);
        infoBlockDetailsView.setVisibility(View.VISIBLE);
        reasonView.setVisibility(View.VISIBLE);
        // Like the failed state, this overwrites only the displayed reason, resets the bar to 0
        // and clears the percent.
        reasonView.setText(resourceCache.getText("notification_download_cancelled_MASSTRING"));
        progressBar.setProgress(0);
        percentView.setText("");
    }

    private void showInstallingState() {
        setupIndeterminateStatus();
        statusView.setText(resourceCache.getText("notification_install_in_progress_MASSTRING").toString());
    }
    
    private void showUninstallingState() {
        setupIndeterminateStatus();
        statusView.setText(resourceCache.getText("notification_uninstall_in_progress_MASSTRING").toString());
    }

    /**
     * Shared by the installing and uninstalling states: it shows the status block with an
     * indeterminate bar, hides cancel and leaves each caller to set the status text.
     */
    private void setupIndeterminateStatus() {
        statusBlockView.setVisibility(View.VISIBLE);
        infoBlockDetailsView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        percentView.setText("");
    }
    
    private void showInstalledState() {
        statusBlockView.setVisibility(View.GONE);
        infoBlockDetailsView.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        // Unlike the other button states, this one does not call configureButtonResource, so the
        // button keeps the style it was last given.
        button.setText(resourceCache.getText("open_action_button").toString());
    }
    
    private void showArchivedState() {
        // Hides the whole row, not just its children, so it takes no space in the list.
        setVisibility(View.GONE);
    }

}
