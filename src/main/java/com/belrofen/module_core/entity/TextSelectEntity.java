/*
 * A name and description pair that can travel between Android components inside a Parcel. It is
 * written and read field by field through CREATOR.
 */
package com.belrofen.module_core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 通用键值对，支持序列化
 */
public class TextSelectEntity implements Parcelable {


    public TextSelectEntity(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String name;
    public String desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: name first, then
        // desc. Swapping either side would swap the two values on arrival.
        dest.writeString(this.name);
        dest.writeString(this.desc);
    }

    /**
     * Reached only through CREATOR. Null strings written by writeString come back as null.
     */
    protected TextSelectEntity(Parcel in) {
        this.name = in.readString();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<TextSelectEntity> CREATOR = new Parcelable.Creator<TextSelectEntity>() {
        @Override
        public TextSelectEntity createFromParcel(Parcel source) {
            return new TextSelectEntity(source);
        }

        @Override
        public TextSelectEntity[] newArray(int size) {
            return new TextSelectEntity[size];
        }
    };
}
