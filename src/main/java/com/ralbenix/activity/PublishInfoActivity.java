/*
 * Lets the user write a text post with up to three attached photos, send it through PhotoUploader,
 * and learn the outcome through the UploadCallback methods. The photoNodes list holds the attached
 * photos. refreshPhotos redraws the three fixed image slots from it after onCreate, after onResume
 * and after each addPhoto. Click handling goes by view tags rather than views: a filled slot
 * carries its index in photoNodes, the trailing add slot carries -100, and the other controls
 * carry their own resource id. The intent extra "type" chooses the title and hint, and it is also
 * packed into the submitted PhotoGroup.
 */
package com.ralbenix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.R;
import com.ralbenix.base.BaseActivity;
import com.ralbenix.data.PhotoGroup;
import com.ralbenix.data.PhotoNode;
import com.ralbenix.dialog.DeleteDialog;
import com.ralbenix.dialog.LoadingDialog;
import com.ralbenix.dialog.PhotoPickerDialog;
import com.ralbenix.dialog.PromptDialog;
import com.ralbenix.util.AppUtils;
import com.ralbenix.util.BitmapUtil;
import com.ralbenix.util.DensityUtil;
import com.ralbenix.util.PhotoUploader;
import com.ralbenix.util.UploadCallback;
import com.ralbenix.views.HeadPhotoView;
import com.ralbenix.views.ScrollStateListener;
import com.ralbenix.views.UMEditText;

import java.util.ArrayList;

public class PublishInfoActivity extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener, UploadCallback, ScrollStateListener {
    protected UMEditText contentEdit;
    protected View commitButton;
    /**
     * Static, so it is shared by every instance for the life of the process. Each submit takes the
     * current value and then increments it, so the first PhotoGroup gets 500 and the next gets
     * 501.
     */
    public static int requestSeq = 500;
    /**
     * Each added photo takes the next value as its id. A long-press copies that id into
     * selectedPhotoId. The ids tag the photos' uploads, so they start above PhotoUploader's
     * publish tag 1011.
     */
    protected static int photoSeq = 2000;
    /**
     * These are the slots in display order, and slot i shows photoNodes[i]. refreshPhotos only
     * offers an add slot while fewer than three photos exist, so the length of this array caps the
     * number of attachments the UI lets the user add.
     */
    protected final static int[] pictureIds = {
            R.id.picture_1, R.id.picture_2, R.id.picture_3
    };

    /**
     * onLongClick sets this to the id of the pressed photo just before the delete menu opens.
     */
    protected int selectedPhotoId;
    protected Drawable placeholderDrawable;
    /**
     * List order matches slot order, so a slot's Integer tag is a direct index into this list.
     */
    protected ArrayList<PhotoNode> photoNodes = new ArrayList<PhotoNode>();
    protected LoadingDialog progressDialog2 = null;

    protected Handler handler = new Handler();

