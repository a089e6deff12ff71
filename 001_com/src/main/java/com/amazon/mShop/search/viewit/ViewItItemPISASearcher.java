/*
 * Sets up the PISA manager for subclasses. The constructor copies the application key, user and
 * secret from the activity's credentials into PISAManager and initializes the metrics singleton
 * with the session, device id and a tablet or phone platform. It then keeps the manager instance,
 * which subclasses reach through getPISAManager.
 */
package com.amazon.mShop.search.viewit;

import com.a9.pisa.PISAManager;
import com.a9.pisa.metrics.PISAMetricsManager;
import com.a9.pisa.metrics.PISAMetricsParams;
import com.a9.vs.mobile.library.util.ScreenSizeHelper;

public class ViewItItemPISASearcher {
	private PISAManager mPisaManager = null;


    public ViewItItemPISASearcher(ViewItActivity activity) {
    	final FSECameraActivity.FSECredentials credentials = activity.getCredentials();
		PISAManager.setApplication(credentials.getApplicationKey());
		PISAManager.setUsername(credentials.getUser());
		PISAManager.setSecret(credentials.getSecret());
        final PISAMetricsParams.AppPlatform appPlatform = ScreenSizeHelper.isTabletDevice(activity) ? PISAMetricsParams.AppPlatform.TABLET : PISAMetricsParams.AppPlatform.PHONE;
		PISAMetricsManager.getInstance().init(new PISAMetricsParams(activity.getSessionId(), activity.getMetricsDeviceId(), appPlatform));
		this.mPisaManager = PISAManager.getInstance(activity);
	}

	protected final PISAManager getPISAManager() {
		return this.mPisaManager;
	}
}
