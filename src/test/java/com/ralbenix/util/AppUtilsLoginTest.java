/*
 * Checks the order of AppUtils.validateLogin's checks through the toast each failing call leaves
 * behind, and that a passing call shows no toast at all.
 */
package com.ralbenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppUtilsLoginTest extends AppTestBase {

    /** Only the first failing check is shown: empty name, empty password, short password, short name. */
    @Test
    public void validateLoginShowsTheFirstFailingCheck() {
        assertFalse(AppUtils.validateLogin("", "12"));
        assertEquals(app().getString(R.string.username_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.validateLogin("wang", ""));
        assertEquals(app().getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.validateLogin("wang", "12345"));
        assertEquals(app().getString(R.string.input_error_password), ShadowToast.getTextOfLatestToast());
        // The password 123456 is long enough, so the four-letter name is now rejected for its
        // length; in the first call the empty name won over the two-character password.
        assertFalse(AppUtils.validateLogin("wang", "123456"));
        assertEquals(app().getString(R.string.input_error_username), ShadowToast.getTextOfLatestToast());
        // Counting toasts before and after proves that the valid pair (five-letter name,
        // six-character password) raises none, which reading the latest toast alone could not
        // show.
        int shown = ShadowToast.shownToastCount();
        assertTrue(AppUtils.validateLogin("wangw", "123456"));
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
