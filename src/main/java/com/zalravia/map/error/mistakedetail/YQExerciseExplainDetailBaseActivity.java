/*
 * Base screen for paging through questions and their explanations, where each page's explanation
 * content talks back to the app through JavaScript prompt calls. onCreate reads the launch extras
 * and uses fromType to pick a question list from StudyDataManager. A subclass then calls
 * initPagerAdapter to build the pager together with the rotation helpers. Prompt messages drive
 * answer recording, feedback, notes, ads and image viewing. Recorded answers collect in
 * answerArray until submitScene sends them as one batch. Favorite state, audition privilege and
 * screen rotation live in fields shared by these paths, and fromType chooses the store, scene code
 * and behaviour at most branches.
 */
package com.zalravia.map.error.mistakedetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.WatchTimeTracker;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQWebViewActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.analytics.PageTrackManager;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.guidance.UserGuideStatus;
import com.zalravia.base.guidance.YQBaseDialog;
import com.zalravia.base.guidance.YQSwitchMissionQuestionDialog;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.ApiHosts;
import com.zalravia.base.utils.AnswerRecorder;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.api.AppConstants;
import com.zalravia.base.utils.AutoRotateHelper;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.SoftKeyboardHelper;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.RotationObserver;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.cache.ErrorCollectCache;
import com.zalravia.cache.FavoriteDao;
import com.zalravia.cache.QuestionDatabase;
import com.zalravia.cache.VideoAuditionCache;
import com.zalravia.cache.VideoEvaluationCache;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQCommentShareBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQChooseAnswer;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.privilege.VipDetailBean;
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must update their own title and controls in onQuestionPositionChanged and name the
 * share scene in getSceneName. They may override the empty hooks onAnswerRecorded, onBatchDone and
 * onPageSettled. The activity registers itself as the listener of its own pager, of the rotation
 * observer and of the orientation helper.
 */
