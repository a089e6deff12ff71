/*
 * Base screen for a four-digit PIN challenge. onCreate injects the parental controls helper,
 * inflates the pin_challenge layout and binds its views to protected fields that subclasses fill
 * in and use. It also gives every PIN box its own PinBoxListener. When a digit is typed, focus
 * moves to the next box. A digit in the last box joins all four boxes into one string and hands it
 * to onPinEntered, which subclasses implement. The close button finishes with RESULT_CANCELED, and
 * clearPin resets the boxes for another attempt.
 */
package com.amazon.mas.client.parentalcontrols;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.challenge.R;

import javax.inject.Inject;

abstract class AbstractPinActivity extends Activity {

    @SuppressWarnings("unused")
    private static final Logger LOG = Logger.getLogger(AbstractPinActivity.class);

    /**
     * Filled by DaggerAndroid.inject in onCreate, and null before that call.
     */
    @Inject ParentalControlsHelper parentalControls;

    // Intro
    protected TextView title;
    protected Button closeButton;
    protected TextView itemDescription;
    protected View pinView;
    protected TextView enterPinLabel;
    protected TextView invalidPinLabel;
    protected TextView afterNoticeLabel;
    /**
     * The listener's last-box test uses pinBox.length, while onCreate fills exactly four slots
     * from fixed layout ids, so the array size and those lookups must change together.
     */
    protected EditText[] pinBox = new EditText[4];
    protected Button forgotPinButton;
    // Confirmation
    protected View confirmView;
    protected TextView confirmLabel;
    protected Button okButton;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so subclasses can use parentalControls once their own
        // onCreate has called super.
        DaggerAndroid.inject(this);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pin_challenge);

        title = (TextView) findViewById(R.id.title);
        closeButton = (Button) findViewById(R.id.close_button);
        itemDescription = (TextView) findViewById(R.id.item_description);
        pinView = findViewById(R.id.pin_view);
        enterPinLabel = (TextView) findViewById(R.id.enter_pin_label);
        invalidPinLabel = (TextView) findViewById(R.id.invalid_pin_label);
        afterNoticeLabel = (TextView) findViewById(R.id.after_notice_label);
        pinBox[0] = (EditText) findViewById(R.id.pin_box0);
        pinBox[1] = (EditText) findViewById(R.id.pin_box1);
        pinBox[2] = (EditText) findViewById(R.id.pin_box2);
        pinBox[3] = (EditText) findViewById(R.id.pin_box3);
        forgotPinButton = (Button) findViewById(R.id.forgot_pin_button);
        confirmView = findViewById(R.id.confirm_view);
        confirmLabel = (TextView) findViewById(R.id.confirm_label);
        okButton = (Button) findViewById(R.id.ok_button);

        // Each listener keeps its box's index, which is how it knows which box to move focus to
        // next.
        for (int i = 0; i < pinBox.length; i++) {
            final PinBoxListener listener = new PinBoxListener(i);
            pinBox[i].setOnFocusChangeListener(listener);
            pinBox[i].addTextChangedListener(listener);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // Keeps the soft keyboard open so the user can type into the first box at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        pinBox[0].requestFocus();
    }

    /**
     * The setText("") calls report zero inserted characters, so the listeners do not move focus
     * while the boxes are cleared.
     */
    protected void clearPin() {
        for (final EditText box : pinBox) {
            box.setText("");
        }
        pinBox[0].requestFocus();
    }

    /**
     * Receives the joined text of all boxes as soon as the last box gets input; the subclass
     * decides what to do with it.
     */
    protected abstract void onPinEntered(String pin);

    /**
     * Clears a box when it gains focus and moves on to the next box once a digit is typed; after the last box the
     * whole PIN is passed to {@link #onPinEntered(String)}.
     */
    class PinBoxListener implements TextWatcher, View.OnFocusChangeListener {
        final int index;
        PinBoxListener(int index) {
            this.index = index;
        }

        /**
         * Because a box is emptied on focus, tapping back into an earlier box throws away its
         * digit, so the user re-enters from there.
         */
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                ((EditText) view).setText("");
            }
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only insertions count: deletions and the clearing setText calls report count 0 and
            // leave focus where it is.
            if (count > 0) {
                // Hides the invalid-PIN message as soon as a new attempt begins.
                invalidPinLabel.setVisibility(View.GONE);
                if (index + 1 < pinBox.length) {
                    pinBox[index + 1].requestFocus();
                } else {
                    // Boxes "1","2","3","4" give "1234". An empty box adds nothing, so the string
                    // can be shorter than four characters.
                    String pin = "";
                    for (EditText box : pinBox) {
                        pin += box.getText().toString();
                    }

                    onPinEntered(pin);
                }
            }
        }
    }
}
