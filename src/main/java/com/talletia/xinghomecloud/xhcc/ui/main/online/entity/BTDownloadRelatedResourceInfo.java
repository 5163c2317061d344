/*
 * Parcelable record of a related resource (id, name, poster image, score) whose identity is its
 * resource id alone. writeToParcel and the Parcel constructor move the four strings in the same
 * order, and CREATOR lets Android rebuild instances and arrays from a Parcel.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BTDownloadRelatedResourceInfo implements Parcelable {
    private String resource_id;

    private String name;

    private String poster_img;

    private String score;

    public BTDownloadRelatedResourceInfo() {
        super();
    }

    /**
     * Hashes resource_id only, in line with equals, so objects with the same id land in the same
     * bucket and count as one in hash sets and maps.
     */
    @Override
    public int hashCode() {
        return resource_id.hashCode();
    }

    /**
     * Two objects are equal when they are the same class and their resource ids are both null or
     * equal strings; name, poster and score are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        BTDownloadRelatedResourceInfo other = (BTDownloadRelatedResourceInfo) obj;
        if (resource_id == null) {
            return other.resource_id == null;
        } else {
            if (resource_id.equals(other.resource_id)) {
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
     * The order here must match the Parcel constructor (resource_id, name, poster_img, score);
     * changing one without the other shifts every field that is read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resource_id);
        dest.writeString(name);
        dest.writeString(poster_img);
        dest.writeString(score);
    }

    @Override
    public String toString() {
        return "LANSTBDeviceInfo [resource_id=" + resource_id + ", name=" + name + ", poster_img=" + poster_img
                + ", score=" + score + "]";
    }

    public static final Parcelable.Creator<BTDownloadRelatedResourceInfo> CREATOR = new Parcelable.Creator<BTDownloadRelatedResourceInfo>() {
        @Override
        public BTDownloadRelatedResourceInfo createFromParcel(Parcel in) {
            return new BTDownloadRelatedResourceInfo(in);
        }

        @Override
        public BTDownloadRelatedResourceInfo[] newArray(int size) {
            return new BTDownloadRelatedResourceInfo[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes.
     */
    public BTDownloadRelatedResourceInfo(Parcel in) {
        resource_id = in.readString();
        name = in.readString();
        poster_img = in.readString();
        score = in.readString();

    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster_img() {
        return poster_img;
    }

    public void setPoster_img(String poster_img) {
        this.poster_img = poster_img;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
