/*
 * Shows a subscriptions page in an in-app web view after placing the user's sign-in cookies on it.
 * onCreate logs a click-stream metric on a first open, builds the web view for the URL's origin,
 * exposes a bridge object to page scripts as IAP, and starts MapCookieSetter. That task fetches
 * cookies for the preferred marketplace's domain off the main thread and sets them on the web
 * view. onPostExecute then loads the URL or shows the error state. iapWebView must be set before
 * the task starts, since both of its steps use it.
 */
package com.amazon.mas.client.iap.subscription;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.iap.util.LoadingWebViewFragment;
import com.amazon.mas.client.iap.web.IapWebView;
import com.amazon.mas.client.iap.web.IapWebViewFactory;
import com.amazon.mas.client.metrics.clickstream.ClickStreamLogger;

import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

public class SubscriptionsWebViewFragment extends AbstractSubscriptionsWebViewFragment
    implements LoadingFragment.OnWebViewEventListener, LoadingWebViewFragment {
  private static final Logger LOG = IapLogger.getLogger(SubscriptionsWebViewFragment.class);
  @Inject
  AccountSummaryProvider accountSummaryProvider;
  @Inject
  MAPAccountManager mapAccountManager;
  @Inject
  TokenManagement tokenManagement;
  @Inject
  IapConfig config;
  @Inject
  IapWebViewFactory iapWebViewFactory;

  private IapWebView iapWebView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      // This counts as a re-creation if the arguments say recreated or the system passed saved
      // state, so a rotation does not log the metric again.
      final boolean isRotationInduced = getArguments().getBoolean(
          "recreated", false) || savedInstanceState != null;

      if (!isRotationInduced) {
        ClickStreamLogger.logClickStreamMetric(
            getArguments().getString("ref-suffix", ""),
            "MASClientManSubs"
        );
      }
    }

    final SubscriptionsUrl url = getUrl();
    // create the web view
    this.iapWebView = iapWebViewFactory.makeIapWebView(this, url.getOrigin());
    // add the javascript interface
    this.iapWebView.addJavascriptInterface(new SubscriptionsWebViewBridge(this), "IAP");

    // Cookies are set in the background; the page is loaded once they are in place.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // From Honeycomb on, plain execute runs tasks one at a time on a shared serial executor, so
      // the thread pool keeps this blocking call from waiting behind other tasks.
      new MapCookieSetter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    } else {
      new MapCookieSetter().execute(url);
    }
  }

  class MapCookieSetter extends AsyncTask<SubscriptionsUrl, Void, SubscriptionsUrl> {

    @Override
    protected SubscriptionsUrl doInBackground(SubscriptionsUrl... urls) {
      // This stays null on every failure path, and onPostExecute reads null as the signal to show
      // the error.
      SubscriptionsUrl url = null;
      try {
        if (null != urls && urls.length == 1) {
          final String pfm = accountSummaryProvider.getAccountSummary().getPreferredMarketplace();
          final String mapCompliantOrigin = config.marketPlaceToOriginDomain(pfm);
          final String[] cookies = getCookies(mapCompliantOrigin);

          iapWebView.setAcceptCookie(true);

          // A null array from getCookies makes this loop throw, and the catch below turns that
          // into a null result and the error screen.
          for (final String cookie : cookies) {
            iapWebView.setCookie(mapCompliantOrigin, cookie);
          }
          url = urls[0];
        } else {
          LOG.e("MapCookieSetter expects only one origin.");
        }
      } catch (Exception e) {
        // error cookie set should not cause this task to fail
        LOG.e("Could not set MAP cookies for webview", e);
      }
      return url;
    }

    @Override
    protected void onPostExecute(final SubscriptionsUrl url) {
      if (null != url) {
        iapWebView.loadUrl(url.toString());
      } else {
        LOG.e("Failed to set MAP cookies.");
        SubscriptionsWebViewFragment.this.showError();
      }
    }

    /**
     * This blocks on the token service future, so it must run off the main thread. It returns null
     * when no future comes back or when the bundle reports an error code.
     */
    private String[] getCookies(final String origin) throws MAPCallbackErrorException,
        InterruptedException, ExecutionException {
      final String directedId =
          mapAccountManager.getAccount();
      final Bundle options = new Bundle();
      // do not force a cookie refresh
      options.putBoolean("com.amazon.identity.auth.device.api.cookiekeys.options.forcerefresh", false);
      final MAPFuture<Bundle> futureCookies = tokenManagement.getCookies(directedId, origin, options, null);

      String[] result = null;
      if (null != futureCookies) {
        final Bundle cookies = futureCookies.get();
        // Errors come back inside the bundle rather than as exceptions, so the bundle is checked
        // before the cookie array is read.
        if (cookies.containsKey("com.amazon.dcp.sso.ErrorCode")) {
          final int errorCode = cookies.getInt("com.amazon.dcp.sso.ErrorCode");
          final String errorMessage = cookies.getString("com.amazon.dcp.sso.ErrorMessage");
          LOG.e("Error retrieving cookies. errorCode: " + errorCode + ", errorMessage: " + errorMessage);
        } else {
          result = cookies.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all");
        }
      }
      return result;
    }
  }
  
  @Override
  void showWebView() {
    // A detached fragment has no activity, and in that case the view is left unshown.
    final Activity activity = getActivity();
    if (activity == null) {
      LOG.i("activity is null while attempting to show webview");
    } else {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          show(iapWebView.getView());
        }
      });
    }
  }

  /**
   * Enables page-back navigation in the webview.
   * 
   * {@inheritDoc}
   */
  @Override
  public boolean onBackPressed() {
    // Returns true when the web view went back a page, and false when the web view is not created
    // yet or has no history.
    boolean back = true;
    if (iapWebView != null && iapWebView.canGoBack()) {
      iapWebView.goBack();
    } else {
      back = false;
    }
    return back;
  }

  @Override
  public void onWebViewErrorReceived() {
    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
  }

}
