/*
 * Shows the parental controls screen and puts every change behind a challenge activity. A click on
 * either checkbox or on the change-PIN row flips the box back at once, stores a Runnable in
 * passwordChallengeCallback or pinChallengeCallback, and starts a challenge with a RequestCode
 * ordinal. onActivityResult maps the code back and runs the matching callback only on RESULT_OK,
 * then clears it. Settings are read and written through a ParentalControlSettings built in
 * onCreate. The PIN row and the change-PIN row are hidden whenever the checkbox that controls them
 * is off, both in onResume and after a successful change.
 */
package com.amazon.mas.bamberg.settings.parentalcontrols;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.client.parentalcontrols.PasswordChallengeActivity;
import com.amazon.mas.client.parentalcontrols.PinChallengeActivity;
import com.amazon.mas.client.parentalcontrols.PinChangeActivity;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Custom Fragment for managing Parent Control settings
 * 
 */
public class ParentalControlsDetailSettingsFragment extends Fragment {
	@Inject ResourceCache resourceCache;
	private ParentalControlSettings settings;

	/**
	 * Ordinals serve as request codes: PasswordChallenge is 0 and PinChallenge is 1.
	 * onActivityResult turns the code back into the constant by indexing values(), so reordering
	 * these constants changes the codes.
	 */
	private static enum RequestCode {
		PasswordChallenge,
		PinChallenge
	}

	/**
	 * Callback that is run when the password challenge succeeds
	 */
	private Runnable passwordChallengeCallback = null;
	/**
	 * Callback that is run when the PIN challenge succeeds
	 */
	private Runnable pinChallengeCallback = null;

	private TextView parentalControlsEnableHeading;
	private TextView parentalControlsEnableDescription;
	private TextView parentalControlsPINHeading;
	private TextView parentalControlsPINDescription;
	private TextView changePINHeading;

	private CheckBox parentalControlsEnabledCheckBox;
	private CheckBox isPINOnCheckBox;
	private View enablePINView;
	private View changePINView;

	public ParentalControlsDetailSettingsFragment() {
		DaggerAndroid.inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created here because onCreate runs before onCreateView, which calls isEnabled on this
		// object to set the initial checkbox states.
		settings = new ParentalControlSettings();
	}

	@Override
	public void onResume() {
		super.onResume();

		parentalControlsEnableHeading.setText(resourceCache.getText("SettingsParental_label_Enable").toString());
		parentalControlsEnableDescription.setText(resourceCache.getText("SettingsParental_label_Description").toString());
		parentalControlsPINHeading.setText(resourceCache.getText("SettingsParental_label_UsePin").toString());
		parentalControlsPINDescription.setText(resourceCache.getText("SettingsParental_label_UsePinDescription").toString());
		changePINHeading.setText(resourceCache.getText("SettingsParental_label_ChangePin").toString());

		// The checkboxes were seeded from stored preferences in onCreateView, so this hides the
		// PIN option when parental controls are off.
		if (parentalControlsEnabledCheckBox.isChecked()) {
			enablePINView.setVisibility(View.VISIBLE);
		} else {
			enablePINView.setVisibility(View.GONE);
		}
		
		// Likewise, the change-PIN row is shown only while the use-PIN box is checked.
		if (isPINOnCheckBox.isChecked()) {
			changePINView.setVisibility(View.VISIBLE);
		} else {
			changePINView.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.parental_controls_settings_fragment,
				container, false);

		parentalControlsEnableHeading = (TextView)layout.findViewById(R.id.parental_controls_enable_label);
		parentalControlsEnableDescription = (TextView)layout.findViewById(R.id.parental_controls_enable_description);
		parentalControlsPINHeading = (TextView)layout.findViewById(R.id.parental_controls_pin_label);
		parentalControlsPINDescription = (TextView)layout.findViewById(R.id.parental_controls_pin_description);
		changePINHeading = (TextView)layout.findViewById(R.id.change_pin_label);
		
		enablePINView = layout.findViewById(R.id.enable_pin);

		createParentalControlsEnabledCheckBox(layout);
		createIsPINOnCheckBox(layout);
		createChangePINView(layout);

		return layout;
	}

