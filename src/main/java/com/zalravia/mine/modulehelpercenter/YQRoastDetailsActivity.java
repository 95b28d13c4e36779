/*
 * Lets the user write a feedback message for one scene, optionally pick a tag and up to three
 * images, and send it. The scene config comes from the AppConfig singleton, and its metadata
 * supplies the tag list. Text changes and tag taps both go through updateSubmitState, which gates
 * the two submit controls. A submit either uploads images first and collects their URLs through
 * notifyEvent until all have arrived, or sends at once. The result then shows a success dialog or
 * opens a success page, chosen by the metadata's group flag.
 */
package com.zalravia.mine.modulehelpercenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQGridImageAdapter;
import com.zalravia.base.dialog.YQFeedSuccessDialog;
import com.zalravia.base.flow.FlowTagLayout;
import com.zalravia.base.flow.OnTagClickListener;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQSpecialConfigsBeanList;
import com.zalravia.mine.adapter.YQTagRoastAdapter;
import com.zalravia.mine.model.YQRoastFeedTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 反馈详情.
 */
@Route(path = "/mine/roast")
public class YQRoastDetailsActivity extends YQBaseActivity implements OnTagClickListener, View.OnClickListener, IListener, DelayedTrigger.TriggerListener {

    private TextView countLimitView;
    private TextView commitView;
    private EditText feedEdit;
    private FlowTagLayout tagLayout;
    /**
     * Content of the tapped tag. It is null until a tag is tapped, and updateSubmitState sets it
     * to an empty string when the scene has no tags.
     */
    private String selectedTag;
    private JSONArray attachments;
    private JSONArray extraAttachments;
    private YQSpecialConfigsBeanList specialConfig;
    private String feedType;
    private int courseId;
    private TextView typeView;
    private TextView submitView;
    private List<YQRoastFeedTag> tags;
    private YQTagRoastAdapter<YQRoastFeedTag> tagAdapter;
    private TextView titleTypeView;
    private RecyclerView recyclerView;
    private YQGridImageAdapter imageAdapter;
    /**
     * Images chosen in the picker. Its size decides whether a submit uploads first, and
     * pictureUrls must reach the same length before submitFeedback runs from the upload path.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Uploaded image URLs, appended one per picture_upload_success event; each submit click that
     * has images resets it to an empty array.
     */
    private JSONArray pictureUrls;
    /**
     * URLs from log_upload_success events whose URL does not contain "crash"; sent with the
     * feedback.
     */
    private JSONArray logFiles;
    /**
     * URLs from log_upload_success events whose URL contains "crash"; sent alongside logFiles.
     */
    private JSONArray crashLogs;
    private TextView mustView;
    private RelativeLayout mustLayout;
    private boolean fromLessonList;
    private YQSpecialConfigsBeanList.MetadataBean metadata;
    private final int defaultMode = 0;
    private YQFeedSuccessDialog successDialog;
    /**
     * Set true once the success dialog is shown; while true, onBackPressed ignores the back press.
     */
    private boolean feedbackSent;
    /**
     * Defers restoring the commit button after the keyboard hides, calling back into onTrigger.
     */
    private DelayedTrigger helperManager;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * Sends only when images were selected and every one has produced a URL. With two images, the
     * first upload event leaves 1 of 2 and returns; the second makes 2 of 2 and submits. With no
     * images, notifyEvent or onClick sends instead.
     */
    private void submitIfAllUploaded() {
        if (selectedMedia.size() == 0) {
            return;
        }

        if (pictureUrls.length() != selectedMedia.size()) {
            return;
        }

        submitFeedback();
    }

