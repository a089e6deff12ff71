/*
 * Shows the insert-batteries setup screen and moves on to the ACTIVATE step when the continue
 * button is tapped. The layout is inflated in onCreateView. The button is looked up through the
 * host activity in onActivityCreated, where the setup log records a begin entry for
 * INSERT_BATTERIES; a tap records a success entry. Back press opens the exit-setup dialog instead
 * of returning to an earlier step.
 */
package com.amazon.mShop.dash;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashPageMetric;

public class DashInsertBatteriesFragment extends SetupFragment {
    
    private static final String TAG = DashInsertBatteriesFragment.class.getSimpleName();
    
    public static DashInsertBatteriesFragment newInstance() {
        DashInsertBatteriesFragment frag = new DashInsertBatteriesFragment();
        // Arguments are set to null; the methods of this screen read none.
        frag.setArguments(null);
        return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object across activity recreation, so the
        // same object is re-attached rather than rebuilt.
        setRetainInstance(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView called.");
        View mainView = inflater.inflate(R.layout.dash_setup_fragment_insert_batteries, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup goes through the activity window, so it only finds the button once this
        // fragment's view is attached, which is why it runs here rather than in onCreateView.
        Button continueButton = (Button)getActivity().findViewById(R.id.startSetupButton);
        getDashSetupLog().begin(DashSetupStepTag.INSERT_BATTERIES);
        continueButton.setOnClickListener(new View.OnClickListener() {   
            @Override
            public void onClick(View v) {
            	getDashSetupLog().success(DashSetupStepTag.INSERT_BATTERIES, "Customer clicked continue");
            	moveToStep(DashSetupStep.ACTIVATE, null);
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        updateTitle(R.string.dash_setup_general_title);
        setDismissButtonVisibility(View.VISIBLE);
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.WELCOME;
    }

    @Override
    protected void onBackPressed() {
        getDashSetupLog().info(DashSetupStepTag.INSERT_BATTERIES, "Show Dialog: Exit Setup");
        showDismissSetupDialog();
    }
}
