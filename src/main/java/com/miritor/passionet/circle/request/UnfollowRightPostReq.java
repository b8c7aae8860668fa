/*
 * Holds one scope and shielding pair and makes it Parcelable. writeToParcel stores scope, then
 * shielding as a byte, 1 for true and 0 for false. The Parcel constructor reads them back in that
 * order and treats any nonzero byte as true.
 */
package com.miritor.passionet.circle.request;

import android.os.Parcel;
import android.os.Parcelable;

public class UnfollowRightPostReq implements Parcelable {
    public int scope; //1-同城可见，2-全国可见
    public boolean shielding; //是否屏蔽

    /**
     * Returns 0 because nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scope);
        dest.writeByte(this.shielding ? (byte) 1 : (byte) 0);
    }

    public UnfollowRightPostReq() {
    }

    protected UnfollowRightPostReq(Parcel in) {
        this.scope = in.readInt();
        this.shielding = in.readByte() != 0;
    }

    public static final Creator<UnfollowRightPostReq> CREATOR = new Creator<UnfollowRightPostReq>() {
        @Override
        public UnfollowRightPostReq createFromParcel(Parcel source) {
            return new UnfollowRightPostReq(source);
        }

        @Override
        public UnfollowRightPostReq[] newArray(int size) {
            return new UnfollowRightPostReq[size];
        }
    };
}
