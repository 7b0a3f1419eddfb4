/*
 * Declares a final class with no members and no behavior.
 */
package com.ralbenix;

public final class EmptyHolder {
}
