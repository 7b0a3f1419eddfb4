/*
 * Switches an EditText between visible and hidden password text when a checkbox changes.
 */
package com.ralbenix.util;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final EditText editText;

    PasswordToggleListener(EditText editText) {
        this.editText = editText;
    }

    /**
     * The selection is saved before the input type changes and restored after it. Filters are
     * replaced each time by a single PasswordInputFilter, dropping any others on the field.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (isChecked) {
            inputType |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        editText.setInputType(inputType);
        editText.setSelection(start, end);
        editText.setFilters(new InputFilter[]{new PasswordInputFilter()});
    }


}
