/*
 * Parcelable holder for the user's profile, account, authentication and village fields;
 * writeToParcel flattens it and CREATOR builds instances back from a Parcel.
 */
package com.ralbenix.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user and the village chosen. state is nonzero while the user is logged in.
 */
public class UserInfo implements Parcelable {
    public int uid;
    public String username;
    public String nickname;
    public String password;
    public String realName;
    public int sex;
    public String mobile;
    public String email;
    public String icon;
    public String homeCode;
    public String address;
    public String province;
    public String city;
    public String signature;
    public String authCode;
    public int authType;
    public int authStatus;
    public int roomId;
    public int anchorId;
    public int familyId;
    public int score;
    public int state;

    public int villageId;
    public int currentVillageId;
    public String villageName;
    public String villageAddress;

    /**
     * Declared without a type argument; UserInfoCreator reads the parcel back and must read fields
     * in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new UserInfoCreator();

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order uid, username must match UserInfoCreator.createUserInfo.
        dest.writeInt(uid);
        dest.writeString(username);
    }
}
