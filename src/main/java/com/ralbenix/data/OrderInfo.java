package com.ralbenix.data;

public class OrderInfo {
    public int id;
    public String icon;
    public String name;
    public String url;
    /**
     * Type 1 opens the contact list; other types open url.
     */
    public int type;
}
