/*
 * Carries one letter and its lock state between screens by writing them into a Parcel and
 * rebuilding them from it. The two values must be read back in the same order they were written:
 * the string first, then one byte for the flag.
 */
package com.altavik.zabankouchoulou.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A letter of the alphabet list and whether it is locked. The list travels to AlphabetFragment
 * as a Parcelable array argument.
 */
public class Alphabet implements Parcelable {

    private String letter;
    private boolean isLocked;

    public Alphabet(String letter, boolean isLocked) {
        this.letter = letter;
        this.isLocked = isLocked;
    }

    /**
     * Rebuilds from the order writeToParcel uses. Reading the byte before the string would shift
     * every value that follows.
     */
    protected Alphabet(Parcel in) {
        letter = in.readString();
        // Any non-zero byte counts as locked; writeToParcel only ever writes 1 or 0.
        isLocked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(letter);
        dest.writeByte((byte) (isLocked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * The Parcelable machinery looks for a public static field with this exact name to rebuild
     * Alphabet objects and arrays.
     */
    public static final Creator<Alphabet> CREATOR = new Creator<Alphabet>() {
        @Override
        public Alphabet createFromParcel(Parcel in) {
            return new Alphabet(in);
        }

        @Override
        public Alphabet[] newArray(int size) {
            return new Alphabet[size];
        }
    };

    public String getLetter() {
        return letter;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
