package com.ralbenix.data;

/**
 * Plain holder; id defaults to 0, name and color to null.
 */
public class TagInfo {
    public int id;
    public String name;
    public String color;
}
