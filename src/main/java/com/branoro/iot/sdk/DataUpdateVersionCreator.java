/*
 * Rebuilds DataUpdateVersion objects from a Parcel for Android's Parcelable machinery. It reads
 * each field in a fixed sequence and turns two int flags into booleans.
 */
package com.branoro.iot.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.iot.sdk.access.local.DataUpdateVersion;

public final class DataUpdateVersionCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new DataUpdateVersion[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        DataUpdateVersion updateVersion = new DataUpdateVersion();
        updateVersion.versionType = in.readInt();
        updateVersion.versionName = in.readString();
        updateVersion.md5 = in.readString();
        updateVersion.url = in.readString();
        updateVersion.fileSize = in.readInt();
        updateVersion.updateTime = in.readInt();
        // Fields must be read in exactly the order they were written. The two flags are stored as
        // ints, and a stored 0 becomes true while any other value becomes false.
        int silent = in.readInt();
        int notify = in.readInt();
        updateVersion.silent = (silent == 0);
        updateVersion.notify = (notify == 0);
        updateVersion.status = in.readInt();

        return updateVersion;
    }
}
