/*
 * Input filter for password fields that strips every character outside the printable ASCII range
 * from each edit before it reaches the field.
 */
package com.ralbenix.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only printable ASCII other than the space ('!' to '~'); spaces, control characters and
 * non-ASCII characters are dropped.
 */
public class PasswordInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		// Example: typing or pasting "a b" inserts "ab", while "abc" passes through untouched.
		StringBuilder kept = new StringBuilder(end - start);
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (c > ' ' && c <= '~') {
				kept.append(c);
			}
		}
		// null accepts the input unchanged.
		return kept.length() == end - start ? null : kept.toString();
	}
}
