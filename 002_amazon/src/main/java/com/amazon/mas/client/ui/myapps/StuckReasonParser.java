package com.amazon.mas.client.ui.myapps;

import com.amazon.mas.client.appupdateservice.AutoUpdateStuckReason;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import java.util.BitSet;

import javax.inject.Inject;

public class StuckReasonParser 
{
    private final ResourceCache resourceCache;

    @Inject
    public StuckReasonParser( final ResourceCache resourceCache )
    {
      this.resourceCache = resourceCache;
    }
    
    /**
     * Parses the stuck reason and returns an integer code for the stuck reason.
     * Bits 2, 3 and 5 are skipped; the highest remaining set bit is returned.
     * @param stuckReason the encoded stuck reason
     * @return the code, or -1 if it can't be obtained.
     */
    public int parseCode( final String stuckReason ) 
    {
        // The string is decoded into a BitSet of reasons; each set bit is one reason.
        final BitSet stuckBits = AutoUpdateStuckReason.getAutoUpdateStuckReasonsFromString( stuckReason );
        int setBit = -1;

        // Set bits are visited in ascending order and each kept bit overwrites setBit, so the
        // highest kept bit wins. For bits {0, 4, 5} the result is 4. If no bit outside 2, 3 and 5
        // is set, the result stays -1.
        for ( int i = stuckBits.nextSetBit( 0 ); i >= 0; i = stuckBits.nextSetBit( i+1 ) ) 
        {
            if ( i != 5 && i != 2 && i != 3 )
            {
                setBit = i;
            }
        }
        return setBit;
    }

    /**
     * Parses a stuck reason and returns a fairly generic string describing the issue.
     * @param stuckReason the encoded stuck reason
     * @return the description, or an empty string if none applies
     */
    public String parse( final String stuckReason ) 
    {
        String reason = ""; // blank in case none of these cases match.
        // A code of -1, or any code without a case below, leaves the blank default.
        int setBit = parseCode( stuckReason );
        
        switch( setBit ) 
        {
            case 0:
                reason = resourceCache.getText("MyApps_label_UpdateStuckPermissions").toString();
                break;
            case 1:
                reason = resourceCache.getText("MyApps_label_UpdateStuckSignatures").toString();
                break;
            case 2:
                reason = resourceCache.getText("MyApps_label_UpdateStuckError").toString();
                break;
            case 3:
                reason = resourceCache.getText("AlertDialog_message_MobileNetworkData").toString();
                break;
            case 4:            
                // The feature check runs on every call, so the text follows the current flag
                // state.
                if (AppstoreFeature.SNUFFY.isEnabled()) {
                    reason = resourceCache.getText("MyApps_label_SideLoadedSnuffy").toString();
                } else {
                    reason = resourceCache.getText("MyApps_label_SideLoaded").toString();
                }
                break;
            case 5:
                reason = "Auto updates turned off";
                break;
        }
        return reason;
    }
}
