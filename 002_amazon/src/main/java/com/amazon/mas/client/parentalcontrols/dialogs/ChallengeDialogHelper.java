package com.amazon.mas.client.parentalcontrols.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.mas.client.iap.challenge.R;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.resources.ResourceCache;

/**
 * Contains methods to perform functions common to both the password challenge 
 * and the PIN challenge.
 */
public class ChallengeDialogHelper
{

  /** Links within challenge dialogs. */
  public enum LinkCode
  {
      FORGOT_PASSWORD,
      PARENTAL_CONTROLS
  };

  private final ResourceCache resourceCache;
  
  private final ParentalControlsHelper parentalControls;

  private final Activity activity;

  private final int itemTextColor;
  
  private final int priceTextColor;

  private final int highlightColor;
  
  private final int focusColor;
  
  /**
   * Constructs a new ChallengeDialogHelper.
   * 
   * @param resourceCache The resource cache
   * @param parentalControls The parent controls helper
   * @param activity The Activity within which parental controls will be launched.
   */
  public ChallengeDialogHelper (
          ResourceCache resourceCache, 
          ParentalControlsHelper parentalControls, 
          Activity activity)
  {
      this.resourceCache = resourceCache;
      this.parentalControls = parentalControls;
      this.activity = activity;
      // Colors are read once here, so the activity must already have its resources.
      this.itemTextColor = activity.getResources().getColor(R.color.iap_orange_text);
      this.priceTextColor = activity.getResources().getColor(R.color.iap_price_text);      
      this.highlightColor =  activity.getResources().getColor(R.color.iap_challenge_highlight);
      this.focusColor = activity.getResources().getColor(R.color.iap_challenge_focus_color);
  }

  /**
   * Handler for when a link is clicked. This allows handling different link 
   * clicks from different pages and also allows for other functionality, such as
   * closing the keyboard when a link is clicked.
   * 
   * @param view the view being clicked.
   * @param linkCode the link code, indicating what link in the 
   * PasswordChallengeDialog was clicked.
   * @param url the url associated with the link
   */
  protected void onLinkClick (View view, LinkCode linkCode, String url)
  {
      // the intent to launch, if any
	  Intent intent = null;
	  
      // The target comes from linkCode alone. The url argument is not used to navigate.
      switch (linkCode)
      {
          case FORGOT_PASSWORD:
              CharSequence forgotPasswordUrl = resourceCache.getText("forgot_password_url_MASSTRING");
              // A missing forgot-password URL means the click does nothing.
              if (forgotPasswordUrl != null) {
                  intent = new Intent(android.content.Intent.ACTION_VIEW,                          
                          Uri.parse(forgotPasswordUrl.toString()));
              }
              break;
          
          case PARENTAL_CONTROLS:
              intent = parentalControls.createIntentForParentalControlsSettings();
              break;            
      }
      
      // When no intent is built, the keyboard stays open and nothing is started.
      if (intent != null) {
          closeKeyboard(view);
          activity.startActivity(intent);
      }
  }

  protected void closeKeyboard (View view)
  {
      // close the keyboard, if the password box is open
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides the keyboard for the window the clicked view belongs to.
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }
  
  /**
   * Uses the HTML attributes provided in htmlString to attach links to
   * text in a TextView.
   * 
   * @param text the TextView to modify
   * @param htmlString the string with HTML attributes.
   * @param linkCode the link code to differentiate the links.
   */
  public void setHtmlText (TextView text, String htmlString, 
          final LinkCode linkCode)
  {
      text.setHighlightColor(focusColor);
      // setTextColor(int) replaces any color state list with the current color, so the text no
      // longer changes color with view state.
      text.setTextColor(text.getCurrentTextColor());

      CharSequence str = Html.fromHtml(htmlString);      
      SpannableStringBuilder builder = new SpannableStringBuilder(str);

      // Every URLSpan in the string is replaced by a clickable span with the same range and flags.
      // All links in one string share one link code.
      URLSpan[] urls = builder.getSpans(0, str.length(), URLSpan.class);      
      if (urls != null) {
          for (final URLSpan url : urls) {
              
              // The range and flags must be read before removeSpan, because a removed span no
              // longer has a position.
              int start = builder.getSpanStart(url);
              int end = builder.getSpanEnd(url);
              int flags = builder.getSpanFlags(url);

              ClickableSpan clickable = new ClickableSpan() {
                  @Override
                  public void onClick (View view)
                  {
                      ChallengeDialogHelper.this.onLinkClick(view, linkCode, url.getURL());
                  }
                  
                  // remove the underline
                  @Override
                  public void updateDrawState (TextPaint ds)
                  {
                      // Links keep the paint's link color but lose the underline.
                      ds.setColor(ds.linkColor);
                      ds.setUnderlineText(false);
                  }
              };

              builder.setSpan(clickable, start, end, flags);
              builder.removeSpan(url);
          }
      }

      text.setText(builder);
      text.setLinksClickable(true);
      // Without a LinkMovementMethod, taps never reach the ClickableSpans.
      text.setMovementMethod(LinkMovementMethod.getInstance());
  }
  
