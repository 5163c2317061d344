/*
 * Parcelable record of one download link (index, name, size, bt_link) whose identity is the link
 * string alone. writeToParcel and the Parcel constructor move the int and three strings in the
 * same order, and CREATOR lets Android rebuild instances and arrays from a Parcel.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BTDownloadResourceLinkInfo implements Parcelable {

    private int index;

    private String name;

    private String size;

    private String bt_link;

    public BTDownloadResourceLinkInfo() {
        super();
    }

    /**
     * Hashes bt_link only, in line with equals, so two records with the same link are treated as
     * one in hash sets and maps.
     */
    @Override
    public int hashCode() {
        return bt_link.hashCode();
    }

    /**
     * Equal when the classes match and bt_link is the same reference or an equal string; index,
     * name and size are ignored. Two null links match through the == test.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        BTDownloadResourceLinkInfo other = (BTDownloadResourceLinkInfo) obj;
        if (bt_link == null && other.bt_link != null) {
            return false;
        } else {
            if (bt_link == other.bt_link || bt_link.equals(other.bt_link)) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes index as an int, then name, size and bt_link. The Parcel constructor must read them
     * back in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(bt_link);
    }

    @Override
    public String toString() {
        return "BTDownloadResourceLink [index=" + index + ", name=" + name + ", size=" + size + ", bt_link="
                + bt_link + "]";
    }

    public static final Parcelable.Creator<BTDownloadResourceLinkInfo> CREATOR = new Parcelable.Creator<BTDownloadResourceLinkInfo>() {
        @Override
        public BTDownloadResourceLinkInfo createFromParcel(Parcel in) {
            return new BTDownloadResourceLinkInfo(in);
        }

        @Override
        public BTDownloadResourceLinkInfo[] newArray(int size) {
            return new BTDownloadResourceLinkInfo[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes.
     */
    public BTDownloadResourceLinkInfo(Parcel in) {
        index = in.readInt();
        name = in.readString();
        size = in.readString();
        bt_link = in.readString();

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBt_link() {
        return bt_link;
    }

    public void setBt_link(String bt_link) {
        this.bt_link = bt_link;
    }
}
