/*
 * Keeps a 128-bit id as two longs and converts it to and from the standard UUID text form;
 * equality and hashing use both halves. The id can cross process boundaries as a Parcelable,
 * written as two longs. ROOT and MISSING are shared fixed ids.
 */
package com.amazon.clouddrive.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * A 128-bit object id, written as a UUID string. Local albums and photos use a high part of 0 and
 * their MediaStore id as the low part.
 */
public class ObjectID implements Parcelable {

    private static final ObjectID ROOT = new ObjectID(0, 0);

    /**
     * All bits are set, so its text is ffffffff-ffff-ffff-ffff-ffffffffffff.
     */
    private static final ObjectID MISSING = new ObjectID(-1, -1);

    private final long mostSignificantBits;

    private final long leastSignificantBits;

    public ObjectID(long mostSignificantBits, long leastSignificantBits) {
        this.mostSignificantBits = mostSignificantBits;
        this.leastSignificantBits = leastSignificantBits;
    }

    public static ObjectID getRoot() {
        return ROOT;
    }

    public static ObjectID getMissing() {
        return MISSING;
    }

    /**
     * UUID.fromString throws IllegalArgumentException on text that is not in UUID form.
     */
    public static ObjectID parseString(String id) {
        UUID uuid = UUID.fromString(id);
        return new ObjectID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
    }

    public long getMostSignificantBits() {
        return mostSignificantBits;
    }

    public long getLeastSignificantBits() {
        return leastSignificantBits;
    }

    @Override
    public String toString() {
        return new UUID(mostSignificantBits, leastSignificantBits).toString();
    }

    @Override
    public int hashCode() {
        // Folds each half to 32 bits by xor with its own upper half. ROOT and MISSING both hash to
        // 0: each -1 half folds to the same value, so the two halves cancel.
        return (int) (mostSignificantBits ^ (mostSignificantBits >>> 32) ^ leastSignificantBits
                ^ (leastSignificantBits >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        // Also returns false for null, because instanceof fails on null.
        if (!(obj instanceof ObjectID)) {
            return false;
        }
        ObjectID other = (ObjectID) obj;
        return mostSignificantBits == other.mostSignificantBits && leastSignificantBits == other.leastSignificantBits;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mostSignificantBits);
        // The write order must match createFromParcel, which reads the high part first because
        // Java evaluates arguments left to right.
        dest.writeLong(leastSignificantBits);
    }

    public static final Parcelable.Creator<ObjectID> CREATOR = new Parcelable.Creator<ObjectID>() {
        @Override
        public ObjectID createFromParcel(Parcel source) {
            return new ObjectID(source.readLong(), source.readLong());
        }

        @Override
        public ObjectID[] newArray(int size) {
            return new ObjectID[size];
        }
    };
}
