/*
 * Declares one no-argument refresh call; each implementer decides what it reloads.
 */
package com.ralbenix.views;

public interface Refreshable {
	public void refresh();
}
