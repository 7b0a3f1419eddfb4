package com.ralbenix.data;

public class StatusInfo {
    public int id;
    public String icon;
    public String name;
    /**
     * type defaults to 0 until it is set.
     */
    public int type;
}
