/*
 * Carries one string key and value pair that can be written to and rebuilt from an Android Parcel.
 */
package com.melrolix.anhuib2b.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HashMapObject implements Parcelable {
    private String key;
    private String value;

    public HashMapObject() {
        super();
    }

    public HashMapObject(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the value, and createFromParcel reads them back in the same
        // order, so swapping either side would exchange the two fields.
        dest.writeString(key);
        dest.writeString(value);
    }

    /**
     * Android uses this static CREATOR field to rebuild instances and arrays when unparceling; it
     * makes an empty object and fills it through the setters.
     */
    public static final Parcelable.Creator<HashMapObject> CREATOR = new Parcelable.Creator<HashMapObject>() {
        public HashMapObject createFromParcel(Parcel source) {
            HashMapObject p = new HashMapObject();
            p.setKey(source.readString());
            p.setValue(source.readString());
            return p;
        }

        public HashMapObject[] newArray(int size) {
            return new HashMapObject[size];
        }
    };
}
