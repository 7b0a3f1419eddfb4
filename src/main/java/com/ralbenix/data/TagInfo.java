package com.ralbenix.data;

/**
 * Plain holder; id defaults to 0, name and firstLetter to null.
 */
public class TagInfo {
    public int id;
    public String name;
    public String firstLetter;
}
