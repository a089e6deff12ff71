/*
 * Language list read from a title's "subtitles" JSON object and carried as a Parcelable. The JSON
 * constructor accepts a null object or a missing "languages" array and then leaves the list empty.
 * The parcel constructor refills the same list from what writeToParcel wrote.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle languages of a title; empty when the title JSON has no "subtitles" object.
 */
public class Subtitles implements Parcelable {
    private final List<String> mLanguages = new ArrayList<String>();

    public Subtitles(final JSONObject subtitlesObject) {
        // Checking for a null object first lets callers pass the result of an optJSONObject lookup
        // directly.
        final JSONArray languages = subtitlesObject == null ? null : subtitlesObject.optJSONArray("languages");
        if (languages != null) {
            for (int i = 0; i < languages.length(); i++) {
                // optString gives "" for an entry it cannot read, and a non-string entry is stored
                // as its string form, so 5 becomes "5".
                mLanguages.add(languages.optString(i));
            }
        }
    }

    private Subtitles(final Parcel in) {
        // The field initializer has already created the list, so readStringList fills it instead
        // of needing a new one.
        in.readStringList(mLanguages);
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeStringList(mLanguages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Subtitles> CREATOR = new Parcelable.Creator<Subtitles>() {
        @Override
        public Subtitles createFromParcel(final Parcel in) {
            return new Subtitles(in);
        }

        @Override
        public Subtitles[] newArray(final int size) {
            return new Subtitles[size];
        }
    };
}
