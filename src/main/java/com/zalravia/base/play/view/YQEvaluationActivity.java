/*
 * Collects a lesson rating made of one star bar per teacher, a feedback text capped at 100
 * characters and up to three gallery images. init reads the teachers as comma-separated intent
 * extras and builds one row per name. On submit, the images go first: after a permission request,
 * each compressed image is uploaded, and once one key per image is in answersArray, scores, text
 * and keys go to the lesson repository. Without images the data is sent at once. ratingMap is
 * shared state: rows seed it, rating changes overwrite it, and after a send it picks between a
 * success panel with an optional ad and a toast before closing.
 */
package com.zalravia.base.play.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.adapter.YQGridImageAdapter;
import com.zalravia.base.play.dialog.YQErrorMessageDialog;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.CircleCropTransform;
import com.zalravia.base.view.YQRatingBar;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The path lets the ARouter launcher open this screen, and the caller passes its data as the
 * extras that init reads.
 */
@Route(path = "/video/evaluation")
public class YQEvaluationActivity extends YQBaseActivity implements TextWatcher, View.OnClickListener, OssUploader2.SimpleUploadListener {

    private EditText feedbackEdit;
    private TextView currentNumText;
    /**
     * Reassigned with the resolved theme value on every rating change in updateRatingText.
     */
    private TypedValue unselectedTextAttr;
    /**
     * Only afterTextChanged uses this for truncation; the counter labels in initViews and
     * afterTextChanged write 100 themselves, so a new limit has to be changed there too.
     */
    private int maxLength = 100; // 反馈内容的最大字数
    private LinearLayout teacherListLayout;
    private int remainingCount;
    /**
     * Set by onTextChanged and read in afterTextChanged, which relies on TextWatcher calling
     * onTextChanged first.
     */
    private CharSequence inputText;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Starts from the caller's extra, is replaced by the error dialog's result, and is sent with
     * the evaluation.
     */
    private boolean errorSubmitted = false;
    private int courseId;
    private int roomId;
    private int lessonId;
    private String courseName;
    private String lessonName;
    /**
     * Maps teacher id to a whole star count; rows without a usable id write their changes under
     * key 0, and a repeated id keeps one entry.
     */
    private Map<Integer, Integer> ratingMap;
    private String teacherNames;
    /**
     * Together with teacherNames and teacherPhotos, a comma-separated list read by index, so entry
     * i of each describes the same teacher; init replaces a missing extra with an empty string.
     */
    private String teacherIds;
    private String teacherPhotos;
    private boolean isLive;
    /**
     * Replaced by the picker result in onActivityResult; its size is the number of upload keys
     * checkAllAnswersReceived waits for.
     */
    private List<LocalMedia> selectedMedia;
    private RecyclerView imageRecyclerView;
    private YQGridImageAdapter imageAdapter;
    /**
     * Holds the object keys returned by uploads and is sent as the evaluation's images; it is
     * emptied at the start of each upload round.
     */
    private JSONArray answersArray;
    private TextView submitText;
    private RelativeLayout describeLayout;
    /**
     * Ad shown on the success panel and the link opened when it is tapped.
     */
    private String imageUrl, adLink;
    /**
     * Seeded for every teacher with an id and compared against in checkRatingsAndFinish to choose
     * the ending.
     */
    private int defaultRating = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        init();
    }

    /**
     * Sizes the ad to the screen width minus 30dp, with a height of one third of that width. For
     * example, if 30dp is 90px on a 1080px screen, the ad is 990 by 330 with a 45px top margin.
     */
    private void loadAdImage() {
        // With no image URL the ad view is left as it is, so the success panel shows without an
        // ad.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final ImageView adImage = findViewById(R.id.ad_image);
        int padding = AppConfig.getInstance().dpToPxApply(30f);
        int width = ScreenUtils2.getInstance().getScreenWidth() - padding;
        int height = width / 3;
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
        parms.setMargins(0, padding / 2, 0, 0);
        adImage.setLayoutParams(parms);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideImageLoader.getInstance().loadUrlInActivity(this, imageUrl, adImage);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdLink(adLink);
            }
        });
    }

    /**
     * Runs after each successful upload and sends the evaluation only when the key count reaches
     * the number of selected images; with three images, the third callback sends it.
     */
    private void checkAllAnswersReceived() {
        int size = selectedMedia.size();
        // The path without images submits directly from onClick, so an empty selection has nothing
        // to wait for here.
        if (size == 0) {
            return;
        }
        if (answersArray.length() == size) {
            submitEvaluation();
        }
    }

    /**
     * Splits the three teacher strings on the comma resource and inflates one rating row per name.
     * Because splitting an empty string gives one empty element, missing names still yield a
     * single generic row.
     */
    private void buildTeacherRatings() {
        final String[] teachers = teacherNames.split(getString(R.string.comma));
        // teacherIds[i] is read for every name in the loop below, so this list needs at least as
        // many entries as the name list.
        final String[] teacherIds = this.teacherIds.split(getString(R.string.comma));
        final String[] teacherPhotos = this.teacherPhotos.split(getString(R.string.comma));

        // The header names the single teacher, uses the generic label if that name is blank, and
        // uses the group label when there are several names.
        if (teachers.length == 1) {
            if (!TextUtils.isEmpty(teachers[0])) {
                ((TextView) findViewById(R.id.name)).setText(getString(R.string.teacher_evaluation, (getString(R.string.i_am) + teachers[0] + getString(R.string.teacher))));
            } else {
                ((TextView) findViewById(R.id.name)).setText(getString(R.string.teacher_evaluation, (getString(R.string.famous_teacher))));
            }
        } else {
            ((TextView) findViewById(R.id.name)).setText(getString(R.string.teacher_evaluation, getString(R.string.famous_tacher_group)));
        }
        for (int i = 0; i < teachers.length; i++) {
            View child = LayoutInflater.from(this).inflate(R.layout.item_teacher_evaluation, null, false);
            final TextView nameView = child.findViewById(R.id.teacher_name);
            final TextView commentView = child.findViewById(R.id.star_comment);
            final ImageView imageView = child.findViewById(R.id.teacher_image);
            final YQRatingBar ratingView = child.findViewById(R.id.rating_bar);
            View bottomView = child.findViewById(R.id.bottom_view);
            // With exactly one teacher the divider under the row is hidden.
            if (0 < teachers.length && teachers.length < 2) {
                bottomView.setVisibility(View.GONE);
            }
            RequestOptions requestOptions = new RequestOptions().transform(new CircleCropTransform());
            // The default avatar, circle-cropped and in its night variant when isNightMode is set,
            // is shown until a photo loads.
            GlideImageLoader.getInstance().loadResourceWithOptionsInActivity(YQEvaluationActivity.this, isNightMode ? R.drawable.head_big_night : R.drawable.head_big, requestOptions, imageView);

            // If the whole name string is blank, every row is generic and its rating changes are
            // stored under key 0.
            if (teacherNames.trim().length() == 0) {
                nameView.setText(getString(R.string.famous_teacher));
                ratingView.setStarFillDrawable(ContextCompat.getDrawable(this, getStarFullIconAttr().resourceId));
                ratingView.setOnRatingChangeListener(new YQRatingBar.OnRatingChangeListener() {
                    @Override
                    public void onRatingChange(float ratingCount) {
                        updateRatingText(commentView, ratingCount, 0);
                    }
                });
            } else {
                final String name = teachers[i];
                // A blank id at this index makes the row generic and resets the header to the
                // generic label; no default is seeded, and changes go to key 0.
                if (teacherIds[i].equals("")) {
                    nameView.setText(getString(R.string.famous_teacher));
                    ((TextView) findViewById(R.id.name)).setText(getString(R.string.teacher_evaluation, getString(R.string.famous_teacher)));
                    ratingView.setStarFillDrawable(ContextCompat.getDrawable(this, getStarFullIconAttr().resourceId));
                    ratingView.setOnRatingChangeListener(new YQRatingBar.OnRatingChangeListener() {
                        @Override
                        public void onRatingChange(float ratingCount) {
                            updateRatingText(commentView, ratingCount, 0);
                        }
                    });
                } else {
                    // parseInt throws NumberFormatException for a non-numeric id, so each
                    // non-blank id entry has to be an integer.
                    final int teacherId = Integer.parseInt(teacherIds[i]);
                    nameView.setText(name);
                    final ImageView imageView2 = child.findViewById(R.id.teacher_image);
                    ratingView.setStarFillDrawable(ContextCompat.getDrawable(this, getStarFullIconAttr().resourceId));
                    ratingView.setOnRatingChangeListener(new YQRatingBar.OnRatingChangeListener() {
                        @Override
                        public void onRatingChange(float ratingCount) {
                            updateRatingText(commentView, ratingCount, teacherId);
                        }
                    });
                    // A photo is loaded only when the photo list has a non-empty entry at this
                    // index; the placeholder and error images are the default avatar.
                    if (!TextUtils.isEmpty(this.teacherPhotos) && teacherPhotos.length > i && !TextUtils.isEmpty(teacherPhotos[i])) {
                        String url = teacherPhotos[i];
                        RequestOptions options = new RequestOptions().placeholder(isNightMode ? R.drawable.head_big_night : R.drawable.head_big).error(isNightMode ? R.drawable.head_big_night : R.drawable.head_big);
                        options = options.transform(new CircleCropTransform());
                        GlideImageLoader.getInstance().loadUrlWithOptionsInActivity(YQEvaluationActivity.this, url, options, imageView2);
                    }
                    if (isNightMode) {
                        imageView2.setAlpha(0.7f);
                    }
                    // The last row drops its divider so nothing hangs below the list.
                    if (i == teachers.length - 1) {
                        child.findViewById(R.id.bottom_view).setVisibility(View.GONE);
                    }
                    // Seeding the default means a bar the user never touches is still sent as 5
                    // stars for this teacher.
                    ratingMap.put(teacherId, defaultRating);
                }
            }
            // Clicks the child at index 4 of the bar after its listener is set, so any rating
            // callback the click causes already reaches updateRatingText.
            ratingView.getChildAt(4).performClick();
            teacherListLayout.addView(child);
        }
    }

    /**
     * Sets up a three-column grid whose adapter shares the selectedMedia list. The cap of 3
     * matches the picker's maxSelectNum. This also creates answersArray and selectedMedia, which
     * onKeyUp and onClick read later.
     */
    private void initImageAdapter() {
        answersArray = new JSONArray();
        selectedMedia = new ArrayList<>();
        YQFullyGridLayoutManager manager = new YQFullyGridLayoutManager(YQEvaluationActivity.this, 3, RecyclerView.VERTICAL, false);
        imageRecyclerView.setLayoutManager(manager);
        imageAdapter = new YQGridImageAdapter(YQEvaluationActivity.this, pickListener);
        imageAdapter.setPermissionTag("PREFERENCE_EXTERNAL_TEACHER_EVALUATION");
        imageAdapter.setMedias(selectedMedia);
        imageAdapter.setMaxCount(3);

        imageRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * Rows are built before the scroll view is measured so their height counts, and the image grid
     * is set up last.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        feedbackEdit = findViewById(R.id.feedback); // 输入的反馈内容
        currentNumText = findViewById(R.id.current_number); // 已输入字数
        teacherListLayout = findViewById(R.id.teacher_list); // 老师列表
        imageRecyclerView = findViewById(R.id.image_recycler_view);
        describeLayout = findViewById(R.id.rl_evaluation_describe);
        submitText = findViewById(R.id.side_text_title); // 提交
        TextView errorText = findViewById(R.id.text_error);
        TextView nextErrorText = findViewById(R.id.next_text_error);
        RelativeLayout errorLayout = findViewById(R.id.error_layout);
        RelativeLayout bottomErrorLayout = findViewById(R.id.bottom_error);
        // This id comes from another package's R class, as it does in checkRatingsAndFinish.
        ScrollView scrollView = findViewById(com.alsavik.questionbank.R.id.scroll_view);
        errorText.setTextColor(ContextCompat.getColor(this, getErrorColorAttr().resourceId));
        errorText.setOnClickListener(this);
        nextErrorText.setTextColor(ContextCompat.getColor(this, getErrorColorAttr().resourceId));
        nextErrorText.setOnClickListener(this);
        submitText.setVisibility(View.VISIBLE);
        submitText.setText(getString(R.string.submit));
        submitText.setTextSize(18);
        submitText.setTextColor(ContextCompat.getColor(this, AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_9b9b9b_7c7c7c).resourceId));
        // Submit starts greyed and not clickable; afterTextChanged turns it on once text exists.
        submitText.setClickable(false);
        currentNumText.setText("0/100"); // 当前已写和修改后的文字数量
        feedbackEdit.addTextChangedListener(this); // 实时改变
        buildTeacherRatings(); // 生成老师打分项
        // 测量 scroll view 的高度，决定显示哪个反馈入口
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measuring with UNSPECIFIED specs gives the full content height. If that is taller than
        // the screen, the error entry inside the layout shows; otherwise the one at the bottom
        // does.
        int measuredHeight = scrollView.getMeasuredHeight();
        int dHeight = ScreenUtils2.getInstance().getScreenHeight();
        if (measuredHeight > dHeight) {
            errorLayout.setVisibility(View.VISIBLE);
            bottomErrorLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            bottomErrorLayout.setVisibility(View.VISIBLE);
        }
        initImageAdapter();
    }

    /**
     * Resets answersArray so keys from an earlier failed round do not count. It then starts one
     * upload per image that has a compress path, into the lessonComment/ folder, and sets this
     * activity as listener on the shared uploader so the callbacks arrive here.
     */
    private void uploadImages() {
        answersArray = new JSONArray();
        for (LocalMedia media : selectedMedia) {
            if (!TextUtils.isEmpty(media.getCompressPath())) {
                OssUploader2.getInstance().uploadToFolder(media.getCompressPath(), "lessonComment/");
                OssUploader2.getInstance().listener = this;
            }
        }
    }

    /**
     * Opens the gallery for images only, with 1 to 3 in multi-select mode. The current selection
     * is preselected and compression is on, because uploadImages reads the compress path. Request
     * code 188 ties the result to onActivityResult.
     */
    private YQGridImageAdapter.OnPickListener pickListener = new YQGridImageAdapter.OnPickListener() {
        @Override
        public void openPicker() {
            com.luck.picture.lib.PictureSelector.create(YQEvaluationActivity.this)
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
                    .selectionMedia(selectedMedia)
                    .forResult(188);
        }
    };

    /**
     * Shows the thank-you toast and closes the screen 1000 ms later, so the toast is visible
     * before finish.
     */
    private void showSubmitSuccess() {
        showToast(R.string.submission_feedback);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Stores the star count, truncated to int, under the teacher id and shows the label for 1 to
     * 5. For example, 3.5 is stored as 3 with the third label. Any other value is still stored but
     * leaves the text unchanged.
     */
    private void updateRatingText(TextView textView, float ratingCount, int teacherId) {
        textView.setTextColor(ContextCompat.getColor(this, (unselectedTextAttr = getUnselectedTextAttr()).resourceId));
        ratingMap.put(teacherId, (int) ratingCount);
        switch ((int) ratingCount) {
            case 1:
                textView.setText(R.string.little_worse);
                break;
            case 2:
                textView.setText(R.string.as_common);
                break;
            case 3:
                textView.setText(R.string.fine);
                break;
            case 4:
                textView.setText(R.string.recommend_eval);
                break;
            case 5:
                textView.setText(R.string.best);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog with the course, lesson and room ids. Its result replaces
     * errorSubmitted, which the next submitEvaluation sends along.
     */
    private void showErrorDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 创建并显示DialogFragment
        YQErrorMessageDialog dialog = new YQErrorMessageDialog();
        ft.add(dialog, "errorMessageDialog");
        // The commit only schedules the transaction, and the arguments and listener below are set
        // right after it on the same call.
        ft.commitAllowingStateLoss();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_COURSE_ID", courseId);
        bundle.putInt("INTENT_LESSON_ID", lessonId);
        bundle.putInt("ROOM_ID", roomId);
        dialog.setCancelable(false);
        dialog.setArguments(bundle);
        dialog.setFeedbackListener(new YQErrorMessageDialog.FeedbackListener() {
            @Override
            public void onFeedbackSubmitted(boolean success) {
                errorSubmitted = success;
            }
        });
    }

    /**
     * Checks whether every stored score still equals the default, which is also true for an empty
     * map. If so, it hides the form, bottom entry and submit, then shows the success layout and
     * ad. Otherwise it toasts and closes; for example, scores {12: 5, 15: 4} take the toast path.
     */
    private void checkRatingsAndFinish() {
        boolean allDefault = true;
        Collection<Integer> ratings = ratingMap.values();
        for (Integer rating : ratings) {
            if (rating != defaultRating) {
                allDefault = false;
            }
        }
        if (allDefault) {
            findViewById(com.alsavik.questionbank.R.id.scroll_view).setVisibility(View.GONE);
            findViewById(R.id.bottom_error).setVisibility(View.GONE);
            findViewById(R.id.side_text_title).setVisibility(View.GONE);
            findViewById(R.id.layout_success).setVisibility(View.VISIBLE);
            loadAdImage();
        } else {
            showSubmitSuccess();
        }
    }

    /**
     * Uploading starts only from the callback handed to the permission helper with request 3, so
     * nothing uploads until that callback runs.
     */
    private void uploadAndSubmit() {
        PermissionDialogHelper.helper.requestPermission(3, this, () -> uploadImages());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // With blank trimmed text and no images, back closes at once; otherwise it asks first.
            // Returning true keeps the base class from also handling the key.
            if (feedbackEdit.getText().toString().trim().length() <= 0 && selectedMedia.size() <= 0) {
                finish();
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @SuppressLint("UseSparseArrays")
    private void init() {
        initToolbarTitle();
        initActionBar();
        // Int extras default to 0, so a missing course, lesson or room id is sent as 0.
        super.pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        this.teacherNames = getIntent().getStringExtra("INTENT_TEACHER_NAME");
        this.teacherIds = getIntent().getStringExtra("INTENT_TEACHER_ID");
        this.teacherPhotos = getIntent().getStringExtra("INTENT_TEACHER_PHOTO");
        this.errorSubmitted = getIntent().getBooleanExtra("INTENT_ERROR_SUBMIT", false);
        this.courseId = getIntent().getIntExtra("INTENT_COURSE_ID", 0);
        this.courseName = getIntent().getStringExtra("INTENT_COURSE_NAME");
        this.lessonId = getIntent().getIntExtra("INTENT_LESSON_ID", 0);
        this.lessonName = getIntent().getStringExtra("INTENT_LESSON_NAME");
        this.roomId = getIntent().getIntExtra("ROOM_ID", 0);
        this.isLive = getIntent().getBooleanExtra("VIDEO_IS_LIVE", false);

        this.imageUrl = getIntent().getStringExtra("INTENT_IMAGE_URL");
        this.adLink = getIntent().getStringExtra("INTENT_AD_LINK");

        // Created before initViews because buildTeacherRatings writes to it while building rows.
        this.ratingMap = new HashMap<>(); // 打分
        // Null extras become empty strings so the split and trim calls in buildTeacherRatings get
        // a string.
        if (this.teacherNames == null) {
            this.teacherNames = "";
        }
        if (this.teacherIds == null) {
            this.teacherIds = "";
        }
        if (this.teacherPhotos == null) {
            this.teacherPhotos = "";
        }
        initViews();
    }

    /**
     * Lets the deep-link handler try the link first, and only if it does not match opens the
     * in-app web view route with the same link and a fixed page tag.
     */
    protected void openAdLink(String adLink) {
        YQAdsDeepLinkActivity activity = new YQAdsDeepLinkActivity(this,
                "五星评价广告", null, courseId);
        boolean matchDeepLink = activity.matchDeepLink(adLink);
        if (!matchDeepLink) {
            ARouter.getInstance().build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", "五星评价广告").withString("URL", adLink)
                    .navigation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            // Replaces the list with the picker's result instead of appending to it, so the grid
            // and the upload count follow the latest selection.
            selectedMedia = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
            // Hides the description hint once at least one image is picked; afterTextChanged hides
            // it in the same way when text is typed.
            if (selectedMedia.size() != 0 && describeLayout.getVisibility() == View.VISIBLE) {
                describeLayout.setVisibility(View.GONE);
            }
            imageAdapter.setMedias(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat click gets a toast and does nothing else, which keeps a double tap from
        // sending twice.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        int id = v.getId();
        if (id == R.id.side_text_title) {
            // Blank trimmed text gets a prompt, 1 to 4 characters get the length message, and 5 or
            // more submit. For example, "good" is refused and "great!" is sent.
            int strLenght = this.feedbackEdit.getText().toString().trim().length();
            if (strLenght <= 0) {
                showMessage(getString(R.string.teacher_revart));
            } else if (strLenght <= 0 || strLenght >= 5) {
                showLoading();
                // With images, sending waits for permission and uploads; without them it happens
                // now. The loading indicator is dismissed in the upload-failure and response
                // callbacks.
                if (selectedMedia.size() != 0) {
                    uploadAndSubmit();
                } else {
                    submitEvaluation();
                }
            } else {
                showMessage(getString(R.string.teacher_limit));
            }
        } else if (id == R.id.text_error) {
            showErrorDialog();
        } else if (id == R.id.next_text_error) {
            showErrorDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button follows the same leave-or-ask rule as the back key.
                if (feedbackEdit.getText().toString().trim().length() <= 0 && selectedMedia.size() <= 0) {
                    finish();
                } else {
                    showExitDialog();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The theme attribute getters below are protected so a subclass can return other attributes
     * for the stars, colours and limit text.
     */
    protected TypedValue getNightAccentAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_4bcbbe_e0e0e0_44b6fe_e0e0e0);
    }

    /**
     * Formats the limit string with the given count, parses it as HTML and returns its plain text.
     */
    protected String getLimitCommentText(int maxLength) {
        return String.valueOf(UrlBuilder.fromHtmlCompat(getString(R.string.limit_comment, maxLength)));
    }

    protected TypedValue getStarFullIconAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_evaluation_star_full_icon);
    }

    protected TypedValue getUnselectedTextAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_999999_e0e0e0);
    }

    protected TypedValue getErrorColorAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_fd6060_fd6060);
    }

    public void updateCommentCount(int maxLength) {
        // Night mode uses its own template; otherwise the text from getLimitCommentText is parsed
        // again as HTML.
        currentNumText.setText(UrlBuilder.fromHtmlCompat(isNightMode ? getString(R.string.limit_comment_night, maxLength) : getLimitCommentText(maxLength)));
    }

    protected void showExitDialog() {
        // OK closes the screen; the null listener makes Cancel only dismiss the dialog.
        showCustomDialog(0, getString(R.string.exit_teacher_evaluation), R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null, false);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the new sequence so afterTextChanged can check its length against the limit.
        this.inputText = s;
    }

    /**
     * Over the limit, this deletes from one before the selection start to the selection end. For
     * example, typing the 101st character at position 100 deletes range 100 to 101. setText then
     * calls this watcher again, and that pass sees 100 characters. It then updates the counter and
     * submit state, so 37 characters show "37/100".
     */
    public void afterTextChanged(Editable s) {
        this.remainingCount = this.maxLength - s.length(); // 上限的数量
        this.selectionStart = this.feedbackEdit.getSelectionStart();
        this.selectionEnd = this.feedbackEdit.getSelectionEnd();
        if (this.inputText.length() > this.maxLength) {
            s.delete(this.selectionStart - 1, this.selectionEnd);
            int tempSelection = this.selectionEnd;
            this.feedbackEdit.setText(s);
            this.feedbackEdit.setSelection(tempSelection);
        }
        if (s.length() > 0) {
            if (describeLayout.getVisibility() == View.VISIBLE) {
                describeLayout.setVisibility(View.GONE);
            }
            currentNumText.setText(s.length() + "/" + 100);
            submitText.setTextColor(ContextCompat.getColor(this, getNightAccentAttr().resourceId));
            submitText.setClickable(true);
        } else {
            currentNumText.setText("0/100");
            submitText.setTextColor(ContextCompat.getColor(this, AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_9b9b9b_7c7c7c).resourceId));
            submitText.setClickable(false);
        }
    }

    @Override
    public void onUploadFailed() {
        // Keys that already arrived stay in answersArray until the next uploadImages resets it, so
        // a retry begins from zero.
        dismissLoading();
        showToast("上传失败");
    }

    @Override
    public void onUploadSuccess(JSONArray objectKeys) {
        try {
            // Only the first key of each callback is kept, one per uploaded image. A JSONException
            // is printed and the count is still checked.
            answersArray.put(objectKeys.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkAllAnswersReceived();
    }

    /**
     * Sends the rating: each teacher's stars, the trimmed feedback and the uploaded image keys. Offline
     * the repository keeps it with the other pending rates, which are sent together later.
     */
    private void submitEvaluation() {
        // One object per ratingMap entry, so rows stored under key 0 are sent as a single
        // teacher_id 0; a JSONException drops the entries that follow it.
        JSONArray teacherInfos = new JSONArray();
        try {
            for (Map.Entry<Integer, Integer> rating : ratingMap.entrySet()) {
                JSONObject teacher = new JSONObject();
                teacher.put("teacher_id", rating.getKey());
                teacher.put("score", rating.getValue());
                teacherInfos.put(teacher);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks dismiss the loading indicator shown in onClick. Success chooses the
        // ending through checkRatingsAndFinish, and failure goes to the base class error handler.
        Injection.provideLessonRepository().setCourseRateClassroom(courseId, lessonId, roomId,
                feedbackEdit.getText().toString().trim(), isLive, errorSubmitted, teacherInfos, answersArray,
                new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        checkRatingsAndFinish();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        dismissLoading();
                        handleApiError(YQEvaluationActivity.this, e);
                    }
                });
    }
}
