/*
 * Shows the outcome of a finished challenge round and sends the learner on from there. onCreate
 * reads the scores and ids from the launching Intent and the answered questions from the shared
 * StudyDataManager, then resolves the map, chapter and level. init then fills in the stars,
 * progress ring, verdict text and the retry/next button; a round passes at 60% correct. Map ads
 * and recommended entries arrive through loadMapRelateAd, and a Handler-driven star animation
 * starts on the first window focus. The buttons lead to the next level, a new attempt, the
 * wrong-answer review, ranking, sharing or a recommended target, and several of them return
 * chapter and level ids to the caller through setResult.
 */
package com.zalravia.map.challenge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQWebViewActivity;
import com.zalravia.base.analytics.EventLogger;
import com.zalravia.base.dialog.MapFeedbackDialog;
import com.zalravia.base.dialog.YQFirstBrushBonusDialog;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQInterceptLoginDialog;
import com.zalravia.base.fragment.YQQqDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.guidance.GuideManager;
import com.zalravia.base.model.ChallengeConfig;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.CategoryUtils;
import com.zalravia.base.utils.ClickUtils;
import com.zalravia.base.utils.ImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.NoteCacheManager;
import com.zalravia.base.utils.OneKeyLoginManager;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TUrlHtml;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQCircleProgressBar;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.request.RequestError;
import com.zalravia.feature.data.MissionProgressStore;
import com.zalravia.feature.download.PdfDownloader;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQPdfListInfo;
import com.zalravia.logicprocessor.model.common.YQRecommendedModule;
import com.zalravia.logicprocessor.model.course.YQCourseNote;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQVideoUrlInTeacherInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.crystal.YQTaskGetModel;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.api.YQMapFeedbackModel;
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.map.YQChallengeActivity;
import com.zalravia.map.card.YQStudyCardListActivity;
import com.zalravia.map.card.YQStudyCardListActivityPlanB;
import com.zalravia.map.challenge.challengedetail.YQChallengeDetailActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闯关结果页面，包含投放.
 */
@SuppressLint("InflateParams")
@Route(path = "/challenge/question_result")
public class YQQuestionChallengeResultActivity extends ShareBaseActivity {

    private static final String pageTitleText = "闯关结果页";

    // 答对的题目
    private int correctCount;
    // 所有的题目
    private int questionCount;
    //答题总数
    private int totalQuestions;
    //答题正确数
    private int totalCorrect;
    /**
     * Elapsed answering time from the use_time extra, taken as an absolute value; init uses it for
     * the time and average line.
     */
    private int useTimeSeconds;
    /**
     * Container whose measured width and height are copied onto both background images in
     * onWindowFocusChanged.
     */
    private RelativeLayout resultLayout;
    // 结果页背景
    private ImageView challengeTopBgImage;
    /**
     * Full-size background that plays the pass or fail GIF chosen in init.
     */
    private ImageView challengeBgImage;
    // 点亮星星动画的时间点
    private int starProgress;
    /**
     * From the LAST_CHALLENGE_SUCCESS extra; when true, the completion-rate line stays hidden even
     * after a pass.
     */
    private boolean lastChallengeSuccess;
    /**
     * True for a random practice round: no chapter, level or ads are loaded, the bottom bar is
     * hidden and check icons replace the stars.
     */
    private boolean isRandomChallenge;
    /**
     * Serves as the next-level, locked or ranking button. onClick tells these apart by comparing
     * its current text with the string resources, so the label init sets also decides what a click
     * does.
     */
    private TextView retryButton;
    /**
     * Icon inside the second button, replaced by an animated restart GIF when request 86 returns
     * result 666 and the score is below full marks.
     */
    private ImageView button2Icon;
    // 地图id
    private int missionId;
    /**
     * Looked up from YQUserMaps by missionId; a null map ends a non-random round in onCreate.
     */
    private YQMap map;
    // 闯关的章节id
    private int chapterId;
    // 闯关的关卡id
    private int levelId;
    /**
     * The result object of the map ad response, or null; openMapAd acts on the same object that
     * showMapAd displayed.
     */
    private JSONObject mapAdObject;
    /**
     * Server-side id of the current level, sent to page tracking and to the ad request; it stays 0
     * for random rounds.
     */
    private int realLevelId;
    /**
     * From TIME_IS_LIMIT_OPEN; when true the time line shows even if the level metadata sets no
     * time limit.
     */
    private boolean timeIsLimited;
    // 挑战题目结果
    private ArrayList<YQQuestion> questions;
    /**
     * Null until the first submitAndExit; that null check is what limits the answer-marking loop
     * to a single run.
     */
    private ArrayList<YQQuestion> wrongQuestions;
    /**
     * Set in init so that only the first onWindowFocusChanged starts the star animation.
     */
    private boolean firstFocusPending;
    // 当前章节中的关卡数量
    private int chapterLevelCount;
    // 当前关卡
    private YQLevel level;
    /**
     * Created in init; onDestroy removes its pending callbacks, which stops queued star animation
     * ticks.
     */
    private Handler handler;
    // 推荐布局
    private RelativeLayout recommendedLayout;
    // 挑战成功次数
    private int challengeSuccessCount = 0;

    /**
     * 推荐列表数据.
     */
    private final List<YQRecommendedModule.SubmitResultAdBean> recommendedAds = new ArrayList<>();

    /**
     * 任务码.
     */
    private String taskCode = "thankyou";

    /**
    * 下载并打开pdf.
    */
    private void downloadAndOpenPdf(String url, int type) {
        // The loading indicator is dismissed in both onComplete and onError, so neither path
        // leaves it showing.
        showLoading();

        PdfDownloader downloader = new PdfDownloader();
        YQPdfInfo pdfInfo = new YQPdfInfo();
        pdfInfo.setPdfUrl(url);
        // The request info carries only the url; missionId and levelId go to the downloader as
        // separate arguments.
        downloader.download(missionId, levelId, pdfInfo, true, new PdfDownloader.Callback() {

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(String path) {
                // A second info object describes the downloaded copy: its url is the local path,
                // and both its lesson id and its id are the current levelId.
                YQPdfInfo localPdfInfo = new YQPdfInfo();
                localPdfInfo.setPdfUrl(path);
                localPdfInfo.setCourseId(missionId);
                localPdfInfo.setLessonId(levelId);
                localPdfInfo.setId(levelId);
                // Type 6 titles the document as lecture notes; any other type, which from
                // showRecommended can only be 7, gets the other notes title.
                localPdfInfo.setName(type == 6 ? getResources().getString(com.zalravia.R.string.lecture_notes)
                        : getResources().getString(R.string.learning_tyrant_notes));
                // 关闭加载
                dismissLoading();
                // Opens the PDF viewer route with the local path, the chosen title and the info
                // object built above.
                ARouter.getInstance().build("/pdf/scanner")
                        .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                        .withString("URL", path)
                        .withString("TITLE_NAME", localPdfInfo.getName()).withParcelable("INTENT_PDF_INFO", localPdfInfo)
                        .navigation();
            }

            @Override
            public void onError(Throwable e1) {
                showToast(com.zalravia.R.string.pdf_down_load_failue);
                dismissLoading();
            }
        });
    }

    /**
     * 获取星级数量.
     *
     * @return 星级数量
     */
    private int getStarLevel() {
        // Maps the score to 0 to 3 stars with the same fractions used for the ad type, the share
        // star count and the star animation: all correct gives 3, at least 80% gives 2, at least
        // 60% gives 1. For 15 questions, 12 correct gives 2 and 9 correct gives 1.
        int s = 0;
        if (correctCount >= questionCount) {
            s = 3;
        } else if (correctCount >= questionCount * 0.8) {
            s = 2;
        } else if (correctCount >= questionCount * 0.6) {
            s = 1;
        } else {
            s = 0;
        }
        return s;
    }

    private void completeTask() {
        // Claims task 14 with taskCode, which loadTaskAndShowBonus may have replaced with the
        // server's code. Success dismisses the loading indicator; failure goes to the shared
        // request-failure handler.
        Injection.provideCrystalRepository().getTask(14, taskCode, new YQICourseCallback<YQTaskGetModel>() {
            @Override
            public void onSuccess(YQTaskGetModel model) {
                dismissLoading();
            }

            @Override
            public void onFailure(ApiException anError) {
                handleRequestFailure(YQQuestionChallengeResultActivity.this, anError);
            }
        });
    }

    /**
    *  获取任务.
    */
    private void loadTaskAndShowBonus() {
        // Fetches the user's task list; only when task 14 reports finished is its code kept and
        // the bonus dialog shown. A failed request shows nothing.
        Injection.provideCrystalRepository().getTaskMy(new YQICourseCallback<YQTaskMyModel>() {
            @Override
            public void onSuccess(YQTaskMyModel model) {
                if (model != null) {
                    if (model.getTaskIsFinish(14)) {
                        taskCode = model.getTaskCode();
                        // The bonus dialog appears 1500 ms after the response arrives.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBrushBonusDialog();
                            }
                        }, 1500);
                    }
                }
            }

