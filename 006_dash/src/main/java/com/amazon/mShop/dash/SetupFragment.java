/*
 * Base for the setup screens. On attach it binds to the hosting activity as a
 * SetupFragmentListener and forwards every navigation, title, logging, Wi-Fi and device helper to
 * it, so subclasses never reach the activity directly. Each instance logs a page hit from onCreate
 * using the page metric its subclass supplies. The helpers work only between onAttach and
 * onDetach, while the listener is set.
 */
package com.amazon.mShop.dash;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.amazon.mShop.dash.logging.DashSetupLogSession;
import com.amazon.mShop.dash.metrics.DashMetricsLogger;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.dash.wifi.DashWifiManager;
import com.amazon.mShop.model.auth.UserSubscriber;

/**
 * Abstract class for all Dash Setup Fragments. Provides handy access to things you'd otherwise have to call getActivity()
 * in order to get at.
 */
public abstract class SetupFragment extends Fragment {

    /**
     * Non-null only while attached; a helper called after onDetach has no listener and fails with
     * a NullPointerException.
     */
    private SetupFragmentListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // the activity directs the setup workflow
            mListener = (SetupFragmentListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's description, so a host that does not implement the
            // interface fails at attach time rather than on first use.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that calls super first reaches this line before its own onCreate body runs,
        // so getPageMetric must not depend on fields set there.
        getLogger().logPageHit(getPageMetric());
    }

    /**
     * Page metric used to log the page impression for this fragment.
     */
    protected abstract DashPageMetric getPageMetric();

    /**
     * Called when a back press has been detected (e.g. to prompt the user before breaking out of the setup
     * process).
     */
    protected abstract void onBackPressed();

    /**
     * backToStep and moveToStep differ only in which listener method they call; the activity
     * decides how each one navigates.
     */
    protected void backToStep(DashSetupStep step, Bundle args) {
        mListener.backToStep(step, args);
    }

    protected DashDeviceCommunication getDeviceComm() {
        return mListener.getDeviceComm();
    }

    protected int getErrorCount() {
        return mListener.getErrorCount();
    }

    protected DashSetupLogSession getDashSetupLog() {
        return mListener.getDashSetupLog();
    }

    protected void setDashSetupCompleted() {
        mListener.setDashSetupCompleted();
    }

    protected DashMetricsLogger getLogger() {
        return mListener.getLogger();
    }

    protected void moveToStep(DashSetupStep step, Bundle args) {
        mListener.moveToStep(step, args);
    }

    protected void showDismissSetupDialog() {
        mListener.showDismissSetupDialog(getPageMetric());
    }

    protected void updateTitle(int titleResId) {
        mListener.updateTitle(titleResId);
    }

    protected void setDismissButtonVisibility(int visibility) {
        mListener.setDismissButtonVisibility(visibility);
    }

    protected void authenticate(UserSubscriber.Callback callback) {
        mListener.authenticate(callback);
    }

    public DashWifiManager getWifiManager() {
        return mListener.getWifiManager();
    }

    /**
     * Contract the hosting activity must implement. It drives workflow navigation and supplies the
     * shared setup log, metrics logger, Wi-Fi manager and device communication that every setup
     * fragment reaches through it.
     */
    public interface SetupFragmentListener {

        public void moveToStep(DashSetupStep step, Bundle args);

        public void backToStep(DashSetupStep dashSetupStep, Bundle args);

        public void setDashSetupCompleted();
        public int getErrorCount();
        public void showDismissSetupDialog(DashPageMetric dashPageMetric);
        public void updateTitle(int titleResId);
        public void setDismissButtonVisibility(int visibility);

        public DashSetupLogSession getDashSetupLog();
        public DashWifiManager getWifiManager();
        public DashDeviceCommunication getDeviceComm();
        public void authenticate(UserSubscriber.Callback callback);
        public DashMetricsLogger getLogger();
    }
}
