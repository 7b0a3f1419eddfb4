/*
 * One reply; ThreadRepliesResponse fills every field from the matching key, and id from rid.
 */
package com.ralbenix.data;

public class ReplyInfo {
    public int id; // rid
    public int uid;
    public int ruid;
    public String content;
    public String atime;
    public String name;
    public String rname;
}
