/*
 * Robolectric tests for the dialog internals: a clickstream dialog builder whose buttons run their
 * actions and report to a logger, a dismissible dialog whose tick box writes a preference into
 * UserConfig, the view made for one dismissible option, and the transformer that turns options
 * into list items and a click listener. Button actions and logger calls are both captured as
 * strings in two lists, so each test checks what ran and in which order. Every show and click is
 * followed by idling the main looper so queued work finishes before asserting.
 */
package com.amazon.avod.client.dialog.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.avod.clickstream.PageAction;
import com.amazon.avod.clickstream.PageInfo;
import com.amazon.avod.clickstream.PageType;
import com.amazon.avod.clickstream.page.PageInfoBuilder;
import com.amazon.avod.clickstream.ui.ClickstreamUILogger;
import com.amazon.avod.clickstream.util.RefMarkerUtils;
import com.amazon.avod.client.dialog.DialogClickAction;
import com.amazon.avod.client.dialog.DialogOption;
import com.amazon.avod.client.dialog.DismissibleDialogBuilderFactory;
import com.amazon.avod.client.dialog.DismissibleDialogOption;
import com.amazon.avod.client.dialog.MShopDialogResourceProvider;
import com.amazon.avod.config.UserConfig;
import com.amazon.avod.mShop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * One entry per logger call, made of ref marker, page info and page action joined by spaces,
     * so a null part shows as the word null.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Names of the actions that ran, in run order; JUnit makes a new test instance per test
     * method, so each test starts with an empty list.
     */
    private final List<String> mActions = new ArrayList<>();
    private final ClickstreamUILogger mLogger = new ClickstreamUILogger() {
        @Override
        public void reportEvent(final String refMarker, final PageInfo pageInfo, final PageAction pageAction) {
            mEvents.add(refMarker + " " + pageInfo + " " + pageAction);
        }
    };
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Hands RefMarkerUtils the two view ids it works with before any dialog or option view is
        // built; the option-view test reads a ref marker back through it.
        RefMarkerUtils.initialize(R.id.refMarker, R.id.pageAction);
    }

    /**
     * Action that appends the given name to mActions when run, so the list shows which button
     * fired.
     */
    private DialogClickAction record(final String name) {
        return new DialogClickAction() {
            @Override
            public void executeAction(final DialogInterface dialog) {
                mActions.add(name);
            }
        };
    }

    /**
     * Builds a two-button dialog with the test logger, the first-visit ref marker string and the
     * title layout with a close button; accept records "accept" and cancel records "cancel".
     */
    private ClickstreamDialogBuilder newBuilder(final PageInfo pageInfo) {
        final ClickstreamDialogBuilder builder = new ClickstreamDialogBuilder(mActivity, new DialogTransformer(), mLogger,
                R.string.dialog_first_visit_ref_marker, R.layout.dialog_title_close, R.id.dialog_title, R.id.dialog_close);
        // Buttons take the PageInfo set when they are set.
        if (pageInfo != null) {
            builder.setPageInfo(pageInfo);
        }
        builder.setTitle("Title");
        builder.setMessage("Message");
        builder.setAcceptButtonText("OK");
        builder.setAcceptAction(record("accept"));
        builder.setCancelButtonText("Cancel");
        builder.setCancelAction(record("cancel"));
        return builder;
    }

    /**
     * Clicks the given button, then drains the main looper so anything the click posted has run
     * before the caller asserts.
     */
    private static void click(final AlertDialog dialog, final int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clickstreamDialogRunsButtonActionsAndLogsThem() {
        final PageInfo pageInfo = PageInfoBuilder.newBuilder(PageType.DETAIL).build();
        final AlertDialog dialog = newBuilder(pageInfo).create();
        dialog.show();
        // Idling once after show lets the show-time event land in mEvents before the click event,
        // giving the order asserted below.
        ShadowLooper.idleMainLooper();
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("accept"), mActions);
        // The first visit is logged on show, then the button's click with its page action.
        assertEquals(Arrays.asList("atv_dlg_fv " + pageInfo + " NAVIGATE", "null " + pageInfo + " CLICK"), mEvents);
    }

    @Test
    public void cancelButtonRunsTheCancelOptionThroughTheCancelListener() {
        final AlertDialog dialog = newBuilder(null).create();
        dialog.show();
        ShadowLooper.idleMainLooper();
        // The negative button must run the cancel action and not the accept one, so mActions gets
        // only "cancel".
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        assertEquals(Arrays.asList("cancel"), mActions);
        // No PageInfo was set on the builder, so showing logged no first visit.
        assertEquals(Arrays.asList("null null CLICK"), mEvents);
    }

    /**
     * Shows a dismissible dialog for the ART_SUPPORT_WARNING key through the factory singleton,
     * which is initialized again on each call; both buttons carry NEVER_SHOW as their save value,
     * accept records "play" and cancel runs NULL_ACTION, which records nothing.
     */
    private AlertDialog newDismissibleDialog(final UserConfig userConfig) {
        final DismissibleDialogBuilderFactory factory = DismissibleDialogBuilderFactory.getInstance();
        factory.initialize(new MShopDialogResourceProvider());
        final AlertDialog dialog = factory.newSimpleBuilder(mActivity, userConfig, UserConfig.Key.ART_SUPPORT_WARNING)
                .setDismissForeverText(R.string.dont_show_again)
                .setAcceptButtonDismissForeverSaveValue(UserConfig.DisableSimpleDialogPref.NEVER_SHOW)
                .setCancelButtonDismissForeverSaveValue(UserConfig.DisableSimpleDialogPref.NEVER_SHOW)
                .setTitle(R.string.art_support_warning_dialog_title)
                .setMessage(R.string.art_support_warning_dialog_message)
                .setAcceptButtonText(R.string.art_support_warning_dialog_accept_button)
                .setAcceptAction(record("play"))
                .setCancelButtonText(R.string.cancel)
                .setCancelAction(DialogClickAction.NULL_ACTION)
                .create();
        // Shown and idled before returning, so its window and tick box exist when findCheckBox
        // walks the view tree.
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Depth-first search: returns the view itself if it is a CheckBox, otherwise the first match
     * among its children in child order, or null when there is none.
     */
    private static CheckBox findCheckBox(final View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final CheckBox found = findCheckBox(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dismissibleDialogKeepsDontShowAgainOnlyWhenTicked() {
        final UserConfig userConfig = new UserConfig();

        // Accepting with the box unticked must leave the preference unset, while the accept action
        // still adds "play" to mActions.
        click(newDismissibleDialog(userConfig), DialogInterface.BUTTON_POSITIVE);
        assertFalse(userConfig.isSimpleDialogDisabled(UserConfig.Key.ART_SUPPORT_WARNING));

        final AlertDialog dialog = newDismissibleDialog(userConfig);
        final CheckBox dontShowAgain = findCheckBox(dialog.getWindow().getDecorView());
        assertEquals(mActivity.getString(R.string.dont_show_again), dontShowAgain.getText().toString());
        // Ticking the box and then clicking the negative button saves NEVER_SHOW, so the key reads
        // as disabled; NULL_ACTION adds nothing, so mActions keeps only the "play" from the first
        // dialog.
        dontShowAgain.setChecked(true);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);

        assertTrue(userConfig.isSimpleDialogDisabled(UserConfig.Key.ART_SUPPORT_WARNING));
        assertEquals(Arrays.asList("play"), mActions);
    }

    @Test
    public void dismissibleOptionViewSavesItsValueThenRunsItsAction() {
        // Creator built from the option layout and its button and description ids; apply turns one
        // option into a view whose button, when clicked, passes the option's save value to the
        // callback and then runs the option's action.
        final DismissibleDialogOptionViewCreator<UserConfig.DisableSimpleDialogPref> creator =
                new DismissibleDialogOptionViewCreator<>(mActivity, R.layout.dismissible_dialog_option,
                        R.id.dismissible_option_button, R.id.dismissible_option_description);
        final DialogInterface dialog = new AlertDialog.Builder(mActivity).create();
        // The dialog set here is what the option's action receives; the action below records a
        // different string when it gets this exact instance.
        creator.setDialog(dialog);
        creator.setOnDismissibleDialogOptionCallback(
                new DismissibleDialogOptionViewCreator.OnDismissibleDialogOptionCallback<UserConfig.DisableSimpleDialogPref>() {
                    @Override
                    public void onExecute(final UserConfig.DisableSimpleDialogPref value) {
                        mActions.add("save " + value);
                    }
                });
        final DismissibleDialogOption<UserConfig.DisableSimpleDialogPref> option =
                new DismissibleDialogOption<UserConfig.DisableSimpleDialogPref>() {
                    @Override
                    public CharSequence getDisplayDescription() {
                        return "Hides this message for good";
                    }

                    @Override
                    public UserConfig.DisableSimpleDialogPref getDismissForeverSaveValue() {
                        return UserConfig.DisableSimpleDialogPref.NEVER_SHOW;
                    }

                    @Override
                    public CharSequence getDisplayText() {
                        return "Never";
                    }

                    @Override
                    public String getRefMarker() {
                        return "atv_never";
                    }

                    @Override
                    public PageAction getPageAction() {
                        return PageAction.CLICK;
                    }

                    @Override
                    public void executeAction(final DialogInterface clicked) {
                        mActions.add(clicked == dialog ? "action on dialog" : "action");
                    }
                };

        final LinearLayout view = (LinearLayout) creator.apply(option);
        final TextView button = (TextView) view.findViewById(R.id.dismissible_option_button);
        final TextView description = (TextView) view.findViewById(R.id.dismissible_option_description);
        assertEquals("Never", button.getText().toString());
        assertEquals(View.VISIBLE, description.getVisibility());
        // The option's ref marker is attached to the button view, where RefMarkerUtils reads it
        // back.
        assertEquals("atv_never", RefMarkerUtils.getRefMarker(button));
        // One click yields "save NEVER_SHOW" then "action on dialog": the value is saved before
        // the action runs, and the action gets the dialog set earlier.
        button.performClick();

        assertEquals(Arrays.asList("save NEVER_SHOW", "action on dialog"), mActions);
    }

    @Test
    public void transformerListsTheOptionTextsAndRunsTheClickedOne() {
        // Two options whose display texts are "first" and "second" and whose actions record those
        // same names.
        final List<DialogOption> options = new ArrayList<>();
        for (final String name : new String[] {"first", "second"}) {
            final DialogClickAction action = record(name);
            options.add(new DialogOption() {
                @Override
                public CharSequence getDisplayText() {
                    return name;
                }

                @Override
                public String getRefMarker() {
                    return null;
                }

                @Override
                public PageAction getPageAction() {
                    return PageAction.CLICK;
                }

                @Override
                public void executeAction(final DialogInterface dialog) {
                    action.executeAction(dialog);
                }
            });
        }
        // createDialogData lists the options' display texts in order and gives one listener that
        // maps a clicked index to its option.
        final DialogTransformer.DialogData data = new DialogTransformer().createDialogData(options);
        assertArrayEquals(new CharSequence[] {"first", "second"}, data.getListItems());
        final DialogInterface dialog = new AlertDialog.Builder(mActivity).create();
        data.getClickListener().onClick(dialog, 1);
        // Index 1 runs "second"; BUTTON_POSITIVE is -1, not a list index, and runs nothing, so
        // mActions holds only "second".
        data.getClickListener().onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("second"), mActions);
    }
}
