/*
 * Plain holder for one news entry: id, picture, title, atime string and url; the constructor takes
 * pic before title, unlike NoticeItem's.
 */
package com.ralbenix.data;

public class NewsItem {
    public int id;
    public String pic;
    public String title;
    public String atime;
    public String url;

    public NewsItem(int id, String pic, String title, String atime, String url) {
        this.id = id;
        this.pic = pic;
        this.title = title;
        this.atime = atime;
        this.url = url;
    }
}
