/*
 * A base screen that pages through question explanations in a ViewPager. onCreate reads the launch
 * extras, picks a question list from StudyDataManager by fromType and prepares shared layout
 * params; a subclass then calls setupPager, and each page change updates the progress label and
 * calls the abstract onQuestionSelected. Pages talk back through JavaScript prompts that
 * createWebChromeClient sends by type to ads, image viewing, feedback, notes or answer recording.
 * For fromType 2, 18 and 20, answers collect in submitData and ErrorCollectCache, and submitScene
 * sends them as one batch. Favorite state comes from the server flag when online or from local
 * tables, and toggles are pushed to the repository.
 */
package com.zalravia.map.explain;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.YQWebViewActivity;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.guidance.UserGuideStatus;
import com.zalravia.base.guidance.YQBaseDialog;
import com.zalravia.base.guidance.YQSwitchMissionQuestionDialog;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.cache.ErrorCollectCache;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQChooseAnswer;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;
import com.zalravia.map.error.YQMistakePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement onQuestionSelected and must call setupPager before any method that reads
 * viewPager or pagerAdapter, including the page listener callbacks and the prompt handler.
 */
public abstract class YQExerciseExplainBaseActivity extends YQBaseActivity implements ViewPager.OnPageChangeListener, EntryPagerListeners.EntryPagerListener {
    public YQViewPager viewPager;
    protected YQMistakePagerAdapter pagerAdapter;
    /**
     * Chooses the question source, the favorite scope and whether answers are recorded; it is 7
     * when the launch intent lacks the extra.
     */
    protected int fromType;
    /**
     * Answer objects added by recordAnswer; submitScene sends them, and it does nothing while the
     * array is empty.
     */
    public JSONArray submitData;
    /**
     * Indexed by the ViewPager's current item, so its order must match the adapter's pages.
     */
    protected ArrayList<YQQuestion> questions;
    protected YQMap map;
    public int examId;
    public int homeworkId;
    public int mockGroupId;
    public int levelId;
    /**
     * Upper bound for the progress label; onPageSelected recomputes it only on the exercise book
     * screen.
     */
    protected int pageCount;
    protected int missionId;
    public int selectedIndex = 0;
    /**
     * When true, getQuestionCount counts the adapter's wrong-question list instead of questions.
     */
    protected boolean useAdapterList;
    /**
     * Only the first entry is read by the ad prompt handlers.
     */
    protected List<com.zalravia.logicprocessor.model.message.YQAd> adList;
    private YQMapFunctionRepository functionRepository;
    /**
     * Kept so toggleFavorite can cancel the previous toast before showing the next one, so quick
     * repeated taps don't queue messages.
     */
    protected Toast toast4;
    /**
     * Each of these one-slot arrays holds the params built in initFromIntent: this one gets the
     * wrap-content, horizontally centered params; contentLayoutParams gets match-parent with a
     * TOP_OFFSET top margin; bodyLayoutParams gets match-parent with height TOP_OFFSET.
     */
    public RelativeLayout.LayoutParams[] centeredLayoutParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] contentLayoutParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] bodyLayoutParams = new RelativeLayout.LayoutParams[1];
    /**
     * The icon resources and the two text colors below are resolved from the current theme in
     * loadThemeColors.
     */
    private int favoriteIconRes;
    private int unfavoriteIconRes;
    protected TextView favoriteText;
    private int favoriteColor;
    private int unfavoriteColor;
    /**
     * Id from the latest questionNote prompt; the login callbacks read it later to open the note
     * editor.
     */
    private int pendingNoteId;
    /**
     * When true, a questionNote prompt skips one-key login and opens the editor directly. The
     * login manager's callback sets it, and dismissing the intercept dialog clears it.
     */
    private boolean loginIntercepted = false;

    /**
     * 设置引导索引1的高亮区域与提示位置
     */
    private void layoutGuideDialogVisible(YQBaseDialog dialog) {
        int oneFourthWidth = ScreenUtils2.getInstance().getScreenWidth() / 4;
        // The drawable is decoded in full only to read its pixel height. The top is 12dp + icon
        // height + 15dp - 2dp.
        int orderBtnTop = AppConfig.getInstance().dpToPx(12f) + BitmapFactory.decodeResource(getResources(), com.zalravia.R.drawable.ic_star_no_collection_gray).getHeight() + 3 * AppConfig.getInstance().dpToPx(5f) - AppConfig.getInstance().dpToPx(2f);
        // Highlight starts at a quarter of the width and spans half of it; on a 1080px screen that
        // is x 270, width 540.
        int dialogWidth = ScreenUtils2.getInstance().getScreenWidth() * 2 / 4;
        // Height is the rest of the screen below the top, less 2dp, the status bar and the
        // navigation bar.
        int dialogHeight = ScreenUtils2.getInstance().getScreenHeight() - orderBtnTop - AppConfig.getInstance().dpToPx(2f) - ScreenUtils2.getInstance().getStatusBarHeight() - ScreenUtils2.getInstance().getNavigationBarHeight(this);
        dialog.setHighlightArea(1, oneFourthWidth, orderBtnTop, dialogWidth, dialogHeight);
        int ivHeight = BitmapFactory.decodeResource(getResources(), com.zalravia.R.drawable.ic_user_guide_switch_mission_question).getHeight();
        // The tip sits 364dp - 20dp above its anchor, less the guide image height, the same
        // formula index 0 uses.
        int objectY = AppConfig.getInstance().dpToPx(364f) - AppConfig.getInstance().dpToPx(20f) - ivHeight;
        dialog.setTipOffset(1, objectY);
    }

    /**
     * 设置引导索引0的高亮区域与提示位置
     */
    private void layoutGuideDialogHidden(YQBaseDialog dialog) {
        // Index 0 gets an empty highlight; only its tip position matters.
        dialog.setHighlightArea(0, 0, 0, 0, 0);
        int ivHeight = BitmapFactory.decodeResource(getResources(), com.zalravia.R.drawable.ic_user_guide_switch_mission_question).getHeight(); // 跳题按钮
        int objectY = AppConfig.getInstance().dpToPx(364f) - AppConfig.getInstance().dpToPx(20f) - ivHeight;
        dialog.setTipOffset(0, objectY);
    }

    /**
     * Returns 1 for correct, 0 for wrong and 2 for unanswered. Objective answers compare
     * case-insensitively, so "b" against "B" gives 1. A subjective answer counts as 1 only when it
     * is a positive number, so "0" or text gives 0.
     */
    private int getAnswerResult(YQQuestion question) {
        int result = 0;
        String userAnswer = question.getUserAnswer();
        YQQuestion.Answer answerBean = question.getAnswer();
        if (answerBean == null) {
            // A missing answer is replaced by an empty one, so isRight stays false instead of
            // throwing.
            answerBean = new YQQuestion.Answer();
        }
        String answerStr = answerBean.getAnswer();
        boolean isRight = false;
        if (answerStr != null) {
            isRight = answerStr.equalsIgnoreCase(userAnswer);
        }

        if (question.isSubjective()) { // 如果是主观题
            if (!TextUtils.isEmpty(userAnswer)) {
                if (StringUtils.isNumeric(userAnswer) && Integer.parseInt(userAnswer) > 0) {
                    result = 1;
                }
            } else {
                result = 2;
            }
        } else {
            if (!TextUtils.isEmpty(userAnswer)) {
                //客观题
                result = isRight ? 1 : 0;
            } else {
                result = 2;
            }
        }
        return result;
    }

    /**
     * All reads sit in one try, so an exception is logged and leaves later fields at their
     * defaults.
     */
    private void initFromIntent() {
        try {
            fromType = getIntent().getIntExtra("FROM_TYPE", 7);
            examId = getIntent().getIntExtra("INTENT_EXAM_ID", 0);
            homeworkId = getIntent().getIntExtra("HOMEWORK_ID", 0);
            mockGroupId = getIntent().getIntExtra("MOCK_GROUP_ID", 0);
            levelId = getIntent().getIntExtra("LEVEL_ID", 0);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; rule 14 on the next params is
            // CENTER_HORIZONTAL.
            RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            RelativeLayout.LayoutParams mRlpMatchParentRoot = new RelativeLayout.LayoutParams(-1, -1);
            mRlpMatchParentRoot.height = AppConstants.TOP_OFFSET;
            contentLayoutParams.addRule(14);
            contentLayoutParams.topMargin = AppConstants.CENTER_TOP_MARGIN;
            bodyLayoutParams.topMargin = AppConstants.TOP_OFFSET;
            this.centeredLayoutParams[0] = contentLayoutParams;
            this.contentLayoutParams[0] = bodyLayoutParams;
            this.bodyLayoutParams[0] = mRlpMatchParentRoot;

            missionId = getIntent().getIntExtra("MISSION_ID", 0);
            map = YQUserMaps.getInstance().getMapById(missionId);
            // fromType 2 and 18 use grouped questions; 14, 13, 12 and 3 use the filtered list;
            // every other value uses the ordered list.
            if (fromType == 2 || fromType == 18) {
                questions = StudyDataManager.getInstance().getGroupedQuestions();
            } else if (fromType == 14 || fromType == 13 || fromType == 12 || fromType == 3) {
                questions = StudyDataManager.getInstance().getFilteredQuestions();
            } else {
                questions = StudyDataManager.getInstance().getOrderedQuestions();
            }
            functionRepository = Injection.provideMapFunctionRepository();

            // finish() does not stop this method, so submitData is still created after the toast.
            if (questions == null || questions.isEmpty()) {
                showToast(com.zalravia.R.string.exception_data);
                finish();
            }
            submitData = new JSONArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadThemeColors() {
        // One TypedValue is reused, so each resourceId is read into a field before the next
        // resolveAttribute overwrites it.
        TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(this, com.zalravia.R.attr.act_common_exercise_explain_collection_icon);
        this.favoriteIconRes = typedValue.resourceId;
        getTheme().resolveAttribute(com.zalravia.R.attr.com_common_exercise_explain_no_collection_icon, typedValue, true);
        this.unfavoriteIconRes = typedValue.resourceId;
        getTheme().resolveAttribute(com.zalravia.R.attr.color_222222_e0e0e0, typedValue, true);
        this.favoriteColor = ContextCompat.getColor(this, typedValue.resourceId);
        getTheme().resolveAttribute(com.zalravia.R.attr.color_666666_a0a0a0, typedValue, true);
        this.unfavoriteColor = ContextCompat.getColor(this, typedValue.resourceId);
    }


    /**
     * Reads the note of the question on the current page, not of noteId, stamps noteId into it and
     * opens the editor with request code 80. When the question has no note, a null parcelable is
     * passed.
     */
    private void openNoteBookEdit(int noteId) {
        YQQuestion currentQuestion = questions.get(viewPager.getCurrentItem());
        NotesBookListModel notesBean = currentQuestion.getQuestionNote();
        if (notesBean != null) {
            if (notesBean.getImageUrl() != null) {
                List<String> imageUrl = new ArrayList<>();
                for (String s : notesBean.getImageUrl()) {
                    if (TextUtils.isEmpty(s)) continue;
                    // Relative image paths get the API host prefixed; empty entries are dropped
                    // from the rebuilt list.
                    if (!s.contains(ApiHosts.getApiHost())) {
                        s = ApiHosts.getApiHost() + s;
                    }
                    imageUrl.add(s);
                }
                notesBean.setImageUrl(imageUrl);
            }
            notesBean.setQuestionId(noteId);
        }
        ARouter.getInstance().build("/mine/note_book_edit")
                .withInt("questionId", noteId)
                .withParcelable("notesBean", notesBean)
                .navigation(this, 80);
    }

    private void openAdLink(List<com.zalravia.logicprocessor.model.message.YQAd> ads) {
        // The first ad's link is tried as an in-app deep link first; only when it does not match
        // is it opened in the web view with sharing enabled.
        if (!new YQAdsDeepLinkActivity(this, "题目解析图片广告", ads.get(0)).matchDeepLink(ads.get(0).getLink())) {
            Intent intent = new Intent(YQExerciseExplainBaseActivity.this, YQWebViewActivity.class);
            intent.putExtra("INTENT_FORWARD_TAG", "题目解析图片广告");
            intent.putExtra("URL", ads.get(0).getLink());
            intent.putExtra("INTENT_SHARE", true);
            intent.putExtra("INTENT_AD_ID", ads.get(0).getId());
            startActivity(intent);
        }
    }

    private void clearLoginIntercept() {
        this.loginIntercepted = false;
    }

    @Override
    public void preloadAdjacentPages() {
        try {
            // Loads the previous and next page; at the first page the index is -1, and any
            // exception is logged.
            pagerAdapter.loadPage(viewPager.getCurrentItem() - 1);
            pagerAdapter.loadPage(viewPager.getCurrentItem() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoginIntercept(boolean flag) {
        this.loginIntercepted = flag;
    }

    private void setFavoriteTextColor(boolean isFav) {
        favoriteText.setTextColor(isFav ? favoriteColor : unfavoriteColor);
    }

    /**
     * Request code 999 and source 44 identify this login entry. Dismissal clears loginIntercepted,
     * so the next note tap goes through one-key login again. Continuing opens the editor for
     * pendingNoteId.
     */
    private void showLoginInterceptDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog dialog = new YQInterceptLoginDialog();
        dialog.setLoginRequestCode(999);
        dialog.setInterceptSource(44);
        dialog.setPageParams(pageTracker.getParams());
        dialog.setDismissListener(() -> {
            clearLoginIntercept();
        });
        dialog.setNextListener(() -> openNoteBookEdit(pendingNoteId));
        dialog.setTextChangeListener(textView -> textView.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看"));
        if (!dialog.isAdded()) {
            ft.add(dialog, "InterceptLoginDialog");
            // commitAllowingStateLoss lets the dialog commit even after the activity has saved its
            // state.
            ft.commitAllowingStateLoss();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing without a pageTracker. The editor opens only when the success callback reports
     * request code 1; the trailing lambdas show the intercept dialog and store the intercept flag.
     */
    private void showOneKeyLogin() {
        if (pageTracker == null) {
            return;
        }
        OneKeyLoginManager.getInstance()
                .loginWithOneKeyTypeAndCallback(this, pageTracker.getParams(), "SY_ONE_KEY_TYPE_NO_BLOCK",
                        44, 1002, new OneKeyLoginManager.OneKeyListener() {
                            @Override
                            public void onSuccess2(int requestCode) {
                                if (requestCode == 1) {
                                    openNoteBookEdit(pendingNoteId);
                                }
                            }

                            @Override
                            public void onFailure2(int result) {

                            }
                        }, () -> showLoginInterceptDialog(), flag -> setLoginIntercept(flag));
    }

    /**
     * Sends the question name and id and the current missionId to the feedback page, marked as not
     * coming from the choose-answer page.
     */
    protected void openFeedback(String missionName, long id, String name, String forwardTag) {
        ARouter.getInstance().build("/setting/feed_back").withString("INTENT_FORWARD_TAG", forwardTag)
                .withString("MISSION_NAME", missionName)
                .withString("INTENT_QUESTION_NAME", name)
                .withLong("INTENT_QUESTION_ID", id)
                .withInt("MISSION_ID", missionId)
                .withBoolean("IS_FROM_CHOOSE", false).navigation();
    }

    /**
     * Any failure, such as an index out of range, yields a new empty YQQuestion rather than null.
     */
    protected YQQuestion getCurrentQuestion(List<YQQuestion> questions) {
        YQQuestion question = null;
        try {
            question = questions.get(viewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
            question = new YQQuestion();
        }
        return question;
    }

    /**
     * Falls back to 0 when the current index has no question.
     */
    protected long getCurrentQuestionId(List<YQQuestion> questions) {
        long questionId = 0;
        try {
            questionId = questions.get(viewPager.getCurrentItem()).getId();
        } catch (Exception e) {
            e.printStackTrace();
            questionId = 0;
        }
        return questionId;
    }

    /**
     * The test environment goes straight to feedback. Otherwise the server is asked for
     * choose-answer data for this one id; a non-empty list opens the choose-answer page, while an
     * empty list or an error opens feedback. Loading is hidden in both callbacks.
     */
    protected void openChooseAnswerOrFeedback(int fromType, String missionName, long id, String name, String forwardTag) {
        if (isTestEnv) {
            openFeedback(missionName, id, name, forwardTag);
        } else {
            showLoading();
            JSONArray idArray = new JSONArray();
            idArray.put(id);
            Injection.provideMapFunctionRepository().getQuestionChooseAnswer(idArray, new YQMapFunctionDataSource.GetChooseAnswerCallback() {
                @Override
                public void onSuccess(YQChooseAnswer answer) {
                    hideLoading();
                    if (answer.getChooseQuestionAnswer() != null && !answer.getChooseQuestionAnswer().isEmpty()) {
                        ARouter.getInstance().build("/question/choose_answer")
                                .withParcelableArrayList("map_choose_answer", answer.getChooseQuestionAnswer())
                                .withLong("INTENT_QUESTION_ID", id)
                                .withBoolean("IS_FROM_CHOOSE", true)
                                .navigation();
                    } else {
                        openFeedback(missionName, id, name, forwardTag);
                    }
                }

                @Override
                public void onDataNotAvailable(ApiException error) {
                    hideLoading();
                    openFeedback(missionName, id, name, forwardTag);
                }
            });
        }
    }


    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String type, String param, final JsPromptResult result) {
                JSONObject paramObject;
                try {
                    paramObject = new JSONObject(param);
                    // optInt gives 0 when a key is missing, so non-answer prompts still produce
                    // qid, correct and version.
                    int qid = paramObject.optInt("qid");
                    int correct = paramObject.optInt("correct");
                    int version = paramObject.optInt("version");
                    LogUtils2.logError("getWebChromeClient" + correct);

                    LogUtils2.logError(type + "_________" + paramObject.toString());
                    switch (type) {
                        case "ad": {
                            // A throttled tap cancels and returns early so no ad action runs.
                            if (checkFastClick()) {
                                result.cancel();
                                return true;
                            }
                            if (adList != null && adList.size() != 0 && adList.get(0) != null) {
                                // A WeChat-number ad with a number opens the WeChat dialog, a QQ
                                // group ad joins the group, and anything else goes through
                                // openAdLink.
                                if (adList.get(0).getJumpType().equals("wx_number") && !TextUtils.isEmpty(adList.get(0).getWxNumber())) {
                                    showWechatDialog(adList.get(0));
                                } else if (adList.get(0).isQQGroup()) {
                                    joinQQGroup(adList.get(0), "YQMistakeExplainActivity");
                                } else {
                                    openAdLink(adList);
                                }
                            } else {
                                showMessage(getString(com.zalravia.R.string.request_error));
                            }
                            break;
                        }
                        case "image": {
                            if (checkFastClick()) {
                                result.cancel();
                                return true;
                            }
                            String url1 = paramObject.optString("url");
                            // The tag passed to the image viewer depends on whether this is the
                            // exercise book screen.
                            navigateImage(pageTitle.equals("YQExerciseBookActivity") ? "YQExerciseBookActivity"
                                             : "YQMistakeExplainActivity",
                                     url1);
                            result.cancel();
                            break;
                        }
                        case "feedback": {
                            if (checkFastClick()) {
                                result.cancel();
                                return true;
                            }
                            int clear = paramObject.optInt("is_clear");
                            // The clear flag is stored on the current question before it is sent;
                            // submitFeedback treats 2 as true.
                            questions.get(viewPager.getCurrentItem()).setIs_clear(clear);
                            submitFeedback(qid, clear, correct, version);
                            break;
                        }
                        case "questionNote": {
                            pendingNoteId = paramObject.optInt("id");
                            // With privacy agreed and no intercept flag, the editor opens only
                            // through login; otherwise it opens directly, subject to the
                            // rapid-click guard.
                            if (isPrivacyAgreed && !loginIntercepted) {
                                showOneKeyLogin();
                            } else {
                                if (ClickThrottle.isRapidClick()) {
                                    showToast(com.zalravia.R.string.fast_text);
                                    result.cancel();
                                    return true;
                                }
                                openNoteBookEdit(pendingNoteId);
                            }
                            break;
                        }
                        case "FeedbackExpose": {
                            submitFeedbackExposure(qid, correct, version);
                            break;
                        }
                        default: {
                            // 其他类型均视为作答
                            String answer = paramObject.optString("answer");
                            boolean exposure = paramObject.optBoolean("feedback_expose");
                            int spendTime = paramObject.optInt("elapsed_time");
                            recordAnswer(answer, correct, questions.get(viewPager.getCurrentItem()).getId(), spendTime);
                            pagerAdapter.updateNote(viewPager.getCurrentItem(), questions.get(viewPager.getCurrentItem()).getQuestionNote());
                            if (exposure) {
                                submitFeedbackExposure(qid, correct, version);
                            }
                            result.cancel();
                            onAnswerSubmitted();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.cancel();
                return true;
            }
        };
    }

    /**
     * Empty hook called after each answer prompt; subclasses override it.
     */
    public void onAnswerSubmitted() {
    }

    /**
     * When the request fails, the feedback is saved in QuestionDatabase rather than dropped.
     */
    public void submitFeedback(int qid, int clear, int correct, int version) {
        Injection.provideMapFunctionRepository().parseFeedback(qid, clear == 2, correct, version, new YQResponseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException error) {
                QuestionDatabase.getInstance().saveQuestionFeed(qid, clear, correct);
            }
        });
    }

    /**
     * When the request fails, the exposure is stored locally with its version.
     */
    public void submitFeedbackExposure(int qid, int correct, int version) {
        Injection.provideMapFunctionRepository().parseFeedbackExposure(qid, correct, version, new YQResponseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException error) {
                QuestionDatabase.getInstance().saveExposure(qid, correct, version);
            }
        });
    }

    protected void recordAnswer(String answer, int correct, int qid, int spendTime) {
        // Only fromType 2, 18 and 20 record answers. Scene type maps 2 to 1, 18 to 2 and 20 to 3;
        // for 20 it starts at 2, is not 2 and is not 18, so it becomes 3.
        if (fromType == 2 || fromType == 18 || fromType == 20) {
            PushTagManager.getInstance().addExerciseTagIfNeeded();
            submitData.put(AnswerRecorder.getInstance().buildAnswerObject(qid, answer, spendTime, correct));
            int sceneType = 2;
            if (fromType == 2) {
                sceneType = 1;
            } else if (fromType != 18) {
                sceneType = 3;
            }
            // A second answer object, built with the same values, is serialized into the error
            // cache with missionId and levelId.
            ErrorCollectCache.getInstance().saveRecord(missionId, sceneType, AnswerRecorder.getInstance().buildAnswerObject(qid, answer, spendTime, correct).toString(), levelId);
        }
    }

    protected void updateProgress(int position) {
        try {
            // Position is clamped to pageCount; position 12 with 10 pages shows 10 of 10.
            setRankText(position > pageCount ? pageCount : position, pageCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getQuestionCount() {
        return useAdapterList ? pagerAdapter.getWrongQuestions().size() : questions.size();
    }

    protected void refreshFavoriteState(YQQuestion question) {
        boolean isFavorite;
        // Online, and for any fromType except 1, the server's favorite flag is used. Otherwise the
        // local favorites table for this fromType decides, as in toggleFavorite.
        if (NetworkUtils.isConnected() && fromType != 1) {
            isFavorite = question.getFavorite() == 1;
        } else {
            isFavorite = isFavorite(question.getId());
        }
        setFavoriteState(isFavorite);
    }


    protected void setFavoriteState(boolean isFavorite) {
        // 设置drawable上下左右的图片
        int favIconRes = isFavorite ? favoriteIconRes : unfavoriteIconRes;
        // Only the top drawable is set, so the icon sits above the label.
        favoriteText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, favIconRes), null, null);
        favoriteText.setText(isFavorite ? com.zalravia.R.string.added_favorite : com.zalravia.R.string.favorite);
        setFavoriteTextColor(isFavorite);
    }

    /**
     * Checks the local favorite table for the scope fromType implies: homework for 14, mock group
     * for 13 and 12, exam for 3 to 6, none for 20 (always false), and mission otherwise.
     */
    public boolean isFavorite(int questionId) {
        boolean result;
        if (fromType == 14) {
            result = new FavoriteDao().isHomeworkFavorite(homeworkId, questionId);
        } else if (fromType == 13 || fromType == 12) {
            result = new FavoriteDao().isMockGroupFavorite(mockGroupId, questionId);
        } else if (fromType == 3 || fromType == 4
                || fromType == 5 || fromType == 6) {
            result = new FavoriteDao().isExamFavorite(examId, questionId);
        } else if (fromType == 20) {
            result = false;
        } else {
            result = new FavoriteDao().isMissionFavorite(missionId, questionId);
        }
        return result;
    }

    protected void updateFavorite(long questionId, boolean isFavorite) {
        int from;
        // Maps fromType to a source code using the same groups as isFavorite: 14 to 4, 13/12 to 3,
        // 3 to 6 to 2, 20 to 5, others to 1.
        if (fromType == 14) {
            from = 4;
        } else if (fromType == 13 || fromType == 12) {
            from = 3;
        } else if (fromType == 3 || fromType == 4
                || fromType == 5 || fromType == 6) {
            from = 2;
        } else if (fromType == 20) {
            from = 5;
        } else {
            from = 1;
        }
        // Both callbacks are empty, so the UI state set in toggleFavorite stays whatever the
        // request result.
        functionRepository.setQuestionFavoriteOrDelete(from, 1, missionId, (int) questionId, homeworkId, mockGroupId, examId, 1, 0, isFavorite, new YQResponseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(ApiException error) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page id 1700 is recorded before the window and data setup.
        trackPageEvent("page_id", 1700);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadThemeColors();
        // Runs after super.onCreate, so subclass code after its own super call sees the fields and
        // question list already set.
        initFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 提交场景答题数据
        if (fromType == 18) {
            submitScene();
        }
    }

    protected void showSwitchMissionDialog() {
        if (UserGuideStatus.shouldShowSwitchQuestionGuide()) {
            YQBaseDialog dialog = new YQSwitchMissionQuestionDialog();
            // Index 0 is laid out before index 1, then the guide is shown with the framework
            // fragment manager.
            layoutGuideDialogHidden(dialog);
            layoutGuideDialogVisible(dialog);
            dialog.showGuide(getFragmentManager());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //页面滑动时调用
    }

    @Override
    public void onPageSelected(int position) {
        //页面选中时调用
        if (pageTitle.equals("YQExerciseBookActivity")) {
            // On the exercise book screen the total is recounted on every page change.
            pageCount = getQuestionCount();
        }
        // ViewPager positions start at 0, so the label shows position + 1.
        updateProgress(position + 1);
        onQuestionSelected(position);
    }

    protected abstract void onQuestionSelected(int position);

    /**
     * 页面状态改变时调用
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void loadActivityLabel() {
        // The label starts at question 1 before any page is selected.
        setRankText(1, pageCount);
    }

    protected long  getQuestionIdAt(int index){
        long questionId = 0;
        try{
            // Falls back to 0 for an invalid index.
            questionId = questions.get(index).getId();
        } catch (Exception e){
            e.printStackTrace();
            questionId = 0;
        }
        return questionId;
    }

    /**
     * Reads the current state the same way refreshFavoriteState does, flips the UI at once and
     * sends the new state. For example, online with favorite 1, the UI becomes unfavorited, the
     * removed toast shows, the sync flag becomes 0 and updateFavorite gets false.
     */
    protected void toggleFavorite(YQQuestion question) {
        boolean isFavorite;
        int questionId = question.getId();
        if (NetworkUtils.isConnected() && fromType != 1) {
            isFavorite = question.getFavorite() == 1;
        } else {
            isFavorite = isFavorite(questionId);
        }
        setFavoriteState(!isFavorite);
        // 主动消失Toast
        if (toast4 != null) {
            toast4.cancel();
        }
        toast4 = Toast.makeText(this,
                (isFavorite ? com.zalravia.R.string.removed_favorite : com.zalravia.R.string.collection_success),
                Toast.LENGTH_SHORT);
        if (NetworkUtils.isConnected()) {
            // Only when online is the question's flag updated, so a later refreshFavoriteState
            // reads the new state.
            question.setFavoriteSync(isFavorite ? 0 : 1);
        }
        toast4.show();
        updateFavorite(questionId, !isFavorite);
    }

    protected void recordAnswerView(YQQuestion question, String label) {
        if (!label.equals("YQHomeworkResultActivity")) {
            new FavoriteDao().isMissionFavorite(missionId,question.getId());
        }
    }

    protected void setupPager(int fromType, JSONObject userAnswers) {
        // The layout holding view_pager must be set before this call.
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        pagerAdapter = new YQMistakePagerAdapter(this, questions, fromType);
        // Saved user answers reach the adapter only for fromType 19 and 15.
        if (fromType == 19 || fromType == 15) {
            pagerAdapter.setUserAnswers(userAnswers);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    public void showWechatDialog(com.zalravia.logicprocessor.model.message.YQAd ad) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new YQFreeWechatDialog("2");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // The WeChat number comes from the first entry of adList, passed to the dialog as the
        // "wxNumber" argument.
        bundle.putString("wxNumber", adList.get(0).getWxNumber());
        fragment.setArguments(bundle);
        ft.add(fragment, "freeWechat");
        ft.commitAllowingStateLoss();
    }

    public void submitScene() {
        JSONObject parentObject = new JSONObject();
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // Nothing is sent when no answers were recorded.
        if (submitData.length() == 0) return;
        try {
            // The body is {"batch":[{"map_id","type","real_level_id","data"}]}; map_id is left out
            // when missionId is 0.
            if (missionId != 0) {
                object.put("map_id", missionId);
            }

            // Type is 1 for fromType 2, 2 for 18 and 3 otherwise, matching recordAnswer's scene
            // types.
            object.put("type", fromType == 2 ? 1 : (fromType == 18 ? 2 : 3));

            if (fromType == 2) {
                object.put("real_level_id", levelId);
            }
            object.put("data", submitData);
            array.put(object);
            parentObject.put("batch", array);

            YQQuestionSceneRepository.getInstance().sceneSubmit(parentObject,
                    new YQResponseCallback() {
                        @Override
                        public void onSuccess() {
                            // Only fromType 2 finishes here, with result 1 when answers were sent.
                            if (fromType == 2) {
                                if (submitData.length() > 0) {
                                    setResult(1);
                                }
                                finish();
                            }
                            // The error cache and push tag state are cleared only on success, so a
                            // failed send keeps the cached records.
                            ErrorCollectCache.getInstance().clearAll();
                            PushTagManager.getInstance().reset();
                        }

                        @Override
                        public void onFailure(ApiException error) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