    private void initImageAdapter() {
        // Fresh empty list handed to the adapter; onActivityResult later replaces it with the
        // picker result.
        selectedMedia = new ArrayList<>();

        // Three-column grid, matching the cap of three images in both the adapter and the picker.
        YQFullyGridLayoutManager manager = new YQFullyGridLayoutManager(YQRoastDetailsActivity.this, 3, 1, false);
        recyclerView.setLayoutManager(manager);

        // 点击回调事件
        imageAdapter = new YQGridImageAdapter(this, imageSelectListener);
        imageAdapter.setPermissionTag("PREFERENCE_EXTERNAL_ADD_PICTURES_FOR_FEEDBACK");
        imageAdapter.setMedias(selectedMedia);
        imageAdapter.setMaxCount(3);
        recyclerView.setAdapter(imageAdapter);
    }

    private void initUploader() {
        // Only the keyboard listener is wired here; uploadListener swaps the counter and the
        // commit button on show and hide.
        SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(this);
        softKeyboardHelper.setKeyboardListener(uploadListener);
    }

    private void loadRoastTags() {
        // The question-type screen stores this config before opening this one. Without it there is
        // nothing to build, so the screen shows an error and closes.
        specialConfig = AppConfig.getInstance().getSpecialConfigs();
        if (specialConfig == null) {
            showToast(R.string.error);
            finish();
            return;
        }

        trackPageEvent("page_id", 9200);
        trackPageEvent("scenes_id", specialConfig.getScenes_id());

        metadata = specialConfig.getMetadata();
        // With no tags, the mustLayout section is hidden and updateSubmitState stops requiring a
        // tag. Otherwise each string becomes an unchecked tag.
        if (metadata.getList() == null || metadata.getList().size() == 0) {
            mustLayout.setVisibility(View.GONE);
        } else {
            for (String content : metadata.getList()) {
                YQRoastFeedTag tag = new YQRoastFeedTag();
                tag.setContent(content);
                tags.add(tag);
            }
        }
    }

    private void initTagLayout() {
        // Mode 0 is passed to the layout, while selection itself is done in onItemClick3, which
        // keeps at most one tag checked.
        tagLayout.setTagCheckedMode(0);
        tagAdapter = new YQTagRoastAdapter<>(this);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(this);
        tagAdapter.setItems(tags);
    }

    private void initViews() {
        // Reads the intent extras. The feed type is shown in typeView; the lesson-list flag and
        // course ID are forwarded on submit and navigation, and the course ID defaults to 0.
        feedType = getIntent().getStringExtra("INTENT_FEED_TYPE");
        fromLessonList = getIntent().getBooleanExtra("INTENT_FROM_LESSON_LIST", false);
        courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        tagLayout = findViewById(R.id.flow_layout);
        countLimitView = findViewById(R.id.count_limit);
        commitView = findViewById(R.id.feed_commit);
        feedEdit = findViewById(R.id.feed_edit);
        recyclerView = findViewById(R.id.recycler_image);
        feedEdit.addTextChangedListener(textWatcher);

        TextView explain = findViewById(R.id.text_explain);

        commitView.setOnClickListener(this);

        typeView = findViewById(R.id.type);
        titleTypeView = findViewById(R.id.title_type);
        mustView = findViewById(R.id.text_must);
        mustLayout = findViewById(R.id.must);

        // Created before initTypeAndTags fills it and before initTagLayout hands it to the
        // adapter, so this order must stay.
        tags = new ArrayList<>();

        initUploader();
        initImageAdapter();
        initTypeAndTags();

        // Resolves the theme's highlight color resource. It then colors mustView's text from
        // character 7 to its end, and the explanation text from character 5 to its end.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, typedValue, true);

        SpannableString spannableString = StringUtils.getInstance().setColorSpan(this, mustView.getText().toString(), typedValue.resourceId, 7, mustView.length());
        mustView.setText(spannableString);

        SpannableString spannableString2 = StringUtils.getInstance().setColorSpan(this, explain.getText().toString(), typedValue.resourceId, 5, explain.length());
        explain.setText(spannableString2);

        initTagLayout();

        // Registers for the events delivered to notifyEvent; onDestroy unregisters.
        ListenerManagerEase.getInstance().registerListener(this);

        // The upload result arrays are created here, after the views; notifyEvent fills logFiles,
        // crashLogs and pictureUrls.
        attachments = new JSONArray();
        extraAttachments = new JSONArray();
        logFiles = new JSONArray();
        crashLogs = new JSONArray();
        pictureUrls = new JSONArray();

        helperManager = new DelayedTrigger();
        helperManager.setListener(this);
    }