public abstract class YQExerciseExplainDetailBaseActivity extends ShareBaseActivity implements ViewPager.OnPageChangeListener,
        EntryPagerListeners.EntryPagerListener, RotationObserver.RotationListener, AutoRotateHelper.OrientationCallback {
    private static final int defaultCommentSource = 4;
    private static final int fallbackSource = 5;
    /**
     * Holds a drawable resource resolved from the theme in initThemeColors, alongside the two
     * colours and the other icon below.
     */
    private int collectionIconRes;
    public String levelName;
    /**
     * These ids come from intent extras and default to 0. isFavorite and requestFavorite pick
     * which of them matters according to fromType.
     */
    public int examId;
    public int levelId;
    public int mockGroupId;
    public int homeworkId;
    public int questionCount;
    private int unselectedTextColor;
    private int selectedTextColor;
    private int uncollectedIconRes;
    /**
     * When set, getQuestionCount counts the adapter's filtered list instead of questions, which
     * also changes where onPageScrolled treats the last page.
     */
    protected boolean useFilteredList;
    /**
     * Comes from the FROM_TYPE extra, defaulting to 7. It selects the question source, the
     * favorite store, the scene codes and whether answer timing is recorded.
     */
    protected int fromType;
    protected int missionId;
    protected YQMap map;
    protected int pageCount;
    protected TextView favoriteView;
    public YQViewPager viewPager;
    protected RelativeLayout rootLayout;
    /**
     * Server time in seconds at which timing of the current question began. onPageSelected and
     * onRestart reset it, and recordAnswerElapsed and onStop subtract it.
     */
    public int startTimeSec;
    /**
     * Answer objects built by recordAnswerElapsed accumulate here and are sent as the data field
     * of the batch in submitScene.
     */
    public JSONArray answerArray;
    public int lastScrollPosition = 0;
    public YQMistakeDetailPagerAdapter pagerAdapter;
    /**
     * Each of these single-element arrays holds layout parameters built in initIntentData. Only
     * the element is assigned; the array itself never changes.
     */
    public RelativeLayout.LayoutParams[] titleLayoutParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] contentLayoutParams = new RelativeLayout.LayoutParams[1];
    public RelativeLayout.LayoutParams[] bottomLayoutParams = new RelativeLayout.LayoutParams[1];
    public AutoRotateHelper screenHelper;
    public boolean isLandscape = false;
    private RotationObserver orientationHelper;
    Map<Integer, Integer> questionIndexMap;
    public boolean pendingLoad = true;
    private int userLevel = 0;
    private int userLevelTotal = 0;
    protected List<YQAd> adList;
    protected ArrayList<YQQuestion> questions;
    /**
     * Set by refreshVipState when any rule grants access. vipSource records which rule granted it
     * first and stays -1 until one does.
     */
    private boolean hasPrivilege;
    private String vipGiftText = "";
    private int vipSource = -1;
    private boolean isVipUser = false;
    private boolean fromPersonalLesson = false;
    protected boolean todayError = false;
    protected Toast toast3;
    public WatchTimeTracker eventTracker;
    private YQMapFunctionRepository mapFunctionRepository;
    private long elapsedBaseSec;
    private long lastElapsedSec;
    /**
     * Id taken from the latest questionNote prompt. It is reused when a login flow finishes and
     * the note editor opens.
     */
    private int noteId;
    public boolean pendingShare = false;
    /**
     * Last ViewPager scroll state. onPageScrolled compares it with 1, the dragging state, to
     * detect a pull past the last page.
     */
    int scrollState;
    /**
     * Comment source sent with comment requests and routes, read from INTENT_COMMENT_SOURCE with a
     * default of 4.
     */
    private int commentSource;
    private JSONObject extraParams;
    boolean flagUnused = false;
    /**
     * While true, a questionNote prompt from a user without a phone does not start the one-key
     * login again. The login flow's callbacks set it, and dismissing the fallback dialog clears
     * it.
     */
    private boolean interceptFlag = false;
    /**
     * Makes refreshVipState run its full privilege evaluation only on the first resume; later
     * resumes only check for a newly valid membership.
     */
    private boolean firstResume = true;
    /**
     * Cleared when a valid membership is already present on the first resume. A membership that
     * appears later therefore reports vipSource 2.
     */
    private boolean showVipPrompt = true;

    /**
     * Called from onPageSelected with the zero-based position, after the title index has already
     * been updated.
     */
    protected abstract void onQuestionPositionChanged(int position);

    /**
     * A lengthType of 0 gives a day suffix and any other value gives a month suffix. For example,
     * length 3 with lengthType 1 gives "赠送3月".
     */
    private String getVipGiftText(YQVipGoodsModel.VipGoods vipGoods) {
        int length = vipGoods.getLength();
        return vipGoods.getLengthType() == 0 ? "赠送" + length + "天" : "赠送" + length + "月";
    }

    /**
     * Runs only without privilege and with a current VIP detail. It fetches the goods list so the
     * audition overlay can show a gift text.
     */
    private void loadVipGoods() {
        if (!this.hasPrivilege) {
            VipDetailBean vipDetailBean = StudyDataManager.getInstance().getCurrentVip();
            if (vipDetailBean != null) {
                Injection.providePrivilegeRepository().getVipGoods(vipDetailBean.getId(), new YQICourseCallback<YQVipGoodsModel>() {
                    public void onSuccess(YQVipGoodsModel response) {
                        // Uses the first goods entry of type 2, then stops at the break. If the
                        // list holds no type 2 entry, the adapter is not updated.
                        if (response != null && response.getVipGoods() != null && !response.getVipGoods().isEmpty()) {
                            for (YQVipGoodsModel.VipGoods vipGoods : response.getVipGoods()) {
                                if (vipGoods.getType() != 2) {
                                    continue;
                                }

                                YQExerciseExplainDetailBaseActivity.this.vipGiftText = YQExerciseExplainDetailBaseActivity.this.getVipGiftText(vipGoods);
                                if (YQExerciseExplainDetailBaseActivity.this.pagerAdapter != null) {
                                    YQExerciseExplainDetailBaseActivity.this.pagerAdapter.updateAuditionState(YQExerciseExplainDetailBaseActivity.this.hasPrivilege, YQExerciseExplainDetailBaseActivity.this.vipGiftText, false, YQExerciseExplainDetailBaseActivity.this.vipSource, YQExerciseExplainDetailBaseActivity.this.viewPager.getCurrentItem());
                                }
                                break;
                            }
                        } else if (YQExerciseExplainDetailBaseActivity.this.pagerAdapter != null && YQExerciseExplainDetailBaseActivity.this.viewPager != null) {
                            YQExerciseExplainDetailBaseActivity.this.pagerAdapter.updateAuditionState(YQExerciseExplainDetailBaseActivity.this.hasPrivilege, YQExerciseExplainDetailBaseActivity.this.vipGiftText, false, YQExerciseExplainDetailBaseActivity.this.vipSource, YQExerciseExplainDetailBaseActivity.this.viewPager.getCurrentItem());
                        }

                    }

                    // A failed request is ignored, so the gift text keeps its previous value.
                    public void onFailure(ApiException exception) {
                    }
                });
            }
        }
    }

    /**
     * Reads the launch extras, builds the shared layout parameters and loads the question list. It
     * finishes the activity when there is nothing to show, except for fromType 23.
     */
    private void initIntentData() {
        try {
            this.fromType = this.getIntent().getIntExtra("FROM_TYPE", 7);
            this.examId = this.getIntent().getIntExtra("INTENT_EXAM_ID", 0);
            this.levelName = this.getIntent().getStringExtra("LEVEL_NAME");
            this.homeworkId = this.getIntent().getIntExtra("HOMEWORK_ID", 0);
            this.mockGroupId = this.getIntent().getIntExtra("MOCK_GROUP_ID", 0);
            this.levelId = this.getIntent().getIntExtra("LEVEL_ID", 0);
            this.questionCount = this.getIntent().getIntExtra("QUESTION_COUNT", 0);
            this.fromPersonalLesson = this.getIntent().getBooleanExtra("INTENT_FROM_LESSON_PERSONAL", false);
            this.commentSource = this.getIntent().getIntExtra("INTENT_COMMENT_SOURCE", 4);
            this.todayError = this.getIntent().getBooleanExtra("INTENT_TODAY_ERROR", false);
            // In these parameters -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The content block's
            // top margin equals the bottom block's height, so the content starts right below that
            // band.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-1, -1);
            RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(-2, -2);
            RelativeLayout.LayoutParams rlp7 = new RelativeLayout.LayoutParams(-1, -1);
            rlp7.height = AppConstants.SCREEN_QUARTER_WIDTH_63;
            // Rule 14 is RelativeLayout.CENTER_HORIZONTAL, which centres the title block.
            rlp4.addRule(14);
            rlp4.topMargin = AppConstants.SCREEN_QUARTER_WIDTH_88;
            rlp.topMargin = rlp7.height;
            this.titleLayoutParams[0] = rlp4;
            this.contentLayoutParams[0] = rlp;
            this.bottomLayoutParams[0] = rlp7;
            this.missionId = this.getIntent().getIntExtra("MISSION_ID", 0);
            this.map = YQUserMaps.getInstance().getMapById(this.missionId);
            // fromType 2 and 18 use the ordered list. 14, 13, 12, 8, 3 and 26 use the filtered
            // list. Every other type, including the default 7, uses the grouped list.
            if (this.fromType == 2 || this.fromType == 18) {
                this.questions = StudyDataManager.getInstance().getOrderedQuestions();
            } else if (this.fromType == 14 || this.fromType == 13 || this.fromType == 12 || this.fromType == 8 || this.fromType == 3 || this.fromType == 26) {
                this.questions = StudyDataManager.getInstance().getFilteredQuestions();
            } else {
                this.questions = StudyDataManager.getInstance().getGroupedQuestions();
            }

            this.mapFunctionRepository = Injection.provideMapFunctionRepository();
            // The return skips everything below. After an early finish, answerArray, startTimeSec,
            // the page events and eventTracker are left unset.
            if (this.fromType != 23 && (this.questions == null || this.questions.isEmpty())) {
                this.showToastRes(R.string.exception_data);
                this.finish();
                return;
            }

            this.answerArray = new JSONArray();
            // Both the per-question timer and the elapsed base start from the same server time
            // reading.
            this.startTimeSec = (int)TimeUtils.getInstance().getServerTimeSeconds();
            this.elapsedBaseSec = (long)((int)TimeUtils.getInstance().getServerTimeSeconds());
            this.trackPageEvent("map_id", this.missionId);
            if (this.map != null) {
                this.trackPageEvent("is_bought", this.map.getBought());
            }

            this.eventTracker = new WatchTimeTracker(this, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A single TypedValue is reused, and each resolveAttribute overwrites its resourceId. That is
     * why each id is copied out right after its resolve and before the next one.
     */
    private void initThemeColors() {
        TypedValue typedValue = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.act_common_exercise_explain_collection_icon);
        this.collectionIconRes = typedValue.resourceId;
        this.getTheme().resolveAttribute(R.attr.com_common_exercise_explain_no_collection_icon, typedValue, true);
        this.uncollectedIconRes = typedValue.resourceId;
        this.getTheme().resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true);
        this.selectedTextColor = ContextCompat.getColor(this, typedValue.resourceId);
        this.getTheme().resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true);
        this.unselectedTextColor = ContextCompat.getColor(this, typedValue.resourceId);
    }

    /**
     * initPresenters creates fresh helpers, registers them and may start the orientation helper.
     * Stopping both right away hands them to the pager adapter in an idle state. onPageSelected
     * repeats the stop on every page change.
     */
    private void stopHelpers() {
        this.initPresenters();
        this.screenHelper.stop();
        this.orientationHelper.unregister();
    }

    /**
     * Before opening the editor, prefixes the API host to each non-empty note image URL that does
     * not already contain it, and drops empty entries. For example, "/n/1.png" becomes host +
     * "/n/1.png". The note is looked up by the current pager position, not by questionId.
     */
    private void openNoteBookEdit(int questionId) {
        NotesBookListModel notesBean = this.questions.get(this.viewPager.getCurrentItem()).getQuestionNote();
        if (notesBean != null) {
            if (notesBean.getImageUrl() != null) {
                List<String> imageUrl = new ArrayList<>();
                for (String url : notesBean.getImageUrl()) {
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.contains(ApiHosts.getApiHost())) {
                            url = ApiHosts.getApiHost() + url;
                        }

                        imageUrl.add(url);
                    }
                }

                notesBean.setImageUrl(imageUrl);
            }

            notesBean.setQuestionId(questionId);
        }

        // Opens the editor with request code 80. A null note is passed through as a null
        // parcelable.
        ARouter.getInstance().build("/mine/note_book_edit").withInt("questionId", questionId).withParcelable("notesBean", notesBean).navigation(this, 80);
    }

    private void clearInterceptFlag() {
        this.interceptFlag = false;
    }

    private void setInterceptFlag(boolean isIntercept) {
        this.interceptFlag = isIntercept;
    }

    /**
     * The night palette uses the lighter grey pair and the day palette the darker pair, with the
     * first of each pair for a favorited question.
     */
    private void updateFavoriteTextColor(boolean isFavorite) {
        int favFlagRes;
        if (this.isNightMode) {
            favFlagRes = isFavorite ? R.color.color_e0e0e0 : R.color.color_a0a0a0;
        } else {
            favFlagRes = isFavorite ? R.color.color_222222 : R.color.color_666666;
        }

        this.favoriteView.setTextColor(ContextCompat.getColor(this, favFlagRes));
    }

    /**
     * Sets highlight index 1 to a column centred horizontally: x is a quarter of the screen width
     * and the width is half of it, so a 1080 px screen gives x 270 and width 540. The top combines
     * the dp offsets with the star icon height. The height runs to the bottom of the screen minus
     * the status and navigation bars.
     */
    private void layoutSwitchGuideDialog(YQBaseDialog dialog) {
        int maskX = ScreenUtils2.getInstance().getScreenWidth() / 4;
        int maskY = AppConfig.getInstance().dpToPxApply(5.0F) * 3 + AppConfig.getInstance().dpToPxApply(12.0F) + BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_star_no_collection_gray).getHeight() - AppConfig.getInstance().dpToPxApply(2.0F);
        int maskWidth = ScreenUtils2.getInstance().getScreenWidth() * 2 / 4;
        int maskHeight = ScreenUtils2.getInstance().getScreenHeight() - maskY - AppConfig.getInstance().dpToPxApply(2.0F) - ScreenUtils2.getInstance().getStatusBarHeight() - ScreenUtils2.getInstance().getNavigationBarHeight(this);
        dialog.setHighlightBounds(1, maskX, maskY, maskWidth, maskHeight);
        int bitmapHeight = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_user_guide_switch_mission_question).getHeight();
        dialog.setTopMargin(1, AppConfig.getInstance().dpToPxApply(364.0F) - AppConfig.getInstance().dpToPxApply(20.0F) - bitmapHeight);
    }

    /**
     * Index 0 gets an empty highlight at the origin. Both indices share a top margin of 364 dp
     * minus 20 dp minus the guide image height.
     */
    private void layoutGuideDialogBottom(YQBaseDialog dialog) {
        dialog.setHighlightBounds(0, 0, 0, 0, 0);
        int bitmapHeight = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_user_guide_switch_mission_question).getHeight();
        dialog.setTopMargin(0, AppConfig.getInstance().dpToPxApply(364.0F) - AppConfig.getInstance().dpToPxApply(20.0F) - bitmapHeight);
    }

    /**
     * Fallback login dialog for note editing. Login uses request code 1002, dismissing clears
     * interceptFlag, and the next action opens the note editor for noteId. The commit allows state
     * loss, so it does not throw after onSaveInstanceState.
     */
    private void showLoginDialog() {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        YQInterceptLoginDialog dialog = new YQInterceptLoginDialog();
        dialog.setInterceptSource(44);
        dialog.setPageParams(this.pageTracker.getParams());
        dialog.setLoginRequestCode(1002);
        dialog.setDismissListener(() -> {
            this.clearInterceptFlag();
        });
        dialog.setNextListener(() -> {
            this.openNoteBookEdit(this.noteId);
        });
        dialog.setTextChangeListener((textView) -> {
            textView.setText("注册/登录后，笔记内容将会与您的账户绑定，可在多设备中查看");
        });
        if (!dialog.isAdded()) {
            fragmentTransaction.add(dialog, "InterceptLoginDialog");
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            dialog.dismiss();
        }

    }

    /**
     * Requests the first page of exam comments. If any exist it opens the comments screen,
     * otherwise the knowledge summary. Both routes receive levelName, commentSource and examId. A
     * null response opens nothing.
     */
    private void checkComments() {
        YQQuestionSceneRepository.getInstance().questionComments("exam", 1, 0, this.examId, 0, this.commentSource, new YQICourseCallback<YQComments>() {
            public void onSuccess(YQComments data) {
                if (data != null) {
                    if (data.getComments().size() > 0) {
                        AdReporter.getInstance().reportClickType(1);
                        ARouter.getInstance().build("/base/comments").withString("FROM_TYPE", "FROM_DETAIL").withString("INTENT_FROM_SCENE", "exam").withString("LEVEL_NAME", YQExerciseExplainDetailBaseActivity.this.levelName).withInt("INTENT_COMMENT_SOURCE", YQExerciseExplainDetailBaseActivity.this.commentSource).withInt("INTENT_EXAM_ID", YQExerciseExplainDetailBaseActivity.this.examId).navigation();
                    } else {
                        ARouter.getInstance().build("/mock/knowledge_summary").withString("FROM_TYPE", "FROM_DETAIL").withString("INTENT_FROM_SCENE", "exam").withInt("INTENT_KNOWLEDGE_SUMMARY", 0).withString("LEVEL_NAME", YQExerciseExplainDetailBaseActivity.this.levelName).withInt("INTENT_COMMENT_SOURCE", YQExerciseExplainDetailBaseActivity.this.commentSource).withInt("INTENT_EXAM_ID", YQExerciseExplainDetailBaseActivity.this.examId).navigation();
                    }
                }

            }

            public void onFailure(ApiException exception) {
                YQExerciseExplainDetailBaseActivity.this.handleRequestError(YQExerciseExplainDetailBaseActivity.this, exception);
            }
        });
    }

    /**
     * Does nothing without a pageTracker. A success with loginType 1 opens the note editor. The
     * first lambda falls back to showLoginDialog, and the second passes the intercept state into
     * interceptFlag.
     */
    private void showOneKeyLogin() {
        if (this.pageTracker != null) {
            OneKeyLoginManager.getInstance().loginWithOneKeyTypeAndCallback(this, this.pageTracker.getParams(), "SY_ONE_KEY_TYPE_NO_BLOCK", 44, 1002, new OneKeyLoginManager.OneKeyListener() {
                public void onSuccess2(int loginType) {
                    if (loginType == 1) {
                        YQExerciseExplainDetailBaseActivity.this.openNoteBookEdit(YQExerciseExplainDetailBaseActivity.this.noteId);
                    }

                }

                public void onFailure2(int errorCode) {
                }
            }, () -> {
                this.showLoginDialog();
            }, (intercept) -> {
                this.setInterceptFlag(intercept);
            });
        }
    }

    /**
     * Returns 1 for right, 0 for wrong and 2 for unanswered. Objective questions compare the
     * answer key case-insensitively, so "b" against key "B" gives 1. Subjective answers count as 1
     * only when the value passes isDecimal and parses to a positive int, for example "3".
     */
    private int getAnswerState(YQQuestion question) {
        String userAnswer = question.getUserAnswer();
        String answer = (question.getAnswer() == null ? new YQQuestion.Answer() : question.getAnswer()).getAnswer();
        boolean isRightUserAnswer = answer != null && answer.equalsIgnoreCase(userAnswer);
        if (question.isSubjective()) {
            if (!TextUtils.isEmpty(userAnswer)) {
                return StringUtils.isDecimal(userAnswer) && Integer.parseInt(userAnswer) > 0 ? 1 : 0;
            } else {
                return 2;
            }
        } else if (!TextUtils.isEmpty(userAnswer)) {
            return isRightUserAnswer ? 1 : 0;
        } else {
            return 2;
        }
    }

    /**
     * fromType 2 maps to 24 when todayError is set and to 13 otherwise. fromType 18 maps to 25 or
     * 2 in the same way. Any other type maps to 3.
     */
    private int getSceneType() {
        return this.fromType == 2 ? (this.todayError ? 24 : 13) : (this.fromType == 18 ? (this.todayError ? 25 : 2) : 3);
    }

    public abstract String getSceneName();

    /**
     * The explanation page invokes prompt(). message names the command and defaultValue carries a
     * JSON payload whose qid, correct and version fields are read for every command.
     */
    public WebChromeClient getWebChromeClient() {
        WebChromeClient client = new WebChromeClient() {
            // The explanation page sends its commands through prompt(): message names the command, defaultValue carries JSON
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    String whereFrom = "YQExerciseBookActivity";
                    // A defaultValue that is not valid JSON throws here. The catch below prints
                    // it, and the prompt is still cancelled and consumed.
                    JSONObject json = new JSONObject(defaultValue);
                    int questionId = json.optInt("qid");
                    int isCorrect = json.optInt("correct");
                    int questionVersion = json.optInt("version");
                    LogUtils2.logError("getWebChromeClient" + isCorrect);
                    LogUtils2.logError(message + "_________" + json.toString());
                    // Each branch ends with the shared cancel and return true below, so the
                    // WebView never shows a native prompt dialog. Early returns only skip the
                    // command.
                    switch (message) {
                        // Acts on the first ad only. A wx_number jump type with a non-empty number
                        // opens the contact dialog, a QQ-group ad opens the group dialog, and any
                        // other ad opens its link. A missing or empty ad list shows a request
                        // error toast.
                        case "ad":
                            if (YQExerciseExplainDetailBaseActivity.this.checkFastClick()) {
                                result.cancel();
                                return true;
                            }

                            if (YQExerciseExplainDetailBaseActivity.this.adList != null && YQExerciseExplainDetailBaseActivity.this.adList.size() != 0 && YQExerciseExplainDetailBaseActivity.this.adList.get(0) != null) {
                                if (!YQExerciseExplainDetailBaseActivity.this.adList.get(0).getJumpType().equals("wx_number") || TextUtils.isEmpty(YQExerciseExplainDetailBaseActivity.this.adList.get(0).getWxNumber())) {
                                    if (YQExerciseExplainDetailBaseActivity.this.adList.get(0).isQQGroup()) {
                                        YQExerciseExplainDetailBaseActivity.this.showQQGroupDialog(YQExerciseExplainDetailBaseActivity.this.adList.get(0), "YQMistakeExplainActivity");
                                    } else {
                                        YQExerciseExplainDetailBaseActivity.this.openAdLink(YQExerciseExplainDetailBaseActivity.this.adList);
                                    }
                                } else {
                                    YQExerciseExplainDetailBaseActivity.this.openWechatDialog(YQExerciseExplainDetailBaseActivity.this.adList.get(0));
                                }
                            } else {
                                YQExerciseExplainDetailBaseActivity.this.showToastMessage(YQExerciseExplainDetailBaseActivity.this.getString(R.string.request_error));
                            }
                            break;
                        case "image":
                            if (YQExerciseExplainDetailBaseActivity.this.checkFastClick()) {
                                result.cancel();
                                return true;
                            }

                            String imagePath = json.optString("url");
                            // The image viewer source label is YQExerciseBookActivity only on that
                            // page title. Every other page reports YQMistakeExplainActivity.
                            if (!YQExerciseExplainDetailBaseActivity.this.pageTitle.equals("YQExerciseBookActivity")) {
                                whereFrom = "YQMistakeExplainActivity";
                            }

                            YQExerciseExplainDetailBaseActivity.this.navigateImage(whereFrom, imagePath);
                            result.cancel();
                            break;
                        // Reports only that feedback controls were shown. submitFeedbackExposure
                        // stores the report locally if the request fails.
                        case "FeedbackExpose":
                            YQExerciseExplainDetailBaseActivity.this.submitFeedbackExposure(questionId, isCorrect, questionVersion);
                            break;
                        case "feedback":
                            if (YQExerciseExplainDetailBaseActivity.this.checkFastClick()) {
                                result.cancel();
                                return true;
                            }

                            // The is_clear value is written to the question at the current pager
                            // position before it is sent, so the page keeps the choice even if the
                            // request fails.
                            int isClear = json.optInt("is_clear");
                            YQExerciseExplainDetailBaseActivity.this.questions.get(YQExerciseExplainDetailBaseActivity.this.viewPager.getCurrentItem()).setIs_clear(isClear);
                            YQExerciseExplainDetailBaseActivity.this.submitFeedback(questionId, isClear, isCorrect, questionVersion);
                            break;
                        case "questionNote":
                            // noteId is saved first so that a login flow started here can open the
                            // editor once it finishes.
                            YQExerciseExplainDetailBaseActivity.this.noteId = json.optInt("id");
                            // A user without a phone is sent to login instead of the editor, and
                            // the prompt is consumed without opening anything.
                            if (UserSession.getInstance().hasNoPhone()) {
                                if (!YQExerciseExplainDetailBaseActivity.this.interceptFlag) {
                                    YQExerciseExplainDetailBaseActivity.this.showOneKeyLogin();
                                }
                                result.cancel();
                                return true;
                            }

                            if (ClickThrottle.isRapidClick()) {
                                YQExerciseExplainDetailBaseActivity.this.showToastRes(R.string.fast_text);
                                result.cancel();
                                return true;
                            }

                            // Prefixes the host to image URLs as openNoteBookEdit does. Because
                            // the prefixed URLs then contain the host, the second pass in
                            // openNoteBookEdit leaves them unchanged.
                            int noteQuestionId = json.optInt("id");
                            NotesBookListModel notesBean = YQExerciseExplainDetailBaseActivity.this.questions.get(YQExerciseExplainDetailBaseActivity.this.viewPager.getCurrentItem()).getQuestionNote();
                            if (notesBean != null) {
                                if (notesBean.getImageUrl() != null) {
                                    List<String> imageUrl = new ArrayList<>();
                                    for (String imageItem : notesBean.getImageUrl()) {
                                        if (!TextUtils.isEmpty(imageItem)) {
                                            if (!imageItem.contains(ApiHosts.getApiHost())) {
                                                imageItem = ApiHosts.getApiHost() + imageItem;
                                            }

                                            imageUrl.add(imageItem);
                                        }
                                    }

                                    notesBean.setImageUrl(imageUrl);
                                }

                                notesBean.setQuestionId(noteQuestionId);
                            }

                            YQExerciseExplainDetailBaseActivity.this.openNoteBookEdit(YQExerciseExplainDetailBaseActivity.this.noteId);
                            break;
                        // Any other message counts as an answer submission for the question at the
                        // current page. The elapsed_time value is read but not used. The answer is
                        // recorded, the note view is refreshed and exposure is reported if the
                        // page showed feedback; onAnswerRecorded then runs.
                        default:
                            String answer = json.optString("answer");
                            boolean hasShowFeedback = json.optBoolean("feedback_expose");
                            json.optInt("elapsed_time");
                            YQExerciseExplainDetailBaseActivity.this.recordAnswerElapsed(answer, isCorrect, YQExerciseExplainDetailBaseActivity.this.questions.get(YQExerciseExplainDetailBaseActivity.this.viewPager.getCurrentItem()).getId());
                            YQExerciseExplainDetailBaseActivity.this.pagerAdapter.updateNote(YQExerciseExplainDetailBaseActivity.this.viewPager.getCurrentItem(), YQExerciseExplainDetailBaseActivity.this.questions.get(YQExerciseExplainDetailBaseActivity.this.viewPager.getCurrentItem()).getQuestionNote());
                            if (hasShowFeedback) {
                                YQExerciseExplainDetailBaseActivity.this.submitFeedbackExposure(questionId, isCorrect, questionVersion);
                            }

                            result.cancel();
                            YQExerciseExplainDetailBaseActivity.this.onAnswerRecorded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result.cancel();
                return true;
            }
        };
        return client;
    }

    /**
     * Hook invoked after each answer prompt has been recorded; the base does nothing.
     */
    public void onAnswerRecorded() {
    }

    /**
     * Uses source 1 for the favorite request.
     */
    protected void toggleFavorite(YQQuestion question) {
        this.toggleFavoriteWithToast(question, 1);
    }

    /**
     * flag 1 means the question is currently a favorite. Offline or with fromType 1 it comes from
     * the local store, otherwise from question.getFavorite(). For example, online with
     * getFavorite() 1: the button turns unselected, the removed toast shows, the sync value
     * becomes 0 and requestFavorite(id, false, source) is called.
     */
    protected void toggleFavoriteWithToast(YQQuestion question, int source) {
        int questionId = question.getId();
        int flag = 0;
        if (!NetworkUtils.isOnline() || this.fromType == 1) {
            flag = this.isFavorite(questionId) ? 1 : 0;
        } else if (question.getFavorite() == 1) {
            flag = 1;
        }

        boolean isF = flag == 0;
        this.updateFavoriteButton(isF);
        // Cancelling the previous toast keeps rapid toggles from queuing a series of messages.
        if (this.toast3 != null) {
            this.toast3.cancel();
        }

        this.toast3 = Toast.makeText(this, flag == 0 ? R.string.collection_success : R.string.removed_favorite, 0);
        // The question's own favorite value is updated only when online. Offline,
        // refreshFavoriteState keeps reading the local store.
        if (NetworkUtils.isOnline()) {
            question.setFavoriteSync(flag == 0 ? 1 : 0);
        }

        this.toast3.show();
        this.requestFavorite((long)questionId, flag == 0, source);
    }

    /**
     * The favorite lookup is skipped for the homework result page.
     */
    protected void reportFavoriteView(YQQuestion question, String tag) {
        if (!tag.equals("YQHomeworkResultActivity")) {
            (new FavoriteDao()).isMapQuestionFavorited(this.missionId, question.getId());
        }

    }

    /**
     * userLevel is the number of cached audition records and userLevelTotal is the cache variable
     * plus one. Both are passed to the pager adapter.
     */
    public void loadUserLevel() {
        this.userLevel = VideoAuditionCache.getInstance().countRecords();
        this.userLevelTotal = VideoAuditionCache.getInstance().getVariable() + 1;
    }

    /**
     * Builds new rotation helpers each time it is called, replacing any earlier ones.
     * updateOrientationLock then either starts them or locks the orientation.
     */
    protected void initPresenters() {
        this.orientationHelper = new RotationObserver(this, new Handler());
        this.screenHelper = new AutoRotateHelper(this.getApplicationContext(), this);
        this.orientationHelper.register();
        this.orientationHelper.setListener(this);
        this.updateOrientationLock();
    }

    /**
     * Must run after initIntentData has filled questions. The helpers are created and stopped
     * before the adapter is built so the adapter receives live instances. Only fromType 19 passes
     * questionCount, and only 19 and 15 receive answerJson.
     */
    protected void initPagerAdapter(int fromType, JSONObject answerJson) {
        this.viewPager = (YQViewPager)this.findViewById(com.alsavik.questionbank.R.id.view_pager);
        this.stopHelpers();
        this.loadUserLevel();
        if (fromType == 19) {
            this.pagerAdapter = new YQMistakeDetailPagerAdapter(this, this.questions, fromType, this.screenHelper, this.orientationHelper, this.userLevel, this.userLevelTotal, this.questionCount);
        } else {
            this.pagerAdapter = new YQMistakeDetailPagerAdapter(this, this.questions, fromType, this.screenHelper, this.orientationHelper, this.userLevel, this.userLevelTotal);
        }

        if (fromType == 19 || fromType == 15) {
            this.pagerAdapter.setAnswerJson(answerJson);
        }

        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onRotationChanged() {
        this.updateOrientationLock();
    }

    /**
     * Tries to handle the first ad's link as a deep link. Otherwise it opens the link in the web
     * view with sharing enabled and the ad id attached.
     */
    public void openAdLink(List<YQAd> advertData) {
        YQAdsDeepLinkActivity deeplink = new YQAdsDeepLinkActivity(this, "题目解析图片广告", advertData.get(0));
        if (!deeplink.matchDeepLink(advertData.get(0).getLink())) {
            Intent intent = new Intent(this, YQWebViewActivity.class);
            intent.putExtra("INTENT_FORWARD_TAG", "题目解析图片广告");
            intent.putExtra("URL", advertData.get(0).getLink());
            intent.putExtra("INTENT_SHARE", true);
            intent.putExtra("INTENT_AD_ID", advertData.get(0).getId());
            this.startActivity(intent);
        }

    }

    /**
     * In the test environment it goes straight to feedback. Otherwise it asks for preset answer
     * choices for this one question; a non-empty list opens the choose-answer screen, and an empty
     * list or a failure opens feedback. The loading dialog is hidden in both callbacks.
     */
    protected void checkChooseAnswerThenFeedback(int currentQuestionIndex, String missionName, long questionId, String questionName, String forwardTag) {
        if (isTestEnv) {
            this.openFeedback(missionName, questionId, questionName, forwardTag);
        } else {
            this.showLoadingDialog();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(questionId);
            Injection.provideMapFunctionRepository().getQuestionChooseAnswer(jsonArray, new YQMapFunctionDataSource.GetChooseAnswerCallback() {
                public void onSuccess(YQChooseAnswer chooseAnswer) {
                    YQExerciseExplainDetailBaseActivity.this.hideLoadingDialog();
                    if (chooseAnswer.getChooseQuestionAnswer() != null && !chooseAnswer.getChooseQuestionAnswer().isEmpty()) {
                        ARouter.getInstance().build("/question/choose_answer").withParcelableArrayList("map_choose_answer", chooseAnswer.getChooseQuestionAnswer()).withLong("INTENT_QUESTION_ID", questionId).withBoolean("IS_FROM_CHOOSE", true).navigation();
                    } else {
                        YQExerciseExplainDetailBaseActivity.this.openFeedback(missionName, questionId, questionName, forwardTag);
                    }

                }

                public void onDataNotAvailable(ApiException exception) {
                    YQExerciseExplainDetailBaseActivity.this.hideLoadingDialog();
                    YQExerciseExplainDetailBaseActivity.this.openFeedback(missionName, questionId, questionName, forwardTag);
                }
            });
        }

    }

    /**
     * Adds the exposure count and question id to the page params and logs event 1701.
     */
    public void reportExpose(int exposeCount, int questionId) {
        Map<String, String> params = this.getPageParams();
        params.put("expose_count", String.valueOf(exposeCount));
        params.put("question_id", String.valueOf(questionId));
        ActiveLogHelper.logWithParams(1701, params);
    }

    /**
     * Does nothing until initPresenters has created both helpers. When auto-rotation counts as on,
     * it starts the orientation helper and re-registers the observer, switching the observer's own
     * flag off if set. When it counts as off, it locks to orientation 5,
     * SCREEN_ORIENTATION_NOSENSOR, and stops both.
     */
    protected void updateOrientationLock() {
        if (this.screenHelper != null && this.orientationHelper != null) {
            if (!this.isAutoRotateOff()) {
                this.screenHelper.start(this);
                this.orientationHelper.register();
                if (this.orientationHelper.isAutoRotateEnabled()) {
                    this.orientationHelper.setAutoRotateEnabled(false);
                }
            } else {
                this.setRequestedOrientation(5);
                this.screenHelper.stop();
                this.orientationHelper.unregister();
            }

        }
    }

    /**
     * The server receives a boolean that is true only when qualityFeedback is 2. On failure, the
     * raw value and correctness are saved to QuestionDatabase and the error is reported.
     */
    public void submitFeedback(int questionId, int qualityFeedback, int isCorrect, int questionVersion) {
        Injection.provideMapFunctionRepository().parseFeedback(questionId, qualityFeedback == 2, isCorrect, questionVersion, new YQResponseCallback() {
            public void onSuccess() {
            }

            public void onFailure(ApiException exception) {
                QuestionDatabase.getInstance().saveQuestionFeed(questionId, qualityFeedback, isCorrect);
                YQExerciseExplainDetailBaseActivity.this.handleRequestError(YQExerciseExplainDetailBaseActivity.this, exception);
            }
        });
    }

    /**
     * A failure is stored locally with its version and is not shown to the user.
     */
    public void submitFeedbackExposure(int questionId, int isCorrect, int questionVersion) {
        Injection.provideMapFunctionRepository().parseFeedbackExposure(questionId, isCorrect, questionVersion, new YQResponseCallback() {
            public void onSuccess() {
            }

            public void onFailure(ApiException exception) {
                QuestionDatabase.getInstance().saveExposure(questionId, isCorrect, questionVersion);
            }
        });
    }

    /**
     * In landscape, pressing back leaves the player's full screen and consumes the event.
     * Otherwise the caller handles back as usual.
     */
    public boolean handleBackPress() {
        if (this.pagerAdapter != null && this.isLandscape) {
            this.pagerAdapter.setPlayerFullScreen(false, true);
            return true;
        } else {
            return false;
        }
    }

    public void onBatchDone(boolean localMode, boolean forceRefresh) {
    }

    /**
     * The push tag step runs for every type, but timing is recorded only for fromType 2, 18 and
     * 20. Elapsed time is measured from startTimeSec, which only page changes and restarts reset.
     */
    protected void recordAnswerElapsed(String answer, int isCorrect, int questionId) {
        PushTagManager.getInstance().addExerciseTagIfNeeded();
        int elapsedTime = (int)TimeUtils.getInstance().getServerTimeSeconds() - this.startTimeSec;
        if (this.fromType != 2 && this.fromType != 18 && this.fromType != 20) {
            return;
        }

        YQQuestion question = this.questions.get(this.viewPager.getCurrentItem());
        // A question answered again on the same visit adds to its stored time instead of replacing
        // it.
        if (question.getUser_answer().getElapsedTime() != 0) {
            question.getUser_answer().setElapsedTime(question.getUser_answer().getElapsedTime() + elapsedTime);
        } else {
            question.getUser_answer().setElapsedTime(elapsedTime);
        }

        this.answerArray.put(AnswerRecorder.getInstance().buildAnswerObject(questionId, answer, elapsedTime, isCorrect));
        // The cache category is 1 for fromType 2 and 2 for 18. Because of the early return, the 3
        // case only covers fromType 20.
        ErrorCollectCache.getInstance().saveRecord(this.missionId, this.fromType == 2 ? 1 : (this.fromType == 18 ? 2 : 3), AnswerRecorder.getInstance().buildAnswerObject(questionId, answer, elapsedTime, isCorrect).toString(), this.levelId);
    }

    /**
     * Reads favorite state from the same source as toggleFavoriteWithToast: the question itself
     * online, the local store offline or for fromType 1.
     */
    protected void refreshFavoriteState(YQQuestion question) {
        boolean isFavorite = false;
        if (NetworkUtils.isOnline() && this.fromType != 1) {
            if (question.getFavorite() == 1) {
                isFavorite = true;
            }

            this.updateFavoriteButton(isFavorite);
        } else {
            isFavorite = this.isFavorite(question.getId());
            this.updateFavoriteButton(isFavorite);
        }

    }

    /**
     * The selected or empty star is placed above the text, and the label and text colour follow
     * the same state.
     */
    protected void updateFavoriteButton(boolean isSelected) {
        int resourceId;
        if (this.isNightMode) {
            resourceId = isSelected ? R.drawable.topic_icon_collection_selected_night : R.drawable.ic_star_no_collection_gray_night;
        } else {
            resourceId = isSelected ? R.drawable.topic_icon_collection_selected : R.drawable.ic_star_no_collection_gray;
        }

        Drawable drawable = ContextCompat.getDrawable(this, resourceId);
        this.favoriteView.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, drawable, (Drawable)null, (Drawable)null);
        int textRes = isSelected ? R.string.added_favorite : R.string.favorite;
        this.favoriteView.setText(textRes);
        this.updateFavoriteTextColor(isSelected);
    }

    /**
     * fromType 14 checks the homework store and 13 or 12 the mock store. 3, 4, 5, 6 and 26 check
     * the exam store, and 20 is never a favorite. All other types use the map store.
     */
    public boolean isFavorite(int questionId) {
        if (this.fromType == 14) {
            return (new FavoriteDao()).isHomeworkQuestionFavorited(this.homeworkId, questionId);
        } else if (this.fromType != 13 && this.fromType != 12) {
            return this.fromType != 3 && this.fromType != 4 && this.fromType != 5 && this.fromType != 6 && this.fromType != 26 ? (this.fromType != 20 ? (new FavoriteDao()).isMapQuestionFavorited(this.missionId, questionId) : false) : (new FavoriteDao()).isExamQuestionFavorited(this.examId, questionId);
        } else {
            return (new FavoriteDao()).isMockQuestionFavorited(this.mockGroupId, questionId);
        }
    }

    protected void setFavorite(long questionId, boolean status) {
        this.requestFavorite(questionId, status, 1);
    }

    /**
     * The scene code is 4 for fromType 14 or 26, or 6 when opened from a personal lesson. It is 3
     * for 13 or 12, 2 for 3 to 6, 5 for 20 and 1 otherwise. All ids are sent and the scene code
     * decides which one applies. Failures are reported through handleRequestError.
     */
    protected void requestFavorite(long questionId, boolean status, int source) {
        int sceneType = this.fromType != 14 && this.fromType != 26 ? (this.fromType != 13 && this.fromType != 12 ? (this.fromType != 3 && this.fromType != 4 && this.fromType != 5 && this.fromType != 6 ? (this.fromType == 20 ? 5 : 1) : 2) : 3) : (this.fromPersonalLesson ? 6 : 4);
        this.mapFunctionRepository.setQuestionFavoriteOrDelete(sceneType, 1, this.missionId, (int)questionId, this.homeworkId, this.mockGroupId, this.examId, source, 0, status, new YQResponseCallback() {
            public void onSuccess() {
            }

            public void onFailure(ApiException exception) {
                YQExerciseExplainDetailBaseActivity.this.handleRequestError(YQExerciseExplainDetailBaseActivity.this, exception);
            }
        });
    }

    /**
     * When isPrivacyAgreed is set, only the basic intercept runs with request code 1006 and the
     * share dialog is not shown. The share callbacks are empty.
     */
    public void shareComment(YQCommentShareBean commentShareBean) {
        if (this.isPrivacyAgreed) {
            this.interceptBasicWithActivity(this, 1006);
            return;
        }

        this.showCommentsShareDialog(this.getSceneName(), commentShareBean, (isShare, shareType, errorCode, postTimes) -> {
        }, () -> {
        });
    }

    /**
     * Feedback is opened with IS_FROM_CHOOSE false, which distinguishes it from the choose-answer
     * route.
     */
    protected void openFeedback(String missionName, long questionId, String questionName, String forwardTag) {
        ARouter.getInstance().build("/setting/feed_back").withString("INTENT_FORWARD_TAG", forwardTag).withString("MISSION_NAME", missionName).withString("INTENT_QUESTION_NAME", questionName).withLong("INTENT_QUESTION_ID", questionId).withInt("MISSION_ID", this.missionId).withBoolean("IS_FROM_CHOOSE", false).navigation();
    }

    /**
     * Uses the same intercept rule as shareComment, with request code 997.
     */
    public void openParseCard(YQQuestion question) {
        if (this.isPrivacyAgreed) {
            this.interceptBasicWithActivity(this, 997);
            return;
        }

        this.showParseCardDialog(question, (shareEffective, shareType, errorCode, postTimes) -> {
        }, () -> {
        });
    }

    /**
     * Pushes the current privilege, gift text, VIP flag and source to the page shown in the pager.
     */
    public void refreshPager() {
        if (this.pagerAdapter != null && this.viewPager != null) {
            this.pagerAdapter.updateAuditionState(this.hasPrivilege, this.vipGiftText, this.isVipUser, this.vipSource, this.viewPager.getCurrentItem());
        }
    }

    /**
     * Shows the guide only when its stored status allows it. Index 0 is laid out before index 1.
     */
    protected void showSwitchGuide() {
        if (UserGuideStatus.shouldShowSwitchMissionQuestionGuide()) {
            YQBaseDialog dialog = new YQSwitchMissionQuestionDialog();
            this.layoutGuideDialogBottom(dialog);
            this.layoutSwitchGuideDialog(dialog);
            dialog.show(this.getFragmentManager());
        }

    }

    /**
     * Returns 0 before the pager exists.
     */
    public int getCurrentPosition() {
        return this.viewPager != null ? this.viewPager.getCurrentItem() : 0;
    }

    @Override
    @RequiresApi(api = 16)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 2) {
            if (this.pagerAdapter != null) {
                this.isLandscape = true;
                this.pagerAdapter.setPlayerFullScreen(true, false);
            }
        } else if (this.pagerAdapter != null) {
            this.isLandscape = false;
            this.pagerAdapter.setPlayerFullScreen(false, false);
        }

    }

    /**
     * Flag 128 is FLAG_KEEP_SCREEN_ON. Theme colours are resolved before initIntentData, which may
     * finish the activity. The evaluation cache is cleared so each visit starts empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trackPageEvent("page_id", 1700);
        this.getWindow().addFlags(128);
        this.initThemeColors();
        VideoEvaluationCache.getInstance().clearAll();
        this.initIntentData();
        this.extraParams = PageTrackManager.getInstance().buildPageParams(1);
    }

    /**
     * The orientation observer is unregistered together with screenHelper, since initPresenters
     * creates both.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.pagerAdapter != null) {
            this.pagerAdapter.unregisterNetworkReceiver();
        }

        if (this.screenHelper != null) {
            this.screenHelper.stop();
            this.orientationHelper.unregister();
        }

        if (this.pagerAdapter != null) {
            this.pagerAdapter.releaseAnalysisPlayer();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // For fromType 3, 13 and 12, dragging on the last page with zero offset means the user
        // pulled past the end. After the rapid-click check, this opens the comments or summary
        // screen.
        if ((this.fromType == 3 || this.fromType == 13 || this.fromType == 12) && position == this.getQuestionCount() - 1 && this.scrollState == 1 && positionOffset == 0.0F) {
            if (ClickThrottle.isRapidClick()) {
                return;
            }

            this.checkComments();
        }

    }

    /**
     * Restarts the question timer and updates the title with the one-based index before the
     * subclass hook runs. It stops the rotation helpers and hides video analysis on both
     * neighbours before showing it on the new page.
     */
    @Override
    public void onPageSelected(int position) {
        this.startTimeSec = (int)TimeUtils.getInstance().getServerTimeSeconds();
        if (this.pageTitle.equals("YQExerciseBookActivity")) {
            this.pageCount = this.getQuestionCount();
        }

        this.updateTitleIndex(position + 1);
        this.onQuestionPositionChanged(position);
        if (this.screenHelper != null) {
            this.screenHelper.stop();
            this.orientationHelper.unregister();
        }

        if (this.pagerAdapter != null) {
            this.pagerAdapter.markVideoWatched();
            this.pagerAdapter.showVideoAnalysis(position - 1, false);
            this.pagerAdapter.bindPage(position);
            this.pagerAdapter.showVideoAnalysis(position + 1, false);
            this.pagerAdapter.showVideoAnalysis(position, true);
        }

        // Asks the keyboard helper to hide the soft keyboard on every page change.
        SoftKeyboardHelper.hideKeyboardFrom(this, new EditText(this));
        this.onPageSettled(position);
    }

    public void onPageSettled(int position) {
    }

    @Override
    public void onOrientationResolved(int screenOrientation) {
    }

    /**
     * Restarts timing so the time spent away is not counted.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        this.startTimeSec = (int)TimeUtils.getInstance().getServerTimeSeconds();
    }

    /**
     * Re-evaluates privilege on every resume, since membership can change on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.refreshVipState();
        this.showPostFirstCover();
    }

    /**
     * For fromType 2, 18, 20 and 22, the current question's elapsed time is overwritten with the
     * time since startTimeSec, unlike recordAnswerElapsed, which adds to it.
     */
    @Override
    public void onStop() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.markVideoWatched();
        }

        super.onStop();
        int elapsedTime = (int)TimeUtils.getInstance().getServerTimeSeconds() - this.startTimeSec;
        if ((this.fromType == 2 || this.fromType == 18 || this.fromType == 20 || this.fromType == 22) && this.viewPager != null) {
            if (this.questions != null && !this.questions.isEmpty()) {
                this.questions.get(this.viewPager.getCurrentItem()).getUser_answer().setElapsedTime(elapsedTime);
            }
        }

        this.elapsedBaseSec = 0L;
    }

    /**
     * Any failure, such as a missing pager or an out-of-range index, returns an empty YQQuestion
     * instead of throwing.
     */
    protected YQQuestion getCurrentQuestion(List<YQQuestion> questions) {
        try {
            return questions.get(this.viewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
            return new YQQuestion();
        }
    }

    /**
     * The number comes from the first entry of adList, not from the advert argument. The commit
     * allows state loss.
     */
    public void openWechatDialog(YQAd advert) {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        YQFreeWechatDialog wechatDialog = new YQFreeWechatDialog("2");
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("wxNumber", this.adList.get(0).getWxNumber());
        wechatDialog.setArguments(bundle);
        transaction.add(wechatDialog, "freeWechat");
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void loadActivityLabel() {
        this.setTextTitleText("1/" + this.pageCount);
    }

    /**
     * Returns 0 when the question cannot be read.
     */
    protected long getCurrentQuestionId(List<YQQuestion> questions) {
        try {
            YQQuestion question = questions.get(this.viewPager.getCurrentItem());
            return (long)question.getId();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Sends nothing when no answer was recorded. The body has the form
     * {"batch":[{"map_id","type","real_level_id","data"}]}. map_id is added only when non-zero and
     * real_level_id only for fromType 2.
     */
    public void submitScene() {
        JSONObject scene = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (this.answerArray != null && this.answerArray.length() != 0) {
            try {
                if (this.missionId != 0) {
                    scene.put("map_id", this.missionId);
                }

                scene.put("type", this.getSceneType());
                if (this.fromType == 2) {
                    scene.put("real_level_id", this.levelId);
                }

                scene.put("data", this.answerArray);
                jsonArray.put(scene);
                jsonBody.put("batch", jsonArray);
                YQQuestionSceneRepository.getInstance().sceneSubmit(jsonBody, new YQResponseCallback() {
                    public void onSuccess() {
                        // The cache is cleared only on success, so records from a failed
                        // submission stay stored.
                        ErrorCollectCache.getInstance().clearAll();
                        if (YQExerciseExplainDetailBaseActivity.this.fromType != 2 && YQExerciseExplainDetailBaseActivity.this.fromType != 18) {
                            return;
                        }

                        // For fromType 2 and 18, a stored ERROR_INTENT_TYPE of 1 keeps the screen
                        // open through onBatchDone. Otherwise the screen closes with result 1.
                        if (PreferenceHelper.getInstance().getInt("ERROR_INTENT_TYPE", 0) == 1) {
                            YQExerciseExplainDetailBaseActivity.this.onBatchDone(false, false);
                        } else {
                            YQExerciseExplainDetailBaseActivity.this.setResult(1);
                            YQExerciseExplainDetailBaseActivity.this.finish();
                        }

                    }

                    // For fromType 2 and 18, a failure also closes the screen with result 1. Other
                    // types stay open.
                    public void onFailure(ApiException exception) {
                        if (YQExerciseExplainDetailBaseActivity.this.fromType == 2 || YQExerciseExplainDetailBaseActivity.this.fromType == 18) {
                            YQExerciseExplainDetailBaseActivity.this.setResult(1);
                            YQExerciseExplainDetailBaseActivity.this.finish();
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns 0 for a position outside the list.
     */
    protected long getQuestionIdAt(int position) {
        try {
            YQQuestion question = this.questions.get(position);
            return (long)question.getId();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Clamps the index to pageCount. With pageCount 10 and index 12 the title reads "10/10".
     */
    protected void updateTitleIndex(int index) {
        try {
            int titleIndex = index > this.pageCount ? this.pageCount : index;
            this.setTextTitleText(titleIndex + "/" + this.pageCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first matching position. An id that is not found also gives 0, which is the same
     * as the first question.
     */
    protected int indexOfQuestion(long questionId) {
        try {
            for(int i = 0; i < this.questions.size(); ++i) {
                if ((long)this.questions.get(i).getId() == questionId) {
                    return i;
                }
            }

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Binds the pages on either side of the current one. At the first or last position, any
     * exception from the out-of-range index is printed and ignored.
     */
    @Override
    public void preloadAdjacentPages() {
        try {
            this.pagerAdapter.bindPage(this.viewPager.getCurrentItem() - 1);
            this.pagerAdapter.bindPage(this.viewPager.getCurrentItem() + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when the system accelerometer_rotation setting is not 1 and the observer's flag is set.
     * A missing setting also counts as off.
     */
    protected boolean isAutoRotateOff() {
        try {
            return Settings.System.getInt(this.getContentResolver(), "accelerometer_rotation") != 1 && this.orientationHelper.isAutoRotateEnabled();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Before initPagerAdapter, the filtered branch needs a pagerAdapter, and the other branch
     * needs questions.
     */
    protected int getQuestionCount() {
        return this.useFilteredList ? this.pagerAdapter.getFilteredQuestions().size() : this.questions.size();
    }

    /**
     * On the first resume the privilege rules run in order: paid homework for fromType 14, the
     * non-test environment, a valid membership, and map type 4 or 5. The first rule that grants
     * access sets vipSource 0, 1, 2 or 3. Outside the test environment privilege is always granted
     * at the second step, so loadVipGoods runs only in the test environment.
     */
    public void refreshVipState() {
        boolean hasVipMembership = StudyDataManager.getInstance().hasValidVip();
        if (this.firstResume) {
            if (this.fromType == 14) {
                this.hasPrivilege = this.getIntent().getBooleanExtra("INTENT_EXISTENCE_PAID_AMOUNT", false);
                if (this.hasPrivilege) {
                    this.vipSource = 0;
                }
            }

            if (!isTestEnv) {
                if (!this.hasPrivilege) {
                    this.vipSource = 1;
                }

                this.hasPrivilege = true;
            }

            // A membership found on the first resume turns off the later prompt, so a later resume
            // keeps the vipSource already chosen.
            if (hasVipMembership) {
                this.showVipPrompt = false;
                if (!this.hasPrivilege) {
                    this.vipSource = 2;
                }

                this.hasPrivilege = true;
                this.isVipUser = true;
            }

            if (this.map != null && (this.map.getType() == 4 || this.map.getType() == 5)) {
                if (!this.hasPrivilege) {
                    this.vipSource = 3;
                }

                this.hasPrivilege = true;
            }

            // Without privilege the gift text is fetched. With privilege, an existing adapter is
            // told right away, with an empty gift text.
            if (!this.hasPrivilege) {
                this.loadVipGoods();
            } else if (this.pagerAdapter != null && this.viewPager != null) {
                this.pagerAdapter.updateAuditionState(true, "", this.isVipUser, this.vipSource, this.viewPager.getCurrentItem());
            }

            this.firstResume = false;
        } else if (hasVipMembership && this.pagerAdapter != null && this.viewPager != null) {
            if (this.showVipPrompt) {
                this.vipSource = 2;
            }

            this.isVipUser = true;
            this.pagerAdapter.updateAuditionState(true, "", true, this.vipSource, this.viewPager.getCurrentItem());
        }

    }
}
