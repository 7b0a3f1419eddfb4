/*
 * Opens About through the person center's button, launches the intent that button started, and
 * checks the page title and the fixed version name shown.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;

import org.junit.Test;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void aboutFromPersonCenterShowsTheVersionName() {
        PersonCenterActivity center = launch(PersonCenterActivity.class, new Intent(app(), PersonCenterActivity.class));
        center.findViewById(R.id.id_about).performClick();
        // Robolectric only records the start, so the recorded intent is launched by hand.
        AboutActivity about = launch(AboutActivity.class, nextStarted(center));
        assertEquals(about.getString(R.string.title_about), ((TextView) about.findViewById(R.id.title)).getText().toString());
        assertEquals("5.0.0.156", ((TextView) about.findViewById(R.id.id_verson_code)).getText().toString());
    }
}
