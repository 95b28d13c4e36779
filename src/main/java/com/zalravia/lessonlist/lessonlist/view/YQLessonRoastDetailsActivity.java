/*
 * Lets the user write course feedback text, attach up to three gallery images and submit it
 * through the user repository. Typing updates a counter and enables the commit view. The soft
 * keyboard hides the commit view, and a DelayedTrigger shows it again after the keyboard closes.
 * On commit without images the text is sent at once; with images, each compressed file is passed
 * to OssUploader2, and each picture_upload_success event adds its first URL, submitting when the
 * URL count reaches the image count. A success dialog then blocks back until it closes and
 * finishes the activity.
 */
package com.zalravia.lessonlist.lessonlist.view;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQGridImageAdapter;
import com.zalravia.base.dialog.YQFeedSuccessDialog;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Route(path = "/lessonlist/roast")
public class YQLessonRoastDetailsActivity extends YQBaseActivity  implements View.OnClickListener, IListener, DelayedTrigger.TriggerListener{

    /**
     * 是否提交过反馈
     */
    private boolean submitted;

    /**
     * While the keyboard is up the counter replaces the commit view; on hiding, mediaPicker is
     * scheduled with 0.2F and its onTrigger swaps them back instead of at once.
     */
    private SoftKeyboardHelper.KeyboardListener pickerListener = new SoftKeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {
            countLimitView.setVisibility(View.VISIBLE);
            commitView.setVisibility(View.GONE);
        }

