package com.ralbenix.data;

public class AlbumInfo {
    /**
     * The version name, as the server sends it in "ver".
     */
    public String versionName;
    public String content;
    public String url;
    public int versionCode;
}
