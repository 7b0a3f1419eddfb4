/*
 * Checks that UMEditText hides the soft keyboard on the Done editor action, reading visibility
 * from Robolectric's InputMethodManager shadow.
 */
package com.ralbenix.views;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.ralbenix.AppTestBase;

import org.junit.Test;

public class UMEditTextTest extends AppTestBase {

    /** Done on the soft keyboard of the publish text hides the keyboard. */
    @Test
    public void doneHidesTheKeyboard() {
        UMEditText edit = new UMEditText(app(), null);
        InputMethodManager imm = app().getSystemService(InputMethodManager.class);
        // The keyboard is shown first, so the false below means the action hid it.
        imm.showSoftInput(edit, 0);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
