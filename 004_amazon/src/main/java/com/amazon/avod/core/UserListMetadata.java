/*
 * Holds one user list's id, title, public value, type and default flag. It is built from a JSON
 * object, from a parcel, or as an empty placeholder whose null id marks it as a dummy. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together or fields will shift.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Holds onto user's list metadata.
 */
public class UserListMetadata implements Parcelable {

    private final String mListId;
    private final String mListTitle;
    private final String mPublic;
    private final String mListType;
    private final boolean mIsDefault;

    public UserListMetadata(String listId, String listTitle, String aPublic, String listType, boolean isDefault) {
        this.mListId = listId;
        this.mListTitle = listTitle;
        this.mPublic = aPublic;
        this.mListType = listType;
        this.mIsDefault = isDefault;
    }

    public UserListMetadata(Parcel in) {
        mListId  = in.readString();
        mListTitle = in.readString();
        mPublic = in.readString();
        mListType = in.readString();
        // The flag travels as an int, and only 1 reads back as true; writeToParcel writes 1 or 0.
        mIsDefault = in.readInt()==1;
    }

    /**
     * All fields are null or false; isDummyList depends on the null id set here.
     */
    private UserListMetadata(){
        mListId  = null;
        mListTitle = null;
        mPublic = null;
        mListType = null;
        mIsDefault = false;
    }

    /**
     * Convenience for when a dummy list is needed.
     */
    public static UserListMetadata getUserEmptyList(){
        return new UserListMetadata();
    }

    public boolean isDummyList(){
        // Lists from fromJSON are never dummies, because optString returns a non-null string even
        // when listId is missing.
        return getListId() == null;
    }

    public String getListId(){
        return mListId;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mListId);
        dest.writeString(mListTitle);
        dest.writeString(mPublic);
        dest.writeString(mListType);
        dest.writeInt(mIsDefault?1:0);
    }

    public static final Creator<UserListMetadata> CREATOR = new Creator<UserListMetadata>() {
        public UserListMetadata createFromParcel(Parcel in) {
            return new UserListMetadata(in);
        }

        public UserListMetadata[] newArray(int size) {
            return new UserListMetadata[size];
        }
    };


    public int describeContents() {
        return 0;
    }


    public static UserListMetadata fromJSON(final JSONObject userListJson) {

        final String id = userListJson.optString("listId");
        final String title = userListJson.optString("listTitle");
        // The public value is kept as the raw string and never parsed.
        final String _public= userListJson.optString("public");
        final String listType = userListJson.optString("listType");
        // optBoolean gives false when isDefault is absent or cannot be read as a boolean.
        final boolean isDefault = userListJson.optBoolean("isDefault");

        return new UserListMetadata(id, title, _public, listType, isDefault);
    }

}
