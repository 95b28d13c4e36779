/*
 * Edits an existing note for a question, or creates a new one: the note and question id arrive as
 * intent extras, the text goes into an EditText and up to three images go into a grid. The save
 * button's selected state is the only dirty flag. The text watcher, the grid's remove callback and
 * the picker result each recompute it, and back, the toolbar item and the button act only while it
 * is set. Saving first copies kept server paths into uploadedImages. If images are pending, it
 * uploads them and waits for the upload-success events that ListenerManagerEase delivers to
 * notifyEvent before it sends add or update. Otherwise it sends add, update or delete directly,
 * and each successful request returns the resulting note as "notesBean" and finishes.
 */
package com.zalravia.mine.moduleuser.notebook;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQGridImageAdapter;
import com.zalravia.base.dialog.YQCommonDialog;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.NoteCache;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.user.YQAddNoteEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

//笔记本编辑
@Route(path = "/mine/note_book_edit")
public class YQNoteBookEditActivity extends YQBaseActivity implements View.OnClickListener,
        IListener, TextWatcher {

    /**
     * Its selected state is read by onClick, onKeyDown, onOptionsItemSelected and showSaveDialog,
     * so it must be kept in step with every edit to text or images.
     */
    private TextView saveTitleView; //save的按钮
    private EditText contentEdit; //笔记内容
    private RecyclerView imageRecyclerView; //已选择的图片列表
    private YQGridImageAdapter imageAdapter; //图片适配器
    /**
     * Null when creating a new note. When set, initImageList rewrites its image list to
     * host-relative paths, so every later comparison with imageUrls uses that form.
     */
    private NotesBookListModel note; //笔记对象
    /**
     * Request payload of image paths. saveNote empties it and adds the kept paths, then each
     * upload-success event appends one more.
     */
    private JSONArray uploadedImages; //已上传的图片列表
    /**
     * Starts as the existing images with display paths, then becomes the picker's full selection.
     * It is handed back to the picker as the preselection, and onUploadsFinished counts against
     * its size.
     */
    private List<LocalMedia> mediaList; //图片列表
    /**
     * Holds only picked items whose getCompressPath() is non-empty. An entry is dropped again when its tile is
     * removed from the grid.
     */
    private List<LocalMedia> pendingMedia; //待上传图片列表
    /**
     * Host-relative paths of existing images that are still kept. The remove callback indexes it
     * by tile position.
     */
    private List<String> imageUrls; //已上传的图片路径
    private RelativeLayout contentNumLayout; //字数布局
    private TextView contentNumText; //字数内容
    /**
     * Defaults to 0 when the extra is missing; it is logged as a page event and sent with add and
     * update.
     */
    private int questionId;
    private boolean enabled = true;

    /**
     * readExtras must run before initViews, because initViews fills the editor and the grid from
     * note.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.trackPageEvent("page_id", 2400);
        this.setContentView(R.layout.activity_note_book_edit);

        this.readExtras();
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made at the end of initViews, so notifyEvent is not called after
        // destroy.
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }

    /**
     * Called from the grid's add tile. The gallery opens only when the consent check reports both
     * isGranted and isInAdds. At most 3 images can be chosen, matching the adapter's max count,
     * with mediaList preselected. The result arrives in onActivityResult under request code 188.
     */
    private YQGridImageAdapter.OnPickListener pickPictureListener = new YQGridImageAdapter.OnPickListener() {

        @Override
        public void openPicker() {
            YQNoteBookEditActivity.this.checkGovAgreementWithList(YQNoteBookEditActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new String[]{"PREFERENCE_EXTERNAL_NOTES_ADD_PICTURES"},
                    YQNoteBookEditActivity.this.getString(R.string.allow_start_read_write_permission),
                    YQNoteBookEditActivity.this.getString(R.string.selecet_start_permision),
                    new AgreementResultCallback() {
                        @Override
                        public void onAgreementResult(boolean isGranted, boolean isInAdds) {
                            if (isGranted && isInAdds) {
                                PictureSelector.create(YQNoteBookEditActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageEngine(com.zalravia.base.adapter.YQGlideEngine.INSTANCE)
                                        .maxSelectNum(3)
                                        .imageSpanCount(3)
                                        .isCamera(false)
                                        .minSelectNum(1)
                                        .selectionMode(2)
                                        .enableCrop(false)
                                        .compress(true)
                                        .previewImage(true)
                                        .isOpenStyleCheckNumMode(true)
                                        .freeStyleCropEnabled(true)
                                        .selectionMedia(YQNoteBookEditActivity.this.mediaList)
                                        .forResult(188);
                            }
                        }
                    });
        }
    };



    //读取传递过来的记录
    private void readExtras() {
        this.uploadedImages = new JSONArray();
        Intent intent = this.getIntent();
        // A null note here is the create case, which every later branch tests for.
        this.note = intent.getParcelableExtra("notesBean");
        this.questionId = intent.getIntExtra("questionId", 0);

        this.trackPageEvent("question_id", this.questionId);
    }
    //初始化笔记内容
    private void initViews() {
        this.initToolbar();

        // Set the theme color.
        TypedValue typedValue = new TypedValue();
        Theme theme = this.getTheme();
        // Resolves the theme attribute to a resource id so the toolbar colour follows the active
        // theme.
        theme.resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);
        this.setToolbarBackground(typedValue.resourceId);
        this.initToolbarTitle();

        //关闭按钮
        this.setTitleVisibility(0);

        //save按钮
        this.setTitleText(R.string.save);

        //空心的关闭按钮
        if (this.isTestEnv) {
            TypedValue value = AttrResolver.getInstance().resolveThemeValue(this, R.attr.note_book_edit_side);
            this.setTitleBackground(value.resourceId);
        } else {
            TypedValue value = AttrResolver.getInstance().resolveThemeValue(this, R.attr.note_book_edit_side_gk);
            this.setTitleBackground(value.resourceId);
        }

        //save的点击监听
        this.saveTitleView = this.findViewById(R.id.side_text_title);
        this.contentNumLayout = findViewById(R.id.rl_content_num);
        this.contentNumText = findViewById(R.id.tv_content_num);
        this.saveTitleView.setOnClickListener(this);
        // Save starts unselected, meaning nothing changed; only the text watcher, the remove
        // callback or the picker result can turn it on.
        this.saveTitleView.setSelected(false);

        this.contentEdit = this.findViewById(R.id.et_content);
        this.imageRecyclerView = this.findViewById(R.id.recycler_image);

        //如果存在笔记
        if (this.note != null) {
            //如果note不为null显示content就行了
            if (TextUtils.isEmpty(this.note.getNote())) {
                // An empty note text is normalised to "" so the later getNote().equals(...) checks
                // never see null.
                this.note.setNote("");
            } else {
                this.contentEdit.setText(this.note.getNote());
                this.contentEdit.setSelection(this.note.getNote().length());
            }
        }
        // The watcher is added after setText, so filling the editor with the existing text does
        // not mark the note dirty.
        this.contentEdit.addTextChangedListener(this);

        this.initImageList();
        // Shows the starting character count; onTextChanged refreshes it with the same string
        // resource.
        Spanned spanned = UrlBuilder.fromHtmlCompat(getResources()
                .getString(R.string.note_book_content_num, String.valueOf(contentEdit.getText().toString().length())));
        contentNumText.setText(spanned);

        //键盘监听
        KeyboardObserver.observe(this, new KeyboardObserver.KeyboardListener() {
            // The character counter is hidden while the soft keyboard is shown and comes back when
            // the keyboard hides.
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                //如果存在键盘 隐藏num
                contentNumLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                //如果不存在键盘，显示num
                contentNumLayout.setVisibility(View.VISIBLE);
            }
        });

        // Registers for the picture_upload_success and picture_upload_failure events handled in
        // notifyEvent.
        ListenerManagerEase.getInstance().registerListener(this);
    }

    //初始化图片列表
    private void initImageList() {
        //空数组
        this.mediaList = new ArrayList<>();
        //待上传图片
        this.pendingMedia = new ArrayList<>();
        // All three lists are created fresh here, so the adapter, the picker and the remove
        // callback all see empty lists for a new note.
        this.imageUrls = new ArrayList<>();

        //每行有三个显示
        YQFullyGridLayoutManager manager = new YQFullyGridLayoutManager(this, 3, 1, false);
        this.imageRecyclerView.setLayoutManager(manager);
        //适配器
        this.imageAdapter = new YQGridImageAdapter(this, this.pickPictureListener, true, this.isNightMode);
        // Uses the same permission tag as the consent check in pickPictureListener.
        this.imageAdapter.setPermissionTag("PREFERENCE_EXTERNAL_NOTES_ADD_PICTURES");

        // Existing paths are normalised by stripping every occurrence of the API host, e.g. host +
        // "/img/a.png" becomes "/img/a.png", and the stripped list then replaces note's list.
        if (this.note != null && this.note.getImageUrl() != null && !this.note.getImageUrl().isEmpty()) {
            List<String> imageUrlList = new ArrayList<>();
            for (int i = 0; i < this.note.getImageUrl().size(); i++) {
                String imageUrl = this.note.getImageUrl().get(i);
                if (this.note.getImageUrl().get(i).contains(ApiHosts.getApiHost())) {
                    imageUrl = this.note.getImageUrl().get(i).replace(ApiHosts.getApiHost(), "");
                }
                imageUrlList.add(imageUrl);
            }

            // From here on, note holds host-relative paths; the picker result and the save-state
            // checks compare against these.
            this.note.getImageUrl().clear();
            this.note.setImageUrl(imageUrlList);

            //如果存在笔记并且笔记对象存在图片
            for (String imageUrl : this.note.getImageUrl()) {
                // For display, a path that contains neither "note_book_img_" nor "http" gets the
                // API host prepended again; any other path is shown as it is.
                if (!imageUrl.contains("note_book_img_") && !imageUrl.contains("http")) {
                    imageUrl = ApiHosts.getApiHost() + imageUrl;
                }
                //LocalMedia媒体图片信息
                LocalMedia media = new LocalMedia();
                media.setPath(imageUrl);
                this.mediaList.add(media);
            }

            // imageUrls starts equal to note's list, so equal sizes later mean no existing image
            // was removed.
            this.imageUrls.addAll(this.note.getImageUrl());
        }

        this.imageAdapter.setMedias(this.mediaList);
        // Caps the grid at three tiles, matching the picker's maxSelectNum.
        this.imageAdapter.setMaxCount(3);

        this.imageRecyclerView.setAdapter(this.imageAdapter);
        // Keeps the lists and the save state in step when a tile is removed. A pending entry is
        // matched by compress path, and only the first match is dropped.
        this.imageAdapter.setOnMediaRemoveListener(new YQGridImageAdapter.OnMediaRemoveListener() {
            @Override
            public void onMediaRemoved(int position, LocalMedia removed) {
                // Remove the media from the pending list.
                for (int i = 0; i < YQNoteBookEditActivity.this.pendingMedia.size(); i++) {
                    LocalMedia pending = YQNoteBookEditActivity.this.pendingMedia.get(i);
                    // Every pendingMedia entry has a non-empty compress path, so pending's value
                    // is the receiver of equals; removed may be an existing image with no compress
                    // path.
                    if (pending.getCompressPath().equals(removed.getCompressPath())) {
                        YQNoteBookEditActivity.this.pendingMedia.remove(pending);
                        break;
                    }
                }

                //移除图片
                if (!YQNoteBookEditActivity.this.imageUrls.isEmpty() && position < YQNoteBookEditActivity.this.imageUrls.size()) {
                    YQNoteBookEditActivity.this.imageUrls.remove(position);
                }

                // If the note is empty, and nothing would be changed, just disable the save button.
                if (YQNoteBookEditActivity.this.pendingMedia.isEmpty() && (YQNoteBookEditActivity.this.note == null
                                || YQNoteBookEditActivity.this.note.getImageUrl() == null ||
                                YQNoteBookEditActivity.this.imageUrls.size() == YQNoteBookEditActivity.this.note.getImageUrl().size()) &&
                        TextUtils.isEmpty(YQNoteBookEditActivity.this.contentEdit.getText().toString())) {
                    // The note is empty, and nothing would change.
                    YQNoteBookEditActivity.this.saveTitleView.setSelected(false);
                } else {
                    // Otherwise, enable the save button.
                    YQNoteBookEditActivity.this.saveTitleView.setSelected(true);
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved changes and a connection, back asks whether to save instead of leaving;
        // when offline, back leaves without asking.
        if (keyCode == KeyEvent.KEYCODE_BACK && saveTitleView.isSelected() && NetworkUtils.isConnected()) {
            showSaveDialog(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The toolbar item follows the same rule as back in onKeyDown.
        if (saveTitleView.isSelected() && NetworkUtils.isConnected()) {
            showSaveDialog(true);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Refreshes the counter and then recomputes the save state. For example, with an existing
        // note "abc" and no image changes, typing "abcd" turns save on, and deleting back to "abc"
        // turns it off.
        Spanned spanned = UrlBuilder.fromHtmlCompat(getResources()
                .getString(R.string.note_book_content_num, String.valueOf(contentEdit.getText().toString().length())));
        contentNumText.setText(spanned);

        // The && binds tighter than ||. Save is enabled when the text differs from an existing
        // note, when there is no note and the text is non-empty, or when the images changed.
        if (note != null && !note.getNote().equals(contentEdit.getText().toString())
                || (note == null && !TextUtils.isEmpty(contentEdit.getText().toString()))
                || !pendingMedia.isEmpty()
                || (note != null && note.getImageUrl() != null && imageUrls.size() != note.getImageUrl().size())) {
            saveTitleView.setSelected(true);
        } else {
            saveTitleView.setSelected(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        // A click while save is unselected does nothing.
        if (v.getId() == R.id.side_text_title && this.saveTitleView.isSelected()) {
            this.saveNote();
        }
    }

    /**
     * Shown only while save is selected. OK calls saveNote, which finishes on success; cancel
     * finishes without saving only when isFinish is true, and both callers pass true.
     */
    private void showSaveDialog(boolean isFinish) {
        if (this.saveTitleView.isSelected()) {
            new YQCommonDialog(YQNoteBookEditActivity.this, R.style.MyDialog)
                    .setCancelVisible(true)
                    .setTitleVisible(false)
                    .setGravity(Gravity.CENTER_HORIZONTAL)
                    .setContentText("是否保存对笔记的修改?")
                    .setContentColorAttr(R.attr.color_222222_e0e0e0)
                    .setOkText("保存")
                    .setOkColorAttr(isTestEnv ? R.attr.color_27c2b2_e0e0e0 : R.attr.color_38b0fb_e0e0e0)
                    .setCancelText("不保存")
                    .setCancelColorAttr(R.attr.color_666666_7c7c7c)
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YQNoteBookEditActivity.this.saveNote();
                        }
                    })
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFinish) {
                                YQNoteBookEditActivity.this.finish();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Builds the image payload and then chooses exactly one path: upload, delete, update or add.
     * uploadedImages is emptied first so that a repeated save does not append the same paths
     * twice.
     */
    private void saveNote() {
        // Check the network availability.
        if (!NetworkUtils.isConnected()) {
            this.showToast(this.getResources().getString(R.string.connect_fail_toast));
            return;
        }

        // Removing index 0 until the array is empty clears it in place.
        while (this.uploadedImages.length() > 0) {
            this.uploadedImages.remove(0);
        }

        // Kept server paths go in before any uploaded ones, so existing images come first in the
        // payload.
        if (this.note != null) {
            // First append the unchanged images.
            for (String imageURL : this.imageUrls) {
                if (!TextUtils.isEmpty(imageURL)) {
                    this.uploadedImages.put(imageURL);
                }
            }

        }

        // Do uploading.
        if (this.pendingMedia.size() != 0) {
            // With pending images, the request waits until onUploadsFinished sees all uploads;
            // otherwise it is sent now.
            this.runUploadTask();
        } else {
            // Check if the note have to be deleted.
            if (this.note != null) {
                // An existing note whose text and images are both empty is deleted instead of
                // updated, for example after clearing the text and removing its only image.
                if (TextUtils.isEmpty(this.contentEdit.getText().toString()) &&
                        this.uploadedImages.length() == 0) {
                    this.deleteNote(this.note.getId());
                } else {
                    this.updateNote3();
                }
            } else {
                this.addNote2();
            }
        }
    }

    private void runUploadTask() {
        // The upload starts only inside the helper's callback.
        PermissionDialogHelper.helper.runWithPermission(3, this, () -> this.uploadPictures());
    }

    private void uploadPictures() {
        // Loading stays up until onUploadsFinished or an upload-failure event hides it. Results
        // come back through notifyEvent, not through this loop.
        this.showLoading();
        for (LocalMedia media : this.pendingMedia) {
            if (!TextUtils.isEmpty(media.getCompressPath())) {
                OssUploader2.getInstance().listener = null;
                OssUploader2.getInstance().uploadToFolder(media.getCompressPath(), "questionNoteImage/");
            }
        }
    }

    /**
     * Sends text, image payload and questionId. On success it copies the returned note into a new
     * model, caches it in NoteCache and returns it as "notesBean".
     */
    private void addNote2() {
        this.showLoading();
        Injection.provideUserRepository().addNote(this.uploadedImages,
                this.contentEdit.getText().toString(),
                this.questionId,
                new YQICourseCallback<YQAddNoteEntity.BodyBean>() {
                    @Override
                    public void onSuccess(YQAddNoteEntity.BodyBean noteEntity) {
                        NotesBookListModel noteBook = new NotesBookListModel();
                        noteBook.setId(noteEntity.getNote().getId());
                        noteBook.setImageUrl(noteEntity.getNote().getImage_url());
                        noteBook.setKnowledgeId(noteEntity.getNote().getKnowledge_id());
                        noteBook.setNote(noteEntity.getNote().getNote());
                        noteBook.setUpdateTime(noteEntity.getNote().getUpdate_time());
                        noteBook.setQuestionId(noteEntity.getNote().getQuestion_id());
                        NoteCache.getInstance().saveNote(noteBook);

                        Intent intent = new Intent();
                        intent.putExtra("notesBean", noteBook);
                        YQNoteBookEditActivity.this.setResult(Activity.RESULT_OK, intent);
                        YQNoteBookEditActivity.this.finish();

                        YQNoteBookEditActivity.this.showToast(YQNoteBookEditActivity.this.getResources().getString(R.string.already_save));

                        YQNoteBookEditActivity.this.hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        YQNoteBookEditActivity.this.hideLoading();
                        // On failure the activity stays open with save still selected, so the user
                        // can try again.
                        YQNoteBookEditActivity.this.handleRequestError(YQNoteBookEditActivity.this, e);
                    }
                });
    }

    /**
     * Requires note to be non-null. The server's copy overwrites note's fields in place before
     * note is cached and returned.
     */
    private void updateNote3() {
        this.showLoading();
        Injection.provideUserRepository().updateNote(this.note.getId(),
                this.uploadedImages,
                this.contentEdit.getText().toString(),
                this.questionId,
                new YQICourseCallback<YQAddNoteEntity.BodyBean>() {
                    @Override
                    public void onSuccess(YQAddNoteEntity.BodyBean noteEntity) {
                        YQNoteBookEditActivity.this.hideLoading();
                        YQNoteBookEditActivity.this.note.setId(noteEntity.getNote().getId());
                        YQNoteBookEditActivity.this.note.setImageUrl(noteEntity.getNote().getImage_url());
                        YQNoteBookEditActivity.this.note.setKnowledgeId(noteEntity.getNote().getKnowledge_id());
                        YQNoteBookEditActivity.this.note.setNote(noteEntity.getNote().getNote());
                        YQNoteBookEditActivity.this.note.setUpdateTime(noteEntity.getNote().getUpdate_time());
                        YQNoteBookEditActivity.this.note.setQuestionId(noteEntity.getNote().getQuestion_id());

                        NoteCache.getInstance().saveNote(YQNoteBookEditActivity.this.note);

                        Intent intent = new Intent();
                        intent.putExtra("notesBean", YQNoteBookEditActivity.this.note);
                        YQNoteBookEditActivity.this.setResult(Activity.RESULT_OK, intent);

                        YQNoteBookEditActivity.this.finish();
                        // The already_empty toast is shown when the server returns no text and a
                        // null image list; otherwise already_save is shown.
                        if (TextUtils.isEmpty(noteEntity.getNote().getNote()) && noteEntity.getNote().getImage_url() == null) {
                            YQNoteBookEditActivity.this.showToast(YQNoteBookEditActivity.this.getResources().getString(R.string.already_empty));
                        } else {
                            YQNoteBookEditActivity.this.showToast(YQNoteBookEditActivity.this.getResources().getString(R.string.already_save));
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        YQNoteBookEditActivity.this.hideLoading();
                        YQNoteBookEditActivity.this.showToast(e.getMessage());
                    }
                });
    }


    /**
     * note is set to null before it is put into the result, so the result carries a null
     * "notesBean" for a deleted note.
     */
    private void deleteNote(int noteID) {
        this.showLoading();
        Injection.provideUserRepository().getDelNote(noteID, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                YQNoteBookEditActivity.this.hideLoading();
                YQNoteBookEditActivity.this.showToast(e.getMessage());
            }

            @Override
            public void onSuccess() {
                YQNoteBookEditActivity.this.hideLoading();
                YQNoteBookEditActivity.this.note = null;
                YQNoteBookEditActivity.this.showToast(YQNoteBookEditActivity.this.getResources().getString(R.string.already_empty));

                Intent intent = new Intent();
                intent.putExtra("notesBean", YQNoteBookEditActivity.this.note);
                YQNoteBookEditActivity.this.setResult(Activity.RESULT_OK, intent);

                YQNoteBookEditActivity.this.finish();
            }
        });
    }

    /**
     * Runs after each upload-success event and sends the request only when uploadedImages holds as
     * many paths as mediaList has items. For example, one kept image plus two picked gives 3
     * items: saveNote leaves 1 path, and the second success brings it to 3, which triggers the
     * request.
     */
    private void onUploadsFinished() {
        int size = this.mediaList.size();

        //无图片
        if (size == 0) return;

        //如果已上传完毕
        if (this.uploadedImages.length() == size) {
            this.hideLoading();

            if (this.note != null) {
                //有笔记
                this.updateNote3();
            } else {
                //无笔记
                this.addNote2();
            }
        }
    }

    /**
     * Each success payload adds only its first element, one path per event. A failure event only
     * hides loading; save stays selected, and the next saveNote clears any paths already appended.
     */
    @Override
    public void notifyEvent(String eventName, Object object) {
        if (!TextUtils.isEmpty(eventName)) {
            if (eventName.equals("picture_upload_success")) {
                //图片上传成功
                if (object instanceof JSONArray) {
                    JSONArray uploadedImages = (JSONArray) object;
                    try {
                        // An empty payload throws JSONException, which is printed and skipped, but
                        // onUploadsFinished still runs.
                        this.uploadedImages.put(uploadedImages.get(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                this.onUploadsFinished();
            } else if (eventName.equals("picture_upload_failure")) {
                this.hideLoading();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 188 is the request code passed to forResult in pickPictureListener.
            case 188:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the whole selection, so mediaList, pendingMedia and
                    // imageUrls are all rebuilt from it.
                    this.mediaList = PictureSelector.obtainMultipleResult(data);
                    this.imageAdapter.setMedias(this.mediaList);
                    this.imageAdapter.notifyDataSetChanged();
                    this.pendingMedia.clear();
                    this.imageUrls.clear();

                    for (LocalMedia media : this.mediaList) {
                        // On Android Q and newer, the picker's getAndroidQToPath() copy, when
                        // present, becomes the compress path and so is queued for upload.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q &&
                                !TextUtils.isEmpty(media.getAndroidQToPath())) {
                            media.setCompressPath(media.getAndroidQToPath());
                        }

                        // Only items with a non-empty getCompressPath() are queued for upload.
                        if (!TextUtils.isEmpty(media.getCompressPath())) {
                            this.pendingMedia.add(media);
                        } else if (this.note != null && this.note.getImageUrl() != null && media.getPath() != null) {
                            String keptPath = media.getPath().replace(ApiHosts.getApiHost(), "");
                            if (this.note.getImageUrl().contains(keptPath)) {
                                this.imageUrls.add(keptPath);
                            }
                        }
                    }

                    // If the note is empty, and nothing would be changed, just disable the save button.
                    if (this.pendingMedia.isEmpty() && (this.note == null
                                    || this.note.getImageUrl() == null ||
                                    this.imageUrls.size() == this.note.getImageUrl().size()) &&
                            (this.note == null ? TextUtils.isEmpty(this.contentEdit.getText().toString())
                                    : this.note.getNote().equals(this.contentEdit.getText().toString()))) {
                        // The note is empty, and nothing would change.
                        this.saveTitleView.setSelected(false);
                    } else {
                        // Otherwise, enable the save button.
                        this.saveTitleView.setSelected(true);
                    }

                }
                break;

            default:
                break;
        }
    }

}
