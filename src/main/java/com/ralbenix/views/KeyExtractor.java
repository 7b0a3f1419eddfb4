/*
 * Computes the key that GroupedList uses to group each added object.
 */
package com.ralbenix.views;

public interface KeyExtractor {
  public Object extractKey(Object object);
}