        @Override
        public void onKeyboardHidden() {
            mediaPicker.scheduleDelayed(0.2F);
        }
    };
    private int courseId;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /* Nothing. */
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            /* Nothing. */
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the raw character count over 300, for example 12/300 after 12
            // characters.
            int length = feedEditText.getText().toString().length();
            countLimitView.setText(length + "/300");
            updateCommitState();
        }
    };

    /**
     * Holds one uploaded image URL per upload event and is sent as-is by submitFeedback; onClick
     * replaces it before each image upload round.
     */
    private JSONArray uploadedUrls;
    /**
     * Submits only when the URL count equals the number of selected images: with 3 images, the
     * first two events return and the third makes the length 3 and submits. With no images
     * selected it returns, so upload events never submit a text-only form; that path submits
     * directly from onClick.
     */
    private void submitIfAllUploaded() {
        int totalCount = selectedMedia.size();
        if (totalCount == 0) {
            return;
        }
        if (uploadedUrls.length() == totalCount) {
            submitFeedback();
        }
    }

    /**
     * 已选图片
     */
    private List<LocalMedia> selectedMedia;
    private TextView countLimitView;
    private RecyclerView imageRecyclerView;
    private TextView commitView;
    private EditText feedEditText;
    private DelayedTrigger mediaPicker;
    private YQFeedSuccessDialog successDialog;
    private YQGridImageAdapter imageAdapter;
    /**
     * A three-column grid backed by selectedMedia; the adapter cap of 3 matches the picker's
     * maxSelectNum, and tapping add calls imageAddListener.openPicker.
     */
    private void initImageGrid() {
        selectedMedia = new ArrayList<>();
        YQFullyGridLayoutManager layoutManager = new YQFullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageAdapter = new YQGridImageAdapter(this, imageAddListener);
        imageAdapter.setPermissionTag(null);
        imageAdapter.setMedias(selectedMedia);
        imageAdapter.setMaxCount(3);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * 图片选择触发器
     */
    private YQGridImageAdapter.OnPickListener imageAddListener = new YQGridImageAdapter.OnPickListener() {
        @Override
        public void openPicker() {
            // Request code 188 ties the result to onActivityResult, and passing selectedMedia
            // preselects the current images so the picker edits that set.
            PictureSelector.create(YQLessonRoastDetailsActivity.this)
                    .openGallery(PictureMimeType.ofImage())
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
                    .selectionMedia(selectedMedia)
                    .forResult(188);
        }
    };

    /**
     * Only attaches pickerListener to a new SoftKeyboardHelper, so keyboard show and hide drive
     * the counter and commit views.
     */
    private void requestPermissions() {
        SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(this);
        softKeyboardHelper.setKeyboardListener(pickerListener);
    }

    private void initViews20() {
        // A missing extra leaves courseId 0, which is still sent by submitFeedback.
        courseId = getIntent().getIntExtra("course_id",0);
        countLimitView = findViewById(R.id.count_limit);
        commitView = findViewById(R.id.feed_commit);
        feedEditText = findViewById(R.id.feed_edit);
        imageRecyclerView = findViewById(R.id.recycler_image);

        feedEditText.addTextChangedListener(textWatcher);
        commitView.setOnClickListener(this);
        requestPermissions();
        initImageGrid();

        TypedValue textTypedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_fd6060_fd6060,
                textTypedValue, true);
        // Created here so notifyEvent can append even before the first commit.
        uploadedUrls = new JSONArray();

        // Registration lets notifyEvent receive events; onDestroy unregisters.
        ListenerManagerEase.getInstance().registerListener(this);

        // pickerListener's onKeyboardHidden calls scheduleDelayed on this trigger, and onTrigger
        // on this activity receives it.
        mediaPicker = new DelayedTrigger();
        mediaPicker.setListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_roast_detail);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        setTitleVisibility(View.VISIBLE);
        initViews20();
    }

    /**
     * 更新提交按钮状态：可点击，或置灰不可点击
     */
    private void updateCommitState() {
        // The commit view is enabled for any non-empty text, even spaces only; images alone never
        // enable it.
        int rLen = feedEditText.getText().toString().length();
        if (rLen > 0) {
            commitView.setEnabled(true);
        } else {
            commitView.setEnabled(false);
        }
    }

    @Override
    public void notifyEvent(String eventName, Object data) {
        // Empty names and all other event names are ignored.
        if (TextUtils.isEmpty(eventName)){
            return;
        }
        if (eventName.equals("picture_upload_success")){
            // “反馈页”上传图片成功
            if (data instanceof JSONArray){
                JSONArray array = (JSONArray)data;
                try {
                    // Only element 0 of the payload array is kept; a non-array payload adds
                    // nothing but still runs the completion check below.
                    uploadedUrls.put(array.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            submitIfAllUploaded();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 188 counts, so a cancelled picker keeps the
        // previous images.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // The picked list replaces both selectedMedia and the adapter's list, keeping the
                // grid, the upload loop and the count in submitIfAllUploaded on the same list.
                selectedMedia = selectList;
                imageAdapter.setMedias(selectList);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 如果已提交，则等待显示弹窗，且点返回按钮无效
        if (submitted) {
            // While submitted is true back does nothing; the success dialog's close listener
            // clears it.
            return;
        }

        // Clearing the listener keeps a pending delayed trigger from calling onTrigger on this
        // finishing activity.
        mediaPicker.setListener(null);

        super.onBackPressed();
    }

    private void cleanupLocalMedia() {
        // Each media whose getCompressPath() is non-empty goes to uploadLogImage, with the uploader's listener
        // cleared first.
        for (LocalMedia media : selectedMedia) {
            if (!TextUtils.isEmpty(media.getCompressPath())) {
                // Reached only through cleanupInBackground after a commit with images.
                OssUploader2.getInstance().listener = null;
                OssUploader2.getInstance().uploadLogImage(media.getCompressPath());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.feed_commit) {
            // Without a network it returns with a toast before any loading dialog is shown.
            if (!NetworkUtils.isNetworkConnected()) {
                showNoNetworkToast();
                return;
            }

            showLoadingDialog();
            // 如果图片不为空，先上传图片
            if (selectedMedia.size() != 0) {
                // A fresh array keeps URLs from an earlier attempt from counting toward this
                // round.
                uploadedUrls = new JSONArray();
                cleanupInBackground();
            } else {
                // 直接提交反馈
                submitFeedback();
            }
        }
    }

    private void cleanupInBackground() {
        // cleanupLocalMedia is passed to SdkInitializer.ActionGateHolder.checkAndRun with the
        // value 3, and that call decides whether and when it runs.
        SdkInitializer.ActionGateHolder.checkAndRun(3, this, () -> cleanupLocalMedia());
    }

    private void submitFeedback() {
        // Sends courseId, the current text and uploadedUrls with the fixed values shown. Success
        // dismisses the loading dialog and shows the success dialog; failure goes to
        // handleRequestError.
        Injection.provideUserRepository().userSendFeedback(courseId,
                feedEditText.getText().toString(),
                "2", "",
                uploadedUrls, null, null,
                false, 0,
                new YQICourseCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        dismissLoadingDialog();
                        showSuccessDialog();
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        handleRequestError(YQLessonRoastDetailsActivity.this, exception);
                    }
                });
    }

    private void showSuccessDialog() {
        // Set first so back is blocked for as long as the dialog is up.
        submitted = true;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (successDialog == null) {
            successDialog = new YQFeedSuccessDialog(true);
        }
        // Added at most once, guarded by both isAdded and a lookup of the feedSuccessDialog tag.
        if (!successDialog.isAdded() && fm.findFragmentByTag("feedSuccessDialog") == null) {
            ft.add(successDialog, "feedSuccessDialog");
        }
        // If the dialog is already showing, it returns before committing or setting the close
        // listener.
        if (successDialog.getDialog() != null && successDialog.getDialog().isShowing()) {
            return;
        }
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        ft.commitAllowingStateLoss();

        // 等待关闭弹窗
        successDialog.setListener(new YQFeedSuccessDialog.OnFeedbackClosedListener() {
            @Override
            public void onFeedbackClosed() {
                // Closing the dialog clears the back block and then closes the feedback page.
                submitted = false;
                // 关闭“问题反馈页”
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }

    @Override
    public void onTrigger() {
        // Fired by mediaPicker after the keyboard hides; undoes the swap made in onKeyboardShown.
        countLimitView.setVisibility(View.GONE);
        commitView.setVisibility(View.VISIBLE);
    }
}
