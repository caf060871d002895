package com.altavik.zabankouchoulou.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.altavik.zabankouchoulou.enumeration.GameCategories;

import java.io.Serializable;

/**
 * One row of the word table: an item a game shows (a letter, an animal, a colour, a number, a
 * shape, a body part ...). Fragments get it as a Parcelable argument; word lists travel in
 * intents as a Serializable ArrayList.
 */
public class Word implements Parcelable, Serializable {

    private long id;
    private long pkgId;
    private String wordName;
    private GameCategories categoryType;
    private int subCategoryType;
    private String numDetails;
    private int statusType;
    private int statusFlag;
    private long statusDate;
    private boolean isLocked;
    private boolean isFirstPlay;

    public Word() {
    }

    protected Word(Parcel in) {
        id = in.readLong();
        pkgId = in.readLong();
        wordName = in.readString();
        int category = in.readInt();
        categoryType = category < 0 ? null : GameCategories.values()[category];
        subCategoryType = in.readInt();
        numDetails = in.readString();
        statusType = in.readInt();
        statusFlag = in.readInt();
        statusDate = in.readLong();
        isLocked = in.readByte() != 0;
        isFirstPlay = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(pkgId);
        dest.writeString(wordName);
        dest.writeInt(categoryType == null ? -1 : categoryType.ordinal());
        dest.writeInt(subCategoryType);
        dest.writeString(numDetails);
        dest.writeInt(statusType);
        dest.writeInt(statusFlag);
        dest.writeLong(statusDate);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isFirstPlay ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Word> CREATOR = new Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel in) {
            return new Word(in);
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };

    /** The row's _id. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The _id of the package the word belongs to (pkg_id). */
    public long getPkgId() {
        return pkgId;
    }

    public void setPkgId(long pkgId) {
        this.pkgId = pkgId;
    }

    /** The name that asset paths are built from (nam_word_wrd), e.g. "a", "cat", "red". */
    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    public GameCategories getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(GameCategories categoryType) {
        this.categoryType = categoryType;
    }

    /** The game or group inside the category (typ_sub_category_wrd). */
    public int getSubCategoryType() {
        return subCategoryType;
    }

    public void setSubCategoryType(int subCategoryType) {
        this.subCategoryType = subCategoryType;
    }

    /** Free-form detail (num_detail_wrd), e.g. the body game's clickable areas. */
    public String getNumDetails() {
        return numDetails;
    }

    public void setNumDetails(String numDetails) {
        this.numDetails = numDetails;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(int statusFlag) {
        this.statusFlag = statusFlag;
    }

    public long getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(long statusDate) {
        this.statusDate = statusDate;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /** True until the word has been played once (flg_firstplay_wrd). */
    public boolean isFirstPlay() {
        return isFirstPlay;
    }

    public void setIsFirstPlay(boolean isFirstPlay) {
        this.isFirstPlay = isFirstPlay;
    }
}