    private void navigateToHelpCenter() {
        // Clears the task back to the help center and tags this screen as the source.
        ARouter.getInstance()
                .build("/mine/help_center")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("INTENT_FORWARD_TAG", "YQRoastDetailsActivity")
                .navigation();
    }

    private void navigateToFeedSuccess(Integer feedId) {
        // Stores the metadata's consult value in AppConfig before opening the success page, then
        // closes this screen.
        AppConfig.getInstance().setFeedConsult(metadata.getConsult());
        ARouter.getInstance().build("/mine/feed_success").withString("INTENT_FORWARD_TAG", "YQRoastDetailsActivity")
                .withInt("INTENT_COURSE_ID", courseId)
                .withInt("INTENT_FEEDBACK_ID", feedId)
                .withBoolean("INTENT_FROM_LESSON_LIST", fromLessonList)
                .navigation();
        finish();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable editable) {
            // Shows the character count against 300, e.g. 12 characters give "12/300", and then
            // re-checks whether submitting is allowed.
            countLimitView.setText(feedEdit.getText().toString().length() + "/300");
            updateSubmitState();
        }
    };

    /**
     * Enables both submit controls only when the text has at least three characters and, if the
     * scene has tags, one is selected. For example, "ok" (2 characters) keeps them disabled.
     * "okay" (4) with a tag tapped enables them. "okay" with tags but none tapped stays disabled.
     */
    private void updateSubmitState() {
        if (metadata.getList() == null || metadata.getList().size() == 0) {
            selectedTag = "";

            if (feedEdit.getText().toString().length() > 2) {
                commitView.setEnabled(true);
                submitView.setEnabled(true);
                submitView.setSelected(true);
            } else {
                commitView.setEnabled(false);
                submitView.setEnabled(false);
                submitView.setSelected(false);
            }
        } else {
            if (!TextUtils.isEmpty(selectedTag) && feedEdit.getText().toString().length() > 2) {
                commitView.setEnabled(true);
                submitView.setEnabled(true);
                submitView.setSelected(true);
            } else {
                commitView.setEnabled(false);
                submitView.setEnabled(false);
                submitView.setSelected(false);
            }
        }
    }

    private SoftKeyboardHelper.KeyboardListener uploadListener = new SoftKeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardHidden() {
            // Defers restoring the commit button by a delay value of 0.2f through DelayedTrigger,
            // which ends in onTrigger.
            helperManager.rescheduleDelayed(0.2f);
        }

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            Log.e("eee", keyboardHeight + "ppp");
            // While the keyboard is up, the counter replaces the bottom commit button.
            countLimitView.setVisibility(View.VISIBLE);
            commitView.setVisibility(View.GONE);
        }
    };

    private YQGridImageAdapter.OnPickListener imageSelectListener = new YQGridImageAdapter.OnPickListener() {
        @Override
        public void openPicker() {
            // Opens an image-only gallery with the current selection preselected: one to three
            // images, compression on, no camera. Request code 188 is matched in onActivityResult.
            PictureSelector.create(YQRoastDetailsActivity.this)
                    .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                    .previewVideo(true)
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
                    .selectionMedia(selectedMedia)
                    .forResult(188);
        }
    };

    private void uploadSelectedMedia() {
        // Starts one upload for each image that has a compressed path, clearing the uploader
        // listener before each call. Results come back as picture_upload_success events in
        // notifyEvent.
        for (LocalMedia media : selectedMedia) {
            if (!TextUtils.isEmpty(media.getCompressPath())) {
                OssUploader2.getInstance().listener = null;
                OssUploader2.getInstance().uploadLogImage(media.getCompressPath());
            }
        }
    }

    private void submitFeedback() {
        // Sends the text, type label, selected tag, collected image, log and crash URLs,
        // lesson-list flag and scene ID for the course. On success, an isGroup of 0 shows the
        // dialog in place and any other value opens the success page. Failures go to the base
        // error handler.
        Injection.provideUserRepository()
                .userSendFeedback(courseId, feedEdit.getText().toString(), typeView.getText().toString(), selectedTag, pictureUrls, logFiles, crashLogs, fromLessonList, specialConfig.getScenes_id(), new YQICourseCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        hideLoading();

                        if (metadata.getIsGroup() == 0) {
                            showSuccessDialog(data);
                        } else {
                            navigateToFeedSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        handleRequestError(YQRoastDetailsActivity.this, e);
                    }
                });
    }

    private void initTypeAndTags() {
        // Clears the tags before loadRoastTags refills them, so a repeat call does not duplicate
        // entries.
        setTitleRes(R.string.help_center);
        tags.clear();
        typeView.setText(feedType);
        loadRoastTags();
    }

    private void showSuccessDialog(Integer feedId) {
        // Set first so back presses are ignored from here on; it stays true when returning to the
        // lesson list.
        feedbackSent = true;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The dialog is built once. Its VIP flag is true for scene IDs 6 or 7, or when this screen
        // was opened from YQVipPrivilegeDetailActivity.
        if (successDialog == null) {
            boolean isFromVipActivity = specialConfig.getScenes_id() == 6 || specialConfig.getScenes_id() == 7 ||
                    (pageTitle != null && pageTitle.equals("YQVipPrivilegeDetailActivity"));
            successDialog = new YQFeedSuccessDialog(isFromVipActivity);
        }

        // Adds the fragment only when neither the dialog nor a fragment with this tag is already
        // attached.
        if (!successDialog.isAdded() && fragmentManager.findFragmentByTag("feedSuccessDialog") == null) {
            ft.add(successDialog, "feedSuccessDialog");
        }

        // If the dialog is already showing, returns before the commit, leaving its feed ID and
        // listener unchanged.
        if (successDialog.getDialog() != null && successDialog.getDialog().isShowing()) {
            return;
        }

        successDialog.setFeedId(feedId);

        // commitAllowingStateLoss lets the dialog be added even if the request returns after the
        // activity's state was saved.
        ft.commitAllowingStateLoss();
        successDialog.setListener(new YQFeedSuccessDialog.OnFeedbackClosedListener() {
            @Override
            public void onFeedbackClosed() {
                // Closing returns to the lesson list when the user came from there. Otherwise it
                // clears the flag and closes the screen.
                if (fromLessonList) {
                    navigateToLessonList();
                } else {
                    feedbackSent = false;
                    finish();
                }
            }
        });
    }

    private void uploadMediaThenSubmit() {
        // Uploads start only from the callback passed to the permission check.
        PermissionDialogHelper.helper
                .checkPermission(3, this, () -> uploadSelectedMedia());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();

        setTitleVisibility(View.VISIBLE);

        // Sets up the toolbar's side text as a second submit control: 45dp wide, 10dp right
        // margin, 4dp vertical padding, 13sp centered text, and a background chosen by isTestEnv.
        // It starts disabled and unselected until updateSubmitState enables it.
        submitView = findViewById(R.id.side_text_title);
        submitView.setText(getString(R.string.submit));
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.note_book_edit_side_text, typedValue, true);

        submitView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));

        TypedValue typedValue2 = new TypedValue();
        getTheme().resolveAttribute(isTestEnv ? R.attr.note_book_edit_side : R.attr.note_book_edit_side_gk, typedValue2, true);
        submitView.setBackgroundResource(typedValue2.resourceId);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submitView.getLayoutParams();
        params.width = AppConfig.getInstance().dpToPxContext(this, 45);
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.rightMargin = AppConfig.getInstance().dpToPxContext(this, 10);
        submitView.setPadding(0, AppConfig.getInstance().dpToPxContext(this, 4),
                0, AppConfig.getInstance().dpToPxContext(this, 4));
        submitView.setLayoutParams(params);
        submitView.setGravity(Gravity.CENTER);
        submitView.setTextSize(13);
        submitView.setOnClickListener(this);

        submitView.setSelected(false);
        submitView.setEnabled(false);

        // initViews runs last because its text watcher and tag handling call updateSubmitState,
        // which needs submitView.
        initViews();
    }

    protected void navigateToLessonList() {
        ARouter.getInstance()
                .build("/lesson/lesson_list")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .withBoolean("INTENT_ISFROM_HOMERESULT", true)
                .withInt("INTENT_COURSE_ID", courseId)
                .navigation();
    }

    @Override
    public void onItemClick3(FlowTagLayout parent, View view, int position) {
        for (YQRoastFeedTag tag : tags) {
            tag.setChecked(false);
        }

        tags.get(position).setChecked(true);
        selectedTag = tags.get(position).getContent();
        tagAdapter.setItems(tags);
        tagAdapter.notifyDataSetChanged();
        updateSubmitState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful picker result (request 188) replaces the selection and refreshes the grid.
        // A non-OK result for request 110 routes away instead.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                imageAdapter.setMedias(selectedMedia);
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 110) {
            // For scene IDs 6 or 7, or when opened from the VIP detail screen, this screen just
            // closes. Otherwise the help center opens, or the question-type screen when the user
            // came from the lesson list.
            if (specialConfig.getScenes_id() == 6 || specialConfig.getScenes_id() == 7 ||
                    (pageTitle != null && pageTitle.equals("YQVipPrivilegeDetailActivity"))) {
                finish();
            } else if (!fromLessonList) {
                navigateToHelpCenter();
            } else {
                ARouter.getInstance()
                        .build("/mine/help_feed_type")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            }
        }
    }

    @Override
    public void notifyEvent(String event, Object object) {
        // For log_upload_success, only the first URL is used: one containing "crash" goes to
        // crashLogs and any other to logFiles. With no images selected, the feedback is then sent
        // even if the array was empty.
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("log_upload_success") && object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) object;
                try {
                    if (jsonArray.length() != 0) {
                        String url = (String) jsonArray.get(0);
                        if (!TextUtils.isEmpty(url)) {
                            if (url.contains("crash")) {
                                crashLogs.put(url);
                            } else {
                                logFiles.put(url);
                            }
                        }
                    }

                    crashLogs.length();
                    logFiles.length();
                    if (selectedMedia.size() == 0) {
                        submitFeedback();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each picture event appends its first URL and then checks whether all selected images
            // are done.
            if (event.equals("picture_upload_success")) {
                if (object instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) object;
                    try {
                        pictureUrls.put(jsonArray.get(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                submitIfAllUploaded();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while feedbackSent holds. Otherwise the trigger listener is detached
        // before the default handling.
        if (!feedbackSent) {
            helperManager.setListener(null);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the bottom commit button and the toolbar side text submit. Without a network, only
        // a toast is shown.
        if (id == R.id.feed_commit || id == R.id.side_text_title) {
            if (!NetworkUtils.isConnected()) {
                showNoNetworkToast();
                return;
            }

            showLoading();

            // With images, the URLs are reset and uploads run first, and sending happens from
            // submitIfAllUploaded. Without images, the feedback is sent at once, except when no
            // tag was picked or the tag equals the function_ex string. In that case loading is
            // shown and only a later log_upload_success event sends it.
            if (selectedMedia.size() != 0) {
                pictureUrls = new JSONArray();
                uploadMediaThenSubmit();
                return;
            } else if (selectedTag != null && !selectedTag.equals(getString(R.string.function_ex))) {
                submitFeedback();
                return;
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roast_detail);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the listener registration in initViews.
        ListenerManagerEase.getInstance().unRegisterListener(this);
    }

    @Override
    public void onTrigger() {
        countLimitView.setVisibility(View.GONE);
        commitView.setVisibility(View.VISIBLE);
    }
}