  /**
   * @return the itemTextColor
   */
  public int getItemTextColor ()
  {
      return itemTextColor;
  }

  /**
   * @return the priceTextColor
   */
  public int getPriceTextColor ()
  {
      return priceTextColor;
  }

  /**
   * @return the highlightColor
   */
  public int getHighlightColor ()
  {
      return highlightColor;
  }
  
  /**
   * Set the software keyboard options.
   * 
   * @param dialog the dialog to modify
   */
  protected static void setFlagsForSoftKeyboard (AlertDialog dialog)
  {
      // Clearing these flags lets an EditText in the AlertDialog receive focus and the soft
      // keyboard. ADJUST_RESIZE shrinks the window so the keyboard does not cover it.
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | 
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }
  
  /**
   * Set the input focus on an EditText field.
   * 
   * @param activity 
   *          the activity in which the focus is set
   * @param inputBox
   *          the edit text control to have the focus
   */
  protected static void inputFocus (Activity activity, EditText inputBox)
  {
      inputBox.requestFocus();
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(inputBox, 1);
  }
  
  /**
   * Disables a view (e.g., buttons in PIN challenge dialog)
   * 
   * @param view the view to disable
   */
  protected static void disableView (View view)
  {
      // A zero-duration animation with fillAfter holds the view at 40% opacity. The view is also
      // disabled, so it cannot be clicked.
      final float translucency = .4F;
      AlphaAnimation makeTranslucent = new AlphaAnimation(translucency, translucency);
      makeTranslucent.setDuration(0);
      makeTranslucent.setFillAfter(true);
      view.setEnabled(false);
      view.startAnimation(makeTranslucent);
  }

  /**
   * Enables a view (e.g., buttons in PIN challenge dialog)
   * 
   * @param view the view to enable
   */
  protected static void enableView (View view)
  {
      // Restores full opacity by replacing the translucent fill animation.
      final float translucency = 1.0F;
      AlphaAnimation makeNotTranslucent = new AlphaAnimation(translucency, translucency);
      makeNotTranslucent.setDuration(0);
      makeNotTranslucent.setFillAfter(true);
      view.setEnabled(true);
      view.startAnimation(makeNotTranslucent);
  }
  
  /**
   * Creates the password box text watcher, which hides the invalidPasswordLabel and 
   * enables the continue button when text is entered. If there is no text, the
   * continue button is disabled.
   * 
   * @param invalidPasswordLabel The TextView attaching the invalid password label.
   * @param continueButton the Button used to continue from the password dialog
   * @return The TextWatcher applied to the password box.
   */
  protected static TextWatcher createPasswordBoxTextWatcher (
          final TextView invalidPasswordLabel, final Button continueButton)
  {

      TextWatcher textWatcher = new TextWatcher() {

          /**
           * Enables or disables the continue button and hides the invalid password label
           * when text is entered.
           * 
           * @param s The text currently in the box.
           */
          public void onTextChanged (CharSequence s, int start, int before, int count)
          {            
              // enable the continue button if text is entered
              if (s.length() > 0) {                

                  invalidPasswordLabel.setVisibility(View.GONE);
                  
                  enableView(continueButton);

              }
              
              else {
                  disableView(continueButton);
              }
          }

          public void beforeTextChanged (CharSequence s, int start, int count, int after)
          {
          }

          public void afterTextChanged (Editable text)
          {
          }
      };

      return textWatcher;
  }

