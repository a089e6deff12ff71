package com.amazon.mShop.dash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amazon.mShop.dash.metrics.DashDcmMetricsLogger;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserSubscriber;

/**
 * Fragment that checks if the user is authenticated, and if so moves to the specified next
 * step. If the user is not signed in, they will be prompted to sign in or create an account that, upon completion,
 * returns to the specified step.
 * <p/>
 * Each step follows a consistent pattern: setting up the page metric, logging
 * the user entry, populating the UI elements, and setting up click handlers for
 * navigating to the next page.
 */
public class CheckAuthFragment extends SetupFragment {

	// Keys for the Bundles passed through newInstance.
	private static final String NEXT_STEP = "NEXT_STEP";
	/**
	 * Bundle keys shared by createArgs() and onCreate(); renaming one side alone leaves mNextStep
	 * null.
	 */
	private static final String NEXT_STEP_ARGS = "NEXT_STEP_ARGS";

	// The next step we'll move to once the user has
	// signed in or created an account.
	private DashSetupStep mNextStep;
	/**
	 * Both stay null when the fragment is created without arguments. onSuccessfulAuthentication
	 * would then move to a null step.
	 */
	private Bundle mNextStepArgs;

	/**
	 * Helper method to make a new CheckAuthFragment with
	 * args that are passed in a Bundle built with createArgs().
	 */
	public static CheckAuthFragment newInstance(final Bundle args) {
	    CheckAuthFragment frag = new CheckAuthFragment();
	    // args may be null; onCreate() tolerates that and leaves the next step unset.
	    frag.setArguments(args);
	    return frag;
	}

	/**
	 * Creates a Bundle to be passed to newInstance(). This Bundle indicates the next step
	 * and next step arguments to send the user to after successful authentication.
	 * @param nextStep The step to navigate to after successful authentication.
	 * @param nextStepArgs The arguments sent to the next step after authentication.
	 * @return The Bundle to be used in newInstance().
	 */
	public static Bundle createArgs(final DashSetupStep nextStep, final Bundle nextStepArgs) {
		final Bundle args = new Bundle();
		args.putSerializable(NEXT_STEP, nextStep);
		// nextStepArgs may be null; it is passed to the next step as is.
		args.putBundle(NEXT_STEP_ARGS, nextStepArgs);
		return args;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when newInstance(null) was used.
		if (getArguments() != null) {
	        mNextStep = (DashSetupStep) getArguments().getSerializable(NEXT_STEP);
	        mNextStepArgs = getArguments().getBundle(NEXT_STEP_ARGS);
        }
	}

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.dash_setup_fragment_check_auth, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

	    // Adds the loading indicator to the layout
	    final RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.dash_setup_check_auth_layout);
	    // If the layout lacks this container, no indicator is shown, but the auth check still
	    // runs.
	    if (relativeLayout != null) {
	        final View progressBar = View.inflate(getActivity(), R.layout.progress_bar, null);
	        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
	        final FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
	                -1, -2);
	        progressBar.setLayoutParams(progressBarParams);
	        relativeLayout.addView(progressBar);
        }

	    // Check auth, and if user is logged in, move to next step; otherwise
	    // prompt for Sign In or Create Account and move to next step afterwards
	    if (getActivity() != null) {
	    	if (!User.isLoggedIn()) {
	    		// This metric is logged only when a sign-in is actually required.
	    		DashDcmMetricsLogger.getInstance().logAuthenticationRequired();
    			// Cancelling sign-in or account creation ends the whole setup activity, not just
    			// this step.
    			authenticate(new UserSubscriber.Callback() {
    	            @Override
    	            public void userSuccessfullySignedIn() {
    	                onSuccessfulAuthentication();
    	            }

    	            @Override
    	            public void userCancelledSignIn() {
    	                onAuthenticationFailure();
    	            }
    	        });
	    	} else {
	    		onSuccessfulAuthentication();
	    	}
	    } else {
	    	onAuthenticationFailure();
	    }
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTitle(R.string.dash_setup_general_title);
		// Hidden here; back instead shows the exit-setup dialog.
		setDismissButtonVisibility(View.GONE);
	}

	@Override
	protected DashPageMetric getPageMetric() {
	    return DashPageMetric.CHECK_AUTH;
	}

	@Override
	protected void onBackPressed() {
		showDismissSetupDialog();
	}

	/**
     * Called when the customer successfully signs in or creates an account. Progress to the next step.
     */
    private void onSuccessfulAuthentication() {
    	moveToStep(mNextStep, mNextStepArgs);
    }

    /**
     * Called when the customer fails to sign in or create an account. Finish the activity, since this
     * is a critical part of setup.
     */
    private void onAuthenticationFailure() {
    	// The cast requires the host to be a DashSetupActivity; any other host throws
    	// ClassCastException.
    	final DashSetupActivity activity = (DashSetupActivity) getActivity();
    	if (activity != null) {
    		activity.finish();
    	}
    }
}
