/*
 * Describes one photo by id, host and picture paths, along with a local file, a drawable and
 * upload state, and can be put in a Parcel. Equality compares id and pic, while the hash uses only
 * id. writeToParcel writes only id, host, middlePic, pic and extra, and PhotoNodeCreator reads
 * them back in that order, so the other fields take their defaults after unparceling.
 */
package com.ralbenix.data;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class PhotoNode implements Parcelable {
    public long id;
    public String host;
    public String pic;
    public String middlePic;
    public String extra;
    public File file;
    public String path;
    public Drawable image;
    // -1 until the server's upload reply gives the photo its id.
    public long uploadId = -1;
    public long serverId;
    public boolean selected;
    public int index;

    public static final Parcelable.Creator CREATOR = new PhotoNodeCreator();

    public PhotoNode(long id, String host, String pic, String middlePic, String extra) {
        this.id = id;
        this.host = host;
        this.pic = pic;
        this.middlePic = middlePic;
        this.extra = extra;

        selected = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        boolean result;
        if (object == null) {
            result = false;
        } else if (object instanceof PhotoNode) {
            PhotoNode node = (PhotoNode) object;
            // Throws NullPointerException when the other node's pic is null.
            result = (node.id == id && node.pic.equals(pic));
        } else {
            result = super.equals(object);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Truncates the long id to an int; nodes that are equal share an id, so they also share a
        // hash.
        return (int) id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(host);
        // Null paths are written as empty strings, so they come back non-null after reading.
        dest.writeString(middlePic != null ? middlePic : "");
        dest.writeString(pic != null ? pic : "");
        // PhotoNodeCreator.createNode reads the values in this exact order, with middlePic before
        // pic.
        dest.writeString(extra);
    }
}
