package com.amazon.mShop.dash;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashDcmMetricsLogger;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.dash.registration.DashRegistrationLoader;
import com.amazon.mShop.dash.registration.DashRegistrationSessionManager;
import com.amazon.mShop.dash.wifi.DashNetworkInfo;
import com.amazon.mobile.mash.constants.WebConstants;

/**
 * Fragment for registering a Dash.
 * Required arguments are a DashNetworkInfo object ("NetworkInfo") and a boolean for whether to
 * save creds to cloud Credential Locker ("SaveCreds"). The registration fragment is a loading
 * screen and cannot be backed out of at all.
 */
public class RegistrationFragment extends SetupFragment
        implements LoaderManager.LoaderCallbacks<Uri> {

    private static final String TAG = RegistrationFragment.class.getSimpleName();

    private DashNetworkInfo mNetworkInfo;

    private boolean mSaveCreds;

    private long mStartTime;

    public static RegistrationFragment newInstance(final Bundle args) {
        final RegistrationFragment fragment = new RegistrationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Start of the connection duration measurement
        mStartTime = SystemClock.elapsedRealtime();

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mNetworkInfo = (DashNetworkInfo) getArguments().getSerializable("NetworkInfo");
            mSaveCreds = getArguments().getBoolean("SaveCreds");
        }

        // Id 52 names this loader in the fragment's LoaderManager, and initLoader reuses an
        // existing loader with that id instead of starting a new one. The loader takes its inputs
        // from the fields, so they are read first.
        getLoaderManager().initLoader(52, null, this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final TextView headerTextView = (TextView) getActivity().findViewById(R.id.headerTextView);
        headerTextView.setText(R.string.dash_setup_registration_header);

        final TextView bodyTextView = (TextView) getActivity().findViewById(R.id.bodyTextView);
        bodyTextView.setText(R.string.dash_setup_registration_body);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_fragment_loading, container, false);
    }


    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.REGISTRATION;
    }

    /**
     * Ignore backing out of the registration step because we cannot allow this.
     * The exception is when the want to exit the application, which is triggered by
     * showDismissSetupDialog
     */
    @Override
    protected void onBackPressed() {
        // Back never returns to an earlier step; it only offers the exit-setup dialog.
        getDashSetupLog().info(DashSetupStepTag.CHECK_REGISTRATION, "Show Dialog: Exit Setup");
        showDismissSetupDialog();
    }

    /**
     * Helper method for adding network info arg.
     *
     * @param network    The credentials belonging to the Dash.
     * @param saveCreds Whether we should save credentials to Credential Locker.
     */
    public static Bundle createArgs(final DashNetworkInfo network,
                                    final boolean saveCreds) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("NetworkInfo", network);
        bundle.putBoolean("SaveCreds", saveCreds);

        return bundle;
    }

    @Override
    public Loader<Uri> onCreateLoader(final int id, final Bundle args) {
        // Built from the fields read in onCreate, not from the args parameter, which is null.
        return new DashRegistrationLoader(
                this,
                getActivity(),
                getDashSetupLog(),
                getLogger(),
                getDeviceComm(),
                mNetworkInfo,
                getErrorCount(),
                mSaveCreds,
                DashRegistrationSessionManager.getInstance());
    }

    @Override
    public void onLoadFinished(final Loader<Uri> loader, final Uri dashIntoUrl) {
        Log.d(TAG, "Finished!");

        long stopTime = SystemClock.elapsedRealtime();
        long execTime = stopTime - mStartTime;
        // A null Uri means registration failed.
        boolean success = dashIntoUrl != null ? true : false;

        DashDcmMetricsLogger.getInstance().logConnectionDuration(execTime, success);

        // Setup is marked completed for both outcomes.
        setDashSetupCompleted();
        if (dashIntoUrl == null) {
            getDashSetupLog().failure(DashSetupStepTag.CHECK_REGISTRATION, "Dash setup failed");
            final Handler handler = new Handler();
            // Fragment transitions are not allowed inside onLoadFinished, so the step change is
            // posted to run afterwards.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Transition to error step
                    moveToStep(DashSetupStep.ERROR, null);
                }
            });
        } else {
            getDashSetupLog().success(DashSetupStepTag.CHECK_REGISTRATION, "Contacted the Dash ingress endpoint and token is claimed. Setup complete.");
            Log.d(TAG, "Registration Successful");
            Log.d(TAG, "Url: " + dashIntoUrl.toString());
            final Handler handler = new Handler();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Transition to post registration page if success was returned from registration
                    final Bundle args = new Bundle();
                    // The returned URL is handed to FTUE under the web view URL key.
                    args.putString(WebConstants.getWebViewUrlKey(), dashIntoUrl.toString());
                    moveToStep(DashSetupStep.FTUE, args);
                }
            });
        }
    }

    @Override
    public void onLoaderReset(final Loader<Uri> loader) { }
}
