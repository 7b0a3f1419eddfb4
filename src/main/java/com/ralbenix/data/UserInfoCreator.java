package com.ralbenix.data;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoCreator implements Parcelable.Creator {

    public UserInfo[] newArrayOf(int size) {
        return new UserInfo[size];
    }

    /**
     * Reads uid as an int, then username; the writer must use that same order. Only these two fields
     * are restored.
     */
    public UserInfo createUserInfo(Parcel parcel) {
        UserInfo userInfo = new UserInfo();
        userInfo.uid = parcel.readInt();
        userInfo.username = parcel.readString();

        return userInfo;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createUserInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newArrayOf(size);
    }
}
