/*
 * Public-field holder for a title and a fee, both kept as strings.
 */
package com.ralbenix.data;

public class LinkInfo {
    public String title;
    public String fee;
}
