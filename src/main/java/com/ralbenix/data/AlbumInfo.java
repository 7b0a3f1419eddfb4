package com.ralbenix.data;

public class AlbumInfo {
    /**
     * id is a String here, unlike the int ids elsewhere.
     */
    public String id;
    public String pic;
    public String name;
    public int count;
}
