/*
 * Public-field holder for a vote entry: an int id plus url, icon, atime and name.
 */
package com.ralbenix.data;

public class VoteInfo {
    public int id;
    public String url;
    public String icon;
    public String atime;
    public String name;
}
