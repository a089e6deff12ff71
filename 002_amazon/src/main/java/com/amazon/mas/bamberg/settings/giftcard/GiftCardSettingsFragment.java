/*
 * Settings screen where the user redeems a gift card code and sees the account's gift card
 * balance. onCreateView inflates the layout, wires the redeem button and keyboard hiding, and
 * publishes the root view through viewRef. onResume creates a single-thread executor and queues a
 * balance load, and onPause shuts that executor down. The static Callables LoadGiftCardBalance and
 * RedeemGiftCard do the service calls on that thread and post UI changes back through the view. A
 * successful redeem calls updateBalance to queue another load, and a top-up button is shown only
 * when the account's preferred marketplace matches PreferredMarketPlace.CN.
 */
package com.amazon.mas.bamberg.settings.giftcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.concurrent.Concurrency;
import com.amazon.logging.Logger;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment;
import com.amazon.mas.bamberg.settings.util.Helpers;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.autofit.AutoFitTextView;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardSettingsFragment extends Fragment implements
        View.OnClickListener, GiftCardUpdateListener {

    private static final Logger LOG = Logger
            .getLogger("BambergSettings", GiftCardSettingsFragment.class);

    @Inject
    ResourceCache resourceCache;

    @Inject
    MasDsClient client;

    @Inject
    AccountSummaryProvider accountSummaryProvider;
    /**
     * Created in onResume and shut down and cleared in onPause, so it is non-null only while the
     * fragment is resumed; updateBalance returns early when it is null.
     */
    private ExecutorService threadPool;
    /**
     * Shares the inflated root view with the static background tasks so they can reach the UI
     * without holding the fragment. It stays empty until onCreateView runs, and a task that finds
     * it empty skips its UI step.
     */
    private final AtomicReference<View> viewRef;

    private Button mRedeemButton;
    private EditText mRedeemText;
    private TextView mRedeemLabel;
    private Button mSVATopUpButton;
    private Activity activity;

    public GiftCardSettingsFragment() {
        super();
        // Injection runs in the constructor, so resourceCache, client and accountSummaryProvider
        // are set before any lifecycle callback uses them.
        DaggerAndroid.inject(this);
        viewRef = new AtomicReference<View>();
    }
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
        // Kept for hideKeyboard, which needs a context to get the input method service.
        activity = this.getActivity();
        final View view = inflater.inflate(R.layout.settings_gift_card, container, false);
        viewRef.set(view);

        mRedeemButton =  (Button) view.findViewById(R.id.redeem_button);
        mRedeemButton.setOnClickListener(this);
        mRedeemText =  (EditText) view.findViewById(R.id.redeem_input);
        mRedeemLabel = (TextView) view.findViewById(R.id.redeem_label);

        // Must follow the three findViewById calls above, since setupText writes into those views.
        setupText();

        mRedeemText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fires on every focus change of the input, whether it gains or loses focus.
                hideKeyboard();
            }
        });

        //Only the Edit text View will get the focus and keyboard displayed
        //This touch listener will hide the keyboard for any other Views of the fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (v != mRedeemText) {
                    hideKeyboard();
                }
                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
        // Uses accountSummaryProvider, so it relies on the constructor's injection having run.
        showSVATopUp(view);

        return view;
	}

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input's window token identifies the window whose soft keyboard is closed; flag 0
        // requests no special hide behaviour.
        imm.hideSoftInputFromWindow(mRedeemText.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        final ThreadFactory namedThreadFactory = Concurrency
                .namedThreadFactory("GiftCardUpdateBalanceThread");
        // A new single-thread pool on each resume runs balance loads and redeem requests one at a
        // time in submit order, and the load queued just below is the first task.
        threadPool = Executors.newSingleThreadExecutor(namedThreadFactory);
        updateBalance();
    }

    private void setupText(){
        // Each text comes from a ResourceCache key; the label and hint are converted to plain
        // strings, while the button takes the CharSequence as returned.
        mRedeemLabel.setText(resourceCache.getText("SettingsGiftCard_Caveat_Message").toString());
        mRedeemButton.setText(resourceCache.getText("SettingsGiftCards_button_Redeem"));
        mRedeemText.setHint(resourceCache.getText("SettingsGiftCard_Input_Code_Hint").toString());
    }
    @Override
    public void onPause() {
        super.onPause();
        // shutdown lets tasks already queued finish but accepts no new ones. Clearing the field
        // makes a later updateBalance, such as one posted by a finished redeem, return without
        // submitting.
        threadPool.shutdown();
        threadPool = null;
    }
    @Override
    public void onClick(View v) {
        String code = mRedeemText.getText().toString();
        // The code is read on the main thread and handed to the task by value, and this fragment
        // is passed as the listener the task calls after a successful redeem.
        threadPool.submit(new RedeemGiftCard(viewRef, client, resourceCache, getActivity(), code, this));
    }
    @Override
    public void updateBalance() {
        // While paused there is no pool; onResume reloads the balance.
        if (threadPool == null) {
            return;
        }
        threadPool.submit(new LoadGiftCardBalance(viewRef, client, resourceCache));
    }

    private boolean shouldShowSVATopUp() {
        // Gives false when the account is not ready or the summary lookup throws
        // AuthenticationException. It gives true only when the preferred marketplace string equals
        // PreferredMarketPlace.CN.getEMID().
        if ( accountSummaryProvider.isAccountReady() ) {
            try {
                AccountSummary accountSummary = accountSummaryProvider
                        .getAccountSummary();
                String emid = accountSummary.getPreferredMarketplace();
                if (emid.equals(PreferredMarketPlace.CN.getEMID())) {
                    return true;
                }
            } catch (AuthenticationException e) {
                return false;
            }
        }
        return false;
    }
    private void showSVATopUp(View view) {
        if ( shouldShowSVATopUp() ) {
            // The button is looked up and made visible only here; when the check fails it keeps
            // the visibility set by the layout.
            mSVATopUpButton =  (Button) view.findViewById(R.id.sva_topUp);
            mSVATopUpButton.setVisibility(View.VISIBLE);
            mSVATopUpButton.setText(resourceCache.getText("SettingsGiftCards_button_TopUp"));
            // The click opens the URL stored under the top-up resource key with a generic
            // ACTION_VIEW intent, leaving the choice of handling app to the system.
            mSVATopUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //open the top-up URL
                    Intent svaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resourceCache.getText("SettingsGiftCards_url_TopUp").toString()));
                    startActivity(svaIntent);
                }
            });
        }
    }
    /**
     * Static so the queued task holds no reference to the fragment. It fetches the balance on the
     * pool thread, then posts the formatted text to the view's UI thread.
     */
    private static class LoadGiftCardBalance implements Callable<Void> {

        private final MasDsClient client;
        private final AtomicReference<View> viewRef;
        private final ResourceCache resourceCache;
        LoadGiftCardBalance(final AtomicReference<View> viewRef, MasDsClient client,ResourceCache cache) {
            this.viewRef = viewRef;
            this.client = client;
            this.resourceCache = cache;
        }


        @Override
        public Void call() throws MasDsException, JSONException {
            // Blocking service call on the pool thread. A MasDsException or JSONException thrown
            // here leaves call before any UI work, so the balance text stays as it was.
            final String balance = Helpers.getGiftCardBalance(client);
            final View view = viewRef.get();
            if (view == null) {
                LOG.e("ViewRef NULL");
            } else {
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        AutoFitTextView balanceTextGiftCard = (AutoFitTextView) view
                                .findViewById(R.id.balanceGiftCard);
                        // A minimum size of 1 lets the auto-fit view shrink the text as far as
                        // needed for a long balance string.
                        balanceTextGiftCard.setMinTextSize(1);
                        // The localized title is a format string whose placeholder receives the
                        // balance. The result is parsed as HTML, so markup in the resource is
                        // rendered rather than shown as text.
                        balanceTextGiftCard.setText(Html
                                .fromHtml(String.format(resourceCache.getText("SettingsGiftCard_Title_AccountBalance").toString(), balance))
                        );
                    }
                });
            }
            return null;
        }

    }

    /**
     * Sends the typed code to the redeemCode service operation and reduces every outcome to
     * success or failure. It then shows the matching dialog on the UI thread.
     */
    private static class RedeemGiftCard implements Callable<Void> {

        private final MasDsClient client;
        private final AtomicReference<View> viewRef;
        private final ResourceCache cache;
        private final String codeToRedeem;
        private final Context activity;
        private final GiftCardUpdateListener giftCardUpdateListener;
        RedeemGiftCard(final AtomicReference<View> viewRef, MasDsClient client, ResourceCache cache, Context activity,String code, GiftCardUpdateListener giftCardUpdateListener) {
            this.viewRef = viewRef;
            this.client = client;
            this.cache = cache;
            this.codeToRedeem = code;
            this.activity = activity;
            this.giftCardUpdateListener =giftCardUpdateListener;
        }


        @Override
        public Void call() throws MasDsException, JSONException {
            boolean succeeded;
            try {
                // JSONObject.quote escapes the user's text, so a quote or backslash cannot break
                // the request body; a typed ab"c is sent as {code: "ab\"c"}.
                WebResponse response = client.invoke("redeemCode", "{code: " + JSONObject.quote(codeToRedeem) + "}");
                JSONObject ret = new JSONObject(response.getEntityBody());
                // A missing key yields false, so a response without it counts as a failed redeem.
                succeeded = ret.optBoolean("suceeded", false);
            } catch (MasDsException e) {
                LOG.e("Redeem request failed");
                succeeded = false;
            } catch (JSONException e) {
                LOG.e("Redeem response could not be parsed");
                succeeded = false;
            }
            // Copied into a final local so the posted Runnable can capture it.
            final boolean success = succeeded;

            final View view = viewRef.get();
            // With no view there is no dialog and no balance refresh.
            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if ( success ) {
                            showDialog(AppstoreDialogFragment.DialogReason.GIFT_CARD_SUCCESS);
                            // Queues a balance reload through the fragment; if the fragment has
                            // been paused by then, updateBalance returns without doing anything.
                            giftCardUpdateListener.updateBalance();
                        } else {
                            showDialog(AppstoreDialogFragment.DialogReason.GIFT_CARD_FAILED);
                        }
                    }
                });
            }
            return null;
        }
        protected void showDialog(AppstoreDialogFragment.DialogReason reason)
        {
            // The context must be a FragmentActivity for this cast; the fragment passes
            // getActivity().
            FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
            AppstoreDialogFragment updateAvailabilityDialog = new AppstoreDialogFragment(reason);
            // The reason's string form is used as the dialog fragment's tag.
            updateAvailabilityDialog.show(fm, reason.toString());
        }
    }
}
