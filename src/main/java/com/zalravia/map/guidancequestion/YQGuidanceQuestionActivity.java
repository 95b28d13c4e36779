/*
 * Lets the user write a question with up to three images and send it as feedback. The title-bar
 * save view (sideTitleView) uses its selected state as the enabled flag, and text edits, picker
 * results and image removals all update it. On save, text-only input goes straight to
 * submitFeedback. With images, imageUrls is cleared, a permission is requested and each compressed
 * image is uploaded. Upload outcomes arrive through notifyEvent, which is registered in initViews
 * and unregistered in onDestroy; each success appends one URL, and the request is sent once the
 * URL count equals mediaList's size.
 */
package com.zalravia.map.guidancequestion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Route(path = "/explain/guidance_question_edit")
public class YQGuidanceQuestionActivity extends YQBaseActivity implements TextWatcher, IListener, View.OnClickListener {

    private TextView sideTitleView;
    private EditText contentEdit;
    private RecyclerView imageRecycler;
    private RelativeLayout contentNumLayout;
    private TextView contentNumText;

    /**
     * Remote URLs collected from upload success events; submitFeedback sends it, and
     * submitIfUploaded compares its length with mediaList.
     */
    private JSONArray imageUrls;
    private YQGridImageAdapter imageAdapter;
    /**
     * Current picked images; onActivityResult replaces it with a new list from the picker, so the
     * adapter must be given the new reference each time.
     */
    private List<LocalMedia> mediaList;

    /**
     * Opens the gallery with the current mediaList preselected, so earlier picks stay checked;
     * compression is on, and only the compressed paths are uploaded later.
     */
    private YQGridImageAdapter.OnPickListener addPictureListener = new YQGridImageAdapter.OnPickListener() {
        @Override
        public void openPicker() {
            PictureSelector.create(YQGuidanceQuestionActivity.this)
                    .openGallery(PictureMimeType
                            .ofImage())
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
                    .selectionMedia(mediaList)
                    .forResult(188);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 17800);
        setContentView(R.layout.activity_guidance_question);

        initViews();
        initImageUrls();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerListener in initViews so no upload events reach a destroyed activity.
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }

    private void initImageUrls() {
        imageUrls = new JSONArray();
    }

    private void initViews() {
        initToolbarTitle();
        TypedValue toolbarValue = new TypedValue();
        // Resolves the theme attribute to a resource id, so the toolbar colour follows the active
        // day or night theme.
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, toolbarValue, true);
        setToolbarBackground(toolbarValue.resourceId);
        initActionBar();
        setTitleVisibility(View.VISIBLE);
        setTitleText(R.string.save);
        // The two branches differ only in which theme attribute supplies the save button
        // background.
        if (isTestEnv) {
            TypedValue titleValue = AttrResolver.getInstance().resolveThemeValue(this, R.attr.note_book_edit_side);
            setTitleBackground(titleValue.resourceId);
        } else {
            TypedValue titleValue = AttrResolver.getInstance().resolveThemeValue(this, R.attr.note_book_edit_side_gk);
            setTitleBackground(titleValue.resourceId);
        }

        sideTitleView = findViewById(R.id.side_text_title);
        contentNumLayout = findViewById(R.id.rl_content_num);
        contentNumText = findViewById(R.id.tv_content_num);
        sideTitleView.setOnClickListener(this);
        // Save starts deselected because text and images are both empty.
        sideTitleView.setSelected(false);

        contentEdit = findViewById(R.id.et_content);
        imageRecycler = findViewById(R.id.recycler_image);
        contentEdit.addTextChangedListener(this);

        initImageGrid();

