/*
 * Describes one sellable package and lets it pass between components as a Parcelable. It can be
 * built empty and filled by setters, or rebuilt from a Parcel. The category is flattened to its
 * ordinal on the way out and mapped back on the way in, so reads must follow the exact order of
 * writes.
 */
package com.altavik.zabankouchoulou.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.altavik.zabankouchoulou.enumeration.GameCategories;

/**
 * One row of the package table: a set of words sold as one market product (its SKU).
 */
public class GamePackage implements Parcelable {

    private long id;
    private String sku;
    private GameCategories category;
    private String name;
    private String description;
    private int price;
    private int statusType;
    private int statusFlag;
    private long statusDate;
    private boolean isBought;

    /**
     * Empty instance meant to be filled through the setters; until then every number is 0, every
     * string is null and the category is null.
     */
    public GamePackage() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. Adding a field means adding
     * it at the same position in both methods.
     */
    protected GamePackage(Parcel in) {
        id = in.readLong();
        sku = in.readString();
        int categoryValue = in.readInt();
        // -1 marks a null category. Any other value indexes values(): for example SHAPES is
        // written as 8 and read back as values()[8], which is SHAPES. Reordering the enum would
        // change which category a number means.
        category = categoryValue < 0 ? null : GameCategories.values()[categoryValue];
        name = in.readString();
        description = in.readString();
        price = in.readInt();
        statusType = in.readInt();
        statusFlag = in.readInt();
        statusDate = in.readLong();
        isBought = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(sku);
        // Writes the ordinal, which is also what GameCategories.getValue returns, or -1 when no
        // category is set, so the reader can restore null.
        dest.writeInt(category == null ? -1 : category.ordinal());
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(price);
        dest.writeInt(statusType);
        dest.writeInt(statusFlag);
        dest.writeLong(statusDate);
        // A Parcel here carries the boolean as one byte, 1 or 0; the constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isBought ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required public static field through which the platform rebuilds GamePackage objects and
     * arrays from a Parcel.
     */
    public static final Creator<GamePackage> CREATOR = new Creator<GamePackage>() {
        @Override
        public GamePackage createFromParcel(Parcel in) {
            return new GamePackage(in);
        }

        @Override
        public GamePackage[] newArray(int size) {
            return new GamePackage[size];
        }
    };

    /** The row's _id (the server serial). */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The market product id (des_sku_pkg). */
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public GameCategories getCategory() {
        return category;
    }

    public void setCategory(GameCategories category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Price in toman; 0 for a free package. */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    /** True when the package is open: bought, free, or unlocked by a gift (flg_isbought_pkg). */
    public boolean isBought() {
        return isBought;
    }

    public void setIsBought(boolean isBought) {
        this.isBought = isBought;
    }
}