            @Override
            public void onFailure(ApiException anError) {
            }
        });
    }

    /**
     * 开始下一次闯关.
     */
    private void startNextChallenge() {
        // Dismissed in the success callback or in the catch block; the failure callback passes the
        // error to handleRequestFailure.
        showLoading();
        try {
            YQChapter chapter = map.getChapterById(chapterId);
            // Collects real level ids: a type 1 level adds only itself, and a type 2 level adds
            // every level of its chapter that is not type 2.
            JSONArray levels = new JSONArray();
            if (level.getType() == 1) {
                levels.put(level.getRealLevelId());
            } else if (level.getType() == 2) {
                List<YQLevel> levelList = chapter.getLevels();
                for (int i = 0; i < levelList.size(); i++) {
                    if (levelList.get(i).getType() != 2) {
                        levels.put(levelList.get(i).getRealLevelId());
                    }
                }
            }
            // Requests a new question set for the same map, chapter and level; the callback stores
            // the questions in StudyDataManager before launching the answering screen.
            Injection.provideMapLevelRepository().getQuestionLevelQuery(map, new ArrayList<>(), chapter, level, 1, new YQMapLevelDataSource.GetQuestionQueryCallback() {

                @Override
                public void onQuestionQueryLoaded(YQQuestionQueryModel queryModel) {
                    // level is read again when the response arrives, so if it is null at that
                    // point the no-network toast shows and nothing launches.
                    if (level == null) {
                        showNoNetworkToast();
                        return;
                    }
                    // finish() comes first, so this screen leaves the back stack as the new round
                    // opens.
                    finish();
                    dismissLoading();
                    StudyDataManager.getInstance().setQuestions(queryModel.getQuestions());
                    Intent intent;
                    // Categories listed in ChallengeConfig use YQChallengeActivity and all others
                    // use YQChallengeDetailActivity; openErrorExplain branches on the same test.
                    if (ChallengeConfig.getInstance().getNewChallengeCategories().contains(CategoryUtils.getCurrentCategory())) {
                        intent = new Intent(YQQuestionChallengeResultActivity.this, YQChallengeActivity.class);
                    } else {
                        intent = new Intent(YQQuestionChallengeResultActivity.this, YQChallengeDetailActivity.class);
                    }
                    intent.putExtra("INTENT_FORWARD_TAG", "YQLevelListActivity");
                    intent.putExtra("CHAPTER_ID", chapterId);
                    intent.putExtra("CHAPTER_NAME", chapter.getName());
                    // 获取当前关id
                    intent.putExtra("LEVEL_ID", levelId);
                    // 地图id
                    intent.putExtra("MISSION_ID", missionId);
                    // 闯关类型
                    intent.putExtra("LEVEL_TYPE", level.getType());
                    // 真实关卡id
                    intent.putExtra("REAL_LEVEL_ID", level.getRealLevelId());
                    // submit_id
                    intent.putExtra("INTENT_SUBMIT_ID", queryModel.getSubmitId());
                    startActivityForResult(intent, 5);
                }

                @Override
                public void onDataNotAvailable(ApiException anError) {
                    handleRequestFailure(YQQuestionChallengeResultActivity.this, anError);
                }
            });
        } catch (Exception e) {
            // Failures while building the request are logged and the loading indicator is
            // dismissed.
            e.printStackTrace();
            dismissLoading();
        }

    }

    /**
     * 下一关.
     *
     * @param goToNext 是否继续
     */
    private void goToNextLevel(boolean goToNext) {
        // With goToNext the ids advance before they are returned: levelId grows by one, and if the
        // chapter has no level with that id, chapterId grows by one while levelId keeps the
        // increased value. For example, chapter 2 level 5 becomes level 6 of chapter 2, or level 6
        // of chapter 3 when chapter 2 has no level 6.
        try {
            Intent intent = new Intent();
            if (goToNext) {
                levelId += 1;
                level = map.getChapterById(chapterId).getLevelById(levelId);
                if (level == null) {
                    chapterId += 1;
                }
                intent.putExtra("CHAPTER_ID", chapterId);
                intent.putExtra("LEVEL_ID", levelId);
                // IS_REMOVE is sent on the forward path and on back, but not on the stay path
                // below.
                intent.putExtra("IS_REMOVE", true);
                setResult(RESULT_OK, intent);
                // The result is set before startNextChallenge, which finishes this activity once
                // the new questions load.
                startNextChallenge();
            } else {
                // Without goToNext the unchanged ids are returned and the screen closes.
                intent.putExtra("CHAPTER_ID", chapterId);
                intent.putExtra("LEVEL_ID", levelId);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载地图广告及推荐列表.
     */
    private void loadMapRelateAd() {
        // Fetches the map ad and the recommended lists for this level. onCreate calls it only for
        // map rounds and only after the government-agreement preference is set.
        Injection.provideMapsRepository().getNewMapRelateAd(missionId, chapterId, levelId, realLevelId, new YQMapsDataSource.MapRelateAdCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The ad sits under result, while YQRecommendedModule is parsed from the whole
                    // response.
                    JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                    showMapAd(jsonObject1);
                    YQRecommendedModule recommendedModule = YQGsonUtils.fromJson(jsonObject, YQRecommendedModule.class);

                    // 按星级取推荐
                    int type = 0;
                    // type follows the star thresholds: below 60% gives 0, 60% gives 1, 80% gives
                    // 2 and a full score gives 3. With 20 questions, 13 correct gives 1 and 16
                    // correct gives 2.
                    if (correctCount >= questionCount * 0.6) {
                        type = 1;
                    }
                    if (correctCount >= questionCount * 0.8) {
                        type = 2;
                    }
                    if (correctCount >= questionCount) {
                        type = 3;
                    }
                    // The list for that type is appended to recommendedAds by showRecommended.
                    showRecommended(recommendedModule.getTypeSubmitResultAd(type), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ApiException anError) {
                handleRequestFailure(YQQuestionChallengeResultActivity.this, anError);
            }
        });
    }

    /**
     * 打开地图广告：文字链接或视频.
     */
    private void openMapAd() {
        // A contents key marks a text ad, which opens its url when the url is non-empty; without
        // contents, the url key holds a video description.
        if (mapAdObject != null) {
            if (mapAdObject.has("contents")) {
                if (!TextUtils.isEmpty(mapAdObject.optString("url"))) {
                    openUrl(mapAdObject.optString("url"));
                }
            } else {
                showLoading();
                // The course notes are requested first. On success the note cache is cleared and
                // the video opens, and openVideo dismisses the loading indicator; on failure only
                // the indicator is dismissed.
                YQVideoUrlInTeacherInfo videoInfo = YQGsonUtils.fromJson(mapAdObject.optJSONObject("url"), YQVideoUrlInTeacherInfo.class);
                Injection.provideLessonRepository().getCourseNotes(videoInfo.getSdkId(), 0L, false, new YQICourseCallback<List<YQCourseNote>>() {
                    @Override
                    public void onSuccess(List<YQCourseNote> list) {
                        // The loaded note list is not kept; the cache is set to null before the
                        // video opens.
                        NoteCacheManager.getInstance().setCurrentNotes(null);
                        openVideo(videoInfo);
                    }

                    @Override
                    public void onFailure(ApiException anError) {
                        dismissLoading();
                    }
                });
            }
        }
    }

    /**
    *  展示地图广告.
    */
    private void showMapAd(@Nullable JSONObject object) {
        // Stored even when null, so openMapAd later sees the same state.
        mapAdObject = object;
        if (mapAdObject == null) {
            return;
        }
        TextView mapAdTextView = findViewById(com.zalravia.R.id.map_ad);
        // The text colour follows pass or fail through getResultColorAttr.
        mapAdTextView.setTextColor(ContextCompat.getColor(this, getResultColorAttr().resourceId));
        if (mapAdObject.has("contents")) {
            mapAdTextView.setText(mapAdObject.optString("contents"));
            mapAdTextView.setVisibility(View.VISIBLE);
        } else {
            JSONObject urlObject = mapAdObject.optJSONObject("url");
            // For a video ad, the server time is compared with start_time and end_time from the
            // url object: inside the window the live text is shown, after end_time the ended text.
            // Both comparisons are strict, so a time equal to either bound sets no text here.
            long now = TimeUtils.getInstance().getServerTime();
            int startTime = urlObject.optInt("start_time");
            int endTime = urlObject.optInt("end_time");
            if (now > startTime && now < endTime) {
                mapAdTextView.setText(com.zalravia.R.string.challenge_result_ad_live_empty);
                mapAdTextView.setVisibility(View.VISIBLE);
            } else if (now > endTime) {
                mapAdTextView.setText(com.zalravia.R.string.challenge_result_ad_pass_empty);
                mapAdTextView.setVisibility(View.VISIBLE);
            }
        }
        mapAdTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 收集错题.
     */
    private void collectWrongQuestions() {
        // Rebuilt on each call. A null or empty questions list leaves it empty rather than null,
        // and submitAndExit reads a non-null list as an earlier exit.
        wrongQuestions = new ArrayList<>();
        if (questions != null && !questions.isEmpty()) {
            for (YQQuestion question : questions) {
                // A subjective question counts as wrong only when its user score is numeric and
                // exactly 0; other questions are judged by isCorrect(10).
                if (question.isSubjective()) {
                    if (StringUtils.isNumeric(question.getUserScore())
                            && (Double.valueOf(question.getUserScore()) == 0)) {
                        wrongQuestions.add(question);
                    }
                } else {
                    if (!question.isCorrect(10)) {
                        wrongQuestions.add(question);
                    }
                }
            }
        }
    }

    /**
    * 退出/提交.
    */
    private void submitAndExit() {
        // A null wrongQuestions marks the first exit during this activity's life.
        boolean firstReview = wrongQuestions == null;
        if (firstReview) {
            collectWrongQuestions();
        }
        // The review opens on every exit, always with the list collected on the first one.
        openErrorExplain(missionId, levelId, isRandomChallenge, wrongQuestions);
        if (!firstReview) {
            return;
        }
        //标记未过关
        for (YQQuestion question : questions) {
            // Every question, not only the wrong ones, is marked not cleared and has its user
            // answer's correct count lowered by one. This is not idempotent, so it runs on the
            // first exit only.
            question.setIs_clear(0);
            question.getUser_answer().setCorrect(question.getUser_answer().getCorrect() - 1);
        }
        // The changed list is written back to StudyDataManager, where later screens read it.
        StudyDataManager.getInstance().setQuestions(questions);
    }

    /**
     * 打开课程详情.
     */
    private void openCourseDetail(String courseJson) {
        // Takes everything after course_id= as the id, 10 being the length of that marker, so an
        // object id ending in course_id=123 opens course 123. The remainder goes to
        // Integer.parseInt, so it must consist of digits only.
        String courseId;
        if (courseJson.contains("course_id")) {
            courseId = courseJson.substring(courseJson.indexOf("course_id=") + 10);
            if (!TextUtils.isEmpty(courseId)) {
                int id = Integer.parseInt(courseId);
                ARouter.getInstance().build("/course_details/details")
                        .withInt("INTENT_COURSE_ID", id)
                        .withString("INTENT_FORWARD_TAG", "YQCourseAddFragment").navigation();
            }
        }
    }

    /**
     * 打开错题解析.
     * @param missionId 地图id
     * @param questions 错题
     */
    private void openErrorExplain(int missionId, int levelId, boolean isRandomChallenge, ArrayList<YQQuestion> questions) {
        // Chooses the tracking tag from the caller's INTENT_FORWARD_TAG: the level list and the
        // challenge-type fragment each get their own tag, and any other or empty caller gets the
        // plain one.
        String pageTitle = "";
        if (!TextUtils.isEmpty(this.pageTitle)) {
            if (this.pageTitle.equals("YQLevelListActivity")) {
                pageTitle = "YQChallengeResultActivity_Challenge";
            } else if (this.pageTitle.equals("YQChallengeTypeFragment")) {
                pageTitle = "YQChallengeResultActivity_RandomPractice";
            }
        }

        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "YQChallengeResultActivity";
        }

        // CHAPTER_NAME needs the map, level and chapter, so if any of them is missing a retry
        // toast shows and nothing opens.
        if (map == null) {
            showToast(com.zalravia.R.string.data_exception_retry);
            return;
        }
        if (level == null) {
            showToast(com.zalravia.R.string.data_exception_retry);
            return;
        }
        YQChapter chapter = map.getChapterById(chapterId);
        if (chapter == null) {
            showToast(com.zalravia.R.string.data_exception_retry);
            return;
        }

        // Uses the same category test as startNextChallenge to pick the route. Only the detail
        // route starts for a result, with request 1001, which onActivityResult answers on result
        // 1002 or 1003.
        if (ChallengeConfig.getInstance().getNewChallengeCategories().contains(CategoryUtils.getCurrentCategory())) {
            // CHAPTER_NAME is empty for random rounds, the chapter name for type 2 levels and the
            // level name otherwise; FROM_TYPE is 11 for random rounds and 10 for map rounds.
            ARouter.getInstance().build("/error/explain")
                    .withString("INTENT_FORWARD_TAG", pageTitle)
                    .withInt("MISSION_ID", missionId)
                    .withInt("FROM_TYPE", isRandomChallenge ? 11 : 10)
                    .withInt("LEVEL_ID", levelId)
                    .withString("CHAPTER_NAME", isRandomChallenge ? "" : level.getType() == 2 ? chapter.getName() : level.getName())
                    .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", questions)
                    .navigation();
        } else {
            ARouter.getInstance().build("/error/explain_detail")
                    .withString("INTENT_FORWARD_TAG", pageTitle)
                    .withInt("MISSION_ID", missionId)
                    .withInt("CHAPTER_ID", chapterId)
                    .withInt("FROM_TYPE", isRandomChallenge ? 11 : 10)
                    .withInt("LEVEL_ID", levelId)
                    .withString("CHAPTER_NAME", isRandomChallenge ? "" : level.getType() == 2 ? chapter.getName() : level.getName())
                    .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", questions)
                    .navigation(this, 1001);
        }

    }

    /**
     * 排行榜.
     */
    private void openRankList(int missionId, int chapterId, int levelId) {
        // Opens the ranking for this exact level; onClick calls it when the retry button shows the
        // see-rank label.
        ARouter.getInstance().build("/rank/list")
                .withString("INTENT_FORWARD_TAG", "YQChallengeResultActivity")
                .withInt("MISSION_ID", missionId)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("LEVEL_ID", levelId)
                .navigation();
    }

    /**
     * 显示视频页.
     * @param urlInTeacherInfo 视频地址
     */
    private void openVideo(YQVideoUrlInTeacherInfo urlInTeacherInfo) {
        // Wraps the video info in a message stored under INTENT_VIDEO_MESSAGE, hands it to
        // navigateVideoWithTag, then dismisses the loading indicator that openMapAd showed.
        YQVideoIntentMessage videoIntentMessage = new YQVideoIntentMessage();
        Bundle bundle = new Bundle();
        videoIntentMessage.setForwardTag("YQChallengeResultActivity");
        videoIntentMessage.setVideoUrlInfo(urlInTeacherInfo);
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", videoIntentMessage);
        navigateVideoWithTag(bundle, "YQChallengeResultActivity");
        dismissLoading();
    }

    /**
     * 跳转普通文字链接.
     *
     * @param url 链接
     */
    private void openUrl(String url) {
        // A deep-link match takes priority, with YQAd(0, Integer.MAX_VALUE) passed as the ad; only
        // urls that do not match open in YQWebViewActivity, with sharing enabled.
        boolean navigateHandled = new YQAdsDeepLinkActivity(this, "YQChallengeResultActivity", new YQAd(0, Integer.MAX_VALUE)).matchDeepLink(url);
        if (!navigateHandled) {
            Intent intent = new Intent(this, YQWebViewActivity.class);
            intent.putExtra("INTENT_FORWARD_TAG", "闯关结果页文字链接");
            intent.putExtra("INTENT_SHARE", true);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
    }

    /**
     * Decides whether the level after this one is reachable: it must sit at most one position past
     * the last unlocked level in the chapter's list. With positions 0 to 3 unlocked, unlockedPos
     * is 3, so a next level at index 4 counts and one at index 5 does not. With no unlocked level,
     * unlockedPos is -1 and only index 0 qualifies. A missing next level returns false.
     */
    private boolean isNextLevelUnlocked() {
        List<YQLevel> levels = map.getChapterById(chapterId).getLevels();
        int unlockedPos = -1;
        // Scans from the end so the first hit is the last unlocked position.
        for (int i = levels.size() - 1; i >= 0; i--) {
            if (levels.get(i).isLevelUnlocked()) {
                unlockedPos = i;
                break;
            }
        }

        int nextLevelId = levelId + 1;
        YQLevel levelAfterCurrentLevel = map.getChapterById(chapterId).getLevelById(nextLevelId);
        if (levelAfterCurrentLevel == null) {
            return false;
        }
        for (int i = 0; i < levels.size(); i++) {
            if (levelAfterCurrentLevel.getId() == levels.get(i).getId()) {
                return i <= unlockedPos + 1;
            }
        }

        return false;
    }

    /**
     * Passed to showOneKeyLogin as its last argument; it opens the in-app login dialog with the
     * same flags.
     */
    private void proceedAfterLogin(boolean fromNext, boolean isNext) {
        showLoginDialog(fromNext, isNext);
    }

    private void onNextClicked() {
        // Continues when the network is up or a local progress record exists for the map (a value
        // of 0 or more); otherwise only a toast appears.
        boolean syncCorrectCountFromLocalDB = NetworkUtils.isNetworkAvailable() || MissionProgressStore.getInstance().getLocalProgress(missionId) >= 0;
        if (!syncCorrectCountFromLocalDB) {
            showNoNetworkToast();
        } else {
            // When privacy consent is still needed, one-key login runs first and its success
            // callback calls goToNextLevel(true).
            if (!needsPrivacyConsent()) {
                goToNextLevel(true);
            } else {
                showOneKeyLogin(true, true);
            }
        }
    }

    /**
     *  加载pdf信息.
     *
     * @param type 下载pdf的类型
     */
    private void loadPdfList(int mapId, int type) {
        // The map id comes from the recommended entry and can differ from missionId; an empty PDF
        // list does nothing.
        Injection.provideMapsRepository().pdfList(mapId,
                new YQMapsDataSource.PdfListCallback() {
                    @Override
                    public void onSuccess(YQPdfListInfo pdfListInfo) {
                        if (!pdfListInfo.getData().isEmpty()) {
                            // 只取第一个
                            downloadAndOpenPdf(((YQPdfListInfo.DataBean) pdfListInfo.getData().get(0)).getPdf_url(), type);
                        }
                    }

                    @Override
                    public void onFailure(ApiException anError) {
                        handleRequestFailure(YQQuestionChallengeResultActivity.this, anError);
                    }
                });
    }

    /**
     * Pass colour when at least 60% is correct, fail colour otherwise; with 10 questions, 6
     * correct already gets the pass colour.
     */
    private TypedValue getResultColorAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, correctCount >= questionCount * 0.6 ? com.zalravia.R.attr.color_ffad04_e0e0e0 : com.zalravia.R.attr.color_f8726c_e0e0e0);
    }

    private TypedValue getChallengeButtonBgAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, com.zalravia.R.attr.act_challenge_result_button_challenge_bg_drawable);
    }

    private TypedValue getButtonTextColorAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, com.zalravia.R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    private TypedValue getButtonBgAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, com.zalravia.R.attr.act_challenge_result_button_challenge_drawable);
    }

    /**
     *  显示推荐列表.
     */
    private void showRecommended(List<YQRecommendedModule.SubmitResultAdBean> list, int pass) {
        // Vertical scrolling is turned off on the list's own layout manager, so the list itself
        // never scrolls.
        RecyclerView rvRecommended = findViewById(com.zalravia.R.id.rv_recommended);
        rvRecommended.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Appends rather than replaces, so a study-card entry that init added to recommendedAds
        // stays in the list. The block is visible only when the combined list has entries.
        recommendedAds.addAll(list);
        if (recommendedAds.isEmpty()) {
            recommendedLayout.setVisibility(View.GONE);
        } else {
            recommendedLayout.setVisibility(View.VISIBLE);
        }
        YQRecommendedListAdapter adapter = new YQRecommendedListAdapter(recommendedAds);
        rvRecommended.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item click needs the network, including the locally built study card.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoNetworkToast();
                    return;
                }
                YQRecommendedModule.SubmitResultAdBean recommendedAd = recommendedAds.get(position);
                // The object type selects the action: 0 study cards, 1 link or deep link, 2 course
                // detail, 3 launchWeChatMiniProgramFromActivity, 4 and 5 contact dialogs, 6 and 7
                // PDF notes, 8 the map's question list. Other types do nothing.
                switch (recommendedAd.getObject().getObjectType()) {
                    case 0:
                        // For type 3 levels the cards are opened by course id; for other levels,
                        // by map and level ids.
                        openStudyCard(missionId, level.getType() == 3, level);
                        break;
                    case 1:
                        openUrl(recommendedAd.getObject().getObjectId());

                        break;
                    case 2:
                        openCourseDetail(recommendedAd.getObject().getObjectId());
                        break;
                    case 3:
                        launchWeChatMiniProgramFromActivity(YQQuestionChallengeResultActivity.this, recommendedAd.getObject().getObjectId(), recommendedAd.getObject().getParam());
                        break;
                    case 4:
                        showWechatDialog(recommendedAd.getObject().getObjectId());
                        break;
                    case 5:
                        showQqDialog(recommendedAd.getObject().getObjectId(), recommendedAd.getObject().getAndroidKey());
                        break;
                    // Here the object id is a map id parsed as an integer, and the object type, 6
                    // or 7, picks the document title.
                    case 6:
                    case 7:
                        // 加载讲义
                        loadPdfList(Integer.parseInt(recommendedAd.getObject().getObjectId()), recommendedAd.getObject().getObjectType());
                        break;
                    case 8:
                        // 切换到对应的关卡列表或题库
                        ARouter.getInstance().build("/mission/question_mission_map")
                                .withInt("MISSION_ID", missionId)
                                .withInt("CHAPTER_ID", chapterId)
                                .withInt("LEVEL_ID", levelId)
                                .withBoolean("IS_CHALLENGE_RESULT_EXERCISE", true)
                                .navigation();
                        // Result 100 with no data is returned here, unlike the RESULT_OK results
                        // of the other exits; the map route opens before this screen finishes.
                        setResult(100);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private TypedValue getRetryTextColorAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, com.zalravia.R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

    private TypedValue getStarIconAttr() {
        return AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_challenge_result_big_star_icon);
    }

    /**
     * Kept in a field so the shared click listener can dismiss it.
     */
    private AlertDialog rateDialog;

    private void showRateDialog() {
        // The prompt appears only while PREFERENCE_NEED_BEG in the SETTINGS file is true, which is
        // also its value when unset.
        SharedPreferences sharedPreferences = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        boolean needBeg = sharedPreferences.getBoolean("PREFERENCE_NEED_BEG", true);
        if (needBeg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View rateView = getLayoutInflater().inflate(R.layout.dialog_please_rate, null);
            builder.setView(rateView);
            rateDialog = builder.create();
            rateDialog.setCanceledOnTouchOutside(false);
            rateDialog.show();
            // 设置宽度
            Window window = rateDialog.getWindow();
            Objects.requireNonNull(window);
            // The width is fixed at 300 dp after show(), when the dialog has a window; the height
            // wraps the content.
            window.setLayout(AppConfig.getInstance().dpToPx(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

            rateView.findViewById(com.zalravia.R.id.button_give_review).setOnClickListener(dialogClickListener);
            rateView.findViewById(com.zalravia.R.id.button_next_time).setOnClickListener(dialogClickListener);
            rateView.findViewById(com.zalravia.R.id.button_ignore).setOnClickListener(dialogClickListener);

            // The review button gets its own background; the other two share getButtonBgAttr and a
            // themed text colour.
            rateView.findViewById(com.zalravia.R.id.button_give_review).setBackground(ContextCompat.getDrawable(this, AttrResolver.getInstance().resolveThemeValue(this, com.zalravia.R.attr.act_challenge_result_button_bg_drawable).resourceId));
            rateView.findViewById(com.zalravia.R.id.button_next_time).setBackground(ContextCompat.getDrawable(this, getButtonBgAttr().resourceId));
            rateView.findViewById(com.zalravia.R.id.button_ignore).setBackground(ContextCompat.getDrawable(this, getButtonBgAttr().resourceId));
            Objects.requireNonNull(((Button) rateDialog.findViewById(com.zalravia.R.id.button_next_time))).setTextColor(ContextCompat.getColor(this, getButtonTextColorAttr().resourceId));
            Objects.requireNonNull(((Button) rateDialog.findViewById(com.zalravia.R.id.button_ignore))).setTextColor(ContextCompat.getColor(this, getButtonTextColorAttr().resourceId));
        }
    }

    /**
     * Shared by the three rate-dialog buttons.
     */
    private final View.OnClickListener dialogClickListener = new View.OnClickListener() {

        // 弹窗点击监听
        @Override
        public void onClick(View v) {
            SharedPreferences sharedPreferences = getSharedPreferences("SETTINGS", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int id = v.getId();
            // Giving a review or choosing to ignore both clear PREFERENCE_NEED_BEG, so the prompt
            // does not return. Next time leaves the flag set, so a later full score can show it
            // again. A rapid click on the review button returns before anything is saved or the
            // dialog closes.
            if (id == com.zalravia.R.id.button_give_review) {
                // 去好评
                if (ClickUtils.isRapidClick()) {
                    showToast(com.zalravia.R.string.fast_text);
                    return;
                }
                openMarket(YQQuestionChallengeResultActivity.this);
                editor.putBoolean("PREFERENCE_NEED_BEG", false);
            } else if (id == com.zalravia.R.id.button_ignore) {
                // 才不要
                editor.putBoolean("PREFERENCE_NEED_BEG", false);
            }
            editor.apply();
            if (rateDialog != null) {
                rateDialog.dismiss();
            }
        }
    };

    /**
     * commitAllowingStateLoss lets the dialog be added from the delayed callback or from
     * onActivityResult even after the state has been saved, without throwing.
     */
    private void showBrushBonusDialog() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        YQFirstBrushBonusDialog qFirstBrushBonusDialog = new YQFirstBrushBonusDialog();
        qFirstBrushBonusDialog.setCancelable(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(qFirstBrushBonusDialog, "brush");
        transaction.commitAllowingStateLoss();

        qFirstBrushBonusDialog.setListener(new YQFirstBrushBonusDialog.BonusDialogListener() {
            @Override
            public void onReceiveBonus() {
                // isPrivacyAgreed is refreshed from hasNoPhone. A user without a phone goes
                // through interceptBasicWithAlt with request 93, whose result reopens this dialog
                // in onActivityResult; a user with one claims the task directly.
                isPrivacyAgreed = UserSession.getInstance().hasNoPhone();
                if (isPrivacyAgreed) {
                    interceptBasicWithAlt(YQQuestionChallengeResultActivity.this, 22, 93);

                } else {
                    completeTask();
                }
            }

            @Override
            public void dismiss() {
                // Closing the dialog stores a per-user flag, and after that onCreate calls
                // loadTaskAndShowBonus only on the first-success path.
                PreferenceStore.getInstance().putBoolean("PREFERENCE_SHOW_BRUSH_DIALOG" + UserSession.getInstance().getId(), true);
            }
        });
    }

    /**
     * 初始化.
     */
    private void init() {
        handler = new Handler();
        firstFocusPending = true;
        // Read before recordChallengeSuccess stores the new count, but both calls return the
        // stored value plus one. On the day's third pass this is 3, which stops the star animation
        // from showing the rate prompt.
        challengeSuccessCount = getChallengeSuccessCount();
        resultLayout = findViewById(com.zalravia.R.id.rl_result);
        challengeTopBgImage = findViewById(com.zalravia.R.id.bg_challenge_top);
        challengeBgImage = findViewById(com.zalravia.R.id.bg_challenge);
        TextView titleTextView = findViewById(R.id.tv_challenge_title);
        TextView resultTextView = findViewById(com.zalravia.R.id.text_result);
        retryButton = findViewById(com.zalravia.R.id.btn_retry);
        TextView levelTextView = findViewById(R.id.right_lv);
        button2Icon = findViewById(R.id.iv_button2);
        ImageView levelView1 = findViewById(R.id.star_one);
        ImageView levelView2 = findViewById(R.id.star_two);
        ImageView levelView3 = findViewById(R.id.star_three);
        TextView shareTextView = findViewById(R.id.tv_challenge_share);
        TextView canPassTextView = findViewById(R.id.tv_can_pass);
        TextView correctRatioView = findViewById(R.id.correct_ratio);
        TextView promoteView = findViewById(R.id.tv_promote);
        TextView useTimeView = findViewById(R.id.use_time);
        TextView completionRateView = findViewById(com.zalravia.R.id.tv_completion_rate);
        RelativeLayout promoteLayout = findViewById(R.id.rl_promote);
        RelativeLayout ratioLayout = findViewById(R.id.rl_ratio);
        View viewLine = findViewById(R.id.view_line);

        // level.getName() is read only for map rounds; random rounds get a fixed title.
        titleTextView.setText(isRandomChallenge ? getString(com.zalravia.R.string.random_exercise) : getString(com.zalravia.R.string.level_name, levelId, level.getName()));
        levelView1.setImageDrawable(ContextCompat.getDrawable(this, getStarIconAttr().resourceId));
        levelView2.setImageDrawable(ContextCompat.getDrawable(this, getStarIconAttr().resourceId));
        levelView3.setImageDrawable(ContextCompat.getDrawable(this, getStarIconAttr().resourceId));

        RelativeLayout reRibbon = findViewById(R.id.re_ribbon);
        retryButton.setTextColor(ContextCompat.getColor(this, getRetryTextColorAttr().resourceId));
        reRibbon.setBackground(ContextCompat.getDrawable(this, AttrResolver.getInstance().resolveThemeValue(this, R.attr.bg_result_ribbon_challenge_new).resourceId));
        RequestOptions options3 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        TypedValue attr = new TypedValue();
        TypedValue levelTextColorAttr = new TypedValue();
        TypedValue typedValue = new TypedValue();
        // Map rounds get the pass hint, completion rate, button mode, study card and improvement
        // line; random rounds only swap the stars for check icons.
        if (!isRandomChallenge) {
            TypedValue purpleColorAttr = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, purpleColorAttr, true);

            // 根据通过与否显示进度条相关信息
            if (correctCount < questionCount * 0.6) {
                // The hint shows only when at most 5 more correct answers would reach 60%. With 15
                // questions and 6 correct, the gap is 9 - 6 = 3, so it shows 3; with 2 correct the
                // gap of 7 hides it. The number is rounded: 12 questions need 7.2, so 5 correct
                // shows 2.
                canPassTextView.setVisibility(questionCount * 0.6 - correctCount <= 5 ? View.VISIBLE : View.GONE);
                int number = (int) Math.round(questionCount * 0.6 - correctCount);
                // The text depends on night mode and, in day mode, on isTestEnv.
                canPassTextView.setText(TUrlHtml.fromHtmlCompat(isNightMode ? getResources().getString(com.zalravia.R.string.can_pass_night, number) :
                        (isTestEnv ? getResources().getString(com.zalravia.R.string.can_pass_teacher, number) : getResources().getString(com.zalravia.R.string.can_pass_civil, number))));
                completionRateView.setVisibility(View.GONE);

            } else {
                if (chapterLevelCount != 0) {
                    // The division is done in integers before Math.round: 7 unlocked levels out of
                    // 40 gives 700 / 40 = 17.
                    int percent = Math.round((map.getUnlockedLevelCount() * 100) / map.getLevelCount());
                    // Hidden below 1% or when the previous attempt had already passed.
                    completionRateView.setVisibility((percent < 1 || lastChallengeSuccess) ? View.GONE : View.VISIBLE);
                    String summaryText = "闯关完成度提升至" + percent + "%" + "\u2191";
                    // Colouring starts at index 8, the length of the fixed prefix, so only the
                    // percentage and the arrow get the highlight colour.
                    completionRateView.setText(StringUtils.getInstance().getColoredText(this, summaryText, purpleColorAttr.resourceId, 8, summaryText.length()));
                } else {
                    completionRateView.setVisibility(View.GONE);
                }
            }

            TypedValue levelNextTextColorStateAttr = new TypedValue();
            // 设置按钮文字
            TypedValue nextIconAttr = new TypedValue();
            retryButton.setCompoundDrawables(null, null, null, null);
            // With level challenges switched off, the button stays enabled: type 2 levels show the
            // ranking label and other types the next-level label with an arrow icon.
            if (StudyDataManager.getInstance().isLevelChallengeOff()) {
                if (level.getType() == 2) {
                    getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, levelNextTextColorStateAttr, true);
                    retryButton.setEnabled(true);
                    retryButton.setTextColor(ContextCompat.getColor(this, levelNextTextColorStateAttr.resourceId));
                    retryButton.setText(com.zalravia.R.string.see_rank);
                } else {
                    // 设置下一关按钮
                    getTheme().resolveAttribute(R.attr.ic_topic_result_next, nextIconAttr, true);

                    getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, levelNextTextColorStateAttr, true);

                    retryButton.setEnabled(true);
                    Drawable right = ContextCompat.getDrawable(this, nextIconAttr.resourceId);
                    if (right != null) {
                        // Compound drawables need explicit bounds; the icon's minimum size is
                        // used.
                        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    }
                    retryButton.setText(R.string.next_level);
                    retryButton.setTextColor(ContextCompat.getColor(this, levelNextTextColorStateAttr.resourceId));
                    retryButton.setCompoundDrawables(null, null, right, null);

                }

            } else {
                // Otherwise type 2 levels still show the ranking. Other levels show next level
                // when this round passed or isNextLevelUnlocked finds the next level reachable; if
                // neither holds, the button is disabled with the locked label.
                if (level.getType() == 2) {
                    // 显示排行榜
                    retryButton.setText(com.zalravia.R.string.see_rank);
                    retryButton.setCompoundDrawables(null, null, null, null);
                    getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, levelNextTextColorStateAttr, true);
                    retryButton.setTextColor(ContextCompat.getColor(this, levelNextTextColorStateAttr.resourceId));
                    retryButton.setEnabled(true);

                } else {
                    if (correctCount >= questionCount * 0.6 || isNextLevelUnlocked()) {
                        // 可解锁: 设置下一关按钮
                        getTheme().resolveAttribute(R.attr.ic_topic_result_next, nextIconAttr, true);

                        getTheme().resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, levelNextTextColorStateAttr, true);
                        retryButton.setEnabled(true);
                        retryButton.setText(R.string.next_level);
                    } else {
                        // 不可解锁: 设置"次关还未解锁"按钮
                        getTheme().resolveAttribute(R.attr.ic_topic_result_next_disable, nextIconAttr, true);

                        getTheme().resolveAttribute(R.attr.color_d4d4d4_414141, levelNextTextColorStateAttr, true);
                        retryButton.setEnabled(false);
                        retryButton.setText(R.string.next_level_ready_unlock);
                    }
                    Drawable right = ContextCompat.getDrawable(this, nextIconAttr.resourceId);
                    if (right != null) {
                        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    }
                    retryButton.setTextColor(ContextCompat.getColor(this, levelNextTextColorStateAttr.resourceId));
                    retryButton.setCompoundDrawables(null, null, right, null);

                }

            }

            // 学习卡片
            if (correctCount < questionCount * 0.6 && level.getHasMaterials() != 0) {
                // A failed round on a level with materials adds a study-card entry of object type
                // 0, which an item click turns into openStudyCard.
                YQRecommendedModule.SubmitResultAdBean studyCard = new YQRecommendedModule.SubmitResultAdBean();
                studyCard.setContents(getResources().getString(com.zalravia.R.string.title_activity_study_card));
                studyCard.setSort(0);
                studyCard.setType(0);
                final YQRecommendedModule.SubmitResultAdBean.ObjectBean objectBean = new YQRecommendedModule.SubmitResultAdBean.ObjectBean();
                objectBean.setObjectType(0);
                studyCard.setObject(objectBean);
                recommendedAds.add(studyCard);
            }

            // 整体正确率
            int overallCorrectRate = totalQuestions != 0 ? (totalCorrect * 100 / totalQuestions) : 0;

            // 本次正确率较整体的提升
            int improvedRatio = (int) Math.round((100.0f / 100.0f) * (correctCount * 100.0f) / questionCount) - overallCorrectRate;
            // Compares this round with the overall rate from the Intent, both in whole percent. 60
            // of 100 overall gives 60 and 12 of 15 now gives 80, so the line shows a 20% rise. A
            // zero total counts as 0%, only a rise of at least 1 is shown, and colouring starts
            // after the 9-character prefix.
            if (improvedRatio >= 1) {
                promoteView.setVisibility(View.VISIBLE);
                String summaryText = "较整体正确率，提升" + improvedRatio + "%" + "\u2191";
                promoteView.setText(StringUtils.getInstance().getColoredText(this, summaryText, purpleColorAttr.resourceId, 9, summaryText.length()));
            } else {
                promoteView.setVisibility(View.GONE);
            }
        } else {
            // 随机练习
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
            // Random rounds show check icons in place of stars; the animation later swaps in the
            // yellow version.
            attr = AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_challenge_result_big_yes_icon);
            levelView1.setImageResource(attr.resourceId);
            levelView2.setImageResource(attr.resourceId);
            levelView3.setImageResource(attr.resourceId);
        }

        // 推荐列表背景
        TypedValue typedValueRecommended = new TypedValue();
        // The recommended block gets a plain rounded background on a fail and a themed list
        // background on a pass.
        if (correctCount < questionCount * 0.6) {
            getTheme().resolveAttribute(R.attr.round_corners_12dp_f6f7f8_1b1b1b_shape, typedValueRecommended, true);
            recommendedLayout.setBackgroundResource(typedValueRecommended.resourceId);
        } else {
            getTheme().resolveAttribute(R.attr.bg_recommended_challenge_list, typedValueRecommended, true);
            recommendedLayout.setBackgroundResource(typedValueRecommended.resourceId);
        }

        // 进度条
        final YQCircleProgressBar circleProgressBar = findViewById(R.id.circle_progress);
        final TextView tvProgress = findViewById(R.id.progress);
        circleProgressBar.setTextView(tvProgress);
        TypedValue circleColor = AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_ffffff_121212);
        circleProgressBar.setBgProgressBarColor(circleColor.resourceId);

        // Stops before the percentage below divides by questionCount, closing the screen with an
        // error toast.
        if (questionCount == 0) {
            showToast(com.zalravia.R.string.unknown_error);
            finish();
            return;
        }
        // Whole percent, rounded down: 12 of 15 gives 80 and 2 of 3 gives 66.
        final int targetProgress = correctCount * 100 / questionCount;

        circleProgressBar.setProgress(targetProgress, false);
        // 设置通过与否评语
        TypedValue progressColorAttr = new TypedValue();
        // A pass sets the gold colours, plays the success GIF with a loop count of 1 and records
        // the success. A fail sets the red colours, loads the fail GIF without a loop count and
        // may show a feedback dialog.
        if (correctCount >= questionCount * 0.6) {


            // A full score gets the success text and random rounds get their own text; for a map
            // round between 60% and 99%, this method sets no result text.
            if (correctCount >= questionCount) {
                resultTextView.setText(com.zalravia.R.string.challenge_succeed);
            }
            if (isRandomChallenge) {
                resultTextView.setText(com.zalravia.R.string.random_exercise_compliance);
            }
            // 过关
            getTheme().resolveAttribute(com.zalravia.R.attr.color_ffad04_e0e0e0, progressColorAttr, true);
            challengeTopBgImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadGifWithLoopCount(this, isNightMode ? R.drawable.bg_gif_topic_result_success_night :
                    R.drawable.bg_gif_topic_result_success, options3, challengeBgImage, 1);


            getTheme().resolveAttribute(R.attr.color_ffbc05_e0e0e0, attr, true);
            getTheme().resolveAttribute(com.zalravia.R.attr.color_ffad04_e0e0e0, levelTextColorAttr, true);
            getTheme().resolveAttribute(com.zalravia.R.attr.color_ffad04_e0e0e0, typedValue, true);
            resultTextView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            levelTextView.setTextColor(ContextCompat.getColor(this, levelTextColorAttr.resourceId));
            tvProgress.setTextColor(ContextCompat.getColor(this, levelTextColorAttr.resourceId));
            // 设置成功进度颜色
            circleProgressBar.setProgressColors(ContextCompat.getColor(this, R.color.color_ffcf4c), ContextCompat.getColor(this, AttrResolver.getInstance().resolveThemeValue(this, R.attr.color_e3e3e3_7c7c7c).resourceId));
            shareTextView.setText(com.zalravia.R.string.go_share);
            AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_challenge_result_sunshine_icon);

            // Only passes reach recordChallengeSuccess, so the daily count counts passes alone.
            recordChallengeSuccess();
        } else {
            // 不过关
            challengeTopBgImage.setVisibility(View.GONE);
            getTheme().resolveAttribute(com.zalravia.R.attr.color_f8726c_e0e0e0, progressColorAttr, true);
            ImageLoader.getInstance().loadGif(this, isNightMode ? R.drawable.bg_gif_topic_result_fail_night :
                    R.drawable.bg_gif_topic_result_fail, options3, challengeBgImage);

            TypedValue postProgressAttr = new TypedValue();
            TypedValue bgMaxProgressAttr = new TypedValue();
            getTheme().resolveAttribute(R.attr.color_ffc5c3_242424, postProgressAttr, true);
            getTheme().resolveAttribute(R.attr.color_e3e3e3_0c203c, bgMaxProgressAttr, true);
            getTheme().resolveAttribute(R.attr.color_f8726c_e0e0e0, typedValue, true);
            getTheme().resolveAttribute(R.attr.color_666666_e0e0e0, levelTextColorAttr, true);
            levelTextView.setTextColor(ContextCompat.getColor(this, levelTextColorAttr.resourceId));
            //设置过度颜色
            circleProgressBar.setProgressColors(ContextCompat.getColor(this, postProgressAttr.resourceId), ContextCompat.getColor(this, bgMaxProgressAttr.resourceId));
            shareTextView.setText(com.zalravia.R.string.comfort);
            if (isRandomChallenge) {
                resultTextView.setText(com.zalravia.R.string.try_harder);
            } else {
                resultTextView.setText(com.zalravia.R.string.fail_try_again);
                resultTextView.setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            }
            AttrResolver.getInstance().resolveThemeValue(this, R.attr.act_challenge_result_rain_icon);
            showFeedbackDialog();
        }
        tvProgress.setTextColor(ContextCompat.getColor(this, progressColorAttr.resourceId));

        // 总题目数，对了几道，错了几道.
        int learntQuestion = 0;
        int wrongQuestion = 0;
        int missedQuestion = 0;
        // getCorrect() of 1 counts as learnt, 0 as missed and any other value as wrong; the
        // summary leaves out the missed figure when it is 0.
        for (YQQuestion question : questions) {
            if (question.getCorrect() == 1) {
                learntQuestion++;
            } else if (question.getCorrect() == 0) {
                missedQuestion++;
            } else {
                wrongQuestion++;
            }
        }
        if (missedQuestion == 0) {
            correctRatioView.setText(getString(com.zalravia.R.string.object_homework_result_without_missed, String.valueOf(questionCount),
                    String.valueOf(wrongQuestion), String.valueOf(learntQuestion)));

        } else {
            correctRatioView.setText(getString(com.zalravia.R.string.object_homework_result, String.valueOf(questionCount),
                    String.valueOf(wrongQuestion), String.valueOf(missedQuestion), String.valueOf(learntQuestion)));
        }
        // The time line shows when time was recorded and the level's time limit setting is 2 or 3,
        // or whenever TIME_IS_LIMIT_OPEN was set.
        if ((useTimeSeconds > 0 && level != null && (level.getMetadata().getTimeLimit() == 3 || level.getMetadata().getTimeLimit() == 2)) || timeIsLimited) {
            useTimeView.setVisibility(View.VISIBLE);
            String formatUseTime = TimeUtils.getInstance().formatDuration(useTimeSeconds);
            int questionsAnswered = learntQuestion + wrongQuestion;
            // The average counts answered questions only (learnt plus wrong) in whole seconds: 300
            // s over 12 answered gives 25. With none answered it shows 0 instead of dividing.
            useTimeView.setText(getString(com.zalravia.R.string.use_time_and_average, formatUseTime, questionsAnswered == 0 ? String.valueOf(0) : String.valueOf(useTimeSeconds / questionsAnswered)));
        }
        // 在进度条下面,进度提升，正确率(正确率，总用时)
        if (promoteView.getVisibility() == View.GONE && completionRateView.getVisibility() == View.GONE) {
            promoteLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        if (canPassTextView.getVisibility() == View.GONE && correctRatioView.getVisibility() == View.GONE
                && useTimeView.getVisibility() == View.GONE) {
            ratioLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }


    }

    /**
    *  显示反馈.
    */
    private void showFeedbackDialog() {
        // Needs the network and a due type 2 reminder; an empty feedback list shows nothing. The
        // dialog is held in a local variable, not in the feedbackDialog field.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        if (StudyDataManager.getInstance().isDueForReminder(2)) {
            Injection.provideMapFunctionRepository().getMapFeedback(2, new YQMapFunctionDataSource.GetMapFeedbackCallback() {
                @Override
                public void onMapFeedbackLoaded(YQMapFeedbackModel mapFeedbackModel) {
                    if (mapFeedbackModel.getMapFeedback().isEmpty()) {
                        return;
                    }
                    MapFeedbackDialog feedbackDialog = new MapFeedbackDialog(YQQuestionChallengeResultActivity.this, 2, mapFeedbackModel);
                    feedbackDialog.show();
                }

                @Override
                public void onDataNotAvailable(ApiException anError) {
                    handleRequestFailure(YQQuestionChallengeResultActivity.this, anError);
                }
            });
        }
    }

    /**
     * Set only by the third-pass feedback; while it is non-null, the star animation does not show
     * the rate prompt.
     */
    private MapFeedbackDialog feedbackDialog;

    
    /**
    * 记录闯关成功.
    */
    private void recordChallengeSuccess() {
        // With no network nothing is stored, so an offline pass does not add to the daily count.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        // The stored count plus one, after the daily reset in getChallengeSuccessCount.
        int currentChallengeSuccesCount = getChallengeSuccessCount();
        // 第三次闯关成功时显示反馈
        if (currentChallengeSuccesCount == 3) {
            // The day's third pass fetches type 3 feedback if that reminder is due.
            if (StudyDataManager.getInstance().isDueForReminder(3)) {
                Injection.provideMapFunctionRepository().getMapFeedback(3, new YQMapFunctionDataSource.GetMapFeedbackCallback() {
                    @Override
                    public void onMapFeedbackLoaded(YQMapFeedbackModel mapFeedbackModel) {
                        if (mapFeedbackModel.getMapFeedback().isEmpty()) {
                            return;
                        }
                        feedbackDialog = new MapFeedbackDialog(YQQuestionChallengeResultActivity.this, 3, mapFeedbackModel);
                        feedbackDialog.show();
                    }

                    @Override
                    public void onDataNotAvailable(ApiException anError) {
                        handleRequestFailure(YQQuestionChallengeResultActivity.this, anError);
                    }
                });
            }
        }

        // 保存挑战成功的次数
        String key = "PREFERENCE_CHALLENGE_SUCCESS_COUNT_" + UserSession.getInstance().getId();
        // The count and the time are both keyed by user id; the time is stored in seconds to match
        // getTodayStartSeconds.
        PreferenceStore.getInstance().putInt(key, currentChallengeSuccesCount);
        // 记录上次挑战成功的时间
        String timeKey = "PREFERENCE_CHALLENGE_SUCCESS_TIME_" + UserSession.getInstance().getId();
        PreferenceStore.getInstance().putLong(timeKey, System.currentTimeMillis() / 1000);
    }

    /**
     * Login dialog with source 1 and request code 998. Its onNext either goes to the level chosen
     * by isNext or runs the exit flow, depending on fromNext.
     */
    private void showLoginDialog(boolean fromNext, boolean isNext) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        YQInterceptLoginDialog loginDialog = new YQInterceptLoginDialog();
        loginDialog.setInterceptSource(1);
        loginDialog.setPageParams(pageTracker.getParams());
        loginDialog.setLoginRequestCode(998);
        loginDialog.setNextListener(new YQInterceptLoginDialog.NextListener() {
            @Override
            public void onNext() {
                if (fromNext) {
                    goToNextLevel(isNext);
                    OneKeyLoginManager.getInstance().releaseAuthPage();
                } else {
                    // 退出
                    submitAndExit();
                }
            }
        });
        // The dialog was just created, so isAdded is false and the add branch runs.
        if (!loginDialog.isAdded()) {
            transaction.add(loginDialog, "InterceptLoginDialog");
            transaction.commitAllowingStateLoss();
        } else {
            loginDialog.dismiss();
        }
    }

    private void showOneKeyLogin(boolean fromNext, boolean isNext) {
        // Without pageTracker nothing happens, and the fallback login does not run either.
        if (pageTracker == null) {
            return;
        }
        // One-key login with request code 998; the lambda passed last calls proceedAfterLogin with
        // the same flags.
        OneKeyLoginManager.getInstance().loginWithOneKeyType(this, pageTracker.getParams(), "SY_ONE_KEY_TYPE_NO_BLOCK", 1,
                998, new OneKeyLoginManager.OneKeyListener() {

                    @Override
                    public void onFailure2(int requestCode) {

                    }

                    @Override
                    public void onSuccess2(int requestCode) {
                        // Only request code 1 continues; other codes, like onFailure2, do nothing.
                        if (requestCode == 1) {
                            if (fromNext) {
                                goToNextLevel(isNext);
                            } else {
                                // 退出
                                submitAndExit();
                            }
                        }
                    }
                }, () -> proceedAfterLogin(fromNext, isNext));

    }

    /**
     * Returns today's pass count including the current pass. A stored count whose timestamp is
     * before the start of today is first reset to 0. For example, 2 passes recorded yesterday give
     * 1, and 2 passes recorded today give 3. A missing timestamp (0) never triggers the reset.
     */
    public int getChallengeSuccessCount() {
        String key = "PREFERENCE_CHALLENGE_SUCCESS_COUNT_" + UserSession.getInstance().getId();
        String timeKey = "PREFERENCE_CHALLENGE_SUCCESS_TIME_" + UserSession.getInstance().getId();
        long lastModify = PreferenceStore.getInstance().getLong2(timeKey, 0);
        int count = PreferenceStore.getInstance().getInt2(key, 0);
        // 上次记录早于今天则重置次数
        if (lastModify > 0
                && lastModify < TimeUtils.getInstance().getTodayStartSeconds()
                && count > 0) {
            PreferenceStore.getInstance().putInt(key, 0);
        }
        return PreferenceStore.getInstance().getInt2(key, 0) + 1;
    }

    /**
     * go Market enter review.
     *
     * @param context context
     */
    protected void openMarket(Context context) {
        Uri uri;
        try {
            // If no activity handles the market link, startActivity throws and the catch shows a
            // toast; the app_store share report is sent only after the launch succeeds.
            uri = Uri.parse("market://details?id=com.example.quizapp");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            Injection.provideUserRepository().userShare("app_store", new YQResponseCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(ApiException anError) {
                    handleRequestFailure(YQQuestionChallengeResultActivity.this, anError);
                }
            });
        } catch (Exception e) {
            try {
                byte[] bytes = new byte[] { (byte) 0xf0, (byte) 0x9f, (byte) 0x98, (byte) 0x82 };
                String smile = new String(bytes, StandardCharsets.UTF_8);
                Toast.makeText(this,
                        getString(R.string.no_market_installed) + smile,
                        Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 去学习卡片列表.
     *
     * @param missionId 地图id
     */
    protected void openStudyCard(int missionId, boolean isFromCourse, YQLevel level) {
        // isLearnCardStyleTest selects the plan B card list. Course mode passes only the course
        // id; map mode passes the map, chapter, level and real level ids and starts at card 0.
        Intent intent;
        // true 使用方案B
        if (StudyDataManager.getInstance().isLearnCardStyleTest()) {
            // 方案B
            intent = new Intent(this, YQStudyCardListActivityPlanB.class);
        } else {
            intent = new Intent(this, YQStudyCardListActivity.class);
        }
        if (isFromCourse) {
            intent.putExtra("INTENT_COURSE_ID", level.getCourseId());
        } else {
            intent.putExtra("MISSION_ID", missionId);
            intent.putExtra("REAL_LEVEL_ID", level.getRealLevelId());
            intent.putExtra("CHAPTER_ID", chapterId);
            intent.putExtra("CARD_POSITION", 0);
            intent.putExtra("LEVEL_ID", levelId);
        }
        startActivity(intent);
    }

    /**
     * QQ 弹窗.
     *
     * @param number qq号
     * @param key    qq key
     */
    public void showQqDialog(String number, String key) {
        // Builds a one-entry contact list and shows the dialog through the framework fragment
        // manager, not the support manager the other dialogs use.
        YQContact contact = new YQContact();
        contact.setContactValue(number);
        contact.setQqKeyAndroid(key);
        List<YQContact> qqs = new ArrayList<>();
        qqs.add(contact);
        android.app.FragmentManager fragmentManager = getFragmentManager();
        YQQqDialog qqDialog = new YQQqDialog();
        qqDialog.setContacts(qqs, 0);
        android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(qqDialog, "qq");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 微信.
     *
     * @param wechatNumber 微信号
     */
    public void showWechatDialog(String wechatNumber) {
        // The number reaches the dialog through the wxNumber argument; the constructor argument is
        // fixed.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment newFragment = new YQFreeWechatDialog("2");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        args.putString("wxNumber", wechatNumber);
        newFragment.setArguments(args);
        transaction.add(newFragment, "freeWechat");
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 86 with result 666 and a score below full marks enlarges the second button's
        // icon to 20 dp and plays the restart GIF there.
        if (requestCode == 86 && resultCode == 666) {
            if (correctCount < questionCount) {
                // 重做图标
                ViewGroup.LayoutParams lp = button2Icon.getLayoutParams();
                lp.height = AppConfig.getInstance().dpToPxInContext(this, 20.0F);
                lp.width = AppConfig.getInstance().dpToPxInContext(this, 20.0F);
                button2Icon.setLayoutParams(lp);
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
                ImageLoader.getInstance().loadGif(this, isNightMode ? R.drawable.ic_gif_restart_level_night :
                        R.drawable.ic_gif_restart_level, options, button2Icon);
            }

        } else if (requestCode == 1001) {
            // Request 1001 comes from the wrong-answer detail screen. Result 1002 returns the ids
            // and closes if the network or local progress allows; 1003 takes the same path as the
            // next-level button.
            if (resultCode == 1002) {
                if (!NetworkUtils.isNetworkAvailable() && MissionProgressStore.getInstance().getLocalProgress(missionId) < 0) {
                    showNoNetworkToast();
                } else {
                    goToNextLevel(false);
                }
            } else if (resultCode == 1003) {
                onNextClicked();
            }
        } else if (requestCode == 93) {
            // Request 93 is the one the bonus dialog passes to interceptBasicWithAlt; on return
            // the dialog is shown again.
            showBrushBonusDialog();
        }
    }

    public void onClick(View v) {
        // Any click is dropped with a toast when ClickUtils reports a rapid click.
        if (ClickUtils.isRapidClick()) {
            showToast(com.zalravia.R.string.fast_text);
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btn_next) {
            // Same availability rule as onNextClicked, with the privacy-consent check before
            // moving on.
            boolean syncCorrectCountFromLocalDB = NetworkUtils.isNetworkAvailable() || MissionProgressStore.getInstance().getLocalProgress(missionId) >= 0;
            if (!syncCorrectCountFromLocalDB) {
                showNoNetworkToast();
            } else if (needsPrivacyConsent()) {
                showOneKeyLogin(true, true);
            } else {
                goToNextLevel(true);
            }
        } else if (viewId == R.id.ll_button2) {
            boolean syncCorrectCountFromLocalDB = NetworkUtils.isNetworkAvailable() || MissionProgressStore.getInstance().getLocalProgress(missionId) >= 0;
            if (syncCorrectCountFromLocalDB) {
                Map<String, String> params = getPageParams();
                // Event 802 logs click_index 0 for the second button and 1 for the retry button's
                // next-level path.
                params.put("click_index", String.valueOf(0));
                EventLogger.logWithParams(802, params);
                goToNextLevel(false);
            } else {
                showNoNetworkToast();
            }
        } else if (viewId == R.id.tv_challenge_share) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkToast();
            } else {
                // 分享
                YQShareDialog shareDialog = createShareDialog();
                final Bundle args = new Bundle();
                // The share arguments carry the pass state and, for map rounds, the ids, names and
                // star count. Here 3 stars need exactly all answers correct.
                args.putBoolean("SHARE_SUCCESS", correctCount >= questionCount * 0.6 ? true : false);
                args.putBoolean("ARG_FORWARD_MISSION_CHALLENGE", !isRandomChallenge);
                if (!isRandomChallenge) {
                    int star = correctCount == questionCount ? 3
                            : correctCount >= questionCount * 0.8 ? 2
                            : correctCount >= questionCount * 0.6 ? 1
                            : 0;
                    args.putString("ARG_MISSION_CHALLENGE_ID", String.valueOf(missionId)); // 闯关地图ID
                    args.putString("ARG_MISSION_CHALLENGE_NAME", map.getName()); // 闯关地图名称
                    args.putString("ARG_MISSION_CHALLENGE_CHAPTER_ID", String.valueOf(chapterId)); // 闯关章节ID
                    args.putString("ARG_MISSION_CHALLENGE_CHAPTER_NAME", getIntent().getStringExtra("CHAPTER_NAME")); // 闯关章节名称
                    args.putString("ARG_MISSION_CHALLENGE_LEVEL_ID", String.valueOf(levelId)); // 闯关关卡ID
                    args.putString("ARG_MISSION_CHALLENGE_LEVEL_NAME", level.getName()); // 闯关关卡名称
                    args.putInt("ARG_MISSION_CHALLENGE_STAR_NUM", star); // 闯关得分
                    Map<String, String> params = getPageParams();
                    params.put("star_count", String.valueOf(star));
                    EventLogger.logWithParams(801, params);
                }
                shareDialog.setArguments(args);
                if (!shareDialog.isAdded()) {
                    shareDialog.show(getSupportFragmentManager(), "dialog");
                }
            }

        } else if (viewId == R.id.button3) {
            submitAndExit(); // 退出
        } else if (viewId == R.id.btn_retry) {
            // The label set in init decides the action: the ranking text opens the ranking, and
            // text containing the next-level string runs onNextClicked and logs event 802.
            if (retryButton.getText().toString().equals(getString(com.zalravia.R.string.see_rank))) {
                openRankList(missionId, chapterId, levelId);
            } else if (retryButton.getText().toString().contains(getString(R.string.next_level))) {
                onNextClicked();
                Map<String, String> params = getPageParams();
                params.put("click_index", String.valueOf(1));
                EventLogger.logWithParams(802, params);
            }
        } else if (viewId == R.id.map_ad) {
            // When isPrivacyAgreed is true, the ad click goes through interceptBasicWithActivity
            // with request 998 instead of opening the ad.
            if (isPrivacyAgreed) {
                interceptBasicWithActivity(this, 998);
            } else {
                openMapAd();
            }
        } else if (viewId == R.id.tv_challenge_back) {
            // Returns the same result as the back key.
            Intent intent = new Intent();
            intent.putExtra("LEVEL_ID", levelId);
            intent.putExtra("IS_REMOVE", true);
            if (!isRandomChallenge) {
                intent.putExtra("CHAPTER_ID", chapterId);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page id 800 is recorded before the layout is set.
        trackPageEvent("page_id", 800);
        setContentView(R.layout.activity_question_challenge_result);
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        isRandomChallenge = getIntent().getBooleanExtra("INTENT_IS_RANDOM_CHALLENGE", false);
        timeIsLimited = getIntent().getBooleanExtra("TIME_IS_LIMIT_OPEN", false);
        correctCount = getIntent().getIntExtra("CORRECT_COUNT", 0);
        questionCount = getIntent().getIntExtra("QUESTION_COUNT", 0);
        totalQuestions = getIntent().getIntExtra("TOTAL_QUESTIONS", 0);
        totalCorrect = getIntent().getIntExtra("TOTAL_CORRECT", 0);
        lastChallengeSuccess = getIntent().getBooleanExtra("LAST_CHALLENGE_SUCCESS", false);

        // A missing question count falls back to the size of the filtered question list, then to
        // 15, or to 30 when more than 15 were correct; 20 correct with no count assumes 30.
        if (questionCount == 0 && StudyDataManager.getInstance().getFilteredQuestions() != null) {
            questionCount = StudyDataManager.getInstance().getFilteredQuestions().size();
        }
        if (questionCount == 0) {
            questionCount = correctCount > 15 ? 30 : 15;
        }

        // The answered questions come from StudyDataManager, not the Intent; an empty list closes
        // the screen with a toast.
        questions = StudyDataManager.getInstance().getGroupedQuestions();
        if (questions.isEmpty()) {
            showToast(com.zalravia.R.string.exception_data);
            finish();
            return;
        }
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        map = YQUserMaps.getInstance().getMapById(missionId);
        // abs keeps a negative use_time from giving a negative duration.
        useTimeSeconds = Math.abs(getIntent().getIntExtra("use_time", 0));

        // 加载推荐布局
        recommendedLayout = findViewById(R.id.rl_recommended);

        // Map rounds need a known map and chapter; for random rounds chapterId and levelId stay 0.
        if (!isRandomChallenge) {
            chapterId = getIntent().getIntExtra("CHAPTER_ID", 0);
            levelId = getIntent().getIntExtra("LEVEL_ID", 0);
            if (map == null || map.getChapterById(chapterId) == null) {
                showToast(com.zalravia.R.string.unknown_error);
                finish();
                return;
            }
            chapterLevelCount = map.getChapterById(chapterId).getLevels().size();
            level = map.getChapterById(chapterId).getLevelById(levelId);
            // level is looked up by levelId and read straight away for realLevelId.
            realLevelId = level.getRealLevelId();
            // 已经同意政府协议了再加载广告
            if (PreferenceStore.getInstance().getBoolean3("PREFERENCE_HAS_AGREE_GOV")) {
                loadMapRelateAd(); // 展示地图广告
            }
        }
        trackPageEvent("real_level_id", realLevelId);
        trackPageEvent("map_id", missionId);
        // 存储当前mission id
        PreferenceStore.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance().getId(), missionId);
        StudyDataManager.getInstance().setAnswerSheetShown(true);
        // Stored as chapterId,levelId, for example 3,5; random rounds store 0,0.
        String key = chapterId + "," + levelId;
        PreferenceStore.getInstance().putString(UserSession.getInstance().getId() + missionId + "KEY_CHALLENGE_QUESTION_BEFORE", key);
        PreferenceHelper.getInstance().putInt("KEY_MISSION_LAST_OPERATION", 1);
        // init reads the counts, level, map and recommendedLayout set above, so it must run after
        // them.
        init();
        GuideManager.finishGuide("PREFERENCE_USER_GUIDE_FINISH_FIRST_CHAPTER");
        // A first-ever pass with isPrivacyAgreed true checks the task and clears the first-success
        // flag. Otherwise the task check runs only until the user has closed the bonus dialog
        // once.
        if (isPrivacyAgreed && PreferenceStore.getInstance().getBoolean2("PREFERENCE_FIRST_CHALLENGE_SUCCESS", true)
                && correctCount >= questionCount * 0.6) {
            loadTaskAndShowBonus();
            PreferenceStore.getInstance().putBoolean("PREFERENCE_FIRST_CHALLENGE_SUCCESS", false);
        } else {
            boolean showFreeQueryDialog = PreferenceStore.getInstance().getBoolean2("PREFERENCE_SHOW_BRUSH_DIALOG" + UserSession.getInstance().getId(), false);

            if (!showFreeQueryDialog) {
                loadTaskAndShowBonus();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空 handler 队列中的消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without key repeat returns the level id, IS_REMOVE and, for map rounds, the chapter
        // id, then finishes and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("LEVEL_ID", levelId);
            intent.putExtra("IS_REMOVE", true);
            if (!isRandomChallenge) {
                intent.putExtra("CHAPTER_ID", chapterId);
            }
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each tick adds 10 to starProgress and schedules the next one 5 ms later, until the progress
     * matches the correct fraction of 1800.
     */
    private final Runnable starAnimRunnable = new Runnable() {

        private static final int totalDuration = 1800;  // 动画总时长（毫秒）
        // 每次执行的时间间隔（毫秒）
        private static final int tickDelay = 5;

        @Override
        public void run() {
            starProgress += 10;

            TypedValue stimIdTypedValue;
            // Random rounds light check icons, map rounds light stars.
            if (isRandomChallenge) {
                stimIdTypedValue = AttrResolver.getInstance().resolveThemeValue(YQQuestionChallengeResultActivity.this, com.zalravia.R.attr.act_challenge_result_big_yes_yellow_icon);
            } else {
                stimIdTypedValue = AttrResolver.getInstance().resolveThemeValue(YQQuestionChallengeResultActivity.this, com.zalravia.R.attr.act_challenge_result_challenge_yellow_star_icon);
            }
            // Stars light at one, two and three thirds of 1800 (600, 1200 and 1800); starProgress
            // moves from 0 in steps of 10, so it hits each value exactly. Each star also needs its
            // own score: 60%, 80% and all correct.
            if (starProgress == totalDuration / 3) {
                if (correctCount >= questionCount * 0.6) {
                    ((ImageView) findViewById(R.id.star_one)).setImageResource(stimIdTypedValue.resourceId);
                }
            }
            if (starProgress == totalDuration * 2 / 3) {
                if (correctCount >= questionCount * 0.8) {
                    ((ImageView) findViewById(R.id.star_two)).setImageResource(stimIdTypedValue.resourceId);
                }
            }
            if (starProgress == totalDuration && correctCount >= questionCount) {
                ((ImageView) findViewById(R.id.star_three)).setImageResource(stimIdTypedValue.resourceId);
            }
            // 未到达正确率对应的进度时继续执行
            if (starProgress * questionCount < correctCount * totalDuration) {
                // The loop stops once starProgress / 1800 reaches correctCount / questionCount,
                // compared by cross-multiplying to stay in integers. With 12 of 15 correct it
                // continues while starProgress * 15 < 21600, so it ends at 1440, after star two
                // and before star three. With 0 correct it runs once.
                handler.postDelayed(starAnimRunnable, tickDelay);
            } else {

                // 3颗星显示评分弹窗
                if (correctCount >= questionCount && challengeSuccessCount != 3 && feedbackDialog == null) {
                    // After a full score the rate prompt shows, unless this is the day's third
                    // pass or a third-pass feedback dialog has been created.
                    showRateDialog();
                }
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus starts the animation after 400 ms; later focus changes do not restart
        // it.
        if (firstFocusPending) {
            starProgress = 0;
            handler.postDelayed(starAnimRunnable, 400);
            firstFocusPending = false;
        }
        // Runs on every focus change. By then the result layout has its measured size, and both
        // background images are set to it.
        int width = resultLayout.getWidth();
        int height = resultLayout.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        challengeBgImage.setLayoutParams(params);
        challengeTopBgImage.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }
}
