package com.ralbenix.data;

import java.util.List;

public class ArticleInfo {
    public int id;
    public String title;
    public String pic;
    public String atime;
    public String summary;
    public String url;
    /**
     * tags starts as null rather than as an empty list.
     */
    public List tags = null;
}
