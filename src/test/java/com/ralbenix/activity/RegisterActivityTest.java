/*
 * Drives registration end to end in Robolectric. The path runs from the login screen into
 * RegisterActivity, through the city and village pickers, to the form, and back to login. Each
 * activity started for a result is launched by hand from the intent its caller recorded. Its
 * result code and intent are then fed back with receiveResult, so each click must come before the
 * matching launch and deliver. The first test covers the path that succeeds, including the saved
 * preferences and the automatic login. The second test triggers each refusal in turn.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.data.TagInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

    @Test
    public void registerWithPickedVillageThenLogsInAtOnce() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        login.findViewById(R.id.register_btn).performClick();
        // getNextStartedActivityForResult pops the intent recorded by the click; the same intent
        // is handed back to receiveResult later, so the request code matches.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), toRegister.intent.getComponent().getClassName());
        RegisterActivity register = launch(RegisterActivity.class, toRegister.intent);

        pickVillage(register, "北京", "翠湖小区");
        assertEquals("翠湖小区", ((TextView) register.findViewById(R.id.id_sel_area)).getText().toString());

        EditText password = register.findViewById(R.id.pwd_edit);
        ((android.widget.CheckBox) register.findViewById(R.id.showpwd_checkbox)).setChecked(true);
        // Checking the box must switch the field to the visible-password variation; masking with
        // TYPE_MASK_VARIATION keeps only the variation bits, so the class bits don't affect the
        // comparison.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                password.getInputType() & InputType.TYPE_MASK_VARIATION);
        fill(register, "wangwu", "abcdef");
        // Registration completes asynchronously, so waitFor polls until the activity finishes
        // itself, which happens only on success.
        waitFor(register::isFinishing);
        assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        // A successful registration stores the name and password under these keys in the "setting"
        // preferences; the second test checks the name key stays null when registration is
        // refused.
        assertEquals("wangwu", app().getSharedPreferences("setting", 0).getString("Pwd_ForUserName", null));
        assertEquals("abcdef", app().getSharedPreferences("setting", 0).getString("Pwd_ForRegister", null));

        // back on the login screen the new account logs in at once
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        // The returned result fills the login name field and login then runs without a click,
        // which is why the test waits for the login screen to finish.
        assertEquals("wangwu", ((EditText) login.findViewById(R.id.username_edit)).getText().toString());
        waitFor(login::isFinishing);
        assertTrue(app().getUserInfo().state != 0);
        assertEquals("wangwu", app().getUserInfo().username);
        // 102 is the id of the village picked above; SelectCityActivityTest shows the same village
        // returned with id 102.
        assertEquals(102, app().getUserInfo().villageId);
        assertEquals("翠湖小区", app().getUserInfo().villageName);
    }

    @Test
    public void missingVillageAndTakenNameEndInTheirMessages() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent(app(), RegisterActivity.class));
        fill(register, "wangwu", "abcdef");
        // With no village the form is refused before anything is started, so no next activity is
        // recorded.
        assertEquals("清选择小区", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(register).getNextStartedActivity());

        pickVillage(register, "北京", "阳光花园");
        // With a village now set, a four-letter name fails validation, while the six-letter
        // "wangwu" passes.
        fill(register, "wang", "abcdef");
        assertEquals(register.getString(R.string.input_error_username), ShadowToast.getTextOfLatestToast());
        // The passwords differ only in their last letter, so only the mismatch check can fire.
        fill(register, "wangwu", "abcdef", "abcdeg");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        fill(register, "zhangsan", "abcdef");
        // "zhangsan" is an account that already exists, so the refusal comes back in the server's
        // reply; the toast appears later, hence waitFor rather than an immediate assert.
        waitFor(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals(null, app().getSharedPreferences("setting", 0).getString("Pwd_ForUserName", null));
    }

    /** The village button -> city list -> village list, each result handed back as the app does. */
    private void pickVillage(RegisterActivity register, String cityName, String villageName) {
        // The click starts SelectCityActivity for a result, read next from the shadow.
        register.findViewById(R.id.id_sel_area).performClick();
        ShadowActivity.IntentForResult toCity = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), toCity.intent.getComponent().getClassName());
        SelectCityActivity city = launch(SelectCityActivity.class, toCity.intent);
        ExpandableListView cities = city.findViewById(R.id.elist);
        // The adapter is set only after the city list loads, so iterating earlier would see no
        // groups.
        waitFor(() -> city.adapter != null);
        for (int g = 0; g < city.adapter.getGroupCount(); g++) {
            for (int c = 0; c < city.adapter.getChildrenCount(g); c++) {
                if (cityName.equals(((TagInfo) city.adapter.getChild(g, c)).name)) {
                    // The packed (group, child) position is turned into a flat row that also
                    // counts group headers; with every group expanded, child 0 of group 0 is row
                    // 1.
                    int flat = cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    cities.performItemClick(cities.getChildAt(flat), flat, c);
                }
            }
        }
        // Picking a city finishes the city screen with its result set.
        assertTrue(city.isFinishing());
        // Delivering the city result is what makes RegisterActivity start the village picker that
        // is read next.
        deliver(register, toCity.intent, city);

        ShadowActivity.IntentForResult toArea = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(SelectAreaActivity.class.getName(), toArea.intent.getComponent().getClassName());
        SelectAreaActivity area = launch(SelectAreaActivity.class, toArea.intent);
        // The village list loads asynchronously; areas stays null until it arrives.
        waitFor(() -> area.areas != null);
        ListView villages = area.findViewById(R.id.list_view);
        for (int i = 0; i < area.areas.size(); i++) {
            if (villageName.equals(area.areas.get(i).name)) {
                // Clicks the row whose index matches the village's index in areas.
                shadowOf(villages).performItemClick(i);
            }
        }
        assertTrue(area.isFinishing());
        deliver(register, toArea.intent, area);
    }

    private static void deliver(Activity to, Intent request, Activity from) {
        // Copies the finished activity's result code and intent into the caller, as the framework
        // would on return.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void fill(RegisterActivity register, String name, String password) {
        // Uses the same password twice, so the confirmation check passes.
        fill(register, name, password, password);
    }

    private static void fill(RegisterActivity register, String name, String password, String again) {
        ((EditText) register.findViewById(R.id.username_edit)).setText(name);
        ((EditText) register.findViewById(R.id.pwd_edit)).setText(password);
        ((EditText) register.findViewById(R.id.pwd_agin_edit)).setText(again);
        // Clicking register runs the form checks in the order the second test exercises them.
        register.findViewById(R.id.register_btn).performClick();
    }
}
