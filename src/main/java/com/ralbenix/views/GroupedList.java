/*
 * Groups added objects into lists by the key a KeyExtractor computes, and keeps the keys in
 * first-seen order so groups can be reached by position. add finds or creates the group for an
 * object's key. sort reorders only the key list, so positions change while each group keeps its
 * insertion order.
 */
package com.ralbenix.views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GroupedList {

  /**
   * Distinct keys, in the order they were first added until sort reorders them.
   */
  private List keys = new ArrayList();
  /**
   * Maps each key to its group; every key in keys has exactly one entry here.
   */
  private HashMap groups = new HashMap();  

  public int size() { return keys.size(); }
  public Object getGroupKey(int position) { return keys.get(position); }
  public Object getChild(int groupPosition, int childPosition) { return getGroup(groupPosition).get(childPosition); } 
  /**
   * Goes through keys first, so after sort the same position can return another group.
   */
  public List getGroup(int position) { return (List) groups.get(getGroupKey(position)); }
  public int indexOf(Object key) { return keys.indexOf(key); }

  public GroupedList(KeyExtractor keyExtractor) {
    this.keyExtractor = keyExtractor;
  }

  private KeyExtractor keyExtractor;

  public Object extractKey(Object object) {
    return keyExtractor.extractKey(object);
  }

  public void sort(Comparator comparator) {
    Collections.sort(keys, comparator); 
  }

  public boolean add(Object object) {

    Object key = extractKey(object);

    if (!groups.containsKey(key)) {
      List group = new ArrayList();
      group.add(object);
      keys.add(key);
      groups.put(key, group);
    } else {
      List group = (List) groups.get(key);
      group.add(object);
    }

    return false;
  }
}
