/*
 * Plain holder for one help entry: id, title, picture and atime string, all set once by the
 * constructor.
 */
package com.ralbenix.data;

public class HelpItem {
    public int id;
    public String title;
    public String pic;
    public String atime;

    public HelpItem(int id, String title, String pic, String atime) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.atime = atime;
    }
}
