/*
 * Describes one box reachable on the network: its name, inner and outer addresses, three ports
 * with defaults, its id, and its bind and link status. It is Parcelable so it can be passed
 * between Android components, and writeToParcel and CREATOR must handle the same fields in the
 * same order. Equality and hash code rest only on hcId.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Hc100 implements Parcelable {
    public String name = "";
    public String innerIp = "";
    public String outerIp = "";
    /**
     * Both constructors leave these port defaults in place; only direct assignment or a parcel
     * changes them.
     */
    public int listenPort = 18280;
    public int internetPort = 0;
    public int httpsPort = 18480;
    public String hcId = "";
    public boolean isBinded = false;
    public String linktype = "";
    public String mestatus = "";
    public String connectdeviceString = "";
    // 盒子
    public String seq = "";

    public String getSeq() {
        return seq;
    }

    public void setSeq(final String seq) {
        this.seq = seq;
    }

    /**
     * Sets only the name, so every other field keeps its declared default.
     */
    public Hc100(final String boxName) {
        name = boxName;
    }

    public Hc100() {
    }

    /**
     * Delegates to hcId, so two boxes with the same id hash alike whatever their addresses or
     * ports.
     */
    @Override
    public int hashCode() {
        return hcId.hashCode();
    }

    /**
     * Two boxes are equal when their hcId strings are equal and their classes match exactly; name,
     * addresses and ports are not compared.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Hc100 other = (Hc100) obj;
        if (hcId == null && other.hcId != null) {
            return false;
        }
        return hcId.equals(other.hcId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel layout. createFromParcel reads the fields back in exactly
     * this order, and isBinded goes last as a single byte, 1 for true and 0 for false. A new field
     * must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(innerIp);
        dest.writeString(outerIp);
        dest.writeInt(listenPort);
        dest.writeInt(internetPort);
        dest.writeInt(httpsPort);
        dest.writeString(hcId);
        dest.writeString(linktype);
        dest.writeString(mestatus);
        dest.writeString(connectdeviceString);
        dest.writeByte((byte) (isBinded ? 1 : 0));
    }

    public static final Parcelable.Creator<Hc100> CREATOR = new Parcelable.Creator<Hc100>() {
        @Override
        public Hc100 createFromParcel(final Parcel in) {
            final Hc100 hc100 = new Hc100();
            hc100.name = in.readString();
            hc100.innerIp = in.readString();
            hc100.outerIp = in.readString();
            hc100.listenPort = in.readInt();
            hc100.internetPort = in.readInt();
            hc100.httpsPort = in.readInt();
            hc100.hcId = in.readString();
            hc100.linktype = in.readString();
            hc100.mestatus = in.readString();
            hc100.connectdeviceString = in.readString();
            // Any non-zero byte reads as true, which matches the 1 that is written for a bound
            // box.
            hc100.isBinded = in.readByte() != 0;
            return hc100;
        }

        @Override
        public Hc100[] newArray(final int size) {
            return new Hc100[size];
        }
    };

    /**
     * Leaves connectdeviceString and seq out of the string.
     */
    @Override
    public String toString() {
        return "Hc100 [name=" + name + ", innerIp=" + innerIp + ", outerIp=" + outerIp
                + ", listenPort=" + listenPort + ", internetPort=" + internetPort + ", httpsPort="
                + httpsPort + ", hcId=" + hcId + ", isBinded=" + isBinded + ", linktype="
                + linktype + ", mestatus=" + mestatus + "]";
    }
}
