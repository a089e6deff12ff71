package com.amazon.mas.client.iap.purchase;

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
import com.amazon.mas.client.iap.R;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("synthetic-access")
public class PurchaseErrorFragment extends Fragment {
    private static final Logger LOG = IapLogger.getLogger(PurchaseErrorFragment.class);

    @Inject
    PurchaseFragmentResources resources;
    @Inject 
    ResourceCache resourceCache;

    private TextView errorTitle;
    private TextView errorText;
    private View errorDivider;
    private Button errorOkButton;
    private String errorKey;

    public PurchaseErrorFragment() {
        super();
        DaggerAndroid.inject(this);
    }

    /**
     * Must be called before onCreateView to have any effect. A null key gives the default
     * one-click error message.
     */
    public void setErrorKey(String errorKey) {
        this.errorKey = errorKey;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.iap_purchase_error, container, false);
        errorTitle = (TextView) view.findViewById(R.id.errorTitle);
        errorText = (TextView) view.findViewById(R.id.errorText);
        errorOkButton = (Button) view.findViewById(R.id.closeErrorButton);
        errorDivider = view.findViewById(R.id.errorBorder);
        // Focus starts on the close button, which is the fragment's only action.
        errorOkButton.requestFocus();
        errorOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                getActivity().onBackPressed();
            }
        });
        errorOkButton.setText(resourceCache.getText("label_IAPClose"));
        errorTitle.setText(resourceCache.getText("label_IAPPurchaseFailure"));
        // getErrorMessage may hide errorTitle and errorDivider, so both must be bound before this
        // call.
        errorText.setText(Html.fromHtml(getErrorMessage()));
        return view;

    }

    /**
     * errorKey is overwritten with its underscored form. Calling this again gives the same result.
     */
    private String getErrorMessage() {
        String message = resourceCache.getText("mas_iap_purchase_error_check_one_click").toString();

        CharSequence messageValue = null;

        if (errorKey != null) {
            // The directory that the errorKey gets translated from has the underscore instead of period
            // E.g. mas_iap_purchase.error.check.one.click becomes mas_iap_purchase_error_check_one_click
            errorKey = errorKey.replace(".", "_");
            messageValue = resourceCache.getText(errorKey);
        }

        // Hide the failure title when the user has already bought the item.
        if ("mas_iap_purchase_error_already_entitled".equals(errorKey)) {
            errorTitle.setVisibility(View.GONE);
            errorDivider.setVisibility(View.GONE);
        }

        // The errorKey may be found in the directory without a localized string. We need to cover for this case.
        String messageTemplate;

        if (messageValue == null || StringUtils.isBlank(messageValue.toString())) {
            // If the errorKey is null or it was not found in our own directory, go with the default error message.
            messageTemplate = message;
        } else {
            messageTemplate = messageValue.toString();
        }

        // Only zero or one %s is handled. With two or more, neither case matches and the default
        // message is returned as is.
        int numReplaceStrings = StringUtils.countMatches(messageTemplate, "%s");
        switch (numReplaceStrings) {
            case 0:
                // No replace strings in the template.
                message = messageTemplate;
                break;
            case 1:
                // Case where template includes the shortened_edit_one_click_url text variable
                message = String.format(messageTemplate, resourceCache.getText("shortened_edit_one_click_url").toString());
                break;
        }

        return message;
    }
}
