/*
 * Holds one hashtag record (id, category, display name, hashtag text and a favourite flag) and
 * carries it between screens as a Parcel. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR rebuilds instances through that constructor, so the
 * two methods must change together.
 */
package com.ixvoro.hash.tag.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of tbl_hashtag_name. Parcelable so that the edit screen receives it as an intent extra.
 */
public class Tag implements Parcelable {
    private String id;
    private String category;
    private String name;
    private String detail;
    /**
     * Kept as an int rather than a boolean, so it is written and read with writeInt and readInt.
     */
    private int favourite;

    public Tag() {
    }

    /**
     * The read order must match writeToParcel: four strings, then the int. Swapping any two reads
     * would put one string into another field without any error.
     */
    protected Tag(Parcel in) {
        id = in.readString();
        category = in.readString();
        name = in.readString();
        detail = in.readString();
        favourite = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR. newArray returns an array of the requested size
     * whose slots are all null.
     */
    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(category);
        dest.writeString(name);
        dest.writeString(detail);
        dest.writeInt(favourite);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The hashtag text, such as "#travel #wanderlust".
     */
    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }
}
