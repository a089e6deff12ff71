/*
 * Detail screen for the app-usage collection setting: it shows a localized label, an HTML
 * description with tappable links and a checkbox that mirrors the stored flag. The
 * PersonalizationSettings object created in onCreate is read when the view is built and written on
 * every checkbox click. onCreate must therefore run before onCreateView, which the fragment
 * lifecycle ensures.
 */
package com.amazon.mas.bamberg.settings.personalization;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

public class PersonalizationSettingsFragment extends Fragment {

    private PersonalizationSettings settings;

    private CheckBox personalizationCheckBox;

    private TextView personalizationDesc;
    private TextView personalizationLabel;

    @Inject
    ResourceCache resourceCache;

    /**
     * A fragment for turning the collection of app usage on or off.
     */
    public PersonalizationSettingsFragment() {
        DaggerAndroid.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new PersonalizationSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View result = inflater.inflate(R.layout.personalization_settings_fragment, container, false);

        personalizationLabel = (TextView) result.findViewById(R.id.personalization_label);

        personalizationLabel.setText(resourceCache.getText("SettingsPersonalized_EnableAppUsageCollection").toString());

        personalizationDesc = (TextView) result.findViewById(R.id.personalization_description);
        personalizationDesc.setText(Html.fromHtml(resourceCache.getText("SettingsPersonalized_AppUsageCollection_Desc").toString()));
        // Without LinkMovementMethod the links in the HTML description would render but not
        // respond to taps.
        personalizationDesc.setMovementMethod(LinkMovementMethod.getInstance());

        personalizationCheckBox = (CheckBox) result.findViewById(R.id.personalization_enabled);
        // An absent flag reads as true, so a user who never changed it sees the box checked.
        personalizationCheckBox.setChecked(settings.isPersonalizationEnabled());
        personalizationCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new value the user chose.
                settings.setPersonalizationEnabled(personalizationCheckBox.isChecked());
            }
        });

        return result;
    }

}
