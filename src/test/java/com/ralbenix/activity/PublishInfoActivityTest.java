/*
 * Drives PublishInfoActivity, a post form with up to three photo slots, through its camera and
 * gallery flows using Robolectric shadows. installGallery runs before each test. It registers a
 * media provider whose every query returns albumPick as _data, plus a resolvable ACTION_PICK
 * target. fromCamera and fromAlbum tap the current add slot, choose the dialog option and feed
 * back a result. Slots are read through their Integer tags: -100 marks the add slot, and 0, 1 and
 * 2 give photo positions.
 */
package com.ralbenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenix.AppTestBase;
import com.ralbenix.R;
import com.ralbenix.dialog.DeleteDialog;
import com.ralbenix.dialog.PhotoPickerDialog;
import com.ralbenix.dialog.PromptDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PublishInfoActivityTest extends AppTestBase {

    /**
     * Holds the picture files that image writes, and JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The file the stand-in gallery hands back for the next album pick. */
    private String albumPick;

    @Before
    public void installGallery() {
        // Registered under the authority "media", which MediaStore content URIs use, so the form's
        // resolver query reaches this provider.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
                // Every query gets one row with only a _data column, whatever the URI or
                // projection. The value is read at query time, so fromAlbum must set albumPick
                // before delivering the result.
                MatrixCursor c = new MatrixCursor(new String[] {"_data"});
                c.addRow(new Object[] {albumPick});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return "image/*";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String sel, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String sel, String[] args) {
                return 0;
            }
        });
        // Registers a match for an image ACTION_PICK intent, so the shadow package manager
        // resolves it to an activity.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(pick, gallery);
    }

    /**
     * Job 16, done when: a repair request with a camera photo and an album photo, sent from the
     * list's right button, is in the list and its detail shows both pictures served back.
     */
    @Test
    public void postWithTwoPhotosShowsInTheListAndItsDetail() throws Exception {
        logIn("zhangsan", "123456");
        RequestHelpActivity list = launch(RequestHelpActivity.class,
                new Intent(app(), RequestHelpActivity.class).putExtra("type", 1)); // as home menu 1 opens it
        // The list starts with one post, and waiting for it makes the later count of 2 show that
        // exactly one post was added.
        waitFor(() -> list.items.size() == 1);
        list.findViewById(R.id.right_btn).performClick();
        PublishInfoActivity form = launch(PublishInfoActivity.class, nextStarted(list));
        assertEquals("我要报修", ((TextView) form.findViewById(R.id.title)).getText().toString());

        fromCamera(form, 40, 30);
        // The camera photo fills slot 1 with position tag 0.
        assertEquals(0, tag(form, R.id.picture_1));
        assertEquals(-100, tag(form, R.id.picture_2)); // the add slot moved on
        assertEquals(View.GONE, form.findViewById(R.id.picture_3).getVisibility());
        // The album picture is 50 wide, which tells it apart from the 40-wide camera photo in
        // later width checks.
        fromAlbum(form, image("album.png", 50, 20));
        assertEquals(1, tag(form, R.id.picture_2));
        assertEquals(-100, tag(form, R.id.picture_3));
        assertEquals(50, width(form.findViewById(R.id.picture_2)));

        ((EditText) form.findViewById(R.id.edit)).setText("5栋楼道灯坏了");
        form.findViewById(R.id.id_commit).performClick();
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        ListView rows = list.findViewById(R.id.id_list);
        // A pull reloads the list so the new post shows up at the top.
        NoticeActivityTest.pull(rows);
        waitFor(() -> list.items.size() == 2);
        assertEquals("5栋楼道灯坏了", list.items.get(0).title);
        // The camera photo comes back as up/1.jpg and the album photo as up/2.png, keeping both
        // pick order and each file's type.
        assertEquals(server.baseUrl() + "/files/up/1.jpg", list.items.get(0).pic);
        // Position 1 holds items.get(0), because position 0 of the list is the pull header.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        PublishDetailActivity detail = launch(PublishDetailActivity.class, nextStarted(list));
        waitFor(() -> detail.detail != null);
        assertEquals("5栋楼道灯坏了", ((TextView) detail.findViewById(R.id.publish_text)).getText().toString());
        ImageView first = detail.findViewById(R.id.picture_1);
        ImageView second = detail.findViewById(R.id.picture_2);
        // Width stays -1 until each bitmap has been loaded, so this waits for both pictures.
        waitFor(() -> width(first) > 0 && width(second) > 0);
        assertEquals(40, width(first)); // each photo uploaded once, in order, and served back
        assertEquals(50, width(second));
        assertEquals(server.baseUrl() + "/files/up/2.png", second.getTag());
        assertEquals(View.GONE, detail.findViewById(R.id.picture_3).getVisibility());
    }

    /** Three photos at most, jpg/jpeg/png only (any case), and a long press deletes a photo. */
    @Test
    public void photoSlotsKeepTheirRules() throws Exception {
        PublishInfoActivity form = launch(PublishInfoActivity.class,
                new Intent(app(), PublishInfoActivity.class).putExtra("type", 2));
        assertEquals("意见建议", ((TextView) form.findViewById(R.id.title)).getText().toString());
        // A gif is refused with a toast, and slot 1 keeps its add tag.
        fromAlbum(form, image("moving.gif", 10, 10));
        assertEquals("只能选择jpg、jpeg或png格式的图片", ShadowToast.getTextOfLatestToast());
        assertEquals(-100, tag(form, R.id.picture_1));

        // An upper-case extension is accepted, which shows the check ignores case.
        fromAlbum(form, image("A.PNG", 10, 10));
        fromAlbum(form, image("b.jpeg", 20, 20));
        fromAlbum(form, image("c.jpg", 30, 30));
        assertEquals(0, tag(form, R.id.picture_1));
        assertEquals(1, tag(form, R.id.picture_2));
        assertEquals(2, tag(form, R.id.picture_3)); // no add slot is left
        // Tapping a full photo slot must open nothing, so the latest dialog is still the same
        // object.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.picture_3).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // performLongClick returns true only when a listener handled the press.
        assertTrue(form.findViewById(R.id.picture_1).performLongClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof DeleteDialog);
        menu.findViewById(R.id.delete_btn).performClick();
        // After the first photo is deleted the others shift down. The 20- and 30-wide pictures now
        // fill slots 1 and 2, and slot 3 becomes the add slot again.
        assertEquals(20, width(form.findViewById(R.id.picture_1)));
        assertEquals(30, width(form.findViewById(R.id.picture_2)));
        assertEquals(-100, tag(form, R.id.picture_3));
    }

    /** Empty text is refused; a failed upload keeps the form; leaving a filled form asks first. */
    @Test
    public void formIsGuardedAndKeptWhenTheUploadFails() throws Exception {
        PublishInfoActivity empty = launch(PublishInfoActivity.class, new Intent(app(), PublishInfoActivity.class));
        // An untouched form closes on back without asking.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        PublishInfoActivity form = launch(PublishInfoActivity.class, new Intent(app(), PublishInfoActivity.class));
        fromCamera(form, 40, 30);
        // A photo alone is refused, because commit needs text.
        form.findViewById(R.id.id_commit).performClick();
        assertEquals("请输入相关内容", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edit)).setText("水管漏水");
        // With the server stopped, the submit request fails and the failure path is exercised.
        server.stop();
        form.findViewById(R.id.id_commit).performClick();
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // The latest dialog here is the submit progress, which must be dismissed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress is gone
        assertEquals("水管漏水", ((EditText) form.findViewById(R.id.edit)).getText().toString());
        assertEquals(0, tag(form, R.id.picture_1));

        // With content in the form, both the back view and onBackPressed show the exit prompt, and
        // each builds a new dialog.
        form.findViewById(R.id.back).performClick();
        PromptDialog ask = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要退出", ((TextView) ask.findViewById(R.id.text_view)).getText().toString());
        ask.findViewById(R.id.right_btn).performClick(); // cancel
        idle(400);
        assertFalse(form.isFinishing());
        form.onBackPressed();
        PromptDialog again = (PromptDialog) ShadowDialog.getLatestDialog();
        assertNotSame(ask, again);
        again.findViewById(R.id.left_btn).performClick(); // ok
        idle(400);
        assertTrue(form.isFinishing());
    }

    /** A post the server refuses (text of spaces only) ends in the failure, and the form stays. */
    @Test
    public void refusedPostClosesTheProgressAndShowsTheFailure() {
        logIn("zhangsan", "123456");
        PublishInfoActivity form = launch(PublishInfoActivity.class, new Intent(app(), PublishInfoActivity.class));
        ((EditText) form.findViewById(R.id.edit)).setText("   ");
        form.findViewById(R.id.id_commit).performClick();
        // The progress dialog shows at once, so text made only of spaces is sent. The refusal
        // comes from the server's reply.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertEquals("   ", ((EditText) form.findViewById(R.id.edit)).getText().toString());
    }

    /** A photo picked late in a run (the twelfth, counting deleted ones) posts like the first. */
    @Test
    public void photoPickedLateInTheRunStillPosts() throws Exception {
        logIn("zhangsan", "123456");
        PublishInfoActivity form = launch(PublishInfoActivity.class, new Intent(app(), PublishInfoActivity.class));
        File photo = image("p.png", 10, 10);
        // Each pass picks and deletes one photo, raising photoSeq, until it reaches 1011. photoSeq
        // is static, so earlier tests in the same run may already have raised it, and the loop may
        // not run at all.
        while (PublishInfoActivity.photoSeq < 1011) { // picked and deleted again earlier in the run
            fromAlbum(form, photo);
            form.findViewById(R.id.picture_1).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        }
        // This photo is picked with photoSeq at 1011 or more, and the post must still succeed.
        fromAlbum(form, photo);
        ((EditText) form.findViewById(R.id.edit)).setText("楼道灯不亮");
        form.findViewById(R.id.id_commit).performClick();
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the add slot, picks the camera and "takes" a JPEG into the file the picker asked for. */
    private static void fromCamera(PublishInfoActivity form, int w, int h) throws Exception {
        addSlot(form).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The form names its output file in EXTRA_OUTPUT. The helper writes a w by h image there,
        // as a JPEG unless the name ends in png or gif.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(out.getPath()), w, h);
        // RESULT_OK comes with null data, so the form must take the photo from its own output
        // file.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Taps the add slot, picks the album and returns the gallery entry of the given file. */
    private void fromAlbum(PublishInfoActivity form, File picture) {
        addSlot(form).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Set before the result is delivered, because the provider's query reads it when the form
        // resolves the returned URI.
        albumPick = picture.getAbsolutePath();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    private static View addSlot(PublishInfoActivity form) {
        for (int id : new int[] {R.id.picture_1, R.id.picture_2, R.id.picture_3}) {
            // Returns the first slot tagged -100. If there is none, all three slots hold photos
            // and the helper fails.
            if (tag(form, id) == -100) {
                return form.findViewById(id);
            }
        }
        throw new AssertionError("no add slot");
    }

    private static int tag(Activity a, int id) {
        // A slot without a tag makes this unboxing throw NullPointerException.
        return (Integer) a.findViewById(id).getTag();
    }

    private static int width(View v) {
        Object d = ((ImageView) v).getDrawable();
        // -1 stands for a slot with no loaded bitmap, which lets callers wait on a positive width.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /**
     * The file name decides the image format through write, so for example "moving.gif" is written
     * as a real GIF.
     */
    private File image(String name, int w, int h) throws Exception {
        File f = new File(tmp.getRoot(), name);
        write(f, w, h);
        return f;
    }

    private static void write(File f, int w, int h) throws Exception {
        // Takes the extension after the last dot, lower-cased. A name without a dot uses its whole
        // name as the extension.
        String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
        // png and gif are written in their own format and everything else as JPEG. ImageIO.write
        // returns false when no writer exists, and the assert catches that.
        assertTrue(ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB),
                ext.equals("png") || ext.equals("gif") ? ext : "jpg", f));
    }

}
