package com.ralbenix.data;

public class StatusInfo {
    public int id;
    public String name;
    public String pic;
    /**
     * count defaults to 0 until it is set.
     */
    public int count;
}
