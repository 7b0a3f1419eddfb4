/*
 * Contact fields that UserListResponse fills, each one from the JSON key of the same name.
 */
package com.ralbenix.data;

public class ContactInfo {
    public String name;
    public String tel;
    public String pic;
    public String mpic;
    public String content;
    public String addr;
}
