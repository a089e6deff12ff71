/*
 * Tells the user that parental controls are on and offers a link to their settings and a Done
 * button. The constructor injects the resource cache and helper, inflates the layout and fills the
 * texts. Only when the reason is "turnOnPC" does it swap the title and show the notice. Every way
 * the dialog closes, Done included, runs the dismiss listener, which reports to the caller through
 * onPCDialogFinished.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.challenge.R;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class ParentalControlsEnabledDialog extends AlertDialog {

    @Inject
    ResourceCache resourceCache;

    @Inject
    ParentalControlsHelper parentalControls;

    private final ParentalControlsDialogListener listener;
    private final Activity activity;
    private final String parentalControlsReason;


    private TextView title;
    private TextView subTitle;
    private TextView noticeLabel;
    private TextView managePCLabel;
    private Button doneButton;

    public ParentalControlsEnabledDialog(Context context,
            ParentalControlsDialogListener listener,
            String parentalControlsReason) {
        super(context);
        // Injection must come before the text lookups and the helper creation below, since both
        // read the injected fields.
        DaggerAndroid.inject(this);
        // Throws ClassCastException unless the context is an Activity, which the helper needs.
        this.activity = (Activity) context;
        this.listener = listener;
        this.parentalControlsReason = parentalControlsReason;

        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.parental_controls_enabled, null);
        setView(view);

        title = (TextView) view.findViewById(R.id.title);
        subTitle = (TextView) view.findViewById(R.id.sub_title);
        noticeLabel = (TextView) view.findViewById(R.id.notice_label);
        managePCLabel = (TextView) view.findViewById(R.id.manage_pc_label);
        doneButton = (Button) view.findViewById(R.id.done_button);

        // This title is a default. A reason of "turnOnPC" replaces it below, and any other reason,
        // null included, keeps it.
        title.setText(resourceCache.getText("ParentalControlsCreatedDialog_label_title"));
        subTitle.setText(resourceCache.getText("ParentalControlsEnabledDialog_label_subTitle"));
        noticeLabel.setText(resourceCache.getText("ParentalControlsEnabledDialog_label_notice"));
        doneButton.setText(resourceCache.getText("SettingsIAP_button_Done"));

        ChallengeDialogHelper dialogHelper = new ChallengeDialogHelper(resourceCache, parentalControls, activity);
        dialogHelper.setHtmlText(managePCLabel,
                resourceCache.getText("ParentalControlsEnabledDialog_label_ParentalControlsSettings").toString(),
                ChallengeDialogHelper.LinkCode.PARENTAL_CONTROLS);

        if ("turnOnPC".equals(parentalControlsReason)) {
            title.setText(resourceCache.getText("ParentalControlsEnabledDialog_label_title"));
            noticeLabel.setVisibility(View.VISIBLE);
        }

        /* Attach Listeners */
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, so listener must be non-null; a null listener throws
                // here, not at construction.
                listener.onPCDialogFinished();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only dismisses, and the caller is told through the dismiss listener, so it
                // is notified once.
                ParentalControlsEnabledDialog.this.dismiss();
            }
        });

    }

    /**
     * Callback through which the caller learns that the dialog has closed. It carries no result.
     */
    public interface ParentalControlsDialogListener {
        public void onPCDialogFinished();
    }
}
