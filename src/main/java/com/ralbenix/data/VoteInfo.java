package com.ralbenix.data;

public class VoteInfo {
    public int id;
    public String pic;
    public String title;
    public String atime;
    /**
     * options is a single String, not a list.
     */
    public String options;
}
