/*
 * First setup screen: it records device details in the setup log, sends the customer on to the
 * battery step when they continue, and shows agreement text with two tappable links. The instance
 * is retained across activity recreation. Each time the screen comes back, onResume resets the
 * title, makes the dismiss button visible and rebuilds the link text. getTermsLinkString formats
 * the agreement from string resources and attaches a click span to each link phrase; a tap opens a
 * web view on a configured URL.
 */
package com.amazon.mShop.dash;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.WebUtils;

/**
 * Welcome Screen.
 */
public class WelcomeFragment extends SetupFragment {

    private static final String TAG = WelcomeFragment.class.getSimpleName();

    public WelcomeFragment() {
        //Do NOT place any stateful initializations in here.
    }

    public static WelcomeFragment newInstance() {
        WelcomeFragment frag = new WelcomeFragment();
        // Sets null arguments explicitly, since this screen needs no inputs.
        frag.setArguments(null);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance when the activity is recreated, for example on rotation, so
        // its fields survive; its views are still rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView called.");
        final View root = inflater.inflate(R.layout.dash_setup_fragment_welcome, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, including after recreation, so the device details are
        // logged once per creation rather than once per setup.
        getDashSetupLog().begin(DashSetupStepTag.WELCOME);
        getDashSetupLog().info(DashSetupStepTag.WELCOME, "Dash setup flow started on a " + Build.MANUFACTURER + " " + Build.MODEL + " running Android " + Build.VERSION.RELEASE);
        getDashSetupLog().info(DashSetupStepTag.WELCOME, "Brand: " + Build.BRAND);
        getDashSetupLog().info(DashSetupStepTag.WELCOME, "Manufacturer: " + Build.MANUFACTURER);
        getDashSetupLog().info(DashSetupStepTag.WELCOME, "Model: " + Build.MODEL);
        getDashSetupLog().info(DashSetupStepTag.WELCOME, "SDK: " + Build.VERSION.RELEASE);

        Button nextButton;
        nextButton = (Button) getActivity().findViewById(R.id.startSetupButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDashSetupLog().success(DashSetupStepTag.WELCOME, "Customer continued");
                moveToStep(DashSetupStep.INSERT_BATTERIES, null);
            }
        });

        // Use the light font on supported platforms
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TextView welcomeAgreement = (TextView) getView().findViewById(R.id.welcomeAgreementTextView);
            welcomeAgreement.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle(R.string.dash_setup_general_title);
        setDismissButtonVisibility(View.VISIBLE);
        TextView welcomeAgreement = (TextView) getView().findViewById(R.id.welcomeAgreementTextView);
        // Rebuilt on every resume, so fresh spans are attached each time the screen is shown.
        welcomeAgreement.setText(getTermsLinkString());
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans.
        welcomeAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.WELCOME;
    }

    @Override
    protected void onBackPressed() {
        getDashSetupLog().info(DashSetupStepTag.WELCOME, "Show Dialog: Exit Setup");
        showDismissSetupDialog();
    }

    private CharSequence getTermsLinkString() {
        String termsLinkString = getString(R.string.dash_setup_terms_link_text);
        String termsLearnMoreLink = getString(R.string.dash_setup_terms_learn_more_link);
        // Both link phrases are format arguments of the agreement string, so they appear verbatim
        // in the result.
        String termsString = getString(R.string.dash_setup_terms, termsLinkString, termsLearnMoreLink);

        SpannableString termsSpannableString = new SpannableString(termsString);

        // indexOf returns the first match; for example, the text "Read the Terms, then Learn more"
        // with link text "Terms" gives a start of 9 and an end of 14, where the end is exclusive.
        int termsStart = termsString.indexOf(termsLinkString);
        int termsEnd = termsStart + termsLinkString.length();

        termsSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is read from configuration when the link is tapped, not when the text is
                // built.
                String termsUrl = ConfigUtils.getString(getActivity(), R.string.config_dash_terms_url);
                WebUtils.openWebview(getActivity(), termsUrl);
            }
        }, termsStart, termsEnd, 33);


        // Located the same way, so if the learn-more phrase also occurs earlier in the text, the
        // span covers that first occurrence.
        int learnMoreStart = termsString.indexOf(termsLearnMoreLink);
        int learnMoreEnd = learnMoreStart + termsLearnMoreLink.length();

        termsSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String dashLearnMoreUrl = ConfigUtils.getString(getActivity(), R.string.config_dash_learn_more_url);
                WebUtils.openWebview(getActivity(), dashLearnMoreUrl);
            }
        }, learnMoreStart, learnMoreEnd, 33);

        return termsSpannableString;
    }


}
