package com.yunos.carkitsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the YunOS CarKit SDK's transfer record (the car link is a device, not rebuilt
 * here): a transfer's id, its file name and size, written to and read from a Parcel.
 */
public class TransferInfo implements Parcelable {
    public long id;
    public String name;
    public long size;

    public TransferInfo() {
    }

    protected TransferInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferInfo> CREATOR = new Creator<TransferInfo>() {
        @Override
        public TransferInfo createFromParcel(Parcel in) {
            return new TransferInfo(in);
        }

        @Override
        public TransferInfo[] newArray(int size) {
            return new TransferInfo[size];
        }
    };
}
