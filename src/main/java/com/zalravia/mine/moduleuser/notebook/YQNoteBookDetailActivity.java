/*
 * Shows one saved note (its text, up to three images, update time and an optional knowledge-point
 * label) and lets the user edit it, delete it, open its images or open the question it belongs to.
 * The note arrives as a parcelable intent extra in initViews, is drawn by bindNote, and is
 * replaced by whatever the editor sends back through onActivityResult. Deletion, whether done here
 * or reported by the editor, swaps the content for an empty layout and sets a flag. onBackPressed
 * reads that flag, or the edit flag, to pick the result code and hand the note back to the caller.
 */
package com.zalravia.mine.moduleuser.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQCommonDialog;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.cache.NoteCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.logicprocessor.model.user.YQKnowLedgesEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Started through ARouter at this path. It expects a "notesBean" extra holding a
 * NotesBookListModel.
 */
@Route(path = "/mine/note_book_detail")
public class YQNoteBookDetailActivity extends YQBaseActivity implements View.OnClickListener {
    /**
     * Assigned from the intent in initViews and replaced by the editor's result, so every later
     * read sees the most recently saved version.
     */
    private NotesBookListModel noteBean;
    /**
     * Both start false and are only ever set to true. onBackPressed checks deleted first, so a
     * note that was edited and then deleted is returned with the delete result code.
     */
    private boolean deleted = false, edited = false;
    private TextView contentView, timeView, sourceView;
    private ImageView ivContent1, ivContent2, ivContent3;
    private ScrollView scrollView;
    /**
     * editLayout and scrollView are hidden and emptyLayout shown together, both after a delete
     * here and when the editor returns no note.
     */
    private LinearLayout imageLayout, editLayout, emptyLayout;
    private RelativeLayout nextLayout;
    /**
     * Set through the flag callback of the one-key login call and cleared when the intercept login
     * dialog is dismissed. While it is true, the edit button skips the login check and opens the
     * editor directly.
     */
    private boolean loginRequired = false;

