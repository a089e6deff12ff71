/*
 * Base for setup error screens: on create it logs the error count with the page metric, then sets
 * the general title and hides the dismiss button, and tryAgain logs a retry and returns to
 * ACTIVATE.
 */
package com.amazon.mShop.dash;

import android.os.Bundle;
import android.view.View;

public abstract class ErrorFragment extends SetupFragment {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLogger().logErrorCount(getPageMetric(), getErrorCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        setDismissButtonVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitle(R.string.dash_setup_general_title);
    }

    void tryAgain() {
        getLogger().logTryAgain(getPageMetric());
        moveToStep(DashSetupStep.ACTIVATE, null);
    }
}
