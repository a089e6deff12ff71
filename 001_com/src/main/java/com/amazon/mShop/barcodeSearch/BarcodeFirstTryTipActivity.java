/*
 * Shows a barcode search tip screen, building and pushing its view each time the activity starts.
 * Its try-it button logs a ref marker and stores true under "keyBarcodeSearchTryAccepted" in the
 * platform data store. It then returns result code 90 to the caller and finishes.
 */
package com.amazon.mShop.barcodeSearch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.StandardView;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.R;

public class BarcodeFirstTryTipActivity extends AmazonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setTitle(R.string.help_root_title);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        setStopBehavior(1);
        // The view is rebuilt on every onStart, so returning to this activity pushes a fresh copy.
        StandardView scanTryTipView = new StandardView(this, R.string.bc_search_help_title);
        scanTryTipView.setContentView(R.layout.barcode_search_first_try_help);
        final Button tryItButton = (Button) scanTryTipView.findViewById(R.id.barcode_search_first_try_screen_try_it_button);
        tryItButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            	RefMarkerObserver.logRefMarker("scan_try_it_btn");
                Platform.Factory.getInstance().getDataStore().putBoolean(
                        "keyBarcodeSearchTryAccepted", true);
                
                // The result is set before finish so the calling activity receives 90 as its
                // result code.
                setResult(90);
                finish();
            }
            
        });
        
        pushView(scanTryTipView);
       
    }
}