    /**
     * When "type" is 1, or when the extra is missing, onCreate shows the repair title. Any other
     * value switches to the suggestion title and hint.
     */
    public static void startPublish(Activity activity, int type) {
        Intent intent = new Intent();
        intent.setClass(activity, PublishInfoActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft input starts hidden, so the keyboard stays closed on entry.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setContentView(R.layout.activity_publish_edit);
        TextView titleText = (TextView) this.findViewById(R.id.title);
        View rootView = this.findViewById(R.id.id_root);
        // These views are tagged with their own id because onClick compares the Integer tag, not
        // getId. The phone button gets no tag, so onClick must recognise it by id before it reads
        // any tag.
        rootView.setTag(R.id.id_root);
        rootView.setOnClickListener(this);
        this.commitButton = this.findViewById(R.id.id_commit);
        this.commitButton.setTag(R.id.id_commit);
        this.commitButton.setOnClickListener(this);
        ImageButton phoneBtn = (ImageButton) this.findViewById(R.id.right_btn);
        phoneBtn.setVisibility(View.VISIBLE);
        phoneBtn.setImageResource(R.drawable.phoneicon);
        phoneBtn.setOnClickListener(this);
        UMEditText editText = (UMEditText) this.findViewById(R.id.edit);
        editText.setTag(R.id.edit);
        editText.setOnClickListener(this);
        editText.setListener(this);
        this.contentEdit = editText;
        this.contentEdit.addTextChangedListener(new PhotoTextWatcher(this));
        this.contentEdit.setOnClickListener(this);
        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.back).setTag(R.id.back);
        // The slots have to be sized and wired before refreshPhotos fills them.
        this.setupPhotoViews();
        this.refreshPhotos();
        if (getIntent().getIntExtra("type", 1) == 1) {
            titleText.setText("我要报修");
        } else {
            titleText.setText("意见建议");
            contentEdit.setHint("请输入您的建议");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        this.contentEdit.getText().toString();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.getString("speaker");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after returning from the photo picker. Redrawing here decodes from
        // its path any node whose drawable is still null.
        this.contentEdit.requestFocus();
        this.refreshPhotos();
    }

    protected void setupPhotoViews() {
        // Screen width minus the list's left padding counted twice. Example: width 1080 with
        // padding 30 gives 1020, and 1020 / 3 = 340. With dip2px(9) = 27 at density 3, the margin
        // is 2 × 27 = 54, so each slot is 286 px square. The division is integer division.
        int availableWidth = this.getResources().getDisplayMetrics().widthPixels - this.findViewById(R.id.dynamic_photo_list).getPaddingLeft() * 2;
        int photoSize = (availableWidth / 3) - DensityUtil.dip2px(this, 9.0F) * 2;
        int[] ids = pictureIds;
        int count = ids.length;
        for (int index = 0; index < count; ++index) {
            int id = ids[index];
            ImageView photoView = (ImageView) this.findViewById(id);
            photoView.setOnClickListener(this);
            photoView.setOnLongClickListener(this);
            ViewGroup.LayoutParams params = photoView.getLayoutParams();
            params.width = photoSize;
            params.height = photoSize;
            photoView.setLayoutParams(params);
        }

        // Color.alpha(255) evaluates to 0, so this is a fully transparent ColorDrawable.
        this.placeholderDrawable = new ColorDrawable(Color.alpha(255));
    }

    /**
     * Rebuilds every slot from photoNodes, so calling it after any change to the list brings the
     * grid back in line with the data.
     */
    protected void refreshPhotos() {
        if (this.photoNodes != null && this.photoNodes.size() > 0) {
            int size = this.photoNodes.size();
            this.findViewById(R.id.dynamic_photo1).setVisibility(View.VISIBLE);

            int i;
            for (i = 0; i < size; ++i) {
                HeadPhotoView photoView = (HeadPhotoView) this.findViewById(pictureIds[i]);
                photoView.setVisibility(View.VISIBLE);
                // The index tag lets onClick ignore taps on an existing photo and lets onLongClick
                // find the node to delete.
                photoView.setTag(Integer.valueOf(i));
                photoView.setBackgroundResource(R.drawable.img_default);
                photoView.setPhotoResource(R.drawable.selector_album_item);
                photoView.setFocusable(true);
                PhotoNode node = this.photoNodes.get(i);
                // Nodes created by addPhoto already carry a drawable. Only a node that has a path
                // but no image is decoded here.
                if (node.image == null && !TextUtils.isEmpty(node.path)) {
                    Bitmap bmp = BitmapUtil.loadScaledBitmap(this, node.path, true);
                    node.image = BitmapUtil.toDrawable(bmp);

                }
                photoView.setImageDrawable(node.image);
            }

            // Example: with one photo, slot 1 (picture_2) becomes the add button and the loop
            // starting at j = 2 hides picture_3. With three photos this block is skipped, so no
            // add slot appears.
            if (size < 3) {
                // the slot after the last photo becomes the "add" button, the rest are hidden
                this.resetPhotoSlot(pictureIds[size]);
                // From here on, i holds the slot count, which is the loop bound below.
                i = pictureIds.length;

                for (int j = size + 1; j < i; ++j) {
                    this.findViewById(pictureIds[j]).setVisibility(View.GONE);
                }
            }

        } else {
            // With no photos, the first slot is the add button and the other two are hidden.
            this.findViewById(R.id.dynamic_photo1).setVisibility(View.VISIBLE);
            this.resetPhotoSlot(R.id.picture_1);
            this.findViewById(R.id.picture_2).setVisibility(View.GONE);
            this.findViewById(R.id.picture_3).setVisibility(View.GONE);
        }
    }

    /**
     * The tag -100 marks the add slot. onClick opens the photo picker for it, and onLongClick
     * ignores it because the value is negative.
     */
    protected void resetPhotoSlot(int viewId) {
        HeadPhotoView photoView = (HeadPhotoView) this.findViewById(viewId);
        photoView.setTag(Integer.valueOf(-100));
        photoView.setBackgroundResource(R.drawable.addpictrue_selector);
        photoView.setVisibility(View.VISIBLE);
        photoView.setPhoto(null);
        photoView.setImageDrawable(new ColorDrawable(Color.alpha(255)));
    }

    /**
     * A post needs text: photos alone are rejected with a toast. The progress dialog shown after
     * start() is dismissed by onSuccess or onFailure.
     */
    protected void submit() {
        String text = this.contentEdit.getText().toString();
        boolean isEmpty = text == null || text.length() <= 0;
        if (photoNodes != null && photoNodes.size() > 0) {

        }

        if (isEmpty) {
            AppUtils.showToast("请输入相关内容", Toast.LENGTH_SHORT);
        } else {
            PhotoGroup group = new PhotoGroup(photoNodes, text,
                    requestSeq++, getIntent().getIntExtra("type", 1));
            PhotoUploader uploader = new PhotoUploader(this, this, group);
            uploader.start();
            showProgress("正在提交...");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("SimpleDateFormat")
    protected void hideKeyboard() {
        try {
            // Closing the keyboard is best effort, and any exception is swallowed.
            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
                    Activity.INPUT_METHOD_SERVICE); // 隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
        } catch (Exception e) {
        }

    }

    public void showPhotoMenu() {
        DeleteDialog dialog = new DeleteDialog(this, 1,
                new PublishInfoDeleteListener(this));
        dialog.show();
    }

    /**
     * The screen closes only on success. onFailure keeps it open, so the text and photos are still
     * there for another try.
     */
    @Override
    public void onSuccess() {
        this.dismissProgress();
        AppUtils.showLongToast("提交成功");
        this.finish();
    }

    @Override
    public void onFailure() {
        this.dismissProgress();
        AppUtils.showLongToast("提交失败");
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK adds a photo, so a cancelled picker adds nothing. Request 1 reads the path
        // stored on PhotoPickerDialog. Request 2 resolves the Uri returned in data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // If path lookup or decoding throws, the stack trace is printed and no photo
                    // is added.
                    try {
                        this.addPhoto(PhotoPickerDialog.photoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        String photoPath = this.getPathFromUri(data.getData());
                        this.addPhoto(photoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

    }

    /**
     * Matching is case-insensitive through toLowerCase. For example, "IMG.JPG" is accepted, while
     * ".gif" shows the invalid-file toast and adds nothing.
     */
    private void addPhoto(String imagePath) {
        boolean validExtension = true;
        if (!TextUtils.isEmpty(imagePath)) {
            String lowerPath = imagePath.toLowerCase();
            if (!lowerPath.endsWith(".png") && !lowerPath.endsWith(".jpg") && !lowerPath.endsWith(".jpeg")) {
                validExtension = false;
            }
        }

        if (!validExtension) {
            AppUtils.showToast(this.getString(R.string.invalid_file_end), Toast.LENGTH_SHORT);
        } else {
            Bitmap imageBitmap = BitmapUtil.loadScaledBitmap(this, imagePath, true);
            // The -1 id given to the constructor is replaced below by the next photoSeq value.
            PhotoNode node = new PhotoNode(-1L, null, null, null, null);
            node.image = BitmapUtil.toDrawable(imageBitmap);
            node.pic = null;
            node.path = imagePath;
            // Post-increment, so the first photo gets 2000 and the next gets 2001.
            node.id = photoSeq++;
            photoNodes.add(node);
            refreshPhotos();
        }
    }

    /**
     * Reads the "_data" column from the first row of the query on the returned Uri. managedQuery
     * ties the cursor to this activity's lifecycle. If the cursor is empty, getString throws, and
     * the catch in onActivityResult absorbs it.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = new String[]{"_data"};
        Cursor cursor = this.managedQuery(uri, projection, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String path = cursor.getString(columnIndex);
        return path;
    }

    /**
     * The left (ok) button gets PublishInfoExitListener and the right (cancel) button gets
     * PublishInfoNoopListener.
     */
    protected void showConfirmDialog(String content) {
        PromptDialog dialog = new PromptDialog(this, content, true);
        dialog.setButtonTexts(this.getString(R.string.ok), this.getString(R.string.cancel));
        dialog.setLeftListener(new PublishInfoExitListener(this));
        dialog.setRightListener(new PublishInfoNoopListener(this));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The user is asked to confirm before leaving if there is any text or any photo. Example:
        // empty text with one photo still shows the prompt. Only when both are empty does the
        // screen close at once.
        String text = this.contentEdit.getText().toString();
        boolean emptyText = text == null || text.length() <= 0;
        boolean noPhotos = photoNodes == null || photoNodes.size() <= 0;
        if (!emptyText || !noPhotos) {
            this.showConfirmDialog("是否要退出");
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        // Checked first because this button has no Integer tag to read.
        if (view.getId() == R.id.right_btn) {
            AppUtils.dial(this, RalbeNixApp.getInstance().villageTel);
        } else {
            Integer viewTag = (Integer) view.getTag();
            // Every tapped view except the edit field hides the keyboard.
            if (viewTag == null || viewTag.intValue() != R.id.edit) {
                this.hideKeyboard();
            }

            // A tap on an existing photo does nothing. Resource-id tags are large positive values,
            // so they never fall inside this index range.
            if (viewTag.intValue() >= 0 && viewTag.intValue() < this.photoNodes.size()) {
                ;
            } else if (viewTag == null || viewTag.intValue() != R.id.id_commit) {
                if (viewTag != null && viewTag.intValue() == R.id.back) {
                    this.hideKeyboard();
                    onBackPressed();
                } else if (viewTag != null && viewTag.intValue() == -100) {
                    PhotoPickerDialog dialog = new PhotoPickerDialog(this, 1, 2, null);
                    dialog.show();
                }
            } else {
                this.submit();
            }
        }
    }

    /**
     * Tags are read through String.valueOf, and only an index of an existing photo opens the menu.
     * The method always returns true, which consumes the long press so no click follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag();
        if (tag != null) {
            Integer position = Integer.valueOf(String.valueOf(tag));
            if (position.intValue() >= 0 && position.intValue() < this.photoNodes.size()) {
                PhotoNode node = this.photoNodes.get(position.intValue());
                this.selectedPhotoId = (int) node.id;
                this.showPhotoMenu();
            }
        }

        return true;
    }

    @Override
    public void onStateChanged(boolean editing) {
    }
}
