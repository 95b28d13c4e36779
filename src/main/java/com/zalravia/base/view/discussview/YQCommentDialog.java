package com.zalravia.base.view.discussview;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQCommentPhotoSelectAdapter;
import com.zalravia.base.adapter.YQFullyGridLayoutManager;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQBottomChooseHeaderDialog;
import com.zalravia.base.dialog.YQCommentToSquareDescDialog;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.OssUploader2;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.utils.ToastUtils2;
import com.zalravia.base.view.KeyboardObserver;
import com.zalravia.account.AppContext;
import com.zalravia.cache.CommentCache;
import com.zalravia.lessonlist.lessonlist.view.YQImageDialogFragment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 评论/回复对话框。
 * 支持普通评论、回复、课程时间戳、图片添加、公开声明等功能。
 */
public class YQCommentDialog extends YQBaseDialogFragment
        implements TextWatcher, View.OnClickListener {

    /**
     * 评论内容最大长度限制
     */
    private static final int MAX_COMMENT_LENGTH = 300;

    /**
     * 上传超时时间（毫秒）
     */
    private static final int UPLOAD_TIMEOUT = 30 * 1000;

    /**
     * 延迟显示键盘
     */
    private static final int SHORT_DELAY = 100;

    /**
     * Host activity used for hints, toasts, confirm dialogs, the image picker and the keyboard
     * observer; onDismiss does nothing beyond the base call while it is null, so withActivity must
     * be called before showing.
     */
    private YQBaseActivity activity;

    /**
     * 目标内容 ID
     */
    private int targetId = 0;

    /**
     * 父评论 ID
     */
    private int parentId = 0;

    /**
     * 评论类型（"lesson" 课程 / "question" 问题）
     */
    private String commentType;

    /**
     * 是否为回复模式
     */
    private boolean isReply;

    /**
     * 被回复的用户名，用于显示提示文本
     */
    private String replyUserName;

    private EditText contentEdit;
    private TextView commentCountView;       // 字数计数提示
    private TextView sendView;               // 发送按钮，选中状态表示可发送
    /**
     * While true, keyboard-hidden events do not clear keyboardVisible, so the keyboard can be
     * brought back after the rules dialog closes.
     */
    private boolean isRulesShowing = false;  // 规则弹窗是否正在显示

    private OnCommentSubmitListener commentListener;

    /**
     * Set by submitComment and cleared only by resetSubmitting, which the caller must invoke if it
     * wants the dialog to accept another send; while set, dismissal also skips the draft prompt.
     */
    private boolean isSubmitting = false;   // 防止重复提交

    /**
     * Part of the draft key and forwarded to both listener methods.
     */
    private int bizType = 0;
    private CommentCache draftStore;        // 草稿缓存


    private LinearLayout replayContainer;

    private boolean isTeacher;
    private boolean isNightMode;
    private boolean keyboardVisible = false;     // 跟踪键盘是否可见

    // ---- 图片上传状态 ----
    private Handler timeoutHandler;
    /**
     * Posted UPLOAD_TIMEOUT ms after uploads start; if the uploads have not finished by then, it
     * marks timedOut so the last success callback drops the submit instead of sending.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!uploadFinished) {
                timedOut = true;
                activity.showHint("网络有点儿慢，等会儿再发吧");
            }
        }
    };
    /**
     * Set once the number of collected URLs reaches the number of uploadable images.
     */
    private boolean uploadFinished;   // true：全部图片上传完成
    /**
     * Cleared again by the success callback that consumes it, so a later upload round starts
     * fresh.
     */
    private boolean timedOut;         // true：上传已超时

    // ---- 图片相关（仅课评用） ----
    private LinearLayout imageContainer;
    private RecyclerView imageRecyclerView;
    /**
     * Only initialised by initPhotoGrid, that is, for lesson comments that are not replies; in
     * every other mode it stays null, which onClick and submitComment check for.
     */
    private List<LocalMedia> selectedMedia;
    private YQCommentPhotoSelectAdapter photoAdapter;
    /**
     * URLs collected from upload callbacks in completion order, sent by submitComment when images
     * are attached.
     */
    private JSONArray uploadedUrls;
    /**
     * 1 means camera and 2 means album; set by the chooser before the permission request.
     */
    private int permissionType;
    /**
     * Toggled by the square switch and sent as isPublicComment only on the text-only submit path.
     */
    private boolean shareToSquare = false;

    /**
     * 评论提交回调接口
     */
    public interface OnCommentSubmitListener {
        /**
         * 提交纯文本评论
         */
        void onSubmitText(int targetId, int parentId, String content, int bizType, boolean isPublicComment);

        /**
         * 提交带图片的评论
         */
        void onSubmitWithImages(int targetId, int parentId, String content, int bizType, JSONArray imageUrls);
    }

    /**
     * 创建新实例
     */
    public static YQCommentDialog newInstance() {
        // Returns an unconfigured instance; every setting comes from the chained setters.
        return new YQCommentDialog();
    }

    // -------------------------------------------------------------------------
    // 构造器方法
    // -------------------------------------------------------------------------

    public YQCommentDialog withActivity(YQBaseActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Stores the target id, which is part of the draft key and is passed to the listener.
     */
    public YQCommentDialog withTargetId(int targetId) {
        this.targetId = targetId;
        return this;
    }

    public YQCommentDialog withParentId(int parentId) {
        this.parentId = parentId;
        return this;
    }

    public YQCommentDialog withCommentType(String type) {
        this.commentType = type;
        return this;
    }

    public YQCommentDialog withBizType(int bizType) {
        this.bizType = bizType;
        return this;
    }

    /**
     * Reply mode switches the hint to the reply prefix and skips the image controls in
     * setupLessonViews.
     */
    public YQCommentDialog asReply(boolean isReply) {
        this.isReply = isReply;
        return this;
    }

    /**
     * An empty name is replaced with a placeholder. After this call replyUserName is therefore
     * never empty, so the draft key uses targetId as its fourth value and dismissal shows the
     * reply-draft message.
     */
    public YQCommentDialog withReplyUserName(String name) {
        if (TextUtils.isEmpty(name)) {
            this.replyUserName = "该用户已注销";
            return this;
        }
        this.replyUserName = name;
        return this;
    }

    /**
     * Without a listener, taps on send are ignored.
     */
    public YQCommentDialog withListener(OnCommentSubmitListener listener) {
        this.commentListener = listener;
        return this;
    }

    /**
     * 重置提交状态，允许再次提交
     */
    public void resetSubmitting() {
        // Called by the owner after a submit has been handled, typically on failure, so the user
        // can send again.
        isSubmitting = false;
    }


    // -------------------------------------------------------------------------
    // Dialog 生命周期
    // -------------------------------------------------------------------------

    /**
     * 当对话框因任何原因关闭时调用（取消、返回键、确认按钮等）。
     * 如果有未保存的草稿则弹出确认对话框。
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every close path, including after a successful send, which is why isSubmitting
        // gates the draft prompt.
        super.onDismiss(dialog);
        if (activity == null) {
            return;
        }

        String contentText = contentEdit.getText().toString();
        // 已提交时跳过草稿保存提示
        boolean hasDraft = !isSubmitting && !TextUtils.isEmpty(contentText) && !TextUtils.equals(contentText.trim(), "");
        if (hasDraft) {
            String message;
            // The message depends only on whether a reply user name was set, not on isReply.
            if (TextUtils.isEmpty(replyUserName)) {
                message = getString(R.string.is_save_comment);
            } else {
                message = getString(R.string.is_save_replay);
            }

            // "Yes" stores the text and current images; "No" deletes any stored draft under the
            // same key.
            activity.showConfirmDialog(0, message,
                    R.string.yes,
                    R.string.no,
                    (dialogInterface, which) -> saveDraftOnConfirm(contentText, dialogInterface, which),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The fourth key value must match the one used in bindView and
                            // saveDraftOnConfirm, or the wrong draft would be removed.
                            draftStore.deleteComment(bizType, targetId, parentId,
                                    TextUtils.isEmpty(replyUserName) ? 0 : targetId);
                        }
                    });
        }


        dialog.cancel();
        // Toggles rather than hides the soft keyboard for the hosting activity.
        SoftKeyboardHelper.toggleKeyboard((Activity) context);
        // 移除超时回调，避免弹窗关闭后仍触发提示
        if (timeoutHandler != null) {
            // A pending timeout would otherwise still fire after the dialog has closed.
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * 图片选择器结果回调 — 添加选中的图片。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty result, such as when the picker is closed without a choice, leaves the current
        // images untouched.
        if (PictureSelector.obtainMultipleResult(data).isEmpty()) {
            return;
        }
        imageContainer.setVisibility(View.VISIBLE);

        // The gallery is opened with the current selection preloaded, so its result is the
        // complete new list. The camera (909) returns one new photo, which is appended instead.
        if (requestCode == 910) { // 相册选择，结果包含已选图片
            selectedMedia.clear();
        }
        selectedMedia.addAll(PictureSelector.obtainMultipleResult(data));
        // The adapter receives the same list instance, then redraws the whole grid.
        photoAdapter.setMedias(selectedMedia);
        photoAdapter.notifyDataSetChanged();

    }

    // -------------------------------------------------------------------------
    // OnClickListener 接口实现
    // -------------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.tv_send) {
            // 防止重复提交
            if (isSubmitting) {
                return;
            }
            // sendView is selected only while the text is non-blank (see updateCommentCount), so
            // empty sends do nothing.
            if (sendView.isSelected() && commentListener != null) {

                // Only lesson comments with attached images go through the upload path; everything
                // else submits immediately.
                if (TextUtils.equals(commentType, "lesson") && selectedMedia != null && !selectedMedia.isEmpty()) {
                    uploadImagesThenSubmit();
                } else {
                    submitComment();
                }
            }


        } else if (viewId == R.id.tv_comment_statement_rules) {
            // 隐藏键盘以避免在规则弹窗上层出现键盘
            SoftKeyboardHelper.hideKeyboardFrom((Activity) context, contentEdit);
            // 延迟显示规则弹窗，给键盘时间完全关闭
            isRulesShowing = true;
            // The 300 ms delay gives the keyboard time to close before the rules sheet appears.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    YQCommentRulesDialog rulesFragment =
                            YQCommentRulesDialog.newInstance();
                    rulesFragment.setGravityBottom(true)
                            .setDimAmount(0.6f)
                            .setCanceledOnTouchOutside2(false)
                            .showDirect(((YQBaseActivity) context).getSupportFragmentManager());

                    // Set after showDirect, so the rules dialog gets its activity only once it has
                    // been shown.
                    rulesFragment.setActivity(activity);

                    rulesFragment.setDismissListener(new YQCommentRulesDialog.DismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clearing the flag lets keyboard-hidden events update keyboardVisible
                            // again; keyboardVisible still holds the state from before the rules
                            // sheet opened.
                            isRulesShowing = false;
                            // 如果用户关闭弹窗时键盘可见，重新显示键盘
                            if (keyboardVisible) {
                                // A short delay lets the rules sheet finish closing before the
                                // keyboard is requested.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SoftKeyboardHelper.showKeyboard(contentEdit);
                                    }
                                }, 100);
                            }
                        }
                    });
                }
            }, 300);
        }
    }

    // -------------------------------------------------------------------------
    // TextWatcher 接口实现
    // -------------------------------------------------------------------------

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Recomputes the counter and the send state on every edit.
        updateCommentCount();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // 仅为课评应用实时富文本高亮
        if (!TextUtils.equals(commentType, "lesson")) {
            // Question comments keep plain text; only lesson comments colour their timestamp tags.
            return;
        }

        String customText = editable.toString();
        // 匹配 [00:00] 格式的课程时间戳
        Pattern pattern = Pattern.compile("\\[[0-9]{1,3}:[0-9]{1,2}\\]");
        // The pattern accepts 1–3 digits, a colon, then 1–2 digits inside brackets. For example,
        // "[12:05]" and "[123:5]" match, but "[1234:00]" does not.
        Matcher matcher = pattern.matcher(customText);

        // 将所有文本设置为默认颜色
        TypedValue mTypedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, mTypedValue, true);
        ForegroundColorSpan colorSpan =
                new ForegroundColorSpan(ContextCompat.getColor(context, mTypedValue.resourceId));
        // Resets the whole text to the default colour first, so a tag broken by editing loses its
        // highlight; the loop then layers the theme colour over each full tag.
        editable.setSpan(colorSpan, 0, customText.length(), 0);

        // 将时间戳设置为主题色
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // The same TypedValue is reused for the highlight attribute on each match.
            context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, mTypedValue, true);
            colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, mTypedValue.resourceId));
            editable.setSpan(colorSpan, start, end, 0);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout whose ids are looked up in bindView.
        return R.layout.dialog_question_comment_layout;
    }

    // -------------------------------------------------------------------------
    // 权限请求
    // -------------------------------------------------------------------------

    /**
     * 检查权限并启动图片选择器。
     */
    public void requestPermissionAndPick(final String[] permissions, final int requestCode, final int permissionType) {
        // The extra key is handed to the permission manager along with titles chosen by
        // requestCode. On grant, the picker is opened from the activity, so its results arrive
        // with code 909 or 910.
        PermissionManager.getInstance().requestPermissionsWithDialog(
                this,
                permissions,
                new String[]{"PREFERENCE_EXTERNAL_PICTURE_SELECTION"},
                new PermissionRequest() {
                    @Override
                    public void onAllPermissionsGranted() {
                        // A single camera shot returns with code 909, which onActivityResult
                        // appends.
                        if (permissionType == 1) { // 拍照
                            PictureSelector.create(activity)
                                    .openCamera(PictureMimeType.ofImage())
                                    .forResult(909);

                        } else { // 从相册选择
                            // Multi-select gallery of up to 3 compressed images, preloaded with
                            // the current selection, so its result replaces the list under code
                            // 910.
                            PictureSelector.create(activity)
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
                                    .selectionMedia(selectedMedia) // 传入已选图片
                                    .forResult(910); // 结果回调onActivityResult code
                        }
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                    }
                },
                requestCode == 28 ? getString(R.string.permission_camera_title) : getString(R.string.allow_start_read_permission),
                requestCode == 28 ? getString(R.string.permission_start_camera) : getString(R.string.allow_start_read_permission_photo_god)
        );
    }

    // -------------------------------------------------------------------------
    // ViewHolder 绑定 — 初始化所有视图
    // -------------------------------------------------------------------------

    @Override
    public void bindView(ViewHolder viewHolder, final YQBaseDialogFragment fragment) {
        // isTeacher takes its value from AppContext.isReady() and picks the send background and
        // the counter style.
        isTeacher = AppContext.getInstance().isReady();
        isNightMode = AppState.getInstance().isNightMode();

        replayContainer = (LinearLayout) viewHolder.findView(R.id.ll_replay);
        sendView = (TextView) viewHolder.findView(R.id.tv_send);
        contentEdit = (EditText) viewHolder.findView(R.id.ed_comment_content);
        commentCountView = (TextView) viewHolder.findView(R.id.tv_comment_num);

        if (isTeacher) {
            TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.note_book_edit_side);
            sendView.setBackgroundResource(typedValue.resourceId);
        } else {
            TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.note_book_edit_side_gk);
            sendView.setBackgroundResource(typedValue.resourceId);
        }

        // Send starts disabled; updateCommentCount enables it once non-blank text exists.
        sendView.setSelected(false);
        sendView.setOnClickListener(this);
        contentEdit.addTextChangedListener(this);

        // 限制评论长度
        InputFilter[] filters = new InputFilter[1];
        // LengthFilter also applies to setText, so a restored draft longer than 300 characters is
        // cut to 300.
        filters[0] = new InputFilter.LengthFilter(MAX_COMMENT_LENGTH);
        contentEdit.setFilters(filters);

        updateCommentCount();
        replayContainer.setOnClickListener(this);
        String repName = TextUtils.isEmpty(replyUserName) ? "" : replyUserName;
        // Must run before setupQuestionViews: for non-replies it turns an empty commentType into
        // "question".
        updateHint(targetId, repName);

        // Delayed so the keyboard is requested after the dialog window is up.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showKeyboard(), SHORT_DELAY);

        // Created here and used by onDismiss, initPhotoGrid, saveDraftOnConfirm and submitComment,
        // so those all depend on bindView having run.
        draftStore = new CommentCache();

        String oldDraft = draftStore.getReplyContent(bizType, targetId, parentId, TextUtils.isEmpty(replyUserName) ? 0 : targetId);
        // setText fires the text watcher, which refreshes the counter and, for lesson comments,
        // recolours any restored timestamp tags.
        contentEdit.setText(oldDraft);
        contentEdit.setSelection(oldDraft.length());
        viewHolder.setOnClickListener(R.id.tv_comment_statement_rules, this);
        registerKeyboardListener();

        // Each setup method returns early unless commentType matches, so at most one set of extra
        // controls is shown.
        setupLessonViews(viewHolder);
        setupQuestionViews(viewHolder);
    }

    /**
     * 保存当前评论草稿。
     */
    private void saveDraftOnConfirm(String contentText, DialogInterface dialog, int which) {
        // Saves the text together with selectedMedia, which is null outside lesson non-reply mode.
        draftStore.upsertComment(bizType, targetId, parentId, TextUtils.isEmpty(replyUserName) ? 0 : targetId, contentText, selectedMedia);
    }

    /**
     * 显示图片预览。
     */
    private void showImagePreview(int position, View view) {
        // Only the compressed path is previewed; an image without one shows an error hint instead.
        LocalMedia media = selectedMedia.get(position);
        String path = media.getCompressPath();

        if (TextUtils.isEmpty(path)) {
            activity.showHint("数据异常，请返回重试");
            return;
        }

        // Shown through the child fragment manager, with state loss tolerated.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment dialogFragment = new YQImageDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ARG_PARAM1", path);
        dialogFragment.setArguments(bundle);

        ft.add(dialogFragment, "YQImageDialogFragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * 向输入框插入当前课程时间点标签，并高亮显示。
     */
    private void insertLessonTimestamp(View view) {
        if (context instanceof YQBaseVideoActivity) {
            YQBaseVideoActivity videoActivity = (YQBaseVideoActivity) context;
            // The marker is appended to the end of the text, not inserted at the cursor.
            String time = videoActivity.getTimeMarker();
            String customText = contentEdit.getText().toString() + time;

            // Adding a tag that would pass the limit is skipped without notice. For example, 295
            // characters plus "[12:05]" (7) is 302, which exceeds 300.
            if (customText.length() > MAX_COMMENT_LENGTH) {
                return;
            }

            Pattern pattern = Pattern.compile("\\[[0-9]{1,3}:[0-9]{1,2}\\]");
            Matcher matcher = pattern.matcher(customText);
            // Rebuilds the full text as a spannable so every tag, old and new, is highlighted, not
            // only the appended one.
            SpannableString spannable = new SpannableString(customText);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                TypedValue mTypedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, mTypedValue, true);
                ForegroundColorSpan colorSpan =
                        new ForegroundColorSpan(ContextCompat.getColor(context, mTypedValue.resourceId));
                spannable.setSpan(colorSpan, start, end, 0);
            }
            contentEdit.setText(spannable);
            // Puts the cursor after the new tag.
            contentEdit.setSelection(customText.length());
            ToastUtils2.show("已插入当前课程时间点");
        }
    }

    /**
     * 打开图片选择器（拍照或从相册选择）。
     */
    private void pickImage(View view) {
        // Three images is the cap, matching the gallery's maxSelectNum and the adapter's max.
        if (selectedMedia.size() == 3) {
            ToastUtils2.show("最多添加3张图片");
            return;
        }

       YQBottomChooseHeaderDialog.newInstance()
                .setPickMode(1)
                .setListener(new YQBottomChooseHeaderDialog.OnHeaderPhotoListener() {
                    @Override
                    public void onCameraChosen() {

                        // The type is recorded before the request so the grant callback knows
                        // which picker to open.
                        permissionType = 1;
                        requestPermissionAndPick(new String[]{Manifest.permission.CAMERA}, 28, permissionType);
                    }

                    @Override
                    public void onAlbumChosen() {

                        permissionType = 2;
                        requestPermissionAndPick(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 30, permissionType);
                    }
                })
                .setGravityBottom(true)
                .setDimAmount(0.6f)
                .showDirect(getChildFragmentManager());
    }

    /**
     * 切换"同步到广场"开关状态。
     */
    private void toggleShareToSquare(TextView textView, View view) {
        // The selected state of the label mirrors the flag and is the only visual cue.
        shareToSquare = !shareToSquare;
        textView.setSelected(shareToSquare);
    }

    /**
     * 显示"同步到广场"的说明弹窗。
     */
    private void showSquareDesc(ViewHolder viewHolder, View view) {
        // The reply row is hidden while the explanation dialog is up and shown again through its
        // callback.
        View rule = viewHolder.findView(R.id.ll_replay);
        rule.setVisibility(View.GONE);
        FragmentManager fm = activity.getSupportFragmentManager();
        YQCommentToSquareDescDialog dialog = new YQCommentToSquareDescDialog();
        // Not cancelable, so the callback that restores the reply row is the only way back.
        dialog.setCancelable(false);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "YQCommentToSquareDescDialog");
        ft.commitAllowingStateLoss();
        dialog.setCallBack(() -> rule.setVisibility(View.VISIBLE));
    }

    /**
     * 更新评论输入框的字数提示。
     */
    private void updateCommentCount() {
        String type;
        // Blank or whitespace-only text uses the empty-state strings and disables send. For
        // example, "  " shows a count of 2 but send stays off.
        if (TextUtils.isEmpty(contentEdit.getText().toString()) ||
                TextUtils.equals(contentEdit.getText().toString().trim(), "")) {
            if (isNightMode) {
                type = context.getString(R.string.empty_send_question_comment_night_300, contentEdit.length());
            } else {
                type = context.getString(R.string.empty_send_question_comment_300, contentEdit.length());
            }
            // The formatted strings are passed through Html.fromHtml, so markup in them is
            // rendered.
            commentCountView.setText(Html.fromHtml(type));
            sendView.setSelected(false);
        } else {
            // Night mode takes precedence over the teacher style for non-empty text.
            if (isNightMode) {
                type = context.getString(R.string.send_question_comment_night_300, contentEdit.length());
            } else if (isTeacher) {
                type = context.getString(R.string.send_question_comment_teacher_300, contentEdit.length());
            } else {
                type = context.getString(R.string.send_question_comment_300, contentEdit.length());
            }
            commentCountView.setText(Html.fromHtml(type));
            sendView.setSelected(true);
        }
    }

    /**
     * 弹出键盘
     */
    private void showKeyboard() {
        SoftKeyboardHelper.showKeyboard(contentEdit);
    }

    /**
     * 注册键盘可见性监听器
     */
    public void registerKeyboardListener() {
        // Tracks keyboard visibility so the rules flow can restore the keyboard afterwards.
        KeyboardObserver.observe(activity, true, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {

                // Hide events during the rules sheet are ignored because that hide was requested
                // by the dialog itself.
                if (!isRulesShowing) {
                    keyboardVisible = false;
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                keyboardVisible = true;
            }
        });
    }

    /**
     * 课评模式专属的时间戳与图片输入功能。
     */
    private void setupLessonViews(ViewHolder viewHolder) {
        if (!TextUtils.equals("lesson", commentType)) {

            return;
        }
        // Backspace immediately after a timestamp tag deletes the whole tag at once. For example,
        // with "ab[12:05]" and the cursor at 9, the match spans 2–9, its end equals 9, and "ab"
        // remains.
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int start = contentEdit.getSelectionStart();
                    if (start > 0) {

                        String s1 = contentEdit.getText().toString();
                        String head = String.valueOf(s1.charAt(start - 1));
                        if (TextUtils.equals(head, "]")) {
                            String substring = s1.substring(0, start);
                            Pattern pattern = Pattern.compile("\\[[0-9]{1,3}:[0-9]{1,2}\\]");
                            Matcher matcher = pattern.matcher(substring);
                            int mStart;
                            int mEnd;
                            while (matcher.find()) {
                                mStart = matcher.start();
                                mEnd = matcher.end();
                                // Only a match ending exactly at the cursor is deleted; returning
                                // true consumes the key so no extra character is removed.
                                if (mEnd == start) {
                                    contentEdit.getEditableText().delete(mStart, mEnd);
                                    return true;
                                }
                            }
                        }
                    }
                }

                // Any other key, or a "]" that does not close a tag, falls through to normal
                // handling.
                return false;
            }
        });
        // 点击插入课程时间戳
        ImageView imageView = (ImageView) viewHolder.findView(R.id.iv_lesson_timestamp);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this::insertLessonTimestamp);

        // 回复无图片输入功能
        if (isReply) {
            return;
        }

        imageRecyclerView = (RecyclerView) viewHolder.findView(R.id.image_recycler_view);
        imageContainer = (LinearLayout) viewHolder.findView(R.id.ll_image);

        // 初始化照片网格
        initPhotoGrid();

        ImageView cameraView = (ImageView) viewHolder.findView(R.id.iv_comment_image);
        cameraView.setVisibility(View.VISIBLE);
        cameraView.setOnClickListener(this::pickImage);
    }

    /**
     * 读取草稿中的图片并初始化照片网格。
     */
    private void initPhotoGrid() {
        // Restores images saved with the draft under the same key as the text.
        selectedMedia = draftStore.getCommentImages(bizType, targetId, parentId, TextUtils.isEmpty(replyUserName) ? 0 : targetId);
        if (!selectedMedia.isEmpty()) {
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.GONE);
        }
        // Starts empty and is recreated again for each upload round.
        uploadedUrls = new JSONArray();
        // Three-column grid, matching the three-image cap.
        YQFullyGridLayoutManager manager = new YQFullyGridLayoutManager(activity, 3, 1, false);
        imageRecyclerView.setLayoutManager(manager);
        photoAdapter = new YQCommentPhotoSelectAdapter(activity);
        photoAdapter.setMedias(selectedMedia);
        photoAdapter.setMaxSelectNum(3);
        imageRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener((position, view) -> showImagePreview(position, view));
    }

    /**
     * 问答模式专属的公开评论 + 广场说明开关。
     */
    private void setupQuestionViews(ViewHolder viewHolder) {
        if (!TextUtils.equals("question", commentType)) {
            return;
        }
        LinearLayout layout = (LinearLayout) viewHolder.findView(R.id.ll_comment_to_square);
        layout.setVisibility(View.VISIBLE);

        TextView tv = (TextView) viewHolder.findView(R.id.tv_comment_to_square);
        // The label's own selected state is toggled and read back by the submit path.
        tv.setOnClickListener(v -> toggleShareToSquare(tv, v));

        ImageView img = (ImageView) viewHolder.findView(R.id.iv_square_desc);
        img.setOnClickListener(v -> showSquareDesc(viewHolder, v));
    }


    /**
     * 通过回调提交评论。有图片时提交图片地址，否则提交纯文本。
     */
    private void submitComment() {

        // 提交前先删除草稿
        draftStore.deleteComment(bizType, targetId, parentId, TextUtils.isEmpty(replyUserName) ? 0 : targetId);

        // Set before calling the listener, so repeated taps are ignored until resetSubmitting.
        isSubmitting = true;

        // A non-empty image list sends uploadedUrls without the share flag; only the text path
        // carries shareToSquare.
        if (selectedMedia == null || selectedMedia.isEmpty()) {
            commentListener.onSubmitText(targetId, parentId, contentEdit.getText().toString(),
                    bizType, shareToSquare);
        } else {
            commentListener.onSubmitWithImages(targetId, parentId, contentEdit.getText().toString(), bizType, uploadedUrls);
        }
    }

    private void uploadImagesThenSubmit() {

        // Clears URLs left over from an earlier attempt so the count check starts at zero.
        uploadedUrls = new JSONArray();

        if (activity != null) {
            activity.showUploadLoading();
        }

        uploadFinished = false;
        timedOut = false;

        // Only images with a usable path are uploaded, so only those are counted.
        int expected = 0;
        for (LocalMedia media : selectedMedia) {
            if (!TextUtils.isEmpty(media.getCompressPath()) || !TextUtils.isEmpty(media.getAndroidQToPath())) {
                expected++;
            }
        }
        final int expectedCount = expected;
        // If no image has a usable path, the submit happens right away. The image branch of
        // submitComment then sends an empty URL array.
        if (expectedCount == 0) {
            uploadFinished = true;
            submitComment();
            return;
        }

        // The timeout starts only when at least one upload is actually issued.
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(timeoutRunnable, UPLOAD_TIMEOUT);

        // The listener is a field on the shared uploader instance, assigned after each upload
        // call. Each iteration replaces it with an equivalent one that closes over the same
        // expectedCount and uploadedUrls.
        for (LocalMedia media : selectedMedia) {

            // 优先使用 c() 的路径
            String path = media.getCompressPath();
            String localPath = media.getAndroidQToPath();
            if (TextUtils.isEmpty(path)) {
                path = localPath;
            }
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            // 上传单个文件到 OSS
            OssUploader2.getInstance().uploadToFolder(path, "lessonComment/");
            OssUploader2.getInstance().listener = new OssUploader2.SimpleUploadListener() {
                @Override
                public void onUploadFailed() {
                    if (activity == null) {
                        return;
                    }
                    activity.showToast("上传失败");
                }

                @Override
                public void onUploadSuccess(JSONArray images) {

                    try {
                        // Only the first element of each callback's array is kept.
                        uploadedUrls.put(images.get(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Each success callback adds one URL, and the comment is sent once the URL
                    // count equals the number of uploadable images. With 3 images, the third
                    // success triggers the send.
                    if (uploadedUrls.length() == expectedCount) {
                        uploadFinished = true;
                        // A round that finishes after the timeout is discarded without sending,
                        // and both flags are cleared.
                        if (timedOut) {
                            timedOut = false;
                            uploadFinished = false;
                            return;
                        }
                        submitComment();
                    }
                }
            };
        }
    }

    /**
     * 根据模式（回复 vs 评论）和评论类型 更新输入提示文字。
     */
    private void updateHint(int targetId, String userName) {
        // bindView passes the current targetId, so it is rewritten with the same value.
        this.targetId = targetId;
        if (isReply) {
            // Reply hints are the reply prefix followed by the name, which is empty when no name
            // was set.
            contentEdit.setHint(getResources().getString(R.string.note_reply) + userName);
        } else {
            // A non-reply with no type is treated as a question from here on, which also affects
            // setupQuestionViews.
            if (TextUtils.isEmpty(commentType)) {
                commentType = "question";
            }
            switch (commentType) {
                case "lesson":
                    contentEdit.setHint(getString(R.string.await_discuss_note_get));
                    break;
                case "question":
                default:
                    contentEdit.setHint(getResources().getString(R.string.write_your_comment));
                    break;
            }
        }
    }
}