	/**
	 * Creates Parental Control CheckBox.
	 * 
	 * @param layout
	 *            the view layout to use
	 */
	private void createParentalControlsEnabledCheckBox(final View layout) {
		parentalControlsEnabledCheckBox = (CheckBox) layout
				.findViewById(R.id.enabled);
		parentalControlsEnabledCheckBox.setChecked(settings.isEnabled("com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled"));
		parentalControlsEnabledCheckBox
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// By the time onClick runs, the CheckBox has already toggled itself, so
						// checked is the state the user asked for. The box is set back so nothing
						// changes unless the password challenge reports success.
						final boolean checked = parentalControlsEnabledCheckBox
								.isChecked();
						// Quickly change the check back and change if callback succeeds
						parentalControlsEnabledCheckBox.setChecked(!checked);
						// Replaces any pending callback from an earlier click. The new state is
						// saved to preferences, and the PIN row shown or hidden, only when this
						// runs on RESULT_OK.
						passwordChallengeCallback = new Runnable() {
							@Override
							public void run() {
								parentalControlsEnabledCheckBox.setChecked(checked);
								settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.parentalControlsEnabled", checked);
								if (checked) {
									enablePINView.setVisibility(View.VISIBLE);
								} else {
									enablePINView.setVisibility(View.GONE);
								}
							}
						};
						Intent intent = new Intent(getActivity(), PasswordChallengeActivity.class);
						
						// Inside a parent fragment the request is started from the parent,
						// otherwise from this fragment. Both paths use the same ordinal request
						// code.
						Fragment parentFragment = getParentFragment();
						if (parentFragment == null) {
							startActivityForResult(intent, RequestCode.PasswordChallenge.ordinal());
						} else {
							parentFragment.startActivityForResult(intent, RequestCode.PasswordChallenge.ordinal());
						}
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Example: a PinChallenge request comes back with requestCode 1, values()[1] is
		// PinChallenge, and onPinChallengeCompleted runs.
		RequestCode rc = RequestCode.values()[requestCode];
		switch (rc) {
			case PasswordChallenge: {
				onPasswordChallengeCompleted(resultCode);
				break;
			}
			case PinChallenge: {
				onPinChallengeCompleted(resultCode);
				break;
			}
		}
	}
	
	private void onPasswordChallengeCompleted(int resultCode) {
		// A cancelled or failed challenge skips the callback, leaving the checkbox at the state it
		// was reverted to on click.
		if (resultCode == Activity.RESULT_OK && passwordChallengeCallback != null) {
			passwordChallengeCallback.run();
		}
		
		// Cleared on every result so a later success cannot replay an old action.
		passwordChallengeCallback = null;
	}
	
	private void onPinChallengeCompleted(int resultCode) {
		if (resultCode == Activity.RESULT_OK && pinChallengeCallback != null) {
			pinChallengeCallback.run();
		}
		
		pinChallengeCallback = null;
	}
	
	/**
	 * Creates Use Passcode checkbox
	 * @param layout
	 */
	private void createIsPINOnCheckBox(final View layout) {
		isPINOnCheckBox = (CheckBox) layout.findViewById(R.id.ispinon);
		isPINOnCheckBox.setChecked(settings.isEnabled("com.amazon.mas.client.framework.SettingsService.usePin"));
		isPINOnCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final boolean checked = isPINOnCheckBox.isChecked();
                // Quickly change the check back and change if callback succeeds
				isPINOnCheckBox.setChecked(!checked);
				Runnable callback = new Runnable() {
					@Override
					public void run() {
						isPINOnCheckBox.setChecked(checked);
						settings.setNotificationSetting("com.amazon.mas.client.framework.SettingsService.usePin", checked);
						if (checked) {
							changePINView.setVisibility(View.VISIBLE);
						} else {
							changePINView.setVisibility(View.GONE);
						}
					}
				};
				
				// Turning the PIN on takes two steps. First the password challenge must succeed;
				// its callback then opens PinChangeActivity under the PinChallenge code. Only a
				// RESULT_OK from that activity runs callback, which saves usePin and shows the
				// change-PIN row. Turning the PIN off needs only the password challenge.
				if (checked) {
					passwordChallengeCallback = new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(getActivity(), PinChangeActivity.class);
							
							Fragment parentFragment = getParentFragment();
							if (parentFragment == null) {
								startActivityForResult(intent, RequestCode.PinChallenge.ordinal());
							} else {
								parentFragment.startActivityForResult(intent, RequestCode.PinChallenge.ordinal());
							}
						}
					};
					
					// Set now rather than inside the password callback.
					// onPasswordChallengeCompleted clears only passwordChallengeCallback, so this
					// one survives until the PIN activity returns.
					pinChallengeCallback = callback;
				} else {
					passwordChallengeCallback = callback;
				}
				
				
				Intent intent = new Intent(getActivity(), PasswordChallengeActivity.class);
				
				Fragment parentFragment = getParentFragment();
				if (parentFragment == null) {
					startActivityForResult(intent, RequestCode.PasswordChallenge.ordinal());
				} else {
					parentFragment.startActivityForResult(intent, RequestCode.PasswordChallenge.ordinal());
				}
			}
		});
	}

	private void createChangePINView(final View layout) {
		changePINView = layout.findViewById(R.id.change_pin);
		changePINView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Two-step flow: the PIN challenge below must pass, and then this opens
				// PinChangeActivity under the same PinChallenge code. onPinChallengeCompleted
				// clears the field right after running this, so the PinChangeActivity result finds
				// no callback and changes nothing here.
				pinChallengeCallback = new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(getActivity(), PinChangeActivity.class);
						
						Fragment parentFragment = getParentFragment();
						if (parentFragment == null) {
							startActivityForResult(intent, RequestCode.PinChallenge.ordinal());
						} else {
							parentFragment.startActivityForResult(intent, RequestCode.PinChallenge.ordinal());
						}
					}
				};
				
				Intent intent = new Intent(getActivity(), PinChallengeActivity.class);
				intent.putExtra("origin", "settings");
				
				Fragment parentFragment = getParentFragment();
				if (parentFragment == null) {
					startActivityForResult(intent, RequestCode.PinChallenge.ordinal());
				} else {
					parentFragment.startActivityForResult(intent, RequestCode.PinChallenge.ordinal());
				}
			}
		});
	}
}
