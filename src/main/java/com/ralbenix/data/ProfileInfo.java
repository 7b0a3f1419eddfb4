package com.ralbenix.data;

import java.util.List;

/**
 * Filled by ThreadRepliesResponse; both lists stay null when their keys are missing.
 */
public class ProfileInfo {
    public int id; // sid
    public String title;
    public String content;
    public String atime;
    public List pictures = null;  // "pic" strings from picdata
    public List replies = null; // reply objects
}
