package com.ralbenix.views;

import com.ralbenix.data.TagInfo;

class LabelMapper implements KeyExtractor {
	final MapperHolder owner;

	LabelMapper(MapperHolder holder) {
		owner = holder;
	}

	@Override
	public Object extractKey(Object object) {
		// Every object passed in must be a TagInfo; its firstLetter is the key.
		return toLabel((TagInfo) object);
	}

	public String toLabel(TagInfo tag) {

		return tag.firstLetter;

	}

}
