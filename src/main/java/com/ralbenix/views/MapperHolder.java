package com.ralbenix.views;

public class MapperHolder {

	/**
	 * Entries are keyed by LabelMapper, which gives each TagInfo's firstLetter.
	 */
	private GroupedList groupedList = new GroupedList(new LabelMapper(this));

	public GroupedList getGroupedList() {
		return groupedList;
	}

}
