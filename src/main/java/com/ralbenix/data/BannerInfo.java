package com.ralbenix.data;

/**
 * Plain holder; id defaults to 0 and the strings to null.
 */
public class BannerInfo {
    public int id;
    public String pic;
    public String title;
    public String atime;
    public String url;
}