  /**
   * Creates the event listener for the password box, which validates the password when the
   * done action on the soft keyboard is triggered. 
   * 
   * @param passwordBox The EditText box for the password.
   * @param listener The event listener for the login.
   * @return The TextView.OnEditorActionListener for the password entry.
   */
  protected static TextView.OnEditorActionListener createPasswordBoxEditorListener (
          final EditText passwordBox,
          final ValidatePasswordHelper.ValidatePasswordListener listener,
          final Activity activity)
  {

      TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {

          public boolean onEditorAction (TextView v, int actionId, KeyEvent event)
          {
              // validate the password on the soft keyboard's done action
              if (actionId == 6) {
                  String password = passwordBox.getText().toString();
                  // A new validator is created for each submission.
                  new ValidatePasswordHelper(listener, activity).validatePassword(password);
              }
              
              // Returning false lets the default handling of the editor action still run.
              return false;
          }
      };

      return editorListener;
  }

  /**
   * Creates the listener for when the close button is pressed. 
   * 
   * @param listener The General listener for the dialog.
   * @return The event listener for the close button.
   */
  protected static View.OnClickListener createCloseButtonListener (final PasswordChallengeDialogListener listener)
  {
      Button.OnClickListener closeListener = new Button.OnClickListener() {

          public void onClick (View v)
          {
              InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
              
              // cancelled
              listener.onDialogFinished(false, false);
          }
      };

      return closeListener;
  }

    /**
     * Creates the listener for when the continue button is pressed. Attempts a login.
     * 
     * @param passwordBox The EditText box for the password.
     * @param listener The event listener for the login.
     * @return The event listener for the continue button.
     */
    protected static View.OnClickListener createContinueButtonListener (final EditText passwordBox,
            final ValidatePasswordHelper.ValidatePasswordListener listener, final Activity activity)
    {
        Button.OnClickListener continueListener = new Button.OnClickListener() {
            
            public void onClick (View v)
            {
                String password = passwordBox.getText().toString();
                new ValidatePasswordHelper(listener, activity).validatePassword(password);
            }
        };
        
        return continueListener;
    }
  
  /**
   * Creates the listener for when the dialog finishes
   * 
   * @param listener The listener for this dialog
   * @param dialogListener The listener for the password validation
   * @return The event listener for dialog completion
   */
  protected static DialogInterface.OnDismissListener createDialogDismissListener (
        final PasswordChallengeDialogListener listener,
        final ValidatePasswordHelper.ValidatePasswordListener dialogListener)
  {
      DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

          public void onDismiss (DialogInterface dialog)
          {
              // Every dismissal reports whatever the validation listener recorded, however the
              // dialog was closed.
              listener.onDialogFinished(dialogListener.getResult(), 
                      dialogListener.getRequirePassword());
          }
      };
      
      return dismissListener;
  }
  
  /**
   * Interface to handle the callback for when the password challenge dialog finishes.
   */
  public interface PasswordChallengeDialogListener
  {
      public void onDialogFinished(boolean passwordChallengePassed, boolean requirePassword);
  }
  
  /**
   * Bolds a string.
   * 
   * @param text the string to bold
   * @return A string which will be bolded with HTML.
   */
  public static String setBold(String text) {
      // null is returned unchanged. For example, "Ann" becomes "<b>Ann</b>". The text is not
      // HTML-escaped.
      if (text != null) {
          return String.format("<b>%s</b>", text);
      }
      else {
          return text;
      }
  }
  
  /**
   * Builds the HTML purchase summary for the item described by the intent.
   * 
   * @param intent the intent holding the item and promotion details
   * @return the item description
   */
  public String createItemDescription(Intent intent) {
      String itemTitle = 
              intent.getStringExtra("itemTitle");
      String salePriceFormatted = 
              intent.getStringExtra("formatPrice");
      
      String promotionTitle = 
              intent.getStringExtra("promotionTitle");
      
      String promotionPrice = 
              intent.getStringExtra("promotionPrice");
      
      // The format string takes, in order: item color, item title, price color and formatted
      // price. The colors are passed as ints.
      String itemDescription = String.format(
              resourceCache.getText("PasswordChallengeDialog_label_PurchaseSummary_Color").toString(),
              getItemTextColor(),  
              itemTitle,  
              getPriceTextColor(),
              salePriceFormatted);
      // The promotion sentence is appended, after a space, only when both its title and its price
      // are non-blank.
      if (!StringUtils.isBlank(promotionPrice) && !StringUtils.isBlank(promotionTitle)) {
          itemDescription += " " + String.format(resourceCache.
                  getText("ParentalControlsDialog_label_PromotionSubscriptionConfirmation").toString(),
                  getItemTextColor(),
                  promotionTitle,
                  getPriceTextColor(),
                  promotionPrice);
      }
      return itemDescription;
  }
}