        // Shows the initial character count, 0 here; onTextChanged keeps it current.
        Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.note_book_content_num, String.valueOf(contentEdit.getText().toString().length())));
        contentNumText.setText(spanned);

        // The counter is hidden while the soft keyboard is up and shown again when it closes.
        KeyboardObserver.observe(this, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int v) {
                //隐藏输入字数提示图标
                contentNumLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden(int v) {
                //显示输入字数提示
                contentNumLayout.setVisibility(View.VISIBLE);
            }
        });

        // Subscribes to the upload success and failure events handled in notifyEvent.
        ListenerManagerEase.getInstance().registerListener(this);
    }

    private void initImageGrid() {
        mediaList = new ArrayList<>();
        GridLayoutManager manager = new YQFullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        imageRecycler.setLayoutManager(manager);
        imageAdapter = new YQGridImageAdapter(this, addPictureListener, true, isNightMode);
        imageAdapter.setPermissionTag(null);
        imageAdapter.setMedias(mediaList);
        imageAdapter.setMaxCount(3);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnMediaRemoveListener(new YQGridImageAdapter.OnMediaRemoveListener() {
            @Override
            public void onMediaRemoved(int position, LocalMedia media) {
                // Keeps save enabled if text remains or more than one entry is in the list when
                // the callback runs, e.g. two images and empty text give 2 - 1 = 1 > 0, so it
                // stays selected; one image and empty text deselect it.
                if (mediaList.size() - 1 > 0 || !TextUtils.isEmpty(contentEdit.getText().toString())) {
                    sideTitleView.setSelected(true);
                } else {
                    sideTitleView.setSelected(false);
                }

            }
        });
    }



    @Override
    public void notifyEvent(String event, Object o) {
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("picture_upload_success")) {
                if (o instanceof JSONArray) {
                    // Only the first element is read; an empty array throws JSONException, which
                    // is printed, and that upload adds no URL.
                    JSONArray result = ((JSONArray) o);
                    // 由于一次只传一张图片，所以这里只会得到一个结果
                    try {
                        imageUrls.put(result.get(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs even when the payload is not a JSONArray, but it submits only when the
                // counts match.
                submitIfUploaded();
            } else if (event.equals("picture_upload_failure")) {
                // On failure only the loading view is closed; nothing is sent and save stays
                // enabled for another try.
                dismissLoading();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Spanned spanned = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.note_book_content_num, String.valueOf(contentEdit.getText().toString().length())));
        contentNumText.setText(spanned);
        // Save is enabled when either text or at least one image is present.
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && mediaList.size() == 0) {
            sideTitleView.setSelected(false);
        } else {
            sideTitleView.setSelected(true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // The picker returns the whole selection, not an addition, so the list is
                    // replaced rather than appended to.
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    imageAdapter.setMedias(mediaList);
                    imageAdapter.notifyDataSetChanged();
                    if (!mediaList.isEmpty()) {
                        sideTitleView.setSelected(true);
                    } else {
                        sideTitleView.setSelected(false);
                    }
                    break;
            }
        }
    }

    /**
     * 监听右上角保存按钮
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.side_text_title) {
            onSubmitClicked();
        }
    }

    private void onSubmitClicked() {
        // A deselected save view means there is nothing to send, so taps are ignored.
        if (!sideTitleView.isSelected()) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            showToast(getResources().getString(R.string.connect_fail_toast));
            return;
        }

        if (mediaList.size() != 0) {
            // Cleared before each upload round so URLs from an earlier attempt don't inflate the
            // count checked in submitIfUploaded.
            imageUrls = new JSONArray();
            uploadAndSubmit();
        } else {
            submitFeedback();
        }
    }

    private void uploadAndSubmit() {
        int permissionTag = 3;
        PermissionDialogHelper.helper.requestPermission(permissionTag, this, () -> uploadQuestionImages());
    }

    private void uploadQuestionImages() {
        showLoading();
        for (LocalMedia media : mediaList) {
            if (!TextUtils.isEmpty(media.getCompressPath())) {
                // The uploader's listener is cleared; this activity takes upload results only
                // through notifyEvent.
                OssUploader2.getInstance().listener = null;
                // Images with an empty compressed path are skipped and produce no upload or event.
                OssUploader2.getInstance().uploadToFolder(media.getCompressPath(), "questionNoteImage/");
            }
        }
    }

    private void submitIfUploaded() {
        int companyCount = mediaList.size();
        // With no images there is no upload round to wait for; the text-only path calls
        // submitFeedback directly.
        if (companyCount == 0) {
            return;
        }

        // Sends only after the last upload arrives, e.g. with three images the third success event
        // triggers it.
        if (imageUrls.length() == companyCount) {
            dismissLoading();
            submitFeedback();
        }
    }

    private void submitFeedback() {
        // Sends the typed text with the literal type "3" and the collected imageUrls; success
        // closes the screen.
        Injection.provideUserRepository().userSendFeedback(0, contentEdit.getText().toString(), "3", "", imageUrls, null, null, false, 0, new YQICourseCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                dismissLoading();
                showToast("已提交，感谢您的反馈");
                finish();
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQGuidanceQuestionActivity.this, e);
            }
        });
    }
}
