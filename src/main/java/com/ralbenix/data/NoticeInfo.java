/*
 * Public-field holder for a notice: an int id plus atime, icon, url and title strings.
 */
package com.ralbenix.data;

public class NoticeInfo {
    public int id;
    public String atime;
    public String icon;
    public String url;
    public String title;
}