    /**
     * Calls the repository's delete for this note id behind a loading indicator. Only success
     * marks the note deleted and switches to the empty view; failure toasts the error and leaves
     * the screen as it was.
     */
    private void deleteNote(int id) {
        showLoading();
        Injection.provideUserRepository().getDelNote(id, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onSuccess() {
                hideLoading();
                deleted = true;
                editLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Looks up the knowledge point by id and shows the first returned name as HTML inside the
     * note_book_know_ledge string.
     */
    private void loadKnowledge(int id) {
        showLoading();
        Injection.provideUserRepository().getKnowledgeByIds(id, new YQICourseCallback<YQKnowLedgesEntity.BodyBean>() {
            @Override
            public void onSuccess(YQKnowLedgesEntity.BodyBean t) {
                hideLoading();
                // An empty or null list leaves sourceView and the cache untouched.
                if ((t.getKnowledges() != null && !t.getKnowledges().isEmpty())) {
                    String text = t.getKnowledges().get(0).getName();
                    // Caches the name under the note id so that showKnowledge can still display it
                    // when there is no network.
                    NoteCache.getInstance().updateKnowledgeText(noteBean.getId(), text);
                    sourceView.setVisibility(View.VISIBLE);
                    Spanned result = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.note_book_know_ledge, text));
                    sourceView.setText(result);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Chooses where the label comes from. Offline, it uses only the cached name and never makes a
     * request. Online, it fetches the name unless the knowledge id is 0, which is treated as
     * having no knowledge point.
     */
    private void showKnowledge() {
        if (!NetworkUtils.isConnected()) {
            String name = NoteCache.getInstance().getKnowledgeText(noteBean.getId());
            if (!TextUtils.isEmpty(name)) {
                Spanned result = UrlBuilder.fromHtmlCompat(getResources().getString(R.string.note_book_know_ledge, name));
                sourceView.setVisibility(View.VISIBLE);
                sourceView.setText(result);
            }
            return;
        }
        if (noteBean.getKnowledgeId() == 0) {
            return;
        }
        loadKnowledge(noteBean.getKnowledgeId());
    }


    /**
     * Runs initViews before showKnowledge and before the note_id tracking call, because noteBean
     * is only assigned inside initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent(
                "page_id",
                17100
        );
        setContentView(R.layout.activity_note_book_detail);
        initViews();
        showKnowledge();
        trackPageEvent(
                "map_ab_test",
                ResourceHelper.getInstance().getAbTestQuestionExternal()
        );
        trackPageEvent(
                "note_id",
                noteBean.getId()
        );
    }

    /**
     * The result codes tell the caller what happened: 81 means the note was deleted and 80 means
     * it was edited. Both return the current noteBean under "notesBean". If neither happened, the
     * activity finishes with no result set.
     */
    @Override
    public void onBackPressed() {
        if (deleted) {
            Intent intent = new Intent();
            intent.putExtra("notesBean", noteBean);
            setResult(81, intent);
            finish();
        } else if (edited) {
            Intent intent = new Intent();
            intent.putExtra("notesBean", noteBean);
            setResult(80, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Sets up the themed toolbar, reads the note extra, looks up the views and wires clicks for
     * the three images, edit, delete and the question row, then binds the note. The note must be
     * read before bindNote, because bindNote dereferences it straight away.
     */
    private void initViews() {
        initToolbarTitle();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.color_ffffff_1b1b1b, typedValue, true);
        setToolbarBackground(typedValue.resourceId);
        initActionBar();
        noteBean = getIntent().getParcelableExtra("notesBean");
        contentView = findViewById(R.id.tv_content);
        imageLayout = findViewById(R.id.ll_img);
        editLayout = findViewById(R.id.ll_edit);
        scrollView = findViewById(R.id.scrollview);
        emptyLayout = findViewById(R.id.ll_empty_note_book);
        ivContent1 = findViewById(R.id.iv_content1);
        ivContent2 = findViewById(R.id.iv_content2);
        ivContent3 = findViewById(R.id.iv_content3);
        nextLayout = findViewById(R.id.rl_next);
        timeView = findViewById(R.id.tv_time);
        sourceView = findViewById(R.id.tv_source);
        ivContent1.setOnClickListener(this);
        ivContent2.setOnClickListener(this);
        ivContent3.setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.rl_next).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        bindNote();
    }

    /**
     * Also called again after an edit, so it first resets all three image views to INVISIBLE
     * before showing only the ones that have URLs.
     */
    private void bindNote() {
        contentView.setText(noteBean.getNote());
        ivContent1.setVisibility(View.INVISIBLE);
        ivContent2.setVisibility(View.INVISIBLE);
        ivContent3.setVisibility(View.INVISIBLE);
        // A null or empty image list hides the whole image row.
        if (noteBean.getImageUrl() == null || noteBean.getImageUrl().isEmpty()) {
            imageLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.bg_placeholder_notebook).error(R.drawable.bg_placeholder_notebook);
            // Only indexes 0 to 2 get a view; any further URLs are ignored.
            for (int i = 0; i < noteBean.getImageUrl().size(); i++) {
                String str = noteBean.getImageUrl().get(i);
                String url;
                if (!noteBean.getImageUrl().get(i).contains("note_book_img_") && !noteBean.getImageUrl().get(i).contains("http")) {
                    url = ApiHosts.getApiHost() + str;
                } else {
                    url = str;
                }
                if (i == 0) {
                    ivContent1.setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().loadImage(ResourceHelper.getInstance().getContext(), url, options, ivContent1);
                } else if (i == 1) {
                    ivContent2.setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().loadImage(ResourceHelper.getInstance().getContext(), url, options, ivContent2);
                } else if (i == 2) {
                    ivContent3.setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().loadImage(ResourceHelper.getInstance().getContext(), url, options, ivContent3);
                }
            }
        }
        // The formatted date is tested as yesterday first, then today. Yesterday shows a fixed
        // string, today shows only the time of day, and anything older shows the full date.
        String str = TimeUtils.getInstance().formatDate(noteBean.getUpdateTime());
        try {
            if (TimeUtils.getInstance().isYesterday(str)) {
                timeView.setText(getResources().getString(R.string.yesterday));
            } else if (TimeUtils.getInstance().isToday(str)) {
                timeView.setText(TimeUtils.getInstance().formatTime(noteBean.getUpdateTime()));
            } else {
                timeView.setText(str);
            }
        } catch (ParseException parseException) {
            // A parse failure leaves timeView with whatever text it already had.
            parseException.printStackTrace();
        }
    }

    /**
     * Dispatches by view id. The delete button only opens a confirmation dialog; the actual delete
     * runs from that dialog's OK button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit) {
            // Only when privacy is agreed and no login is pending does editing go through one-key
            // login first. Every other case opens the editor immediately.
            if (isPrivacyAgreed && !loginRequired) {
                checkOneKeyLogin();
            } else {
                openEditor();
            }
        } else if (id == R.id.tv_delete) {
            YQCommonDialog builder = new YQCommonDialog(this, R.style.MyDialog).setCancelVisible(true)
                    .setTitleVisible(false)
                    .setGravity(1)
                    .setContentText("确认删除笔记吗?")
                    .setContentColorAttr(R.attr.color_222222_e0e0e0)
                    .setOkText("删除")
                    .setOkColorAttr(R.attr.color_fd6060_fd6060)
                    .setCancelText("取消")
                    .setCancelColorAttr(R.attr.color_666666_7c7c7c)
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting offline shows a toast and sends no request.
                            if (NetworkUtils.isConnected()) {
                                deleteNote(noteBean.getId());
                            } else {
                                showToast(getResources().getString(R.string.connect_fail_toast));
                            }
                        }
                    });
            builder.show();
        } else if (id == R.id.rl_next) {
            // Rapid repeated taps on the question row are rejected with a toast before any network
            // work starts.
            if (ClickThrottle.isFastClick()) {
                showToastRes(R.string.fast_text);
                return;
            }
            openQuestion();
        } else if (id == R.id.iv_content1) {
            openImage(0);
        } else if (id == R.id.iv_content2) {
            openImage(1);
        } else if (id == R.id.iv_content3) {
            openImage(2);
        }
    }

    private void resetLoginFlag() {
        loginRequired = false;
    }

    private void setLoginFlag(boolean required) {
        loginRequired = required;
    }

    /**
     * Indexes past the end of the image list are ignored, so tapping a view that has no image does
     * nothing. Paths use the same host-prefix rule as bindNote before being sent to the image
     * viewer route.
     */
    private void openImage(int index) {
        if (noteBean.getImageUrl() == null || noteBean.getImageUrl().isEmpty() || noteBean.getImageUrl().size() <= index) {
            return;
        }
        String str = noteBean.getImageUrl().get(index);
        if (!str.contains("note_book_img_") && !str.contains("http")) {
            str = ApiHosts.getApiHost() + str;
        }
        ARouter.getInstance()
                .build("/question/image")
                .withString("INTENT_FORWARD_TAG", "YQCardDetailActivity")
                .withString("INTENT_IMAGE_URL", str).navigation();
    }

    /**
     * Uses request code 80 so that the saved note or the deletion comes back through
     * onActivityResult.
     */
    private void openEditor() {
        ARouter.getInstance()
                .build("/mine/note_book_edit")
                .withInt("questionId", noteBean.getQuestionId())
                .withParcelable("notesBean", noteBean).navigation(this, 80);
    }



    /**
     * Builds the intercept login dialog. Its next callback opens the editor, and its dismiss
     * callback clears loginRequired so that a later edit tap opens the editor directly.
     */
    private void showLoginDialog() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog interceptLoginDialog = new YQInterceptLoginDialog();
        interceptLoginDialog.setInterceptSource(44);
        interceptLoginDialog.setPageParams(pageTracker.getParams());
        interceptLoginDialog.setLoginRequestCode(999);
        interceptLoginDialog.setDismissListener(() -> {
            resetLoginFlag();
        });
        interceptLoginDialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                openEditor();
            }
        });
        interceptLoginDialog.setTextChangeListener(new YQInterceptLoginDialog.TextChangeListener() {
            @Override
            public void onBindText(TextView textView) {
                textView.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看");
            }
        });
        if (!interceptLoginDialog.isAdded()) {
            transaction.add(interceptLoginDialog, "InterceptLoginDialog");
            transaction.commitAllowingStateLoss();
        } else {
            interceptLoginDialog.dismiss();
        }
    }


    /**
     * Does nothing when pageTracker is null. Otherwise, a success code of 1 opens the editor, the
     * second callback falls back to the intercept dialog, and the third callback stores the flag
     * that onClick checks.
     */
    private void checkOneKeyLogin() {
        if (pageTracker == null) {
            return;
        }
        YQNoteBookDetailActivity activity = this;
        OneKeyLoginManager.getInstance()
                .loginWithOneKeyTypeAndCallback(this, pageTracker.getParams(), "SY_ONE_KEY_TYPE_NO_BLOCK",
                        44, 1002, new OneKeyLoginManager.OneKeyListener() {
                            @Override
                            public void onSuccess2(int code) {
                                if (code == 1) {
                                    openEditor();
                                }
                            }

                            @Override
                            public void onFailure2(int code) {

                            }
                        }, () -> {
                            activity.showLoginDialog();
                        }, flag -> {
                            setLoginFlag(flag);
                        });
    }

    /**
     * Fetches the note's question by id. Offline, it toasts and sends no request.
     */
    public void openQuestion() {
        if (!NetworkUtils.isConnected()) {
            showToast(getResources().getString(R.string.no_network_message));
            return;
        }
        showLoading();
        JSONArray jsonArray = new JSONArray();
        // The request takes a JSON array of ids; only this one question id is sent, and only the
        // first result is used.
        jsonArray.put(noteBean.getQuestionId());
        Injection.provideMapLevelRepository().getQuestionByIds(jsonArray, new YQMapLevelDataSource.GetQuestionByIdsCallback() {
            @Override
            public void onDataNotAvailable(final ApiException e) {
                handleRequestError(YQNoteBookDetailActivity.this, e);
            }

            @Override
            public void onQuestionByIdsLoaded(ArrayList<YQQuestion> questionByIdsList) {
                hideLoading();
                if ((questionByIdsList != null && !questionByIdsList.isEmpty())) {
                    // A status of 1, or an empty result, is reported to the user as a deleted
                    // question, and the activity does not navigate.
                    if (questionByIdsList.get(0).getStatus() == 1) {
                        showToast(getResources().getString(R.string.question_delete_text));
                    } else {
                        List<String> imageList = new ArrayList<>();
                        // Rewrites the question's image list in place before passing the question
                        // on, so the detail screen receives full URLs.
                        for (String str : questionByIdsList.get(0).getQuestionNote().getImageUrl()) {
                            if (!TextUtils.isEmpty(str)) {
                                // This rule differs from bindNote: a path is prefixed unless it
                                // already contains the image host or "http", and empty entries are dropped.
                                // For example, ["", "x.png"] becomes [host + "x.png"].
                                if (!str.contains(ApiHosts.getApiHost()) && !str.contains("http")) {
                                    str = ApiHosts.getApiHost() + str;
                                }
                                imageList.add(str);
                            }
                        }
                        questionByIdsList.get(0).getQuestionNote().setImageUrl(imageList);
                        // Also opened with request code 80, so any result it returns is handled
                        // the same way as an editor result.
                        ARouter.getInstance().build("/mine/note_nook_question_detail")
                                .withParcelable("questionStr", questionByIdsList.get(0))
                                .navigation(YQNoteBookDetailActivity.this, 80);
                    }
                } else {
                    showToast(getResources().getString(R.string.question_delete_text));
                }
            }
        });
    }

    /**
     * Results with null data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Request code 80 covers both the editor and the question detail screen. A returned intent
        // without a "notesBean" is treated as a deletion and shows the empty view.
        if (requestCode == 80) {
            NotesBookListModel bean = data.getParcelableExtra("notesBean");
            if (bean == null) {
                deleted = true;
                editLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                // The returned note replaces the current one and is redrawn, and edited makes
                // onBackPressed return it with result code 80.
                noteBean = bean;
                edited = true;
                bindNote();
            }
        }
    }
}
