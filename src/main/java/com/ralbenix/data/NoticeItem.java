/*
 * Plain holder for one notice: id, title, picture, atime string and url; the constructor takes
 * title before pic, unlike NewsItem's.
 */
package com.ralbenix.data;

public class NoticeItem {
    public int id;
    public String title;
    public String pic;
    public String atime;
    public String url;

    public NoticeItem(int id, String title, String pic, String atime, String url) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.atime = atime;
        this.url = url;
    }
}
