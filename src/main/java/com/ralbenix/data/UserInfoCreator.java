package com.ralbenix.data;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoCreator implements Parcelable.Creator {

    public UserInfo[] newArrayOf(int size) {
        return new UserInfo[size];
    }

    /**
     * Reads id as an int, then name; the writer must use that same order. Only these two fields
     * are restored.
     */
    public UserInfo createUserInfo(Parcel parcel) {
        UserInfo userInfo = new UserInfo();
        userInfo.id = parcel.readInt();
        userInfo.name = parcel.readString();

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
