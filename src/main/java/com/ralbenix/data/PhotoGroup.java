/*
 * Plain holder for one post's photos, text and two numbers; the constructor stores the caller's
 * list reference itself, so later changes to that list show here.
 */
package com.ralbenix.data;

import java.util.List;

/**
 * A post being published: its text, its photos and the type it is sent under.
 */
public class PhotoGroup {
    public List<PhotoNode> photos;
    public String title;
    public int requestSeq;
    public int categoryId;

    public PhotoGroup(List<PhotoNode> photos, String title, int requestSeq, int categoryId) {
        this.photos = photos;
        this.title = title;
        this.requestSeq = requestSeq;
        this.categoryId = categoryId;
    }
}
