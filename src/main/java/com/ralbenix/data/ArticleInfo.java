package com.ralbenix.data;

import java.util.List;

public class ArticleInfo {
    public int id;
    public String icon;
    public String name;
    public String address;
    public String summary;
    public String tel;
    /**
     * goods starts as null rather than as an empty list.
     */
    public List goods = null;
}
