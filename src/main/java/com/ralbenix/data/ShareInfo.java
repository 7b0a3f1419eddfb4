package com.ralbenix.data;

/**
 * Plain holder; id defaults to 0 and the strings to null.
 */
public class ShareInfo {
    public int id;
    public String title;
    public String pic;
    public String url;
    public String desc;
}
